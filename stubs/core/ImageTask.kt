// Stands in for the toolkit's image fetch task: reads the URL, decodes the bitmap (null when that fails) and hands it on.
package core

import android.graphics.BitmapFactory
import callbacks.DeferredCallback
import java.io.IOException
import java.net.URL

class ImageTask(
    @JvmField val url: String,
    @JvmField val synchronous: Boolean,
    @JvmField val callback: DeferredCallback,
) : Runnable {
    override fun run() {
        val bitmap = try {
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
        // A cancelled load (its Future interrupted) delivers nothing.
        if (Thread.currentThread().isInterrupted) {
            return
        }
        if (synchronous) {
            callback.deliver(bitmap)
        } else {
            callback.post(bitmap)
        }
    }
}
