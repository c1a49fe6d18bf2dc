// Stands in for the expression evaluator's error helpers: both always throw an EvaluationException.
package evaluation

import operators.Operator

object EvaluationErrors {
    @JvmStatic
    fun failEvaluation(expression: String, reason: String, cause: Throwable?): Nothing =
        throw EvaluationException("Failed to evaluate [$expression]. $reason", cause)

    @JvmStatic
    fun failOperation(op: Operator, lhs: Any, rhs: Any): Nothing =
        failEvaluation(
            "$lhs $op $rhs",
            "Operator '$op' cannot be applied to ${lhs.javaClass.simpleName} and ${rhs.javaClass.simpleName}.",
            null,
        )
}

class EvaluationException(message: String, cause: Throwable?) : RuntimeException(message, cause)
