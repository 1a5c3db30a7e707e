/*
 * Runnable making the receiver's manager re-read the plane setting and add or remove that layer.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

class PlaneToggleTask implements Runnable {
	final SettingReceiver receiver;

	PlaneToggleTask(SettingReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.manager.refreshPlane();
	}
}
