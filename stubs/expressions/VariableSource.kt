// Stands in for the expression evaluator's variable provider: a value by name, null when unknown.
package expressions

interface VariableSource {
    fun get(name: String): Any?
}
