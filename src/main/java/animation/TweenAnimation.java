/*
 * Spring-based interpolator that moves an r_2 spring from a start position and velocity toward an
 * end position, with three ways to shape the timeline. MODE_NORMAL uses the spring's estimated
 * duration. MODE_FIXATED adds extraDelay and, past the spring's natural end, eases the rest of the
 * progress through a path curve. MODE_TAIL finds the time the spring settles at or above 1, then
 * hands the remaining progress to the tail animation. getDuration, computeCrossover and
 * getInterpolation share the crossed, crossoverPosition and crossoverTime fields. tail must be set
 * before a MODE_TAIL duration is requested.
 */
package animation;

import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.hihonor.dynamicanimation.f_2;
import com.hihonor.dynamicanimation.g_2;
import com.hihonor.dynamicanimation.r_2;

import app.util3.MathUtils;

public class TweenAnimation extends DynamicAnimation<TweenAnimation> {
    public static final String TAG = "c";

    // interpolator from pathed animation
    public static final PathInterpolator TWEEN_INTERPOLATOR = new PathInterpolator(0.51f, 0.86f, 0.70f, 0.93f);
    // lazily set to TWEEN_INTERPOLATOR
    public Interpolator interpolator = null;
    // additional delay in ms
    public int extraDelay = 0;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_FIXATED = 1;
    // Pass control over to next animation when velocity is under the threshold (0.00001)
    public static final int MODE_TAIL = 2;
    public int mode = MODE_NORMAL;
    public boolean crossed = false;
    public float crossoverPosition = 0f;
    public float crossoverTime = 0f;
    public TweenAnimation tail = null;

    public TweenAnimation(g_2 property, float startPosition, float startVelocity) {
        // The spring is passed as null and attached afterwards with setSpring. getValueThreshold
        // can already be read here because it only uses the threshold field.
        super(property,null);
        r_2 spring = new r_2(startPosition, startVelocity, getValueThreshold());
        // The threshold given to the spring's constructor is replaced by the default scaled by the
        // end distance, which is 1 in this constructor.
        spring.setValueThreshold(Math.abs(1.0f) * r_2.DEFAULT_VALUE_THRESHOLD);
        spring.snap(0.0f);
        spring.setEndPosition(1.0f, 0f, -1L);
        setSpring(spring);
    }
    public TweenAnimation(float startPosition, float startVelocity) {
        this(new g_2(0f), startPosition, startVelocity);
    }
    public TweenAnimation(g_2 property, float startPosition, float startVelocity, float endPosition,
                          float endVelocity, float valueThreshold) {
        super(property,null);
        // Here the caller's threshold is scaled by 0.75 directly, the same factor
        // getValueThreshold applies to property thresholds.
        r_2 spring = new r_2(startPosition, startVelocity, valueThreshold * 0.75f);
        spring.snap(0.0f);
        spring.setEndPosition(endPosition, endVelocity, -1L);
        setSpring(spring);
    }

    public TweenAnimation(g_2 property, float startPosition, float startVelocity, float endPosition) {
        super(property,null);
        r_2 spring = new r_2(startPosition, startVelocity, getValueThreshold());
        // The threshold grows with the end distance: an endPosition of 200 gives 200 times the
        // default.
        spring.setValueThreshold(Math.abs(endPosition - 0.0f) * r_2.DEFAULT_VALUE_THRESHOLD);
        spring.snap(0.0f);
        spring.setEndPosition(endPosition, 0f, -1L);
        setSpring(spring);
    }

    public TweenAnimation(float startPosition, float startVelocity, float endPosition, float endVelocity, float valueThreshold) {
        this(new g_2(0f), startPosition, startVelocity, endPosition, endVelocity, valueThreshold);
    }

    public TweenAnimation(float startPosition, float startVelocity, float endPosition) {
        this(new g_2(0f), startPosition, startVelocity, endPosition);
    }
    public <K> TweenAnimation(f_2<K> property, float startPosition, float startVelocity, float endPosition,
                              float endVelocity) {
        super(property,null);
        r_2 spring = new r_2(startPosition, startVelocity, getValueThreshold());
        spring.snap(0.0f);

        spring.setEndPosition(endPosition, endVelocity, -1L);
        setSpring(spring);
    }

    public <K> TweenAnimation(f_2<K> property, float startPosition, float startVelocity,
                              float endPosition) {
        super(property,null);
        r_2 spring = new r_2(startPosition, startVelocity, getValueThreshold());
        spring.snap(0.0f);

        spring.setEndPosition(endPosition, 0f, -1L);
        setSpring(spring);
    }

    @Override
    public float getDuration() {
        if (mode == MODE_FIXATED) {
            return getFixedDuration();
        }
        // The crossover search runs only once. After it sets crossed, the cached crossoverTime is
        // returned.
        if (mode == MODE_TAIL) {
            if(!crossed) {
                return computeCrossover();
            }
            return crossoverTime;
        }

        return super.getDuration();
    }

    public final float interpolateTail(float time, float pos) {
        // time and crossoverPosition are both in seconds. Past the crossover, factor is this
        // spring's position at the crossover, and the tail's position fills the gap between factor
        // and 1. For example, factor 0.98 and a tail position of 0.5 give 0.02 * 0.5 + 0.98 =
        // 0.99.
        if(time > crossoverPosition) {
            float factor = getSpring().getPosition(crossoverPosition);
            return (1f - factor) * tail.getSpring().getPosition(time - crossoverPosition) + factor;
        } else if (time <= crossoverPosition) {
            return pos;
        }
        return pos;
    }

    @Override
    public float getInterpolation(float input) {
        super.getInterpolation(input);

        float pos = 1.0f;
        // always be 1 in 100% position
        if (Float.compare(input, 1f) != 0) {
            // The duration comes from the active mode, so in MODE_FIXATED and MODE_TAIL the spring
            // is sampled on the stretched timeline.
            float time = input * getDuration() / 1000.0f;
            pos = getSpring().getPosition(time);
            if (getSpring().isAtEquilibrium(time)) {
                Log.i(TAG, "done at" + time);
            }
            float range = getSpring().getEndPosition() - getSpring().getStartPosition();
            float ext = 0.0f;
            if (getSpring() instanceof r_2) {
                ext = Math.abs(((r_2) getSpring()).getFirstExtremumX());
            }
            // When start and end nearly coincide, the position is divided by the range plus the
            // first extremum's magnitude instead of by the near-zero range.
            if (MathUtils.isAlmostZero(range)) {
                pos = (pos + (range + ext)) / (range + ext);
            } else {
                pos = pos / range;
            }
            // The mode-specific reshaping works on the already normalized position.
            if(mode == MODE_FIXATED) {
                pos = interpolateHead(pos, input);
            } else if (mode == MODE_TAIL) {
                pos = interpolateTail(time, pos);
            }
        }
        return pos;
    }

    public float getFixedDuration() {
        return super.getDuration() + extraDelay;
    }

    public final float interpolateHead(float pos, float input) {
        // headPosition is the share of the fixed duration taken by the spring's own duration. For
        // example, a 300 ms spring with extraDelay 100 gives 0.75. With extraDelay 0 it is 1, and
        // pos is returned unchanged.
        float headPosition = super.getDuration() / getDuration();
        if(headPosition == 1f) {
            return pos;
        }
        float time = super.getDuration() / 1000.0f;
        float endHead = getSpring().getPosition(time);
        // Once pos reaches endHead, the spring's position at its natural end, the remaining input
        // is remapped onto the curve. For example, input 0.875 with headPosition 0.75 gives factor
        // 0.5, and the curve then runs from endHead up to 1.
        if(pos >= endHead) {
            float factor = (input - headPosition) / (1f - headPosition);
            if(interpolator == null)  {
                interpolator = TWEEN_INTERPOLATOR;
            }
            float curve = interpolator.getInterpolation(factor);
            return (1f-endHead) * curve + endHead;
        }
        return pos;
    }

    public final float computeCrossover() {
        float max = super.getDuration();
        // Steps from 1 ms in 0.1 ms increments until position reaches 1 and velocity falls below
        // 1e-5, or time reaches super.getDuration() (in ms, so compared in seconds).
        float time = 0.001f;
        float pos = getSpring().getPosition(0.001f);
        float vel = getSpring().getVelocity(0.001f);

        // The loop exits at whichever limit comes first. time keeps the last step reached.
        while(pos < 1f || vel >= 1e-05f) {
            time += 0.0001f;
            pos = getSpring().getPosition(time);
            vel = getSpring().getVelocity(time);
            if(time >= max / 1000.0f) break;
        }
        // crossoverTime is the crossing in ms plus the tail's full duration. For example, crossing
        // at 0.25 s with a 300 ms tail gives 550.
        crossed = true;
        crossoverPosition = time;
        crossoverTime = time * 1000.0f + tail.getDuration();
        return crossoverTime;
    }
}
