// Stands in for a library provider of ViewModel factories.
package factories

interface FactoryProvider {
    fun createFactory(): Any
}
