package app.dispatch;

import model.Result;

/**
 * Receives a Result each time onResult is called.
 */
public abstract interface ResultCallback {
  public abstract void onResult(Result result);
}
