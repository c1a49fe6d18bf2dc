/*
 * Declares a single callback that receives a Google Play services API Result.
 */
package app.dispatch;

import com.google.android.gms.common.api.Result;

public abstract interface ResultCallback {
  public abstract void onResult(Result result);
}
