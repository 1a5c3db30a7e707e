/*
 * Loads an image file into a libGDX Texture. The file is decoded with BitmapFactory, its colour
 * channels are premultiplied by alpha, and the result is encoded as PNG and decoded into a Pixmap.
 * Creating a Texture uploads to OpenGL, so calls must run on the GL thread.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.io.ByteArrayOutputStream;

public class TextureLoader {

	public static Texture loadTexture(String filename) {
		return loadTexture(Gdx.files.internal(filename));
	}

	public static Texture loadTexture(FileHandle file) {
		final byte[] bytes = file.readBytes();
		Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return bitmapToTexture(premultiplyAlpha(b), 100);
	}
	
	/**
	 * Integer division truncates: A=128 with R=255 gives 255*128/255 = 128. The input bitmap is
	 * recycled, so the caller must not use it afterwards.
	 */
	public static Bitmap premultiplyAlpha(Bitmap currentBitmap) {
		int width = currentBitmap.getWidth();
		int height = currentBitmap.getHeight();
		
		int[] pix = new int[width * height];
		currentBitmap.getPixels(pix, 0, width, 0,0, width, height);
		int A = 0;
		int R = 0;
		int G = 0;
		int B = 0;
		int a = 0;

		for(int i=0;i<(width*height);i++){
			// The unsigned shift keeps alpha in 0..255 rather than sign-extending it.
			A = (pix[i] >>> 24);
			R = ((pix[i] >> 16) & 0xFF);
			G = ((pix[i]  >> 8) & 0xFF);
			B = ((pix[i] ) & 0xFF);
			
			a = A;
			R = (R * a) / 255;
			G = (G * a) / 255;
			B = (B * a) / 255;
			
			pix[i] = (a<<24) | (R<<16) | (G<<8) | B;
		}
		
		Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		resultBitmap.setPixels(pix, 0, width, 0,0, width, height);
		currentBitmap.recycle();
		return resultBitmap;
	}

	/**
	 * The bitmap is recycled once compressed, and the Pixmap is disposed after the Texture has
	 * been built from it.
	 */
	public static Texture bitmapToTexture(Bitmap b, int jpegQuality) {
		Texture t = null;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] data = baos.toByteArray();
			b.recycle();
			Pixmap pm = new Pixmap(data, 0, data.length);
			t = new Texture(pm);
			pm.dispose();
		return t;
	}
}
