/*
 * Checks two ViewUtilsCompat helpers: shortening a stack trace whose frames repeat in a cycle, and
 * the summary given for a text preference.
 */
package app.shape;

import static org.junit.Assert.*;

import androidx.preference.EditTextPreference;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsCompatTest {
    private static StackTraceElement frame(String method) {
        return new StackTraceElement("C", method, "C.java", 1);
    }

    @Test
    public void collapseRepeatsCapsARepeatedCycleAtTen() {
        List<StackTraceElement> trace = new ArrayList<>();
        trace.add(frame("top"));
        for (int i = 0; i < 50; i++) {
            trace.add(frame("a"));
            trace.add(frame("b"));
        }
        trace.add(frame("main"));
        // The trace is top, then fifty a/b pairs, then main, 102 frames in all. Keeping ten
        // repeats of the a/b cycle leaves 1 + 20 + 1 = 22 frames, with the last b at index 20 and
        // main at 21.
        StackTraceElement[] collapsed = new ViewUtilsCompat(0).collapseRepeats(trace.toArray(new StackTraceElement[0]));
        assertEquals(22, collapsed.length);
        assertEquals(frame("b"), collapsed[20]);
        assertEquals(frame("main"), collapsed[21]);

        StackTraceElement[] plain = {frame("a"), frame("b"), frame("a"), frame("c")};
        // When no cycle repeats back to back, the very same array object comes back.
        assertSame(plain, new ViewUtilsCompat(0).collapseRepeats(plain));
    }

    @Test
    public void summaryIsTheTextOrNotSet() {
        EditTextPreference preference = new EditTextPreference(RuntimeEnvironment.getApplication());
        ViewUtilsCompat summary = new ViewUtilsCompat(0);
        preference.setText("Moscow");
        assertEquals("Moscow", summary.provideSummary(preference).toString());
        // An empty text counts as unset and gives the fallback summary.
        preference.setText("");
        assertEquals("Not set", summary.provideSummary(preference).toString());
    }
}
