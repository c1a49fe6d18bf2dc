// Stands in for appcompat's AppCompatTextView as the text helpers take it: a TextView.
package views

import android.content.Context
import android.widget.TextView

open class CompatTextView(context: Context) : TextView(context)
