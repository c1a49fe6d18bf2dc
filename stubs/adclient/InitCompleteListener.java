// Stand-in for the ads SDK's initialization-complete listener.
package adclient;

public interface InitCompleteListener {
    void onInitComplete();
}
