// Stand-in for the phone maker's dynamic animation library (com.hihonor.dynamicanimation), class
// shortened to g_2: a holder of one float value (like AndroidX's FloatValueHolder); a() reads it,
// b() writes it.
package com.hihonor.dynamicanimation;

public class g_2 {
    private float value;

    public g_2() {
    }

    public g_2(float value) {
        this.value = value;
    }

    public float a() {
        return value;
    }

    public void b(float newValue) {
        value = newValue;
    }
}
