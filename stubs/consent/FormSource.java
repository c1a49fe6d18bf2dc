// Stand-in for the consent SDK's holder of the consent form that goes with the consent information.
package consent;

public final class FormSource {
    public final ComponentHolder currentForm = new ComponentHolder(null);
}
