// Stand-in for Firebase ComponentMonitor's factory wrapper: a component's factory under the component's name.
package factories;

import components.RegistrarComponent;

public final class NamedFactory {
    public final String name;
    public final int kind;
    public final RegistrarComponent component;

    public NamedFactory(String name, int kind, RegistrarComponent component) {
        this.name = name;
        this.kind = kind;
        this.component = component;
    }
}
