// Stand-in for the phone maker's dynamic animation library (com.hihonor.dynamicanimation), class
// shortened to n_2: a damped spring (mass 1) moving from a start to an end position; position,
// velocity and acceleration at a time in seconds, and how long it takes to settle.
package com.hihonor.dynamicanimation;

public class n_2 {
    public static final float DEFAULT_VALUE_THRESHOLD = 0.001f;
    private static final float MAX_DURATION_SECONDS = 10f;

    protected float stiffness;
    protected float damping;
    protected float startPosition;
    protected float endPosition;
    protected float startVelocity;
    protected float valueThreshold = DEFAULT_VALUE_THRESHOLD;

    public n_2(float stiffness, float damping) {
        this.stiffness = stiffness;
        this.damping = damping;
    }

    public float getStartPosition() {
        return startPosition;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public void setValueThreshold(float threshold) {
        valueThreshold = Math.abs(threshold);
    }

    public float getValueThreshold() {
        return valueThreshold;
    }

    /** Puts the spring at rest at the position. */
    public void snap(float position) {
        startPosition = position;
        endPosition = position;
        startVelocity = 0f;
    }

    /** Sets where the spring goes from its current start, and the velocity it starts with. */
    public void setEndPosition(float end, float velocity, long durationMillis) {
        endPosition = end;
        startVelocity = velocity;
    }

    private double displacement(double time) {
        double d0 = startPosition - endPosition;
        double v0 = startVelocity;
        double w0 = Math.sqrt(Math.max(stiffness, 1e-6));
        double zeta = damping / (2 * w0);
        if (zeta < 1) {
            double wd = w0 * Math.sqrt(1 - zeta * zeta);
            return Math.exp(-zeta * w0 * time) * (d0 * Math.cos(wd * time) + (v0 + zeta * w0 * d0) / wd * Math.sin(wd * time));
        } else if (zeta == 1) {
            return Math.exp(-w0 * time) * (d0 + (v0 + w0 * d0) * time);
        }
        double root = Math.sqrt(zeta * zeta - 1);
        double r1 = -w0 * (zeta - root);
        double r2 = -w0 * (zeta + root);
        double b = (v0 - r1 * d0) / (r2 - r1);
        double a = d0 - b;
        return a * Math.exp(r1 * time) + b * Math.exp(r2 * time);
    }

    public float getPosition(float time) {
        return (float) (endPosition + displacement(time));
    }

    public float getVelocity(float time) {
        double h = 1e-4;
        if (time < h) {
            return (float) ((displacement(time + h) - displacement(time)) / h);
        }
        return (float) ((displacement(time + h) - displacement(time - h)) / (2 * h));
    }

    public float getAcceleration(float time) {
        return -stiffness * (float) displacement(time) - damping * getVelocity(time);
    }

    public boolean isAtEquilibrium(float time) {
        return Math.abs(displacement(time)) < valueThreshold && Math.abs(getVelocity(time)) < valueThreshold * 62.5f;
    }

    /** Milliseconds until the spring settles (at most ten seconds). */
    public float getEstimatedDuration() {
        float time = 0f;
        while (time < MAX_DURATION_SECONDS && !isAtEquilibrium(time)) {
            time += 0.001f;
        }
        return time * 1000f;
    }

    /** How far past the end the spring swings at its first turn (0 when it does not swing past). */
    public float getFirstExtremumX() {
        float previous = getVelocity(0f);
        for (float time = 0.001f; time < MAX_DURATION_SECONDS; time += 0.001f) {
            float velocity = getVelocity(time);
            if (Math.signum(velocity) != Math.signum(previous) && previous != 0f) {
                return (float) displacement(time);
            }
            previous = velocity;
        }
        return 0f;
    }
}
