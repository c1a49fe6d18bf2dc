// Stand-in for the purchase-verification server: there is no server here, so every check is refused.
package settings;

public final class PurchaseVerifier implements Runnable {
    public final String installUid;
    public final Runnable onSuccess;
    public final Runnable onFailure;

    public PurchaseVerifier(String installUid, Runnable onSuccess, Runnable onFailure) {
        this.installUid = installUid;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        onFailure.run();
    }
}
