package animation;

import com.hihonor.dynamicanimation.d_2;
import com.hihonor.dynamicanimation.e_2;
import com.hihonor.dynamicanimation.l_2;

/**
 * {@code SpringAnimation} is an animation that is driven by {@link e_2}.
 */
public class SpringAnimation extends DynamicAnimation<SpringAnimation> {

    /**
     * Creates a spring animation for the {@code d_2.x} property.
     *
     * @param finalPosition position of the spring's resting position after it is settled
     * @param stiffness second parameter of the spring model
     */
    public SpringAnimation(float finalPosition, float stiffness) {
        super(d_2.x, new e_2(finalPosition, stiffness));
        e_2 spring = getSpring();
        // Runs after super(), which picked the threshold for d_2.x. The spring receives 0.75 of
        // it.
        spring.setValueThreshold_2(getValueThreshold());
    }

    /**
     * {@inheritDoc}
     *
     * <p>The range of SpringAnimation is determined by the final position.
     */
    @Override
    public float getRange() {
        // Measured from zero rather than from the start position, so a final position of 0 gives a
        // zero range.
        return getEndValue();
    }

    /**
     * Obtains the position, velocity and acceleration of the spring at the given progress of
     * the animation.
     *
     * @param timePercent the progress of the animation
     * @return the sampled values at the corresponding time
     */
    public l_2 sampleAt(float timePercent) {
        // The progress fraction times the duration in ms, converted to seconds for the spring.
        float time = (timePercent * getDuration()) / 1000.0f;
        float value = getSpring().getPosition(time);
        float velocity = getSpring().getVelocity(time);
        float accelerator = getSpring().getAcceleration(time);
        return new l_2(time, value, velocity, accelerator);
    }
}
