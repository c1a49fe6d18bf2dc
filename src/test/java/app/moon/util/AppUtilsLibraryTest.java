/*
 * Checks AppUtils helpers with plain JUnit: index and range preconditions with their exact
 * exception messages, and the arithmetic of the expression operators on longs, doubles and
 * strings. Each operator is passed as its singleton instance, and the helpers choose the operation
 * from that instance together with the operand types.
 */
package app.moon.util;

import static app.moon.util.AppUtils.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import errors.ArithmeticOverflowException;
import evaluation.EvaluationException;
import operators.*;

/** AppUtils' library helpers: Guava-style index checks and the expression operators' arithmetic rules. */
public class AppUtilsLibraryTest {
    private static final MulOp MUL = MulOp.INSTANCE;
    private static final DivOp DIV = DivOp.INSTANCE;
    private static final ModOp MOD = ModOp.INSTANCE;
    private static final AddOp ADD = AddOp.INSTANCE;
    private static final SubOp SUB = SubOp.INSTANCE;

    private static String message(Class<? extends Throwable> type, ThrowingRunnable call) {
        return assertThrows(type, call).getMessage();
    }

    @Test
    public void indexChecksNameTheBadIndex() {
        Class<IndexOutOfBoundsException> ioobe = IndexOutOfBoundsException.class;
        // Index 2 of size 3 is the last valid element; 3 is one past it and fails.
        checkElementIndex(2, 3);
        assertEquals("index (3) must be less than size (3)", message(ioobe, () -> checkElementIndex(3, 3)));
        assertEquals("index (-1) must not be negative", message(ioobe, () -> checkElementIndex(-1, 3)));
        // A negative size is reported as IllegalArgumentException rather than as a bad index.
        assertEquals("negative size: -1", message(IllegalArgumentException.class, () -> checkElementIndex(1, -1)));

        // A range may end at size, so 0 to 3 of size 3 covers everything and passes.
        checkFromToIndex(0, 3, 3);
        assertEquals("start index (-1) must not be negative", message(ioobe, () -> checkFromToIndex(-1, 2, 3)));
        assertEquals("start index (4) must not be greater than size (3)", message(ioobe, () -> checkFromToIndex(4, 5, 3)));
        assertEquals("end index (4) must not be greater than size (3)", message(ioobe, () -> checkFromToIndex(1, 4, 3)));
        assertEquals("end index (1) must not be less than start index (2)", message(ioobe, () -> checkFromToIndex(2, 1, 3)));
        // describeBadIndex itself rejects a negative size the same way.
        assertThrows(IllegalArgumentException.class, () -> describeBadIndex(1, -1, "end"));

        // Offset 2 plus count 8 equals size 10 exactly, so it passes; count 9 reaches 11 and fails
        // with a message naming all three values.
        checkOffsetAndCount(10, 2, 8);
        assertEquals("size=10 offset=2 byteCount=9", message(ArrayIndexOutOfBoundsException.class, () -> checkOffsetAndCount(10, 2, 9)));
        // An offset past the end, or a negative count, fails even when the other values are in
        // range.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> checkOffsetAndCount(10, 11, 0));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> checkOffsetAndCount(10, 0, -1));
    }

    @Test
    public void multiplicativeOpChecksOverflowAndDivisionByZero() {
        assertEquals(42L, applyMultiplicativeOp(MUL, 6L, 7L));
        // Long division truncates toward zero: -7 / 2 is -3, not -4.
        assertEquals(-3L, applyMultiplicativeOp(DIV, -7L, 2L));
        assertEquals(1L, applyMultiplicativeOp(MOD, 7L, 3L));
        // 2^31 × 2^31 = 2^62 fits in a long, while MAX_VALUE × 2 and MIN_VALUE × -1 exceed it and
        // must throw instead of wrapping.
        assertEquals(1L << 62, applyMultiplicativeOp(MUL, 1L << 31, 1L << 31));
        assertThrows(ArithmeticOverflowException.class, () -> applyMultiplicativeOp(MUL, Long.MAX_VALUE, 2L));
        assertThrows(ArithmeticOverflowException.class, () -> applyMultiplicativeOp(MUL, Long.MIN_VALUE, -1L));
        assertThrows(EvaluationException.class, () -> applyMultiplicativeOp(DIV, 7L, 0L));
        assertThrows(EvaluationException.class, () -> applyMultiplicativeOp(MOD, 7L, 0L));

        assertEquals(1.5, applyMultiplicativeOp(MOD, 7.5, 2.0));
        // Double division by zero is an evaluation error rather than Infinity.
        assertThrows(EvaluationException.class, () -> applyMultiplicativeOp(DIV, 1.0, 0.0));
        // Mixed long and double operands are rejected rather than widened.
        assertThrows(EvaluationException.class, () -> applyMultiplicativeOp(MUL, 1L, 2.0));
    }

    @Test
    public void additiveOpChecksOverflowAndJoinsStrings() {
        // ADD on two strings concatenates them, while SUB on strings throws.
        assertEquals("ab", applyAdditiveOp(ADD, "a", "b"));
        assertThrows(EvaluationException.class, () -> applyAdditiveOp(SUB, "a", "b"));
        assertEquals(-1L, applyAdditiveOp(SUB, 2L, 3L));
        // MIN_VALUE + 1 plus -1 lands exactly on MIN_VALUE, the edge that must not count as
        // overflow.
        assertEquals(Long.MIN_VALUE, applyAdditiveOp(ADD, Long.MIN_VALUE + 1, -1L));
        assertThrows(ArithmeticOverflowException.class, () -> applyAdditiveOp(ADD, Long.MAX_VALUE, 1L));
        assertThrows(ArithmeticOverflowException.class, () -> applyAdditiveOp(SUB, Long.MIN_VALUE, 1L));
        assertEquals(0.75, applyAdditiveOp(ADD, 0.5, 0.25));
        assertEquals(0.25, applyAdditiveOp(SUB, 0.5, 0.25));
        assertThrows(EvaluationException.class, () -> applyAdditiveOp(ADD, "a", 1L));
        assertThrows(EvaluationException.class, () -> applyAdditiveOp(ADD, 1L, 1.0));
    }
}
