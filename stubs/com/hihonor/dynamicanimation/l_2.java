// Stand-in for the phone maker's dynamic animation library (com.hihonor.dynamicanimation), class
// shortened to l_2: one sample of an animation (time, value, velocity, acceleration).
package com.hihonor.dynamicanimation;

public class l_2 {
    public final float time;
    public final float value;
    public final float velocity;
    public final float acceleration;

    public l_2(float time, float value, float velocity, float acceleration) {
        this.time = time;
        this.value = value;
        this.velocity = velocity;
        this.acceleration = acceleration;
    }
}
