/*
 * Static shortcuts forwarding continuation interception and the suspended marker to parent
 * classes.
 */
package ne;

public final class b_2 extends d_2 {

    public static me.d_2 a(me.d_2 continuation) {
        return c_2.a(continuation);
    }

    public static Object b() {
        return d_2.b();
    }
}
