/*
 * Feeds a BaseAnimation subclass hand-picked time steps and checks the listener events, as one
 * string, for a start delay with an interpolator and for each repeat mode. The subclass has a
 * one-second duration, a no-op transform and a listener that logs S, U plus the progress it
 * received, R and E; run calls start, then advance once per delta.
 */
package app.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import transform.Transformable;

@RunWith(RobolectricTestRunner.class)
public class BaseAnimationTest {

    static class TestAnimation extends BaseAnimation {
        final StringBuilder events = new StringBuilder();

        TestAnimation(RepeatMode mode, int limit) {
            target = new Transformable() { };
            duration = 1d;
            repeatMode = mode;
            repeatLimit = limit;
            listeners.add(new AnimationListener() {
                public void onAnimationUpdate(BaseAnimation animation, double realProgress) {
                    events.append(" U").append(realProgress);
                }

                public void onAnimationStart(BaseAnimation animation) {
                    events.append(" S");
                }

                public void onAnimationRepeat(BaseAnimation animation) {
                    events.append(" R");
                }

                public void onAnimationEnd(BaseAnimation animation) {
                    events.append(" E");
                }
            });
        }

        @Override
        protected void applyTransform() {
        }

        String run(double... deltas) {
            start();
            for (double delta : deltas) {
                advance(delta);
            }
            // Trimmed because every entry is appended with a leading space.
            return events.toString().trim();
        }
    }

    @Test
    public void waitsOutDelayThenFollowsInterpolatorClampedAndEnds() {
        TestAnimation animation = new TestAnimation(BaseAnimation.RepeatMode.NONE, 0);
        animation.startDelay = 0.5d;
        animation.duration = 2d;
        animation.interpolator = input -> input * input;

        // The first two steps only use up the half-second delay and give no update; the 1 s step
        // alone is half of the 2 s duration, squared to 0.25; the 1.5 s step overruns, so progress
        // clamps at 1.0 and the animation ends.
        assertEquals("S U0.25 U1.0 E", animation.run(0.3d, 0.3d, 1d, 1.5d));
    }

    @Test
    public void infiniteCarriesOvershootIntoNextCycleWithoutNewStart() {
        // The 1.25 s step completes the cycle and carries 0.25 s over; with the next 0.25 s that
        // gives 0.5, and no second S is logged.
        assertEquals("S U1.0 R U0.5", new TestAnimation(BaseAnimation.RepeatMode.INFINITE, 0).run(1.25d, 0.25d));
    }

    @Test
    public void restartRepeatsUpToLimitWithoutNewDelayThenEnds() {
        TestAnimation animation = new TestAnimation(BaseAnimation.RepeatMode.RESTART, 1);
        animation.startDelay = 0.5d;

        // Unlike INFINITE, a RESTART repeat logs S again, and the first 0.5 s after it already
        // gives 0.5, so the delay is not waited out a second time.
        assertEquals("S U1.0 R S U0.5 U1.0 E", animation.run(0.5d, 1d, 0.5d, 0.5d));
    }

    @Test
    public void reverseRunsBackwardsOnRepeatThenEnds() {
        // On the reversed cycle 0.25 s reports 0.75, one minus the elapsed share, and reaching 0.0
        // after the single allowed repeat ends it.
        assertEquals("S U1.0 R S U0.75 U0.0 E", new TestAnimation(BaseAnimation.RepeatMode.REVERSE, 1).run(1d, 0.25d, 0.75d));
    }

    @Test
    public void reverseInfiniteFlipsDirectionEachCycle() {
        // Direction alternates at each repeat: forward to 1.0, back to 0.0, then forward again to
        // 0.25, with no S logged at either repeat.
        assertEquals("S U1.0 R U0.75 U0.0 R U0.25", new TestAnimation(BaseAnimation.RepeatMode.REVERSE_INFINITE, 0).run(1d, 0.25d, 0.75d, 0.25d));
    }
}
