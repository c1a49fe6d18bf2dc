// Stands in for a shrinker-merged lambda of the image loader: delivers a load's outcome, on the view's thread when it came from a worker.
package callbacks

import android.graphics.Bitmap
import divviews.ImageLoadCallback
import imageviews.LoadableImageView

class DeferredCallback(
    @JvmField val callback: ImageLoadCallback,
    @JvmField val kind: Int,
    @JvmField val view: LoadableImageView,
) {
    fun deliver(bitmap: Bitmap?) {
        callback.deliver(bitmap)
    }

    fun post(bitmap: Bitmap?) {
        view.post { callback.deliver(bitmap) }
    }
}
