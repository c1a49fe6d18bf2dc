// Stand-in for Firebase's Component: a named factory with its provided types, dependencies and events.
package components;

import java.util.Set;

/**
 * Holds the seven given values as they are and runs no checks on them.
 */
public final class RegistrarComponent {
    public final String name;
    public final Set providedTypes;
    public final Set dependencies;
    public final int instantiation;
    public final int kind;
    public final Object factory;
    public final Set publishedEvents;

    public RegistrarComponent(String name, Set providedTypes, Set dependencies, int instantiation, int kind,
            Object factory, Set publishedEvents) {
        this.name = name;
        this.providedTypes = providedTypes;
        this.dependencies = dependencies;
        this.instantiation = instantiation;
        this.kind = kind;
        this.factory = factory;
        this.publishedEvents = publishedEvents;
    }
}
