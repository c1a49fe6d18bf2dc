// Stands in for androidx TextViewCompat's API-24 helper that gets a locale's number symbols.
package textcompat

import android.icu.text.DecimalFormatSymbols
import java.util.Locale

object LocaleCompat {
    @JvmStatic
    fun toLocaleList(locale: Locale): DecimalFormatSymbols = DecimalFormatSymbols.getInstance(locale)
}
