/*
 * Runs on the thread of its Handler and handles two message codes. Code 1 carries a loaded
 * MeshModel: it sets the global RenderConfig.modelLoaded flag, then passes the model to the
 * Renderer listener. Code 10001 calls the launcher callback if one is set. Any other code is
 * ignored.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.handler;

import android.os.Handler;
import android.os.Message;

import com.elrilia.nextlauncher.callback.LauncherCallback;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.Renderer;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.opengl.MeshModel;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.util.RenderConfig;

public class MessageHandler extends Handler {

	private LauncherCallback callback;
	private Renderer listener;

	public MessageHandler() {
	}
	
	public void setListener(Renderer listener) {
		this.listener = listener;
	}

	public void setCallback(LauncherCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// model finished loading
		case 1:{
			// The flag is set before the listener call, so setListener must have been called
			// before a code-1 message arrives.
			RenderConfig.modelLoaded = true;
			MeshModel model = (MeshModel) msg.obj;
			listener.onModelLoaded(model);
		}
			break;
		// forwarded to the launcher callback
		case 10001 : {
			if (callback != null) {
				callback.handleSelfAd();
			}
			break;
		}
		default:
			break;
		}
	}
}
