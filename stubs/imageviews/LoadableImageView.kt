// Stands in for the toolkit's image view: an ImageView whose running load is the Future kept in its view tag.
package imageviews

import android.content.Context
import android.widget.ImageView
import com.selverel.moonwallpaper.R
import images.ImageTarget
import java.util.concurrent.Future

open class LoadableImageView(context: Context) : ImageView(context), ImageTarget {
    /** The Future that TaggedAdapter.loadImage stores under tag R.id.image_loading_task, so a new load cancels it. */
    val loadingTask: Future<*>?
        get() = getTag(R.id.image_loading_task) as Future<*>?
}
