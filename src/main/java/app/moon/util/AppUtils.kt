/*
 * Holds the wallpaper's settings as shared static fields, plus helpers for reading and writing
 * preferences, checking arguments, adjusting text view metrics and layout, setting up matrices,
 * checked long and double arithmetic, a modified Julian date, permission and location lookups, and
 * JSON builders. loadPreferences must run before the fields are read; until then they hold the
 * initial values declared below, not the stored values or the defaults loadPreferences uses. The
 * put*Pref helpers write through SharedPreferences.apply, which saves asynchronously, and they
 * never update the matching fields, so the two can differ until the next load. Subclasses supply
 * the onFailure and onSuccess callbacks and inherit a getGoneY that leaves views at their current
 * vertical offset.
 */
package app.moon.util

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.AppOpsManagerCompat
import androidx.core.content.PermissionChecker
import ui.ViewHost
import errors.ArithmeticOverflowException
import textcompat.ActionModeCallbackWrapper
import operators.AddOp
import operators.AdditiveOperator
import operators.DivOp
import operators.ModOp
import operators.MulOp
import operators.Operator
import operators.SubOp
import textlayout.TextLayoutParams
import loader.LoadResult
import viewstate.ViewState
import androidx.core.util.Preconditions
import com.selverel.moonwallpaper.MoonWallpaperApp
import app.render.Matrix4
import astro.DmsConverter
import org.json.JSONArray
import androidx.collection.SparseArrayCompat
import state.DefaultViewState
import json.ObjectValue
import json.PrimitiveValue
import json.ValueMapBuilder
import prefs.PreferencesProvider
import evaluation.EvaluationErrors
import transition.CalculateSlide
import android.app.AppOpsManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.PictureDrawable
import android.icu.text.DecimalFormatSymbols
import android.location.Location
import android.location.LocationManager
import android.os.Binder
import android.os.Build
import android.os.Process
import android.text.InputType
import android.text.Layout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.method.PasswordTransformationMethod
import android.view.ActionMode
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlin.reflect.KClass

abstract class AppUtils : CalculateSlide {
    /**
     * These mutable static fields are shared by every caller in the process. loadPreferences
     * overwrites them all from storage, and getTryRusPayList also refreshes tryRusPayCount.
     */
    companion object {
        @JvmField var waveStrength: Float = 0.0f
        @JvmField var southernHemisphere: Boolean = false
        /**
         * After loadPreferences this stays in 0..4, because any stored value outside that range is
         * reset to 0.
         */
        @JvmField var moonPhase: Int = 0
        @JvmField var moonSize: Int = 0
        @JvmField var putMoonOntoWaterMode: Int = 0
        @JvmField var theme: String? = null
        @JvmField var nightTheme: String? = null
        @JvmField var morningTheme: String? = null
        @JvmField var afternoonTheme: String? = null
        @JvmField var eveningTheme: String? = null
        @JvmField var rateReminderStartMs: Long = 0
        @JvmField var rateReminderUserAgree: Boolean = false
        @JvmField var moonLocation: Int = 0
        @JvmField var showShip: Boolean = false
        @JvmField var showDolphins: Boolean = false
        @JvmField var showBirds: Boolean = false
        @JvmField var showLightHouse: Boolean = false
        @JvmField var showRandomStaticStars: Boolean = false
        @JvmField var randomStaticStarsCount: Int = 0
        @JvmField var lighthouseFar: Boolean = false
        @JvmField var themeMode: Int = 0
        @JvmField var realMoonPosition: Boolean = false
        @JvmField var locationValid: Boolean = false
        @JvmField var latitude: Float = 0.0f
        @JvmField var longitude: Float = 0.0f
        @JvmField var birdsFrequency: Int = 0
        @JvmField var tmpRateReminder: Boolean = false
        @JvmField var moonGlow: Boolean = false
        @JvmField var installUid: String? = null
        @JvmField var tmpRusPurchased: Boolean = false
        @JvmField var tryRusPayCount: Int = 0
        /**
         * The initial value 2 matches the default loadPreferences uses, so the field reads the
         * same before and after a first load on a fresh install.
         */
        @JvmField var interstitialPreShowCount: Long = 2
        @JvmField var lastRandomThemeSetTimeMs: Long = 0
        @JvmField var lastRandomTheme: String? = null
        @JvmField var prefsLoaded: Boolean = false
        /**
         * This starts as true, unlike most boolean flags here. The stored key that overwrites it
         * is spelled "showMoonForNewmoon".
         */
        @JvmField var showMoonForNewMoon: Boolean = true
        @JvmField var skyEnabled: Boolean = false

        /**
         * Returns quietly when 0 <= index < size and otherwise throws IndexOutOfBoundsException.
         * For example, index 5 with size 3 gives "index (5) must be less than size (3)", and index
         * -1 gives "index (-1) must not be negative".
         */
        @JvmStatic fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                // A negative size can only be reported once index is known to be non-negative.
                // This branch throws IllegalArgumentException instead of an index error.
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                message = TextFormat.format("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = TextFormat.format("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        /**
         * Accepts the half-open range fromIndex..toIndex inside 0..size. Bounds are checked before
         * order, so from 2, to 1, size 5 reports "end index (1) must not be less than start index
         * (2)", while from 2, to 9, size 5 blames the end index.
         */
        @JvmStatic fun checkFromToIndex(fromIndex: Int, toIndex: Int, size: Int) {
            if (fromIndex < 0 || toIndex < fromIndex || toIndex > size) {
                val message = if (fromIndex < 0 || fromIndex > size) {
                    describeBadIndex(fromIndex, size, "start index")
                } else if (toIndex < 0 || toIndex > size) {
                    describeBadIndex(toIndex, size, "end index")
                } else {
                    TextFormat.format("end index (%s) must not be less than start index (%s)", toIndex, fromIndex)
                }
                throw IndexOutOfBoundsException(message)
            }
        }

        /**
         * Builds the message for one bad bound. A negative index is reported before size is
         * checked, so (-3, -1) complains about the index and not the size.
         */
        @JvmStatic fun describeBadIndex(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return TextFormat.format("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return TextFormat.format("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic fun checkNotNull(value: Any?, message: String) {
            if (value == null) throw NullPointerException(message)
        }

        /**
         * Kotlin's infix or binds tighter than <, so the first test is (offset or byteCount) < 0.
         * It is true when either value has its sign bit set. The subtraction form checks that
         * offset + byteCount fits within size without adding, so the sum cannot overflow.
         */
        @JvmStatic fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        @JvmStatic inline fun KClass<*>.getJavaClass(): Class<*> = this.java

        @JvmStatic inline fun KClass<*>.getJavaObjectType(): Class<*> = this.javaObjectType

        /**
         * Reads the stored "prch" flag straight from preferences, so it reflects the latest write
         * even when the cached fields are stale.
         */
        @JvmStatic inline fun isPurchaseVerified(): Boolean {
            return PreferencesProvider.getPrefs(MoonWallpaperApp.appContext)
                .getBoolean("prch", false)
        }

        @JvmStatic inline fun isTmpRusPurchased(): Boolean {
            return PreferencesProvider.getPrefs(MoonWallpaperApp.appContext)
                .getBoolean("tmpRusPurchased", false)
        }

        /**
         * Each put helper opens a fresh editor and commits with apply, so the in-memory
         * preferences change at once while the disk write happens in the background.
         */
        @JvmStatic inline fun putLongPref(value: Long, prefName: String) {
            PreferencesProvider.getPrefs(MoonWallpaperApp.appContext).edit()
                .putLong(prefName, value).apply()
        }

        @JvmStatic inline fun putIntPref(value: Int, prefName: String) {
            PreferencesProvider.getPrefs(MoonWallpaperApp.appContext).edit()
                .putInt(prefName, value).apply()
        }

        @JvmStatic inline fun putBooleanPref(prefName: String, value: Boolean) {
            PreferencesProvider.getPrefs(MoonWallpaperApp.appContext).edit()
                .putBoolean(prefName, value).apply()
        }

        @JvmStatic inline fun putFloatPref(prefName: String, value: Float) {
            PreferencesProvider.getPrefs(MoonWallpaperApp.appContext).edit()
                .putFloat(prefName, value).apply()
        }

        @JvmStatic inline fun putStringPref(value: String?, prefName: String) {
            PreferencesProvider.getPrefs(MoonWallpaperApp.appContext).edit()
                .putString(prefName, value).apply()
        }

        /**
         * Either fine or coarse location counts. Each check goes through checkPermissionStatus, so
         * an app op that blocks the permission also makes it false.
         */
        @JvmStatic inline fun hasLocationPermission(context: Context): Boolean {
            return checkPermissionStatus(
                context,
                "android.permission.ACCESS_FINE_LOCATION"
            ) == PackageManager.PERMISSION_GRANTED
                    || checkPermissionStatus(
                context,
                "android.permission.ACCESS_COARSE_LOCATION"
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * From API 28 the platform sets the distance from the top to the first baseline. Below
         * that, top padding becomes padding plus the negative font top, or the ascent when font
         * padding is off. With ascent -20 and padding 32, the top padding becomes 12.
         */
        @JvmStatic inline fun applyTopPadding(textView: TextView, padding: Int) {
            Preconditions.checkArgumentNonnegative(padding)
            if (Build.VERSION.SDK_INT >= 28) {
                textView.setFirstBaselineToTopHeight(padding)
            } else {
                val fm = textView.getPaint().getFontMetricsInt()
                val extra = if (textView.getIncludeFontPadding()) fm.top else fm.ascent
                // A target no larger than the font's own extent cannot be reached by shrinking
                // padding, so the view is left unchanged.
                if (padding > Math.abs(extra)) {
                    textView.setPadding(
                        textView.getPaddingLeft(),
                        padding + extra,
                        textView.getPaddingRight(),
                        textView.getPaddingBottom()
                    )
                }
            }
        }

        /**
         * The bottom padding becomes padding minus the positive font bottom, or minus the descent
         * when font padding is off. With descent 5 and padding 12, the bottom padding becomes 7.
         * This runs on every API level.
         */
        @JvmStatic inline fun applyBottomPadding(textView: TextView, padding: Int) {
            Preconditions.checkArgumentNonnegative(padding)
            val fm = textView.getPaint().getFontMetricsInt()
            val extra = if (textView.getIncludeFontPadding()) fm.bottom else fm.descent
            if (padding > Math.abs(extra)) {
                textView.setPadding(
                    textView.getPaddingLeft(),
                    textView.getPaddingTop(),
                    textView.getPaddingRight(),
                    padding - extra
                )
            }
        }

        @JvmStatic inline fun applyLineSpacing(textView: TextView, lineSpacing: Int) {
            Preconditions.checkArgumentNonnegative(lineSpacing)
            // The single-argument getFontMetricsInt returns the font's recommended line spacing.
            // The difference becomes additive spacing with multiplier 1, so lineSpacing 24 and
            // metrics 19 give +5, and a smaller target gives a negative add.
            val lineHeight: Int = textView.getPaint().getFontMetricsInt(null)
            if (lineSpacing != lineHeight) {
                textView.setLineSpacing((lineSpacing - lineHeight).toFloat(), 1f)
            }
        }

        /**
         * Reads the stored count and then entries keyed "tryRusPay0" through "tryRusPay<count-1>".
         * A missing entry is added as an empty string, and the static count is updated as a side
         * effect.
         */
        @JvmStatic inline fun getTryRusPayList(): ArrayList<String?> {
            val prefs: SharedPreferences = PreferencesProvider
                .getPrefs(MoonWallpaperApp.appContext)
            tryRusPayCount = prefs.getInt("tryRusPayCount", 0)
            val list = ArrayList<String?>()
            for (i in 0 until tryRusPayCount) {
                list.add(prefs.getString("tryRusPay$i", ""))
            }
            return list
        }

        @JvmStatic inline fun setTextAppearanceCompat(textView: TextView, resId: Int) {
            if (Build.VERSION.SDK_INT >= 23) {
                textView.setTextAppearance(resId)
            } else {
                textView.setTextAppearance(textView.getContext(), resId)
            }
        }

        /**
         * Renders the picture at its intrinsic size into a new ARGB_8888 bitmap.
         * Bitmap.createBitmap throws if either dimension is not positive.
         */
        @JvmStatic inline fun pictureDrawableToBitmap(pictureDrawable: PictureDrawable): Bitmap? {
            val width = pictureDrawable.intrinsicWidth
            val height = pictureDrawable.intrinsicHeight
            val oldBounds = pictureDrawable.bounds
            val oldLeft = oldBounds.left
            val oldTop = oldBounds.top
            val oldRight = oldBounds.right
            val oldBottom = oldBounds.bottom

            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            // The drawable must fill the whole canvas during draw. Its previous bounds are copied
            // into locals first, because setBounds may reuse the same Rect that bounds returned.
            pictureDrawable.setBounds(0, 0, width, height)
            pictureDrawable.draw(canvas)

            // restore bounds
            pictureDrawable.setBounds(oldLeft, oldTop, oldRight, oldBottom)

            return bmp
        }

        /**
         * Strips the ActionModeCallbackWrapper that wrapCallback adds, so callers get back the
         * callback they installed. On API 26 and above, any wrapper is unwrapped, even though
         * wrapCallback only adds one on 26 and 27.
         */
        @JvmStatic inline fun unwrapCallback(callback: ActionMode.Callback?): ActionMode.Callback? {
            return if ((callback is ActionModeCallbackWrapper) && (Build.VERSION.SDK_INT >= 26)) {
                callback.wrapped
            } else {
                callback
            }
        }

        /**
         * Wraps the callback only on API 26 and 27. An existing wrapper is never wrapped twice,
         * and null passes through unchanged.
         */
        @JvmStatic inline fun wrapCallback(callback: ActionMode.Callback?, textView: TextView): ActionMode.Callback? {
            if ((Build.VERSION.SDK_INT >= 26) && (Build.VERSION.SDK_INT <= 27)) {
                if (callback !is ActionModeCallbackWrapper && callback != null) {
                    return ActionModeCallbackWrapper(callback, textView)
                }
            }
            return callback
        }

        /**
         * Compares a slice of the array with the whole list element by element using equals. A
         * length different from the list size returns false straight away, and a slice running
         * past the array end throws.
         */
        @JvmStatic fun listEqualsRange(a: Array<Any?>, aStart: Int, length: Int, b: List<*>): Boolean {
            if (length != b.size) return false

            for (i in 0 until length) {
                if (a[aStart + i] != b[i]) {
                    return false
                }
            }
            return true
        }

        /**
         * The capacity 3 * length + 2 fits a bracket pair and a separator for each element.
         */
        @JvmStatic fun collectionToString(a: Array<Any?>, aStart: Int, length: Int, owner: Collection<*>): String {
            val sb = StringBuilder(3 * length + 2)
            sb.append("[")
            for (i in 0 until length) {
                if (i > 0) {
                    sb.append(", ")
                }
                val element = a[aStart + i]
                // The identity check prints the owning collection as a placeholder. Without it, a
                // collection that contains itself would recurse forever.
                if (element !== owner) {
                    sb.append(element)
                } else {
                    sb.append("(this Collection)")
                }
            }
            sb.append("]")
            return sb.toString()
        }

        /**
         * Clears indexes from start up to but not including end, so those slots stop holding
         * references.
         */
        @JvmStatic fun clearRange(a: Array<Any?>, start: Int, end: Int) {
            for (i in start until end) {
                a[i] = null
            }
        }

        /**
         * Compares length bytes starting at each offset, with no bounds checks beyond array
         * indexing. A zero length returns true.
         */
        @JvmStatic fun bytesEqualsRange(aOffset: Int, bOffset: Int, length: Int, a: ByteArray, b: ByteArray): Boolean {
            for (i in 0 until length) {
                if (a[aOffset + i] != b[bOffset + i]) {
                    return false
                }
            }
            return true
        }

        /**
         * Returns the modified Julian date, not the plain Julian day. For 2000-01-01 at 00:00,
         * January becomes month 13 of 1999, b = 4 - 19 + 499 = 484, and 365 * 1999 - 679004 + 484
         * + 428 + 1 gives 51544.
         */
        @JvmStatic fun julianDay(year: Int, month: Int, day: Int, hours: Int, minutes: Int, seconds: Double): Double {
            var y = year
            var m = month
            // January and February count as months 13 and 14 of the previous year. This moves the
            // leap day to the end of the counting year, so 30.6001 * (m + 1) gives whole days per
            // month.
            if (m <= 2) {
                y--
                m += 12
            }
            // The date is packed as yyyymmdd using the shifted year and month. Only dates after
            // 1582-10-04 use the Gregorian leap correction, and earlier dates use the
            // Julian-calendar term.
            val useGregorian =
                (y.toLong() * 10000L) + (m.toLong() * 100L) + day.toLong() > 15821004L
            val b: Int =
                if (useGregorian) {
                    (y / 400) - (y / 100) + (y / 4)
                } else {
                    -1181 + (y + 4716) / 4
                }
            val jd = 365L * y.toLong() - 679004L + b + (30.6001 * (m + 1)).toInt() + day
            // DmsConverter's decimal value for the time is divided by 24, so a time given in hours
            // becomes a fraction of a day.
            return jd + DmsConverter.toDecimal(hours, minutes, seconds) / 24.0
        }

        /**
         * On API 28 and above, the platform's measured parameters are wrapped directly. Below
         * that, the parameters are built from a copy of the view's paint, so later paint changes
         * don't affect them.
         */
        @JvmStatic inline fun createTextLayoutParams(textView: AppCompatTextView): TextLayoutParams {
            if (Build.VERSION.SDK_INT >= 28) {
                return TextLayoutParams(textView.getTextMetricsParams())
            }

            val paint = TextPaint(textView.getPaint())
            var breakStrategy = 0
            var hyphenationFrequency = 0
            // Below API 23, break strategy and hyphenation stay 0. From 23 on, the view's own
            // values replace these defaults in the next block.
            if (Build.VERSION.SDK_INT >= 23) {
                breakStrategy = Layout.BREAK_STRATEGY_HIGH_QUALITY
                hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NORMAL
            }

            var textDir = TextDirectionHeuristics.FIRSTSTRONG_LTR
            if (Build.VERSION.SDK_INT >= 23) {
                breakStrategy = textView.getBreakStrategy()
                hyphenationFrequency = textView.getHyphenationFrequency()
            }

            // Password fields always lay out left to right, whatever the view's direction
            // settings.
            if (textView.getTransformationMethod() is PasswordTransformationMethod) {
                textDir = TextDirectionHeuristics.LTR
            } else if (Build.VERSION.SDK_INT >= 28 &&
                (textView.getInputType() and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE
            ) {
                val symbols = DecimalFormatSymbols.getInstance(textView.getTextLocale())
                val digitStrings = symbols.getDigitStrings()
                val directionality = Character.getDirectionality(digitStrings[0].codePointAt(0))
                textDir = if (directionality.toInt() == Character.DIRECTIONALITY_RIGHT_TO_LEFT.toInt() ||
                    directionality.toInt() == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC.toInt()
                ) {
                    TextDirectionHeuristics.RTL
                } else {
                    TextDirectionHeuristics.LTR
                }
            } else {
                // Explicit text direction settings map to the matching heuristic, and
                // FIRST_STRONG_LTR keeps the default. Any other value, such as inherit, picks
                // FIRSTSTRONG_RTL only when the layout direction is RTL.
                val isRtl = textView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                when (textView.getTextDirection()) {
                    View.TEXT_DIRECTION_RTL -> textDir = TextDirectionHeuristics.RTL
                    View.TEXT_DIRECTION_LTR -> textDir = TextDirectionHeuristics.LTR
                    View.TEXT_DIRECTION_ANY_RTL -> textDir = TextDirectionHeuristics.ANYRTL_LTR
                    View.TEXT_DIRECTION_LOCALE -> textDir = TextDirectionHeuristics.LOCALE
                    View.TEXT_DIRECTION_FIRST_STRONG_RTL -> textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL
                    View.TEXT_DIRECTION_FIRST_STRONG_LTR -> {}
                    else -> if (isRtl) {
                        textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL
                    }
                }
            }

            return TextLayoutParams(paint, textDir, breakStrategy, hyphenationFrequency)
        }

        /**
         * Rebuilds the matrix in place: identity, then translation by the first three entries of
         * positionXYZ, then the listed rotations. The last rotation turns by rotationZDeg about
         * the Z axis.
         */
        @JvmStatic inline fun applyMatrixTransform(matrix: Matrix4, positionXYZ: FloatArray, rotationZDeg: Float, scale: Float) {
            matrix.setIdentity()
            matrix.translate(positionXYZ[0], positionXYZ[1], positionXYZ[2])
            matrix.rotate(0f, 1f, 0f, 0f)
            matrix.rotate(0f, 0f, 1f, 0f)
            matrix.rotate(rotationZDeg, 0f, 0f, 1f)

            val s = Matrix4()
            s.setIdentity()
            // Indexes 0, 5 and 10 are the diagonal of a 4x4 matrix stored in 16 elements. Setting
            // them to scale gives a uniform scale matrix, which is multiplied in last.
            s.elements[0] = scale
            s.elements[5] = scale
            s.elements[10] = scale

            matrix.multiply(s)
        }

        /**
         * Returns a new matrix built from identity and the same two axis rotations. It then
         * translates by the negated first three elements of the given matrix, which itself is not
         * modified.
         */
        @JvmStatic inline fun invertMatrix(matrix: Matrix4): Matrix4 {
            val invMatrix = Matrix4()
            invMatrix.setIdentity()
            invMatrix.rotate(0f, 1f, 0f, 0f)
            invMatrix.rotate(0f, 0f, 1f, 0f)

            val m = matrix.elements
            invMatrix.translate(-m[0], -m[1], -m[2])
            return invMatrix
        }

        /**
         * Same construction as invertMatrix, but it writes into invMatrix instead of allocating,
         * so a caller can reuse one instance across frames.
         */
        @JvmStatic inline fun applyInverseTransform(
            invMatrix: Matrix4,
            localToWorld: Matrix4
        ) {
            invMatrix.setIdentity()
            invMatrix.rotate(0f, 1f, 0f, 0f)
            invMatrix.rotate(0f, 0f, 1f, 0f)

            val m = localToWorld.elements
            invMatrix.translate(-m[0], -m[1], -m[2])
        }

        /**
         * Both operands must be Long or both Double. Mixed or other types reach failOperation, and
         * division or modulo by zero goes to failEvaluation with the expression text.
         */
        @JvmStatic fun applyMultiplicativeOp(op: Operator, lhs: Any, rhs: Any): Number {
            if (lhs is Long && rhs is Long) {
                return when (op) {
                    is MulOp -> {
                        val r = lhs * rhs
                        // only operands wider than 31 bits can overflow
                        if ((Math.abs(lhs) or Math.abs(rhs)).ushr(31) != 0L) {
                            // Dividing back detects a wrapped product. For example, 3_000_000_000
                            // * 4_000_000_000 wraps, so r / rhs no longer equals lhs. MIN_VALUE *
                            // -1 is tested on its own because that division gives MIN_VALUE back.
                            if ((rhs != 0L && r / rhs != lhs) || (lhs == Long.MIN_VALUE && rhs == -1L)) {
                                throw ArithmeticOverflowException("$lhs * $rhs")
                            }
                        }

                        r
                    }

                    is DivOp -> {
                        if (rhs == 0L) {
                            EvaluationErrors.failEvaluation("$lhs / $rhs", "Division by zero is not supported.", null)
                        } else {
                            lhs / rhs
                        }
                    }

                    is ModOp -> {
                        if (rhs == 0L) {
                            EvaluationErrors.failEvaluation("$lhs % $rhs", "Division by zero is not supported.", null)
                        } else {
                            lhs % rhs
                        }
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            } else if (lhs is Double && rhs is Double) {
                return when (op) {
                    is MulOp -> lhs * rhs
                    is DivOp -> {
                        // Doubles are checked for zero too, so x / 0.0 fails instead of producing
                        // infinity or NaN.
                        if (rhs.toDouble() == 0.0) {
                            EvaluationErrors.failEvaluation("$lhs / $rhs", "Division by zero is not supported.", null)
                        } else {
                            lhs / rhs
                        }
                    }

                    is ModOp -> {
                        if (rhs.toDouble() == 0.0) {
                            EvaluationErrors.failEvaluation("$lhs % $rhs", "Division by zero is not supported.", null)
                        } else {
                            lhs % rhs
                        }
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }

            EvaluationErrors.failOperation(op, lhs, rhs)
        }

        /**
         * Strings support only concatenation through AddOp. Two strings with SubOp fall through to
         * failOperation, as do mixed or unsupported operand types.
         */
        @JvmStatic fun applyAdditiveOp(op: AdditiveOperator, lhs: Any, rhs: Any): Any {
            if (lhs is String && rhs is String) {
                if (op is AddOp) {
                    return lhs + rhs
                }
            } else if (lhs is Long && rhs is Long) {
                when (op) {
                    is AddOp -> {
                        val r = lhs + rhs
                        // This evaluates as (r xor lhs) and (r xor rhs), which is negative only
                        // when the result's sign differs from both operands. For example,
                        // Long.MAX_VALUE + 1 wraps to MIN_VALUE and throws.
                        val sign: Long = r xor lhs and (r xor rhs)
                        if (sign < 0L) {
                            throw ArithmeticOverflowException("$lhs + $rhs")
                        }
                        return r
                    }
                    is SubOp -> {
                        val r = lhs - rhs
                        // Subtraction overflows only when the operands have opposite signs and the
                        // result's sign differs from lhs. For example, Long.MIN_VALUE - 1 wraps
                        // positive and throws.
                        val sign: Long = lhs xor rhs and (r xor lhs)
                        if (sign < 0L) {
                            throw ArithmeticOverflowException("$lhs - $rhs")
                        }
                        return r
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            } else if (lhs is Double && rhs is Double) {
                return when (op) {
                    is AddOp -> lhs + rhs
                    is SubOp -> lhs - rhs
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            EvaluationErrors.failOperation(op, lhs, rhs)
        }

        /**
         * Fails fast with the resource name of the missing id instead of returning null to the
         * caller.
         */
        @JvmStatic inline fun findRequiredView(source: ViewHost, reference: Int): View {
            return source.findViewById(reference)
                ?: throw IllegalStateException(
                    "View with id [${source.resources
                        .getResourceName(reference)}] doesn't exist"
                )
        }

        /**
         * A view that is itself a ViewState is returned as is. Otherwise one state per view is
         * created lazily and cached in slot 0 of a SparseArrayCompat stored as a keyed tag.
         */
        @JvmStatic fun View.obtainViewState(): ViewState {
            if (this is ViewState) {
                return this
            }
            // per-view states are kept in a tag on the view
            val tag = getTag(2131361994)
            @Suppress("UNCHECKED_CAST")
            var states = tag as? SparseArrayCompat<Any?>
            if (states == null) {
                states = SparseArrayCompat()
                setTag(2131361994, states)
            }
            val state = states.get(0, null) as? ViewState
            if (state == null) {
                val created = DefaultViewState()
                states.put(0, created)
                return created
            }
            return state
        }

        /**
         * Copies the elements into a list, lets transform add, remove or reorder them, and builds
         * a new JSONArray from the result. List edits leave the source array unchanged.
         */
        @JvmStatic inline fun mapJsonArray(
            array: JSONArray,
            transform: (MutableList<Any?>) -> Unit
        ): JSONArray {
            val length = array.length()
            val list = ArrayList<Any?>(length)
            for (i in 0 until length) {
                list.add(array.get(i))
            }
            return JSONArray(list.toMutableList().apply(transform))
        }

        /**
         * Returns PERMISSION_GRANTED, PERMISSION_DENIED, or
         * PermissionChecker.PERMISSION_DENIED_APP_OP. A granted runtime permission can still be
         * refused by its app op. Below API 23 no op is looked up, so the runtime result decides
         * alone.
         */
        @JvmStatic inline fun checkPermissionStatus(context: Context, permission: String): Int {
            val pid = Process.myPid()
            val uid = Process.myUid()
            var packageName = context.packageName
            var ret = context.checkPermission(permission, pid, uid)
            if (ret != PackageManager.PERMISSION_DENIED) {
                var op: String? = null
                if (Build.VERSION.SDK_INT >= 23) {
                    op = AppOpsManagerCompat.permissionToOp(permission)
                }

                if (op != null) {
                    // Without a package name, the first package sharing this uid is used. If no
                    // package is found, the check ends as denied.
                    if (packageName == null) {
                        val packages = context.packageManager
                            .getPackagesForUid(uid)
                        if (packages == null || packages.size <= 0) {
                            return PackageManager.PERMISSION_DENIED
                        }
                        packageName = packages[0]
                    }

                    // Starts from MODE_IGNORED so any path that sets no mode ends in
                    // PERMISSION_DENIED_APP_OP.
                    ret = AppOpsManager.MODE_IGNORED
                    if (Process.myUid() == uid &&
                        context.packageName == packageName
                    ) {
                        // From API 29, the op must be allowed both for the calling uid and for
                        // this process's uid under its op package name. The second query runs only
                        // if the first allows it.
                        if (Build.VERSION.SDK_INT >= 29) {
                            val appOpsManager = context.getSystemService(AppOpsManager::class.java)
                            ret = appOpsManager.checkOpNoThrow(
                                op,
                                Binder.getCallingUid(),
                                packageName
                            )
                            if (ret == AppOpsManager.MODE_ALLOWED) {
                                ret = appOpsManager.checkOpNoThrow(
                                    op,
                                    uid,
                                    context.opPackageName
                                )
                            }
                        } else if (Build.VERSION.SDK_INT >= 23) {
                            val appOpsManager = context.getSystemService(AppOpsManager::class.java)
                            ret = appOpsManager.noteProxyOpNoThrow(
                                op,
                                packageName
                            )
                        }
                    } else if (Build.VERSION.SDK_INT >= 23) {
                        val appOpsManager = context.getSystemService(AppOpsManager::class.java)
                        ret = appOpsManager.noteProxyOpNoThrow(
                            op,
                            packageName
                        )
                    }

                    if (ret != AppOpsManager.MODE_ALLOWED) {
                        // denied by the app op
                        return PermissionChecker.PERMISSION_DENIED_APP_OP
                    }
                }

                return PackageManager.PERMISSION_GRANTED
            } else {
                return PackageManager.PERMISSION_DENIED
            }
        }

        @Suppress("SameParameterValue")
        @JvmStatic inline fun ValueMapBuilder.addBooleanField(key: String, value: Boolean?) {
            put(key, PrimitiveValue(value, false))
        }

        @JvmStatic inline fun ValueMapBuilder.addNumberField(key: String, value: Number?) {
            put(key, PrimitiveValue(value, false))
        }

        @JvmStatic inline fun ValueMapBuilder.addObjectField(key: String, block: ValueMapBuilder.() -> Unit) {
            val builder = ValueMapBuilder()
            builder.block()
            put(key, ObjectValue(builder.content))
        }

        /**
         * Uses GPS and network when fine location is granted, and only network when just coarse is
         * granted. Provider errors are swallowed and treated as no fix, so the result is null when
         * nothing is available.
         */
        @JvmStatic inline fun getLastKnownLocation(context: Context): Location? {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            var bestLoc: Location? = null
            var gpsLoc: Location? = null
            var networkLoc: Location? = null

            if (checkPermissionStatus(
                    context,
                    "android.permission.ACCESS_FINE_LOCATION"
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                try {
                    gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                } catch (_: Exception) {
                }
                try {
                    networkLoc = locationManager.getLastKnownLocation(
                        LocationManager.NETWORK_PROVIDER
                    )
                } catch (_: Exception) {
                }
            } else if (checkPermissionStatus(
                    context,
                    "android.permission.ACCESS_COARSE_LOCATION"
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                try {
                    networkLoc = locationManager.getLastKnownLocation(
                        LocationManager.NETWORK_PROVIDER
                    )
                } catch (_: Exception) {
                }
            }

            // When both providers have a fix, the one with the later timestamp wins. A tie goes to
            // the network fix.
            if (gpsLoc != null && networkLoc != null) {
                bestLoc = if (gpsLoc.time > networkLoc.time) {
                    gpsLoc
                } else {
                    networkLoc
                }
            } else if (gpsLoc != null) {
                bestLoc = gpsLoc
            } else if (networkLoc != null) {
                bestLoc = networkLoc
            }

            return bestLoc
        }

        /**
         * The application context is preferred and the passed context is used only when it is
         * null. Every static field is overwritten, and missing keys take the defaults given here.
         */
        @JvmStatic fun loadPreferences(context: Context) {
            val preferences = PreferencesProvider.getPrefs(
                MoonWallpaperApp.appContext ?: context
            )
            waveStrength = preferences.getFloat("waveStrength", 0.12f)
            southernHemisphere = preferences.getBoolean("southernHemisphere", false)
            moonPhase = preferences.getInt("moonPhase", 0)
            if (moonPhase > 4 || moonPhase < 0) {
                moonPhase = 0
            }
            moonSize = preferences.getInt("moonSize", 20)
            // This loads the same "prch" flag that isPurchaseVerified reads.
            prefsLoaded = preferences.getBoolean("prch", false)
            theme = preferences.getString("theme", "sunset")
            // A missing start time defaults to the current time. That value is not written back,
            // so it is taken again on each load until something stores the key.
            rateReminderStartMs = preferences.getLong("rate_reminder_start_ms", System.currentTimeMillis())
            rateReminderUserAgree = preferences.getBoolean("rateReminderUserAgree", false)
            moonLocation = preferences.getInt("moonLocation", 0)
            putMoonOntoWaterMode = preferences.getInt("putMoonOntoWaterMode", 1)
            showShip = preferences.getBoolean("showShip", false)
            showDolphins = preferences.getBoolean("showDolphins", false)
            showBirds = preferences.getBoolean("showBirds", false)
            showLightHouse = preferences.getBoolean("showLightHouse", false)
            lighthouseFar = preferences.getBoolean("lighthouseFar", true)
            nightTheme = preferences.getString("nightTheme", "twilight")
            morningTheme = preferences.getString("morningTheme", "sunset3")
            afternoonTheme = preferences.getString("afternoonTheme", "morning")
            eveningTheme = preferences.getString("eveningTheme", "sunset")
            // A stored themeMode wins. Otherwise the older "oneThemeMode" flag maps true to 0 and
            // false to 1, with true as its default.
            themeMode = preferences.getInt("themeMode", if (preferences.getBoolean("oneThemeMode", true)) 0 else 1)
            realMoonPosition = preferences.getBoolean("realMoonPosition", false)
            locationValid = preferences.getBoolean("locValid", false)
            latitude = preferences.getFloat("latitude", 0.0f)
            longitude = preferences.getFloat("longitude", 0.0f)
            birdsFrequency = preferences.getInt("birdsFreq", 100)
            tmpRateReminder = preferences.getBoolean("tmpRR", false)
            tmpRusPurchased = preferences.getBoolean("tmpRusPurchased", false)
            moonGlow = preferences.getBoolean("moonGlow", false)
            lastRandomThemeSetTimeMs = preferences.getLong("lastRandomThemeSetTimeMs", 0)
            lastRandomTheme = preferences.getString("lastRandomTheme", "sunset")
            installUid = preferences.getString("installUid", "")
            tryRusPayCount = preferences.getInt("tryRusPayCount", 0)
            interstitialPreShowCount = preferences.getLong("interstitialPreShowCount", 2)
            showMoonForNewMoon = preferences.getBoolean("showMoonForNewmoon", true)
            showRandomStaticStars = preferences.getBoolean("showRandomStaticStars", true)
            randomStaticStarsCount = preferences.getInt("randomStaticStarsCount", 12)
        }
    }

    /**
     * Subclasses receive the error when a load fails.
     */
    abstract fun onFailure(throwable: Throwable)

    /**
     * Subclasses receive the LoadResult when a load succeeds.
     */
    abstract fun onSuccess(result: LoadResult)

    /**
     * Uses the view's current vertical translation as its gone position, so the slide causes no
     * vertical movement.
     */
    override fun getGoneY(index: Int, view: View, sceneRoot: ViewGroup): Float {
        return view.translationY
    }
}
