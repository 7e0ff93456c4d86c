// Stand-in for the phone maker's dynamic animation library (com.hihonor.dynamicanimation), class
// shortened to e_2: a critically damped spring from 0 to a final position with the given stiffness.
package com.hihonor.dynamicanimation;

public class e_2 extends n_2 {
    public e_2(float finalPosition, float stiffness) {
        super(stiffness, 2f * (float) Math.sqrt(Math.max(stiffness, 1e-6f)));
        startPosition = 0f;
        endPosition = finalPosition;
    }

    public void setValueThreshold_2(float threshold) {
        setValueThreshold(threshold);
    }
}
