/*
 * Builds one of twenty-eight branches of objects from the value of a single wrapped provider, with
 * the branch chosen by the index fixed at construction. Each call to j() reads provider.j() again,
 * casts it to the type that branch expects, and wraps or converts it. Cases 6 and 12 go through
 * the helpers applicationInfo() and b(). Cases 14 and 15 also read the shared FlagStore.instance,
 * so what they return depends on the flag values at the time of the call.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import config.FlagStore;

import deps.Dependency;

import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Provider whose j() builds one of several objects, chosen by the index fixed at construction,
 * each from the value of provider.j()
 */
public final class SwitchingProvider implements xD {
    /**
     * Read on every j() call; any value outside 0..26, including a negative one, falls to the
     * default branch.
     */
    public final int index;
    /**
     * Its j() result must have the type the selected case casts to, or j() throws
     * ClassCastException.
     */
    public final wD provider;

    /**
     * The index i is kept in index and picks the branch in j() on every call
     */
    public SwitchingProvider(wD dependencyProvider, int i) {
        this.index = i;
        this.provider = dependencyProvider;
    }

    /**
     * Used by case 6: the provider value must be a Context, and its ApplicationInfo is passed
     * through qt.F before it is returned.
     */
    public ApplicationInfo applicationInfo() {
        ApplicationInfo applicationInfo = ((Context) provider.j()).getApplicationInfo();
        qt.F(applicationInfo);
        return applicationInfo;
    }

    /**
     * Used by case 12: the provider value is cast to Nd and built into a dp together with Ud.a and
     * the number 1.
     */
    public dp b() {
        qt.F(Ud.a);
        return new dp(Ud.a, 1, ((Nd) provider.j()));
    }

    // Builds the object selected by the case index from the wrapped provider's value
    @Override
    public final Object j() {
        wD dependencyProvider = this.provider;
        switch (this.index) {
            case 0: {
                Jl jl = (Jl) dependencyProvider.j();
                qt.F(Ud.a);
                // Case 0 hands the Jl value and Ud.a to ij.j and returns the resulting Set after
                // passing it through qt.F.
                Set set = ij.j(jl, Ud.a);
                qt.F(set);
                return set;
            }
            case 1: {
                Yl yl = (Yl) dependencyProvider.j();
                qt.F(Ud.a);
                return new gj(yl, Ud.a);
            }
            case 2: {
                Yl yl = (Yl) dependencyProvider.j();
                qt.F(Ud.a);
                return new gj(yl, Ud.a);
            }
            case 3: {
                Yl yl = (Yl) dependencyProvider.j();
                qt.F(Ud.a);
                return new gj(yl, Ud.a);
            }
            case 4:
                return new gj(((nm) dependencyProvider.j()), Ud.f);
            case 5:
                return new gj(((nm) dependencyProvider.j()), Ud.f);
            case 6:
                return applicationInfo();
            case 7: {
                Context context = (Context) dependencyProvider.j();
                qt.F(Ud.a);
                return new wm(context, Ud.a, 0);
            }
            case 8: {
                Zm zm = (Zm) dependencyProvider.j();
                qt.F(Ud.a);
                return new gj(zm, Ud.a);
            }
            case 9: {
                Zm zm = (Zm) dependencyProvider.j();
                qt.F(Ud.a);
                return new gj(zm, Ud.a);
            }
            case 10:
                return new Fo(((ol) dependencyProvider.j()));
            case 11:
                return new Po(((Cl) dependencyProvider.j()));
            case 12:
                return b();
            case 13:
                return new Qq(((Dependency) dependencyProvider.j()));
            case 14: {
                qt.F(Ud.a);
                Ap ap = new Ap(Ud.a, 0);
                ScheduledExecutorService service = (ScheduledExecutorService) dependencyProvider.j();
                FlagStore flagStore = FlagStore.instance;
                gv result;
                // Flag H7.W3 decides the branch and is unboxed from Boolean, so the reader must
                // return a non-null value. When it is true, the integer flag H7.X3 is widened to a
                // long timeout for Kp, which is then wrapped in Hv; otherwise the shared Bv.k is
                // returned.
                if ((Boolean) flagStore.flagReader.a(H7.W3)) {
                    long timeout = ((Integer) flagStore.flagReader.a(H7.X3)).intValue();
                    result = new Hv(new Kp(ap, timeout, service));
                } else {
                    result = Bv.k;
                }
                qt.F(result);
                return result;
            }
            case 15: {
                qt.F(Ud.a);
                Ap ap = new Ap(Ud.a, 1);
                ScheduledExecutorService service = (ScheduledExecutorService) dependencyProvider.j();
                // Unlike case 14, no on/off flag is checked; the timeout from H7.Fb is read on
                // every call.
                long timeout = ((Integer) FlagStore.instance.flagReader.a(H7.Fb)).intValue();
                return new Kp(ap, timeout, service);
            }
            case 16:
                qt.F(Ud.a);
                return new dp(Ud.a, 4, ((em) dependencyProvider.j()));
            case 17:
                return new Yo(4, ((Qq) dependencyProvider.j()));
            case 18:
                return new Yo(6, (String) dependencyProvider.j());
            case 19:
                return new iq(((nr) dependencyProvider.j()));
            case 20:
                return new Hq(((nr) dependencyProvider.j()));
            case 21:
                return new cr(((R4_2) dependencyProvider.j()));
            case 22:
                return new gj(((mr) dependencyProvider.j()), Ud.f);
            case 23:
                // Each call creates a new pool of one thread, made by the supplied ThreadFactory.
                // The unconfigurable wrapper hides the pool's setters from anyone who casts the
                // result.
                ScheduledExecutorService unconfigurableScheduledExecutorService = Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, (ThreadFactory) dependencyProvider.j()));
                qt.F(unconfigurableScheduledExecutorService);
                return unconfigurableScheduledExecutorService;
            case 24:
                return new Tr(((Ur) dependencyProvider.j()));
            case 25:
                return new Tr(((Ur) dependencyProvider.j()));
            case 26:
                return new ns(((ps) dependencyProvider.j()));
            default:
                // Every index not matched above lands here and builds Kr(1, ...) from a Cl value.
                return new Kr(1, ((Cl) dependencyProvider.j()));
        }
    }
}
