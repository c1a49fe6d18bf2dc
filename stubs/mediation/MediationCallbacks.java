// Stand-in for the ads SDK's mediation callback type (mediation is not used here).
package mediation;

public interface MediationCallbacks {
}
