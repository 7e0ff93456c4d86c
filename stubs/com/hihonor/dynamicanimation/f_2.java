// Stand-in for the phone maker's dynamic animation library (com.hihonor.dynamicanimation), class
// shortened to f_2: a named float property of an object (like AndroidX's FloatPropertyCompat).
package com.hihonor.dynamicanimation;

public abstract class f_2<T> {
    private final String name;

    public f_2(String name) {
        this.name = name;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);

    public String getName() {
        return name;
    }
}
