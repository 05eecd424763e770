/*
 * Checks how CoroutineContext elements combine through plus, get, minusKey and fold with
 * ContextFolder, including that the interceptor is always folded last. Also checks that
 * SafeContinuation hands a result over once, either directly from getOrThrow or later to its
 * delegate.
 */
package coroutines.context;

import static org.junit.Assert.*;

import coroutinecore.ThreadContextElement;
import java.util.ArrayList;
import java.util.List;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import org.junit.Test;

public class CoroutineContextTest {

    /**
     * Each anonymous Key is a distinct object, and an element with the same key replaces the old
     * one, as a2 replaces a below.
     */
    static final Key A = new Key() {};
    static final Key B = new Key() {};

    static class Named extends ContextElement {
        final String name;

        Named(Key key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    static final class Dispatch extends Named implements Interceptor {
        Dispatch() {
            super(InterceptorKey.INSTANCE, "I");
        }
    }

    static final class ThreadName extends Named implements ThreadContextElement {
        ThreadName(String name) {
            // Each ThreadName gets its own new key, so T1 and T2 sit side by side instead of one
            // replacing the other.
            super(new Key() {}, name);
        }
    }

    @Test
    public void contextsCombineLookUpDropAndFold() {
        Named a = new Named(A, "A");
        Named b = new Named(B, "B");
        Named a2 = new Named(A, "A2");
        Dispatch interceptor = new Dispatch();

        assertSame(a, EmptyCoroutineContext.INSTANCE.plus(a));
        assertSame(a, a.plus(EmptyCoroutineContext.INSTANCE));
        assertSame(EmptyCoroutineContext.INSTANCE, a.minusKey(A));

        // Although the interceptor is added before b, fold and toString list it last;
        // ContextFolder(0) joins the names with ", ".
        CoroutineContext ctx = a.plus(interceptor).plus(b);
        assertSame(b, ctx.get(B));
        assertSame(interceptor, ctx.get(InterceptorKey.INSTANCE));
        assertEquals("A, B, I", ctx.fold("", new ContextFolder(0)));
        assertEquals("[A, B, I]", ctx.toString());

        // Replacing a with a2 moves the A element behind B while the interceptor stays last;
        // ContextFolder(5) counts the three elements.
        CoroutineContext replaced = ctx.plus(a2);
        assertSame(a2, replaced.get(A));
        assertEquals("B, A2, I", replaced.fold("", new ContextFolder(0)));
        assertEquals(3, replaced.fold(0, new ContextFolder(5)));

        // With B and the interceptor removed only a2 remains, and the context is that element
        // itself.
        CoroutineContext dropped = replaced.minusKey(B).minusKey(InterceptorKey.INSTANCE);
        assertSame(a2, dropped);
        assertNull(dropped.get(B));
    }

    @Test
    public void threadContextElementsAreCountedAndFound() {
        ThreadName t1 = new ThreadName("T1");
        CoroutineContext one = new Named(A, "A").plus(t1);
        // With one ThreadContextElement, ContextFolder(6) yields the element itself, and with two
        // it yields the count 2; ContextFolder(7) finds T1 in both cases.
        assertSame(t1, one.fold(0, new ContextFolder(6)));
        assertSame(t1, one.fold(null, new ContextFolder(7)));

        CoroutineContext two = one.plus(new ThreadName("T2"));
        assertEquals(2, two.fold(0, new ContextFolder(6)));
        assertSame(t1, two.fold(null, new ContextFolder(7)));
    }

    static final class Recorder implements Continuation {
        final List<Object> results = new ArrayList<>();

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }
    }

    @Test
    public void safeContinuationResumesOnce() {
        // Resumed before getOrThrow, the value comes back directly and a second resume throws.
        SafeContinuation resumed = new SafeContinuation(new Recorder());
        resumed.resumeWith("value");
        assertEquals("value", resumed.getOrThrow());
        assertThrows(IllegalStateException.class, () -> resumed.resumeWith("again"));

        IllegalArgumentException failure = new IllegalArgumentException("bad");
        SafeContinuation failed = new SafeContinuation(new Recorder());
        // A failure result makes getOrThrow throw the very same exception object.
        failed.resumeWith(ResultKt.createFailure(failure));
        assertSame(failure, assertThrows(IllegalArgumentException.class, failed::getOrThrow));

        Recorder delegate = new Recorder();
        SafeContinuation suspended = new SafeContinuation(delegate);
        // Asked first, getOrThrow reports suspension; the later value goes to the delegate, and
        // the state still reads as suspended afterwards.
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, suspended.getOrThrow());
        suspended.resumeWith("late");
        assertEquals(List.of("late"), delegate.results);
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, suspended.getOrThrow());
        assertThrows(IllegalStateException.class, () -> suspended.resumeWith("again"));
    }
}
