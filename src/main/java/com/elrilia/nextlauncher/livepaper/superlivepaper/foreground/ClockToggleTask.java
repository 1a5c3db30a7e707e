/*
 * Runnable making the receiver's manager re-read the clock setting and add or remove that layer.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

class ClockToggleTask implements Runnable {
	
	final SettingReceiver receiver;

	ClockToggleTask(SettingReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.manager.refreshClock();
	}
}
