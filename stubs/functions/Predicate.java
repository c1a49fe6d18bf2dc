// Stand-in for Kotlin's (T) -> Boolean as used by the filtering sequence.
package functions;

public interface Predicate {
    boolean test(Object item);
}
