// Stand-in for the support library's android.support.animation.FloatPropertyCompat (support
// dynamic-animation): a float property of an object that an animation drives.
package android.support.animation;

public abstract class FloatPropertyCompat<T> {
    private final String name;

    public FloatPropertyCompat(String name) {
        this.name = name;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);

    @Override
    public String toString() {
        return name;
    }
}
