/*
 * Continuation frame for a suspending BillingOwner call: its fields keep locals across suspension
 * points, and invokeSuspend stores the result and re-enters the static process method with this
 * frame.
 */
package coroutine;

import core.ResultHolder;

public final class CoroutineBillingHandler extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object savedLocal;
    public ResultHolder savedHolder;
    public Object result;
    public int label;
    public final BillingOwner owner;

    public CoroutineBillingHandler(BillingOwner owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks this frame as resumed for the suspending state machine
        this.label |= Integer.MIN_VALUE;
        return BillingOwner.process(this.owner, this);
    }
}
