// Stand-in for the consent SDK's listener told that the consent information was updated.
package consent;

public interface InfoUpdateListener {
    void onConsentInfoUpdateSuccess();
}
