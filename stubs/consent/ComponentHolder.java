// Stand-in for the consent SDK's lazy component holder: it hands out the one object it holds.
package consent;

public final class ComponentHolder {
    public volatile Object value;

    public ComponentHolder(Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }
}
