// Stand-in for the consent SDK's request parameters of a consent-information update (none are set).
package requests;

public final class ConsentRequestParameters {
}
