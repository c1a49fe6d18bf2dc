/*
 * Bundles many small callbacks behind one class, and the final type field decides what get()
 * builds: type 19 yields a single-thread executor wrapper, and any other type yields a scheduler
 * config. Most other methods stand alone: result and diagnostic logging, version lookups, a
 * preference summary, starting a named background thread, wrapping registrar components and
 * collapsing repeated stack frames. The View helpers call newer View methods directly and remember
 * a NoSuchMethodError in static flags, or reach private View members by reflection that is looked
 * up once. These flags and cached members are static, so they are shared by every instance.
 */
package app.shape;

import adsupport.ConsentFormLoadFailureListener;
import adsupport.AdsStaticConfig;
import adsupport.BackgroundThread;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.selverel.moonwallpaper.R;
import com.google.firebase.components.ComponentRegistrar;

import components.RegistrarComponent;

import consent.FormError;

import crash.StackTrimmer;

import diagnostics.DiagnosticsCallback;

import executors.ExecutorWrapper;

import factories.NamedFactory;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import modules.ModuleVersions;
import modules.VersionSource;

import priority.Priority;

import providers.ValueProvider;

import registrars.RegistrarProcessor;

import scene.Scene;

import scheduling.ConfigValue;
import scheduling.SchedulerConfig;
import scheduling.SchedulerFlag;

import threads.ThreadRunner;

public class ViewUtilsCompat implements
        ConsentFormLoadFailureListener,
        DiagnosticsCallback,
        Preference.SummaryProvider<Preference>,
        VersionSource,
        ValueProvider,
        StackTrimmer,
        ThreadRunner,
        RegistrarProcessor {

    /**
     * The Loaded flag turns true after the first lookup attempt whether or not it succeeds.
     * setFrameMethod stays null after a failed lookup, so the lookup is never retried.
     */
    public static boolean setFrameMethodLoaded;
    public static Method setFrameMethod;

    /**
     * Same once-only lookup scheme as setFrameMethod, for the mViewFlags field.
     */
    public static boolean viewFlagsFieldLoaded;
    public static Field viewFlagsField;

    /**
     * Each flag starts true and turns false the first time its View method throws
     * NoSuchMethodError. After that the direct call is skipped for good.
     */
    public static boolean transformToGlobalAvailable = true;
    public static boolean transformToLocalAvailable = true;
    public static boolean transitionAlphaAvailable = true;

    public static ViewUtilsCompat instance;
    public static ViewUtilsCompat alternateInstance;

    public final int type;

    /**
     * Always sets type 7, which get() handles through its default branch.
     */
    public ViewUtilsCompat(AdsStaticConfig config) {
        type = 7;
    }

    public ViewUtilsCompat(int type) {
        this.type = type;
    }

    @Override
    public void onFormLoadError(FormError error) {
        Log.e("UserMessagingPlatform", "Failed to load and cache a form, error=" + error.message);
    }

    @Override
    public boolean runInBackground(String threadName) {
        new BackgroundThread(threadName).start();
        return true;
    }

    @Override
    public void logResult(int resultCode, Serializable additionalData) {
        // Codes without a case, such as 9, map to an empty message.
        String msg = switch (resultCode) {
            case 4 -> "RESULT_NOT_WRITABLE";
            case 1 -> "RESULT_INSTALL_SUCCESS";
            case 10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            case 11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS";
            case 2 -> "RESULT_ALREADY_INSTALLED";
            case 3 -> "RESULT_UNSUPPORTED_ART_VERSION";
            case 6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND";
            case 7 -> "RESULT_IO_EXCEPTION";
            case 8 -> "RESULT_PARSE_EXCEPTION";
            case 5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            default -> "";
        };

        // Codes 6, 7 and 8 are logged as errors with additionalData cast to Throwable, so for
        // these codes it must be a Throwable or null, or the cast throws ClassCastException. All
        // other codes log at debug level.
        switch (resultCode) {
            case 6:
            case 7:
            case 8:
                Log.e("ProfileInstaller", msg, (Throwable) additionalData);
                return;
            default:
                Log.d("ProfileInstaller", msg);
        }
    }

    @Override
    public int getLocalVersion(Context context, String key, boolean defValue) {
        return ModuleVersions.queryLocal(context, key, defValue);
    }

    @Override
    public CharSequence provideSummary(Preference preference)  {
        // The preference must be an EditTextPreference, or this cast throws. TextUtils.isEmpty
        // treats null and "" alike, so both show the not_set string.
        var p = (EditTextPreference) preference;
        return TextUtils.isEmpty(p.getText()) ? p.getContext().getString(R.string.not_set) : p.getText();
    }

    @Override
    public int getRemoteVersion(Context context, String key) {
        return ModuleVersions.queryRemote(context, key);
    }

    @SuppressWarnings("deprecation")
    public Signature[] getSignatures(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException if no package has that name.
        return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    @Override
    public void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public Object get() {
        // Type 19 gives an ExecutorWrapper over a new single-thread executor. Each call builds a
        // new object.
        return switch (type) {
            case 19 -> new ExecutorWrapper(
                    4,
                    Executors.newSingleThreadExecutor()
            );
            default -> {
                Scene clock = new Scene();
                HashMap map = new HashMap<>();
                Priority defaultPriority = Priority.DEFAULT;
                Set flags = Collections.EMPTY_SET;
                if (flags == null) {
                    throw new NullPointerException("Null flags");
                }
                // DEFAULT gets 30000 and 86400000 with no flags, and HIGHEST gets 1000 and
                // 86400000.
                map.put(defaultPriority, new ConfigValue(30000L, 86400000L, flags));
                Priority highestPriority = Priority.HIGHEST;
                if (flags == null) {
                    throw new NullPointerException("Null flags");
                }
                map.put(highestPriority, new ConfigValue(1000L, 86400000L, flags));
                Priority veryLowPriority = Priority.VERY_LOW;
                if (flags == null) {
                    throw new NullPointerException("Null flags");
                }
                SchedulerFlag[] idleFlags = {SchedulerFlag.DEVICE_IDLE};
                // VERY_LOW is the only priority that carries a flag: DEVICE_IDLE, in an
                // unmodifiable set, with both values 86400000.
                Set idleFlagSet = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlags)));
                if (idleFlagSet == null) {
                    throw new NullPointerException("Null flags");
                }
                map.put(veryLowPriority, new ConfigValue(86400000L, 86400000L, idleFlagSet));
                // Only three entries are put, so this throws whenever Priority has more than three
                // constants.
                if (map.keySet().size() < Priority.values().length) {
                    throw new IllegalStateException("Not all priorities have been configured");
                }
                new HashMap<>();
                yield new SchedulerConfig(clock, map);
            }
        };
    }

    /**
     * Once getTransitionAlpha is found missing, this returns the plain alpha instead.
     */
    public float getTransitionAlpha(View v)  {
        if (transitionAlphaAvailable) {
            try {
                return v.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                transitionAlphaAvailable = false;
            }
        }
        return v.getAlpha();
    }

    /**
     * Keeps the registrar's order. A component with a non-null name is replaced by a copy whose
     * factory is a NamedFactory built from that name, 1 and the original component. A component
     * with a null name is added unchanged.
     */
    public List getComponents(ComponentRegistrar registrar) {
        ArrayList list = new ArrayList<>();
        // Unchecked cast: an element that is not a RegistrarComponent throws ClassCastException
        // here.
        for (RegistrarComponent component : (List<RegistrarComponent>) registrar.getComponents()) {
            String className = component.name;
            if (className != null) {
                NamedFactory factory = new NamedFactory(
                        className,
                        1,
                        component
                );
                component = new RegistrarComponent(
                        className,
                        component.providedTypes,
                        component.dependencies,
                        component.instantiation,
                        component.kind,
                        factory,
                        component.publishedEvents
                );
            }
            list.add(component);
        }
        return list;
    }

    @Override
    public StackTraceElement[] collapseRepeats(StackTraceElement[] trace) {
        int writePointer = 0;
        // Counts the copies written in the current run, including the first. Any frame written on
        // its own resets it to 1.
        int repetitions = 1;

        // Maps each frame to the index of its latest occurrence. A match is entered only for the
        // first frame of a block.
        HashMap<StackTraceElement, Integer> firstSeen = new HashMap<>();
        StackTraceElement[] newTrace = new StackTraceElement[trace.length];

        int readPointer = 0;
        while (readPointer < trace.length) {
            StackTraceElement elem = trace[readPointer];
            boolean writeCurrent = true;
            int skip = 0;

            Integer firstIndex = firstSeen.get(elem);
            if (firstIndex != null) {
                // The candidate block is trace[firstIndex, readPointer). Its length is the
                // distance back to the earlier occurrence.
                int definitionLength = readPointer - firstIndex;

                // A block that would run past the end is not matched, so a partial trailing block
                // is copied frame by frame.
                if (readPointer + definitionLength <= trace.length) {
                    writeCurrent = false;
                    for (int j = 0; j < definitionLength; j++) {
                        if (!trace[firstIndex + j].equals(trace[readPointer + j])) {
                            writeCurrent = true;
                            break;
                        }
                    }

                    if (!writeCurrent) {
                        int len = readPointer - firstIndex;
                        // The eleventh and later copies in a run are read past but not written.
                        if (repetitions < 10) {
                            System.arraycopy(trace, readPointer, newTrace, writePointer, len);
                            writePointer += len;
                            repetitions++;
                        }

                        // Together with the +1 below, this advances readPointer by the whole
                        // block, written or not.
                        skip = len - 1;
                    }
                }
            }

            if (writeCurrent) {
                newTrace[writePointer] = trace[readPointer];
                writePointer++;
                repetitions = 1;
            }

            firstSeen.put(elem, readPointer);
            readPointer += skip + 1;
        }

        StackTraceElement[] ret = new StackTraceElement[writePointer];
        System.arraycopy(newTrace, 0, ret, 0, writePointer);
        // Returns the original array, not the copy, when nothing was dropped.
        if (writePointer < trace.length) {
            return ret;
        } else {
            return trace;
        }
    }

    /**
     * When the method is missing, the matrix is left untouched.
     */
    public void transformMatrixToGlobal(View view, Matrix matrix) {
        if (transformToGlobalAvailable) {
            try {
                view.transformMatrixToGlobal(matrix);
            } catch (NoSuchMethodError e) {
                transformToGlobalAvailable = false;
            }
        }
    }

    public void transformMatrixToLocal(View view, Matrix matrix) {
        if (transformToLocalAvailable) {
            try {
                view.transformMatrixToLocal(matrix);
            } catch (NoSuchMethodError e) {
                transformToLocalAvailable = false;
            }
        }
    }

    /**
     * Falls back to setAlpha both after a NoSuchMethodError and on every later call once the flag
     * is false.
     */
    public void setTransitionAlpha(View view, float alpha) {
        if (transitionAlphaAvailable) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                transitionAlphaAvailable = false;
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * Calls View's private setFrame by reflection. A failed lookup is logged once and makes every
     * call a no-op. IllegalAccessException is ignored, and an exception thrown inside setFrame is
     * rethrown unchecked with its original cause.
     */
    public void setFrame(View view, int left, int top, int right, int bottom) {
        if (!setFrameMethodLoaded) {
            try {
                setFrameMethod = View.class.getDeclaredMethod("setFrame", int.class, int.class, int.class, int.class);
                setFrameMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("ViewUtilsApi19", "Failed to retrieve setFrame method", e);
            }
            setFrameMethodLoaded = true;
        }
        if (setFrameMethod != null) {
            try {
                setFrameMethod.invoke(view, left, top, right, bottom);
            } catch (IllegalAccessException e) {
                // Do nothing
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    /**
     * Writes the private mViewFlags field directly. If the field cannot be found, this and every
     * later call do nothing.
     */
    public void setViewFlags(View view, int viewFlags) {
        if (!viewFlagsFieldLoaded) {
            try {
                viewFlagsField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            viewFlagsFieldLoaded = true;
        }

        if (viewFlagsField != null) {
            try {
                // & binds tighter than |, so only bits 4 and 8 of the old flags are cleared.
                // viewFlags is ORed in unmasked. For example, old flags holding 8 with viewFlags 4
                // leave 4 in that range.
                int previousFlags = viewFlagsField.getInt(view);
                // clear the visibility bits before applying the new ones
                viewFlagsField.setInt(view, previousFlags & ~0xC | viewFlags);
            } catch (IllegalAccessException ignored) {}
        }
    }
}
