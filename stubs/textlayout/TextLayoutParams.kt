// Stands in for androidx PrecomputedTextCompat.Params: the paint, direction, break strategy and hyphenation a text layout uses.
package textlayout

import android.text.PrecomputedText
import android.text.TextDirectionHeuristic
import android.text.TextPaint

class TextLayoutParams(
    @JvmField val paint: TextPaint,
    @JvmField val textDirection: TextDirectionHeuristic,
    @JvmField val breakStrategy: Int,
    @JvmField val hyphenationFrequency: Int,
) {
    constructor(params: PrecomputedText.Params) :
        this(params.textPaint, params.textDirection, params.breakStrategy, params.hyphenationFrequency)
}
