/*
 * Exposes the a_2.COROUTINE_SUSPENDED value through a static accessor.
 */
package ne;

public class d_2 extends c_2 {

    public static Object b() {
        return a_2.COROUTINE_SUSPENDED;
    }
}
