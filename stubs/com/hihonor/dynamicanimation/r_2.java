// Stand-in for the phone maker's dynamic animation library (com.hihonor.dynamicanimation), class
// shortened to r_2: a spring with the given stiffness and damping, settled within the value threshold.
package com.hihonor.dynamicanimation;

public class r_2 extends n_2 {
    public r_2(float stiffness, float damping, float valueThreshold) {
        super(stiffness, damping);
        setValueThreshold(valueThreshold);
    }
}
