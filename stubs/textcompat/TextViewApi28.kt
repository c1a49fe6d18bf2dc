// Stands in for androidx TextViewCompat's API-28 helpers.
package textcompat

import android.icu.text.DecimalFormatSymbols
import android.text.PrecomputedText
import android.widget.TextView

object TextViewApi28 {
    @JvmStatic
    fun setFirstBaselineToTopHeight(textView: TextView, height: Int) {
        textView.firstBaselineToTopHeight = height
    }

    @JvmStatic
    fun getTextMetricsParams(textView: TextView): PrecomputedText.Params = textView.textMetricsParams

    /** The locale's digit strings, "0" first. */
    @JvmStatic
    fun getSampleStrings(symbols: DecimalFormatSymbols): Array<String> = symbols.digitStrings
}
