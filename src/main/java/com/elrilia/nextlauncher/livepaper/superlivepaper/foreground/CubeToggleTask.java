/*
 * Runnable making the receiver's manager re-read the cube setting and add or remove that layer.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

class CubeToggleTask implements Runnable {
	
	final SettingReceiver receiver;

	CubeToggleTask(SettingReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.manager.refreshCube();
	}
}
