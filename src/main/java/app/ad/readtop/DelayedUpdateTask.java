/*
 * Runnable that calls updateAdState on its container; onDelayedUpdate posts it with a 50 ms delay.
 */
package app.ad.readtop;

class DelayedUpdateTask implements java.lang.Runnable {

  final ExpandableAdContainer container;

  DelayedUpdateTask(ExpandableAdContainer container) {
    this.container = container;
  }

  @Override public void run() {
    container.updateAdState();
  }
}
