/*
 * Parses a Wavefront OBJ text asset into flat, unindexed arrays for a MeshModel. Each "f" line is
 * expanded into three positions and three texture coordinates copied from earlier "v" and "vt"
 * lines, so a vertex shared by several faces is copied once per face. A bounding box over all "v"
 * lines gives the model's centre. Any parse, index or I/O exception is logged, and null is
 * returned.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.elrilia.nextlauncher.liverpaper.tunnelbate.opengl.MeshModel;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.opengl.Vector32;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class ObjModelLoader {

	public static MeshModel loadModel(String path, Resources res, Context ctx) {
		try {
			// Start values for the bounding box. With no "v" lines the centre works out to
			// (10000000 + -10000000)/2 = 0 on each axis.
			float highestX = -10000000;
			float lowestX = 10000000;
			float highestY = -10000000;
			float lowestY = 10000000;
			float highestZ = -10000000;
			float lowestZ = 10000000;

			ArrayList<Float> vs = new ArrayList<Float>();
			ArrayList<Integer> fs = new ArrayList<Integer>();
			ArrayList<Float> vt = new ArrayList<Float>();
			HashMap<Integer, Integer> drawableIndex2VectorIndex = new HashMap<Integer, Integer>();
			ArrayList<Float> texs=new ArrayList<Float>();
			ArrayList<Float> ft = new ArrayList<Float>();
			ArrayList<Float> newF3d = new ArrayList<Float>();
			ArrayList<Float> newT2d = new ArrayList<Float>();

			AssetManager am = res.getAssets();
			InputStream i = am.open(path);
			InputStreamReader r = new InputStreamReader(i);
			BufferedReader br = new BufferedReader(r);
			do {
				String s = br.readLine();
				if (s == null) {
					break;
				}
				// Splits only on runs of spaces. A line that starts with a space has an empty
				// first token and is skipped.
				String[] tokens = s.split("[ ]+");
				if (tokens[0].trim().equals("v")) {
					float x = Float.parseFloat(tokens[1]);
					float y = Float.parseFloat(tokens[2]);
					float z = Float.parseFloat(tokens[3]);
					vs.add(x);
					vs.add(y);
					vs.add(z);
					lowestX = Math.min(lowestX, x);
					highestX = Math.max(highestX, x);
					lowestY = Math.min(lowestY, y);
					highestY = Math.max(highestY, y);
					lowestZ = Math.min(lowestZ, z);
					highestZ = Math.max(highestZ, z);
				}
				if (tokens[0].trim().equals("vn")) {
					
				}
				if (tokens[0].trim().equals("vt")) {
					float x = Float.parseFloat(tokens[1]);
					float y = Float.parseFloat(tokens[2]);
					texs.add(x);
					texs.add(y);
				}  
				if (tokens[0].trim().equals("f")) {
					// Only the first three references of a face are read, so faces must be
					// triangles; a fourth vertex is dropped. OBJ indices are 1-based: "f 4/2/1
					// 5/3/1 6/1/1" reads vertex 3 from vs[9..11]. A vertex or texture index that
					// is negative or refers to a line not yet read, or a reference without a
					// texture index such as "f 1 2 3", throws, and loadModel returns null.
					int index1 = Integer.parseInt(tokens[1].split("/")[0]) - 1;
					float x = vs.get(3 * index1);
					float y = vs.get(3 * index1 + 1);
					float z = vs.get(3 * index1 + 2);
					newF3d.add(x);
					newF3d.add(y);
					newF3d.add(z);
					
					int index2 = Integer.parseInt(tokens[2].split("/")[0]) - 1;
					x = vs.get(3 * index2);
					y = vs.get(3 * index2 + 1);
					z = vs.get(3 * index2 + 2);
					newF3d.add(x);
					newF3d.add(y);
					newF3d.add(z);
					
					int index3 = Integer.parseInt(tokens[3].split("/")[0]) - 1;
					x = vs.get(3 * index3);
					y = vs.get(3 * index3 + 1);
					z = vs.get(3 * index3 + 2);
					newF3d.add(x);
					newF3d.add(y);
					newF3d.add(z);
					
					fs.add(index1);
					fs.add(index2);
					fs.add(index3);
					
					// The second slash field is the 1-based texture index, and each texture
					// coordinate takes two floats in texs.
					int index4 = Integer.parseInt(tokens[1].split("/")[1]) - 1;
					newT2d.add(texs.get(2*index4));
					newT2d.add(texs.get(2*index4 + 1));
					
					int index5 = Integer.parseInt(tokens[2].split("/")[1]) - 1;
					newT2d.add(texs.get(2*index5));
					newT2d.add(texs.get(2*index5 + 1));
					
					int index6 = Integer.parseInt(tokens[3].split("/")[1]) - 1;
					newT2d.add(texs.get(2*index6));
					newT2d.add(texs.get(2*index6 + 1));
					
				}
			} while (true);
			br.close();

			// Nine floats per triangle, matching the six texture floats per triangle in newT2d.
			int length = newF3d.size();
			float[] positions = new float[length];
			for (int j = 0; j < length; ++j) {
				positions[j] = newF3d.get(j);
			}

			// normals are left zeroed
			int normalsLength = fs.size() * 3;
			// Three floats for each vertex reference, the same length as positions.
			float[] normals = new float[normalsLength];

			int k=0;
			float[] texCoords=new float[newT2d.size()];
			for(Float f:newT2d){
				texCoords[k++]=f;
			}

			// The centre is the midpoint of the box: x ranging from -2 to 4 gives 1.
			MeshModel m = new MeshModel(ctx, positions, texCoords,normals, new Vector32(
					(lowestX + highestX) / 2, (lowestY + highestY) / 2,
					(lowestZ + highestZ) / 2));
			return m;
		} catch (Exception e) {
			Log.d("load error", "load error");
			e.printStackTrace();
			return null;
		}
	}
}
