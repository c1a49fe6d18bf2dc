/*
 * Continuation frame for a suspending CoroutineHost call: its fields keep locals and purchase info
 * across suspension, and invokeSuspend stores the result and re-enters update with this frame.
 */
package coroutine;

import core.PurchaseInfo;

public final class CoroutineSettingsHandler extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public CoroutineHost savedHost;
    public Object savedLocal;
    public PurchaseInfo savedInfo;
    public Object savedValue;
    public Object result;
    public int label;
    public final CoroutineHost owner;

    public CoroutineSettingsHandler(CoroutineHost owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks this frame as resumed for the suspending state machine
        this.label |= Integer.MIN_VALUE;
        return this.owner.update(null, this);
    }
}
