// Stand-in for the support library's android.support.animation.DynamicAnimation (support
// dynamic-animation): a physics animation of one float property, with the view properties it drives.
package android.support.animation;

import android.view.View;

public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {
    public abstract static class ViewProperty extends FloatPropertyCompat<View> {
        private ViewProperty(String name) {
            super(name);
        }
    }

    /**
     * Only two view properties exist here; the library also defines scale, rotation, alpha, scroll
     * and others.
     */
    public static final ViewProperty TRANSLATION_X = new ViewProperty("translationX") {
        @Override
        public float getValue(View view) {
            return view.getTranslationX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationX(value);
        }
    };

    public static final ViewProperty TRANSLATION_Y = new ViewProperty("translationY") {
        @Override
        public float getValue(View view) {
            return view.getTranslationY();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationY(value);
        }
    };

    Float startValue;

    @SuppressWarnings("unchecked")
    public T setStartValue(float startValue) {
        this.startValue = startValue;
        return (T) this;
    }

    public abstract void start();

    public abstract void cancel();

    public abstract boolean isRunning();
}
