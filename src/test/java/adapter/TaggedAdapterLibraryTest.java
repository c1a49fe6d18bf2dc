/*
 * Exercises three roles of TaggedAdapter under Robolectric: a two-level group/key store where a
 * later store overwrites an earlier one, parsing of typed stored values chosen by an integer type
 * code, and image loading that cancels a view's earlier task when a new one is requested.
 */
package adapter;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import imaging.ImageRequest;
import imageviews.LoadableImageView;
import storedvalues.*;

@RunWith(RobolectricTestRunner.class)
public class TaggedAdapterLibraryTest {
    @Test
    public void storeFillsGroupsAndFindReadsThem() {
        TaggedAdapter map = new TaggedAdapter(13);
        assertNull(map.find("g", "k"));
        map.store("g", "k", "v1");
        map.store("g", "k", "v2");
        // A null group is a slot of its own, so "top" does not overwrite "v2" stored under group
        // g.
        map.store(null, "k", "top");
        assertEquals("v2", map.find("g", "k"));
        assertEquals("top", map.find(null, "k"));
        // A missing key in a known group and a known key in an unknown group both give null rather
        // than an exception.
        assertNull(map.find("g", "other"));
        assertNull(map.find("h", "k"));
    }

    private static JSONObject value(Object v) throws Exception {
        return new JSONObject().put("value", v);
    }

    @Test
    public void parseStoredValueReadsEachType() throws Exception {
        JSONArray array = new JSONArray().put(1);
        JSONObject dict = new JSONObject().put("a", 1);
        // The second argument selects the type, as the casts show: 0 string, 1 long, 2 boolean, 3
        // double, 4 color, 5 url, 6 array, 7 dict; the name argument is kept on the result.
        StringValue string = (StringValue) TaggedAdapter.parseStoredValue(value("s"), 0, "n");
        assertEquals("n:s", string.name + ":" + string.value);
        assertEquals(5L, ((LongValue) TaggedAdapter.parseStoredValue(value(5), 1, "n")).value);
        assertTrue(((BooleanValue) TaggedAdapter.parseStoredValue(value(true), 2, "n")).value);
        assertEquals(1.5, ((DoubleValue) TaggedAdapter.parseStoredValue(value(1.5), 3, "n")).value, 0);
        // Color strings are #AARRGGBB, so the alpha byte 0x80 leads the int.
        assertEquals(0x80ff0000, ((ColorValue) TaggedAdapter.parseStoredValue(value("#80ff0000"), 4, "n")).value);
        assertEquals("https://example.com/a", ((UrlValue) TaggedAdapter.parseStoredValue(value("https://example.com/a"), 5, "n")).value);
        // Arrays and objects are kept by reference, which assertSame checks.
        assertSame(array, ((ArrayValue) TaggedAdapter.parseStoredValue(value(array), 6, "n")).value);
        assertSame(dict, ((DictValue) TaggedAdapter.parseStoredValue(value(dict), 7, "n")).value);
        // An unparseable url under type 5 fails with IllegalArgumentException whose message joins
        // "Invalid url" and the raw string.
        assertEquals("Invalid url not a url",
                assertThrows(IllegalArgumentException.class, () -> TaggedAdapter.parseStoredValue(value("not a url"), 5, "n")).getMessage());
    }

    @Test
    public void loadImageCancelsTheEarlierLoadOfTheView() throws Exception {
        // The single worker thread is held on the latch, so every load submitted later stays
        // queued and its Future can still be cancelled when the next load for the same view
        // arrives.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CountDownLatch gate = new CountDownLatch(1);
        executor.submit(() -> { gate.await(); return null; });
        TaggedAdapter loader = new TaggedAdapter(0, executor);
        LoadableImageView view = new LoadableImageView(RuntimeEnvironment.getApplication());
        ImageRequest request = new ImageRequest() {};
        List<Drawable> placeholders = new ArrayList<>();
        try {
            // With a null url the placeholder callback receives a ColorDrawable of the given
            // color.
            loader.loadImage(view, request, null, 0xff112233, false, d -> { placeholders.add(d); return Unit.INSTANCE; }, r -> Unit.INSTANCE);
            assertEquals(0xff112233, ((ColorDrawable) placeholders.get(0)).getColor());

            loader.loadImage(view, request, "file:///nowhere/a.png", 0, false, d -> Unit.INSTANCE, r -> Unit.INSTANCE);
            Future<?> first = view.getLoadingTask();
            // A second load on the same view cancels the first task and stores a new, live one on
            // the view.
            loader.loadImage(view, request, "file:///nowhere/b.png", 0, false, d -> Unit.INSTANCE, r -> Unit.INSTANCE);
            assertTrue(first.isCancelled());
            assertNotSame(first, view.getLoadingTask());
            assertFalse(view.getLoadingTask().isCancelled());
            assertEquals(1, placeholders.size());
        } finally {
            // Releasing the latch before shutdown lets the blocking task finish so the executor
            // thread can end.
            gate.countDown();
            executor.shutdown();
        }
    }
}
