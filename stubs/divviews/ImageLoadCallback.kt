// Stands in for the toolkit's image-load callback: hands a loaded bitmap on, or shows the placeholder colour when loading failed.
package divviews

import adapter.TaggedAdapter
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import imaging.ImageRequest

class ImageLoadCallback(
    @JvmField val request: ImageRequest,
    @JvmField val onPlaceholder: (Drawable) -> Unit,
    @JvmField val loader: TaggedAdapter,
    @JvmField val placeholderColor: Int,
    @JvmField val onResult: (Any?) -> Unit,
) {
    fun deliver(bitmap: Bitmap?) {
        if (bitmap != null) {
            onResult(bitmap)
        } else {
            onPlaceholder(ColorDrawable(placeholderColor))
        }
    }
}
