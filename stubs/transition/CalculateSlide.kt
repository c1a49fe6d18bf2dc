// Stands in for androidx.transition's Slide.CalculateSlide: where a view sits vertically when it is gone.
package transition

import android.view.View
import android.view.ViewGroup

interface CalculateSlide {
    fun getGoneY(index: Int, view: View, sceneRoot: ViewGroup): Float
}
