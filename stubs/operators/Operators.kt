// Stands in for the expression evaluator's arithmetic operator tokens.
package operators

abstract class Operator(@JvmField val symbol: String) {
    override fun toString(): String = symbol
}

abstract class AdditiveOperator(symbol: String) : Operator(symbol)

object AddOp : AdditiveOperator("+")

object SubOp : AdditiveOperator("-")

object MulOp : Operator("*")

object DivOp : Operator("/")

object ModOp : Operator("%")
