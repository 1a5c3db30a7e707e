package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

/**
 * Runnable bound to a {@link SettingReceiver} whose run() method does nothing.
 */
class NoOpRunnable implements Runnable {
  final SettingReceiver target;

  /**
   * Stores the receiver only; run() never reads it and never has an effect.
   */
  NoOpRunnable(SettingReceiver receiver) {
    target = receiver;
  }

  public void run() {
    // Nothing to do.
  }
}
