// Stand-in for the support library's android.support.animation.SpringAnimation (support
// dynamic-animation): moves a property from its start value to the spring's rest position along a
// damped spring, frame by frame with a ValueAnimator.
package android.support.animation;

import android.animation.ValueAnimator;

public final class SpringAnimation extends DynamicAnimation<SpringAnimation> {
    private final Object object;
    private final FloatPropertyCompat<Object> property;
    private final SpringForce spring;
    private ValueAnimator animator;

    @SuppressWarnings("unchecked")
    public <K> SpringAnimation(K object, FloatPropertyCompat<K> property, float finalPosition) {
        this.object = object;
        this.property = (FloatPropertyCompat<Object>) property;
        this.spring = new SpringForce(finalPosition);
    }

    public SpringForce getSpring() {
        return spring;
    }

    @Override
    public void start() {
        // Unlike the library, which ignores start while running, this stub restarts the animation.
        cancel();
        float rest = spring.getFinalPosition();
        float offset = (startValue != null ? startValue : property.getValue(object)) - rest;
        double seconds = spring.settleSeconds(offset, 0.5f);
        property.setValue(object, rest + offset);
        animator = ValueAnimator.ofFloat(0f, 1f);
        // The library steps the spring each frame until it rests, not for a fixed duration.
        animator.setDuration(Math.max(1, Math.round(seconds * 1000)));
        animator.addUpdateListener(a -> {
            float fraction = a.getAnimatedFraction();
            property.setValue(object, fraction >= 1f ? rest : rest + spring.offsetAt(offset, fraction * seconds));
        });
        animator.start();
    }

    @Override
    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }
}
