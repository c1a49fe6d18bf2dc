// Stands in for the expression evaluator's integer-overflow error.
package errors

class ArithmeticOverflowException(expression: String) : ArithmeticException("Integer overflow: $expression")
