// Stands in for the expression evaluator's function type: what a FunctionResolver finds.
package expressions

interface ResolvedFunction
