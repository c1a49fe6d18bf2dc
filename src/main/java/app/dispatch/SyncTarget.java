/*
 * Declares what a sync target offers: starting and stopping, queries on its state, tag, routes and
 * waiters, naming and callback setup, loading a request with a set of items, and queuing pending
 * items.
 */
package app.dispatch;

import adapter.TaggedAdapter;
import client.LoadRequest;
import client.PendingItem;

import com.google.android.gms.common.Feature;

import java.util.Set;

/**
 * Sync target interface
 */
public interface SyncTarget {
    Set getWaiters();

    void setName(String name);

    void setCallback(TaggedAdapter callback);

    void load(LoadRequest request, Set items);

    boolean isActive();

    void start();

    void stop();

    boolean isReady();

    int getState();

    Feature[] getRoutes();

    String getTag();

    boolean isEnabled();

    void addItem(PendingItem item);
}
