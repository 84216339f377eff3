/*
 * Drives a frame-based animation from elapsed time: advance waits out a start delay, turns elapsed
 * time into clamped, interpolated progress, lets the subclass apply it to the target through
 * applyTransform, and notifies listeners. start must be called after a target is set before
 * advance does anything, and reset returns to a paused, unstarted state. At the end of the
 * duration the repeat mode chooses between ending, looping in place, or resetting and playing
 * again, counting replays in repeatIndex against repeatLimit.
 */
package app.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import transform.Transformable;
import engine.Component;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAnimation extends Component {

    public enum RepeatMode {
        NONE, INFINITE, RESTART, REVERSE, REVERSE_INFINITE
    }

    protected boolean finished;
    protected boolean paused;
    protected boolean started;
    protected boolean startNotified;
    protected boolean reversed;

    protected double delayElapsed;
    protected double duration;
    protected double elapsed;
    protected double progress;
    protected double startOffset;
    protected double startDelay;

    protected int repeatLimit;
    protected int repeatIndex;

    protected Interpolator interpolator;
    protected RepeatMode repeatMode;

    protected Transformable target;

    protected final List <AnimationListener> listeners;

    public BaseAnimation () {
        super();
        paused = true;
        interpolator = new LinearInterpolator();
        repeatMode = RepeatMode.NONE;
        started = false;
        listeners = new ArrayList<>();
    }

    @Override
    public Component.ComponentType getType () {
        return ComponentType.ANIMATION;
    }

    protected abstract void applyTransform ();

    protected void notifyEnd () {
        for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onAnimationEnd(this);
        }
    }

    protected void notifyRepeat () {
        for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onAnimationRepeat(this);
        }
    }

    protected void notifyStart () {
        for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onAnimationStart(this);
        }
    }

    protected void notifyUpdate (double realProgress) {
        for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onAnimationUpdate(this, realProgress);
        }
    }

    public boolean isStarted () {
        return started;
    }

    /**
     * Marks the animation running; with no target set it throws a RuntimeException.
     */
    public void start () {
        finished = false;
        paused = false;
        started = true;
        if (target == null) {
            throw new RuntimeException("Transformable object never set, nothing to animate!");
        }
    }

    /**
     * Lets the next advance notify start again; delayElapsed, repeatIndex and reversed are kept,
     * so the start delay is not waited out again.
     */
    public void reset () {
        finished = false;
        startNotified = false;
        paused = true;
        started = false;
        elapsed = 0d;
    }

    public void advance (double deltaTime) {
        if (paused || !started) return;

        // Wait out the start delay before animating
        if (delayElapsed < startDelay) {
            delayElapsed += deltaTime;
            return;
        }

        if (!startNotified) {
            startNotified = true;
            // Playback begins at startOffset, and this frame's delta is added on top of it.
            elapsed = startOffset;
            notifyStart();
        }

        elapsed += deltaTime;

        // With the default linear interpolator, elapsed 0.75 over duration 1.5 gives 0.5; past the
        // end the ratio exceeds 1 and is clamped below.
        double pr = interpolator.getInterpolation((float) (elapsed / duration));
        if (pr > 1d) {
            pr = 1d;
        } else if (pr < 0d) {
            pr = 0d;
        }

        progress = pr;
        // Reversed playback mirrors progress, so 0.2 becomes 0.8.
        if (reversed) progress = 1 - pr;

        applyTransform();
        notifyUpdate(progress);

        if (elapsed >= duration && !finished) {
            finished = true;
            paused = false;
            started = false;

            switch (repeatMode) {
                case NONE:
                    notifyEnd();
                    break;

                case REVERSE_INFINITE:
                    // Flip direction, then repeat like INFINITE
                    reversed = !reversed;

                case INFINITE:
                    // Keeps the overshoot, so elapsed 1.1 over duration 1.0 continues at 0.1;
                    // start without reset leaves startNotified set, so no new start notification
                    // is sent.
                    elapsed -= duration;
                    start();
                    notifyRepeat();
                    break;

                // Once the limit is reached, REVERSE falls through to RESTART, whose same check
                // also fails, and ends in default.
                case REVERSE:
                    if (repeatLimit > repeatIndex) {
                        reversed = !reversed;
                        repeatIndex++;
                        // reset clears elapsed and startNotified, so the next advance restarts at
                        // startOffset and notifies start again.
                        reset();
                        start();
                        notifyRepeat();
                        break;
                    }

                case RESTART:
                    if (repeatLimit > repeatIndex) {
                        repeatIndex++;
                        reset();
                        start();
                        notifyRepeat();
                        break;
                    }

                default:
                    // Repeat limit reached
                    notifyEnd();
                    break;
            }
        }
    }
}
