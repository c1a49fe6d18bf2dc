// Stands in for androidx TextViewCompat's API-23 helpers: a TextView's break strategy and hyphenation frequency.
package textcompat

import android.widget.TextView

object TextMetricsCompat {
    @JvmStatic
    fun getBreakStrategy(textView: TextView): Int = textView.breakStrategy

    @JvmStatic
    fun getHyphenationFrequency(textView: TextView): Int = textView.hyphenationFrequency
}
