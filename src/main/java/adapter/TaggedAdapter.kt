/*
 * Bundles many unrelated callbacks into one class whose behavior is chosen by a numeric kind and
 * an untyped target. Most interface methods cast target to the type that method needs, so calling
 * a method on an adapter built with a different target throws. The secondary constructors fix the
 * kind and pick the target: a fresh map, a Rect or null when only a kind is given, otherwise the
 * provider, block, stream or store passed in. The companion holds separate GLES helpers, where
 * createMesh builds a vertex array through bindVertexAttribute, and parseStoredValue turns a JSON
 * object into a typed stored value.
 */
package adapter

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.opengl.GLES20
import android.opengl.GLES30
import android.opengl.GLUtils
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.Window

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.MenuItemHoverListener
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import apps.AppHolder

import callbacks.DeferredAction
import callbacks.DeferredCallback

import collectors.CheckedCollector

import colors.ColorParser

import com.google.android.gms.internal.ads.RendererHelpers
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import configs.ConfigOptions
import configs.ConfigSource

import core.ImageTask

import divviews.ActionHost
import divviews.ImageLoadCallback

import enumsupport.Ordinals

import expressions.FunctionResolver
import expressions.ResolvedFunction

import factories.Checks
import factories.FactoryProvider
import factories.HolderFactory

import gl.Mesh

import imaging.ImageRequest

import images.ImageTarget

import imageviews.LoadableImageView

import lambdas.IndexedLambda

import logging.LogConfig

import menu.MenuPopup

import parsing.ParsingEnvironment
import parsing.Template

import providers.DependencyProvider

import reports.CrashReporter
import reports.ReportTrigger

import settings.AppSettings

import storedvalues.ArrayValue
import storedvalues.BooleanValue
import storedvalues.ColorValue
import storedvalues.DictValue
import storedvalues.DoubleValue
import storedvalues.LongValue
import storedvalues.StringValue
import storedvalues.UrlValue

import tabbinding.TabItem
import tabbinding.TabsBinder

import tabs.TabEvents
import tabs.TabModel
import tabs.TabStrip

import templates.TemplateSource
import templates.TemplateStore

import values.StoredValue

import widget.MenuCallbacks
import widget.ValueHolder

import java.io.FileInputStream
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.LinkedHashMap
import java.util.WeakHashMap
import java.util.concurrent.ExecutorService

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import org.json.JSONException
import org.json.JSONObject

/**
 * Outside the constructors, kind changes behavior only in createFactory; elsewhere the runtime
 * type of target decides which methods work.
 */
class TaggedAdapter(val kind: Int, var target: Any?) : FunctionResolver, Flow<Any?>, MenuItemHoverListener, MenuCallbacks,
    MenuBuilder.Callback, SuccessContinuation<Any?, Any?>, TabEvents, FactoryProvider, TemplateSource {

    /**
     * Kind 13 gets an empty insertion-ordered LinkedHashMap, the map that find and store lock on;
     * 16 gets null; 22 gets a Rect; and every other kind gets a WeakHashMap, whose entries can be
     * dropped once their keys are unreferenced elsewhere.
     */
    constructor(kind: Int) : this(
        kind,
        when (kind) {
            13 -> LinkedHashMap<Any?, Any?>()
            16 -> null
            22 -> Rect()
            else -> WeakHashMap<Any?, Any?>()
        }
    )

    /**
     * Target is a Lazy whose IndexedLambda initializer runs only when its value is first read, not
     * here.
     */
    constructor(provider: DependencyProvider) : this(3, lazy(IndexedLambda(9, provider)))

    constructor(source: ConfigSource, environment: ParsingEnvironment) : this(18, source) {
        lazy(IndexedLambda(18, this))
    }

    /**
     * Kind 4 keeps the suspend block that collect runs for each collector.
     */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(4, block)

    /**
     * For kind 20, target is an InputStreamReader over the stream with the default encoding, UTF-8.
     */
    constructor(stream: FileInputStream) : this(20, InputStreamReader(stream, Charsets.UTF_8))

    /**
     * Kind 17 keeps the store that get reads templates from.
     */
    constructor(store: TemplateStore, options: ConfigOptions) : this(17, store)

    /**
     * Moves the binder's pager to the selected tab's position, and does nothing when the strip has
     * no listener.
     */
    override fun onItemSelected(item: TabModel) {
        val strip = target as TabStrip
        val listener = strip.listener ?: return
        ((listener as ValueHolder).value as TabsBinder).pager.setCurrentItem(item.position)
    }

    /**
     * Scroll and page-change events need no handling here.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float) {
    }

    override fun onPageChanged(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Posts a delayed action for the menu shown after the hovered one. Example: with shown menus
     * [A, B, C] and previous B, the search stops at index 1, the next index is 2, and C is passed
     * on. With previous C, index 3 is past the end, so null is passed. If previous is not shown at
     * all, nothing is posted.
     */
    override fun onItemHoverEnter(previous: MenuBuilder, next: MenuItem) {
        val popup = target as MenuPopup
        // Clears every pending hover action, whatever its token, before the search, so only the
        // latest hover can fire, even when the search then finds nothing.
        popup.hoverHandler.removeCallbacksAndMessages(null)
        val shown = popup.shownMenus
        var i = 0
        val n = shown.size
        // Locate the shown menu that belongs to the hovered menu
        while (true) {
            if (i >= n) {
                i = -1
                break
            }
            if (previous === shown[i].menu) {
                break
            }
            i += 1
        }

        if (i == -1) return
        i += 1

        val nextShown = if (i < shown.size) shown[i] else null

        val block = DeferredAction(this, nextShown, next, previous, 7, false)

        // The uptime clock stops in deep sleep, so the 200 ms delay does too. Previous is the
        // token that onItemHoverExit removes by.
        val time = SystemClock.uptimeMillis() + 200L
        popup.hoverHandler.postAtTime(block, previous, time)
    }

    /**
     * Cancels only the actions posted with this menu as token, leaving the others queued.
     */
    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
        (target as MenuPopup).hoverHandler.removeCallbacksAndMessages(menu)
    }

    override fun onMenuItemSelected(
        menu: MenuBuilder,
        item: MenuItem,
    ): Boolean {
        // Returning false reports the selection as not handled here.
        return false
    }

    /**
     * Skips preparing while the overflow menu is waiting to show. Otherwise, when the toolbar's
     * context is a FragmentActivity, it asks that activity to prepare the options panel with the
     * toolbar's menu; for any other context it does nothing.
     */
    override fun onMenuModeChange(menu: MenuBuilder) {
        val toolbar = target as Toolbar
        if (toolbar.isOverflowMenuShowPending()) {
            return
        }
        // appcompat 1.3.1's Toolbar keeps no menu providers: the host activity prepares its
        // fragments' options menus.
        (toolbar.context as? FragmentActivity)?.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, toolbar.menu)
    }

    /**
     * Runs the clicked tab's action through the binder's dispatcher under the event name "click".
     * It stops silently when the strip has no listener or no items, or when the tab has no action.
     */
    override fun onItemClicked(item: TabModel) {
        val strip = target as TabStrip
        if (strip.listener != null) {
            val position = item.position
            val items = strip.items
            if (items != null) {
                val action = (items[position] as TabItem?)?.data?.action

                if (action != null) {
                    val handler = ((strip.listener as ValueHolder).value as TabsBinder).clickHandler

                    if (action.details != null) {
                        LogConfig.level
                    }

                    val context = handler.context
                    val view = context.view
                    // The view is dispatched even when it is not an ActionHost; in that case the
                    // action handler passed is null.
                    val owner = view as? ActionHost

                    val actionHandler = owner?.getActionHandler()
                    handler.dispatcher.dispatch(view, context.resolver, action, "click", actionHandler)
                }
            }
        }
    }

    /**
     * Runs the stored block with the collector wrapped in a CheckedCollector bound to the current
     * coroutine context. The finally step calls releaseIntercepted even when the block throws or
     * is cancelled.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val checkedCollector = CheckedCollector(collector, coroutineContext)
        try {
            (target as suspend FlowCollector<Any?>.() -> Unit).invoke(checkedCollector)
        } finally {
            checkedCollector.releaseIntercepted()
        }
    }

    /**
     * Returns null for names that are absent from the store's templates.
     */
    override fun get(name: String): Template? {
        return (target as TemplateStore).templates.getOrDefault(name, null) as Template?
    }

    /**
     * Both resolve forms pass the name and arguments unchanged to the target resolver.
     */
    override fun resolve(
        name: String,
        args: ArrayList<*>,
    ): ResolvedFunction? {
        return (target as FunctionResolver).resolve(name, args)
    }

    override fun resolveMethod(
        name: String,
        args: ArrayList<*>,
    ): ResolvedFunction? {
        return (target as FunctionResolver).resolveMethod(name, args)
    }

    /**
     * Kind 14 builds an AndroidViewModelFactory from the held application. Any other kind wraps
     * the target holder together with the shared NewInstanceFactory, after passing that factory to
     * Checks.validate.
     */
    override fun createFactory(): Any {
        if (kind == 14) {
            val application = (target as AppHolder).application as Application
            return ViewModelProvider.AndroidViewModelFactory(application)
        } else {
            val defaults = ViewModelProvider.NewInstanceFactory.instance
            Checks.validate(defaults)
            return HolderFactory(target as ValueHolder, defaults)
        }
    }

    /**
     * Runs once settings are available. With null settings it logs a warning and skips the sender.
     * Otherwise it prepares the reporter, calls the sender with null on the common executor and
     * completes pendingResult. Both paths return a task already finished with null.
     */
    override fun then(settings: Any?): Task<Any?> {
        if (settings as AppSettings? == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return Tasks.forResult(null)
        }
        val trigger = target as ReportTrigger
        CrashReporter.prepare(trigger.reporter as CrashReporter)
        val reporter = trigger.reporter as CrashReporter
        reporter.sender.send(null, reporter.executors.common)
        reporter.pendingResult.complete(null)
        return Tasks.forResult(null)
    }

    @Throws(JSONException::class)
    override fun parse(
        name: String,
        json: JSONObject,
    ): Template? {
        // Delegates to RendererHelpers.requireTemplate with this adapter as the source, and lets
        // JSONException propagate.
        return RendererHelpers.requireTemplate(this, name, json)
    }

    /**
     * With a null url, only onPlaceholder runs, with a ColorDrawable of placeholderColor.
     * Otherwise any earlier task on the view is cancelled, and a new ImageTask is either run
     * inline when synchronous or submitted to the target executor.
     */
    fun loadImage(
        imageView: ImageTarget,
        request: ImageRequest,
        url: String?,
        placeholderColor: Int,
        synchronous: Boolean,
        onPlaceholder: (Drawable) -> Unit,
        onResult: (Any?) -> Unit,
    ) {
        var result: Any? = null
        if (url != null) {
            val callback = ImageLoadCallback(request, onPlaceholder, this, placeholderColor, onResult)
            val view = imageView as LoadableImageView
            view.loadingTask?.cancel(true)
            val task = ImageTask(url, synchronous, DeferredCallback(callback, 24, view))
            if (synchronous) {
                task.run()
            } else {
                result = (target as ExecutorService).submit(task)
            }
            // Only a submitted Future is tagged on the view; a synchronous run leaves result null,
            // so no tag is set.
            if (result != null) {
                view.setTag(2131361902, result)
            }
            // Marks the url path as handled so the fallback placeholder below is skipped.
            result = Unit
        }
        if (result == null) {
            onPlaceholder(ColorDrawable(placeholderColor))
        }
    }

    /**
     * Reads under the map's lock, the same one store takes, and returns null when either the group
     * or the path is absent.
     */
    fun find(group: String?, path: String): String? {
        synchronized(target as LinkedHashMap<*, *>) {
            val nested = (target as LinkedHashMap<*, *>)[group] as Map<*, *>?
            return if (nested != null) nested[path] as String? else null
        }
    }

    /**
     * Setting inScaled to false decodes the bitmap at the resource's own pixel size instead of
     * scaling it for screen density, and clampToEdge false leaves the default wrap mode.
     */
    fun loadTextureResource(resId: Int): Int {
        val options = BitmapFactory.Options()
        options.inScaled = false
        return loadTexture(BitmapFactory.decodeResource((target as Context).resources, resId, options), false)
    }

    /**
     * Creates the group's inner LinkedHashMap on first use, so a later value for the same group
     * and key replaces the earlier one. Null group, key and value are all stored as ordinary
     * entries.
     */
    fun store(group: String?, key: String?, value: String?) {
        synchronized(target as LinkedHashMap<*, *>) {
            val groups = target as LinkedHashMap<String?, MutableMap<String?, String?>>
            var nested = groups[group]
            if (nested == null) {
                nested = LinkedHashMap()
                groups[group] = nested
            }

            nested[key] = value
        }
    }

    companion object {
        // Uploads the bitmap as a mipmapped GL_TEXTURE_2D and recycles it
        @JvmStatic
        fun loadTexture(bitmap: Bitmap, clampToEdge: Boolean): Int {
            // Needs a current GL context on the calling thread, and returns the new texture name.
            val ids = IntArray(1)
            GLES20.glGenTextures(1, ids, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0])
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            // Without clampToEdge, the wrap mode stays at the GL default, REPEAT.
            if (clampToEdge) {
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            }
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            // texImage2D has already copied the pixels by this point, so the bitmap can be
            // recycled; callers must not use it afterwards.
            bitmap.recycle()
            // Mipmaps are built after the upload, and then the min filter switches to trilinear,
            // replacing the GL_LINEAR set above.
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR)
            return ids[0]
        }

        // Builds a vertex array with an index buffer, positions at attribute 0 and texture coordinates at attribute 1
        @JvmStatic
        fun createMesh(positions: FloatArray, texCoords: FloatArray, indices: IntArray): Mesh {
            val arrays = IntArray(1)
            GLES30.glGenVertexArrays(1, arrays, 0)
            GLES30.glBindVertexArray(arrays[0])
            val vertexArray = arrays[0]
            val buffers = IntArray(1)
            GLES20.glGenBuffers(1, buffers, 0)
            // Binding the index buffer while the vertex array is bound records it in that array.
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[0])
            // Each Int takes four bytes in native order; for example, 6 indices give a 24-byte
            // buffer.
            val buffer = ByteBuffer.allocateDirect(indices.size * 4)
            buffer.order(ByteOrder.nativeOrder())
            val intBuffer = buffer.asIntBuffer()
            intBuffer.put(indices)
            (intBuffer as Buffer).flip()
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indices.size * 4, intBuffer, GLES20.GL_STATIC_DRAW)
            // Positions take 3 floats per vertex and texture coordinates take 2; both pointers are
            // recorded in the bound vertex array.
            bindVertexAttribute(0, 3, positions)
            bindVertexAttribute(1, 2, texCoords)
            // Unbinding the vertex array keeps later buffer binds from changing it, and Mesh keeps
            // the index count for drawing.
            GLES30.glBindVertexArray(0)
            return Mesh(vertexArray, indices.size)
        }

        /**
         * Uploads data to a new array buffer and points attribute index at it, with size floats
         * per vertex packed tightly from offset 0. Unbinding the buffer afterwards leaves the
         * pointer in place, because the pointer has already captured the buffer.
         */
        @JvmStatic
        fun bindVertexAttribute(index: Int, size: Int, data: FloatArray) {
            val buffers = IntArray(1)
            GLES20.glGenBuffers(1, buffers, 0)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0])
            val buffer = ByteBuffer.allocateDirect(data.size * 4)
            buffer.order(ByteOrder.nativeOrder())
            val floatBuffer = buffer.asFloatBuffer()
            floatBuffer.put(data)
            (floatBuffer as Buffer).flip()
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.size * 4, floatBuffer, GLES20.GL_STATIC_DRAW)
            GLES20.glVertexAttribPointer(index, size, GLES20.GL_FLOAT, false, 0, 0)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }

        /**
         * Ordinals.of turns type into a branch index. Each branch reads the field "value" with the
         * matching JSON getter, which throws JSONException when the field is missing or has the
         * wrong type. Any other index throws NoWhenBranchMatchedException.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseStoredValue(json: JSONObject, type: Int, name: String): StoredValue {
            return when (Ordinals.of(type)) {
                0 -> {
                    val value = json.getString("value")
                    StringValue(name, value)
                }
                1 -> {
                    val value = json.getLong("value")
                    LongValue(name, value)
                }
                2 -> {
                    val value = json.getBoolean("value")
                    BooleanValue(name, value)
                }
                3 -> {
                    val value = json.getDouble("value")
                    DoubleValue(name, value)
                }
                4 -> {
                    val value = json.getString("value")
                    ColorValue(name, ColorParser.parse(value))
                }
                5 -> {
                    val value = json.getString("value")
                    try {
                        // The URL is built only to check its syntax. A malformed url becomes an
                        // IllegalArgumentException, and the string itself is what gets stored.
                        URL(value)
                    } catch (e: MalformedURLException) {
                        throw IllegalArgumentException("Invalid url $value")
                    }
                    UrlValue(name, value)
                }
                6 -> {
                    val value = json.getJSONArray("value")
                    ArrayValue(name, value)
                }
                7 -> {
                    val value = json.getJSONObject("value")
                    DictValue(name, value)
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
