// Stand-in for the consent SDK's named background thread.
package adsupport;

public class BackgroundThread extends Thread {
    public BackgroundThread(String name) {
        super(name);
    }
}
