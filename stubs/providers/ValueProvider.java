// Stand-in for javax.inject.Provider as used by datatransport: yields a value on each get().
package providers;

public interface ValueProvider {
    Object get();
}
