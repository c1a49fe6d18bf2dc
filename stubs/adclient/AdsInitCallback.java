// Stand-in for the ads SDK's initialization callback given to its settings service.
package adclient;

public final class AdsInitCallback {
    public final AdsInitializer initializer;

    public AdsInitCallback(int kind, AdsInitializer initializer) {
        this.initializer = initializer;
    }
}
