/*
 * Continuation frame for a suspending CoroutineHost call: its fields keep the host, owner and flag
 * across suspension, and invokeSuspend stores the result and re-enters resolve with this frame.
 */
package coroutine;

public final class CoroutinePayDialog extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public CoroutineHost savedHost;
    public BillingOwner savedOwner;
    public boolean savedFlag;
    public Object result;
    public int label;
    public final CoroutineHost owner;

    public CoroutinePayDialog(CoroutineHost owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks this frame as resumed for the suspending state machine
        this.label |= Integer.MIN_VALUE;
        return this.owner.resolve(null, this);
    }
}
