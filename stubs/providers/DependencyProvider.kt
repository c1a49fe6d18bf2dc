// Stands in for javax.inject.Provider as the library names it: supplies one dependency.
package providers

interface DependencyProvider {
    fun get(): Any?
}
