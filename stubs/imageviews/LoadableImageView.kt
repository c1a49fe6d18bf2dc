// Stands in for the toolkit's image view: an ImageView whose running load is the Future kept in its view tag.
package imageviews

import android.content.Context
import android.widget.ImageView
import images.ImageTarget
import java.util.concurrent.Future

open class LoadableImageView(context: Context) : ImageView(context), ImageTarget {
    /** The Future that TaggedAdapter.loadImage stores under tag 2131361902, so a new load cancels it. */
    val loadingTask: Future<*>?
        get() = getTag(2131361902) as Future<*>?
}
