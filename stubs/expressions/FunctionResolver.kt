// Stands in for the expression evaluator's function provider: looks a function up by name and argument list.
package expressions

interface FunctionResolver {
    fun resolve(name: String, args: ArrayList<*>): ResolvedFunction?

    fun resolveMethod(name: String, args: ArrayList<*>): ResolvedFunction?
}
