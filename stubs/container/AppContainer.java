// Stand-in for play-services' DeferredLifecycleHelper: holds the created map fragment delegate.
package container;

public class AppContainer {
    public Object mapWrapper;
}
