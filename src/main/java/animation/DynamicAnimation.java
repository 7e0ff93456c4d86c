/*
 * Abstract Interpolator that maps animation progress onto a spring's position. getInterpolation
 * scales the input by the spring's estimated duration in ms and converts that to seconds. It then
 * samples the spring's position there and divides by the distance from start to end. Each
 * constructor picks a value threshold for the animated property, which subclasses read through
 * getValueThreshold. The self-typed generic parameter lets setSpring return the concrete subclass.
 */
package animation;

import android.view.animation.Interpolator;

import com.hihonor.dynamicanimation.d_2;
import com.hihonor.dynamicanimation.f_2;
import com.hihonor.dynamicanimation.g_2;
import com.hihonor.dynamicanimation.n_2;

import java.math.BigDecimal;

/**
 * Base interpolator whose progress is driven by a spring model ({@link n_2}).
 * The value threshold used for the spring depends on the animated property.
 */
public abstract class DynamicAnimation<T extends DynamicAnimation<T>> implements Interpolator {
    /**
     * Each threshold is divided out in BigDecimal: 1/10, 1/256, 1/500 and 1/1000. As floats these
     * are about 0.1, 0.00390625, 0.002 and 0.001.
     */
    public static final float PIXEL_THRESHOLD = new BigDecimal(1.0).divide(new BigDecimal("10")).floatValue();
    public static final float ALPHA_THRESHOLD = new BigDecimal(1.0).divide(new BigDecimal("256")).floatValue();
    public static final float SCALE_THRESHOLD = new BigDecimal(1.0).divide(new BigDecimal("500")).floatValue();
    public static final float DEFAULT_THRESHOLD = new BigDecimal(1.0).divide(new BigDecimal("1000")).floatValue();

    public float maxValue = Float.MAX_VALUE;
    public float minValue = -Float.MAX_VALUE;
    public n_2 spring;

    public long duration = 300;

    public final f_2 holder;

    public float valueThreshold;

    public float getRange() {
        return Math.abs(getSpring().getEndPosition() - getSpring().getStartPosition());
    }

    public float getDuration() {
        return getSpring().getEstimatedDuration();
    }

    public float getEndValue() {
        return getSpring().getEndPosition();
    }

    public final <T extends n_2> T getSpring() {
        return (T) spring;
    }

    /**
     * Returns three quarters of the stored threshold, so a pixel threshold of 0.1 becomes 0.075.
     * Subclasses hand this value to the springs they build.
     */
    public final float getValueThreshold() {
        return valueThreshold * 0.75f;
    }

    public T setSpring(n_2 spring) {
        this.spring = spring;
        return (T) this;
    }

    @Override
    public float getInterpolation(float input) {
        // Example: input 0.5 with an estimated duration of 300 gives 0.15 seconds. The result is
        // not clamped, so it may go past 1 while the spring overshoots.
        float time = (input * getDuration()) / 1000.0f;
        float position = getSpring().getPosition(time);
        float range = getRange();

        return position / range;
    }

    public <K> DynamicAnimation(f_2<K> property, n_2 spring) {
        this.spring = spring;
        this.holder = property;
        // Properties are matched by reference identity. Any property not listed here gets a
        // threshold of 1.
        if (property == d_2.u || property == d_2.v
                || property == d_2.w) {
            valueThreshold = PIXEL_THRESHOLD;
        } else if (property == d_2.A) {
            valueThreshold = ALPHA_THRESHOLD;
        } else if(property == d_2.s || property == d_2.t) {
            valueThreshold = SCALE_THRESHOLD;
        } else {
            valueThreshold = 1;
        }
    }

    public DynamicAnimation(g_2 property, n_2 spring) {
        this.spring = spring;
        // The anonymous holder ignores its object argument. It forwards getValue to property.a()
        // and setValue to property.b(value).
        this.holder = new f_2<Object>("FloatValueHolder") {
            @Override
            public float getValue(Object object) {
                return property.a();
            }
            @Override
            public void setValue(Object object, float value) {
                property.b(value);
            }
        };
        valueThreshold = DEFAULT_THRESHOLD;
    }
}
