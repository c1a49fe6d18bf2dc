/*
 * Continuation frame for a suspending ResultCallback call: its fields keep locals across
 * suspension points, and on resumption invokeSuspend stores the result and re-enters deliver with
 * this frame so work continues where it stopped.
 */
package coroutine;

import core.PopupDelegate;
import core.StateRef;

public final class CoroutineAdsHandler extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public StateRef outerRef;
    public StateRef innerRef;
    public PopupDelegate savedDelegate;
    public Object result;
    public int label;
    public final ResultCallback owner;

    public CoroutineAdsHandler(ResultCallback owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks this frame as resumed for the suspending state machine
        this.label |= Integer.MIN_VALUE;
        return this.owner.deliver(null, this);
    }
}
