/*
 * Returns the intercepted form of a continuation when one is available, otherwise the continuation
 * as given.
 */
package ne;

import we.i_2;

public class c_2 {

    // 可拦截时返回拦截后的 continuation，否则返回原对象
    public static <T> me.d_2<T> a(me.d_2<? super T> continuation) {
        i_2.e(continuation, "<this>");
        // Continuations that are not oe.c_2 skip the lookup and are returned unchanged.
        oe.c_2 continuationImpl = continuation instanceof oe.c_2 ? (oe.c_2) continuation : null;
        if (continuationImpl != null) {
            me.d_2<Object> intercepted = continuationImpl.f();
            // A null result from f() keeps the original continuation.
            if (intercepted != null) {
                continuation = intercepted;
            }
        }
        return (me.d_2<T>) continuation;
    }
}
