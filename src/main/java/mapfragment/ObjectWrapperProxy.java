package mapfragment;

import android.os.IBinder;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.BaseProxy;

/**
 * Lets a binder be handled as an IObjectWrapper, using the descriptor and code given.
 */
public final class ObjectWrapperProxy extends BaseProxy implements IObjectWrapper {
    public ObjectWrapperProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
