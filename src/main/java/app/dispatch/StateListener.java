/*
 * Listener reporting integer progress updates and a separate completion event.
 */
package app.dispatch;

public interface StateListener {
  void onProgress(int progress);
  void onFinished();
}
