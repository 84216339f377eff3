/*
 * Callback contract through which an animation reports its start, each progress update, every
 * repeat and its end.
 */
package app.animation;

public interface AnimationListener {
    void onAnimationUpdate(BaseAnimation animation, double realProgress);
    void onAnimationStart (BaseAnimation animation);
    void onAnimationRepeat (BaseAnimation animation);
    void onAnimationEnd (BaseAnimation animation);
}
