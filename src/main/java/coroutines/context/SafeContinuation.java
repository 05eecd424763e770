/*
 * Lets a suspending call return a result either directly or later, depending on whether the result
 * arrives before the caller decides to suspend. The result field moves through its states only by
 * compare-and-set. resumeWith stores the value if it comes first, or, if getOrThrow has already
 * claimed suspension, marks the field RESUMED and passes the value to the delegate. The value
 * therefore reaches its receiver once, either as getOrThrow's return or through the delegate.
 */
package coroutines.context;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Result.Failure;

/**
 * 只能恢复一次的续体：结果可以在挂起之前或之后到达，
 * 再次恢复会抛出 IllegalStateException。
 */
public final class SafeContinuation implements Continuation, CoroutineStackFrame {

    /**
     * 接收结果的续体
     */
    public final Continuation delegate;


    /**
     * The updater finds the field by name, so result must stay a volatile Object field called
     * "result" or class initialisation fails.
     */
    public static final AtomicReferenceFieldUpdater RESULT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(SafeContinuation.class, Object.class, "result");


    /**
     * 当前状态（UNDECIDED、COROUTINE_SUSPENDED、RESUMED）或已到达的结果，
     * volatile 保证多线程下的可见性
     */
    private volatile Object result;


    public SafeContinuation(Continuation delegate) {
        this.delegate = delegate;
        this.result = CoroutineSingletons.UNDECIDED;
    }


    @Override
    public void resumeWith(Object result) {
        // After a failed compare-and-set the loop reads the state again and handles whatever the
        // other thread stored.
        while (true) { // lock-free loop
            Object cur = this.result; // atomic read
            Object suspendedState = CoroutineSingletons.COROUTINE_SUSPENDED;
            Object resumed = CoroutineSingletons.RESUMED;

            Object undecided = CoroutineSingletons.UNDECIDED;
            // The result came before getOrThrow ran: it is stored as is for getOrThrow to return,
            // and the delegate is not called.
            if (cur == undecided) {
                if (RESULT_UPDATER.compareAndSet(this, undecided, result)) {
                    return;
                } else {
                    if (RESULT_UPDATER.get(this) == undecided) continue; // retry on cas failure
                }
            } else if (cur == suspendedState) {
                // Only the thread whose compare-and-set wins resumes the delegate, so a racing
                // second resume sees RESUMED and throws.
                if (RESULT_UPDATER.compareAndSet(this, suspendedState, resumed)) {
                    delegate.resumeWith(result);
                    return;
                } else {
                    if (RESULT_UPDATER.get(this) == suspendedState) continue; // retry on cas failure
                }
            } else throw new IllegalStateException("Already resumed");
        }
    }


    /**
     * Meant to be called once by the suspending function after starting the work. It returns
     * COROUTINE_SUSPENDED when it suspends, or otherwise the stored value, throwing the stored
     * exception for a failure.
     */
    public final Object getOrThrow() {
        Object result = this.result; // atomic read


        Object initial = CoroutineSingletons.UNDECIDED;
        if (result == initial) {
            // 吊起之前 初始未定
            // 此时状态置为 suspend
            Object suspendedState = CoroutineSingletons.COROUTINE_SUSPENDED;
            if (RESULT_UPDATER.compareAndSet(this, initial, suspendedState)) {
                // 告知调用方已挂起
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }

            // The compare-and-set lost to resumeWith, so the field now holds the delivered value.
            result = this.result; // reread volatile var
        }

        Object resumed = CoroutineSingletons.RESUMED;
        if (result == resumed) {
            // RESUMED means the value already went to the delegate, so a later call only reports
            // suspension again.
            result = CoroutineSingletons.COROUTINE_SUSPENDED;
        } else if (result instanceof Failure) {
            // The failure's exception is rethrown as is, without wrapping, even when it is a
            // checked exception.
            throw sneakyThrow(((Failure) result).exception);
        }

        return result;
    }


    @Override
    public CoroutineStackFrame getCallerFrame() {
        // Links the debug stack-frame chain through the delegate when it is a frame itself.
        return delegate instanceof CoroutineStackFrame ? (CoroutineStackFrame) delegate : null;
    }

    @Override
    public StackTraceElement getStackTraceElement() {
        return null;
    }

    @Override
    public CoroutineContext getContext() {
        // No context of its own; the delegate's is used.
        return delegate.getContext();
    }

    @Override
    public String toString() {
        return "SafeContinuation for " + delegate;
    }

    // 抛出受检异常而无需声明 throws
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type only lets getOrThrow write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }

}
