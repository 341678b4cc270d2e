// Stand-in for the support library's android.support.animation.SpringForce (support
// dynamic-animation): the stiffness, damping ratio and rest position of a spring.
package android.support.animation;

public final class SpringForce {
    public static final float STIFFNESS_LOW = 200f;
    public static final float STIFFNESS_MEDIUM = 1500f;
    public static final float DAMPING_RATIO_MEDIUM_BOUNCY = 0.5f;

    private float stiffness = STIFFNESS_MEDIUM;
    private float dampingRatio = DAMPING_RATIO_MEDIUM_BOUNCY;
    private float finalPosition;

    /**
     * Without a rest position this spring rests at 0; the library's animation refuses to start
     * until one is set.
     */
    public SpringForce() {
    }

    public SpringForce(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    public SpringForce setStiffness(float stiffness) {
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        this.stiffness = stiffness;
        return this;
    }

    public float getStiffness() {
        return stiffness;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        if (dampingRatio < 0) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        this.dampingRatio = dampingRatio;
        return this;
    }

    public float getDampingRatio() {
        return dampingRatio;
    }

    public SpringForce setFinalPosition(float finalPosition) {
        this.finalPosition = finalPosition;
        return this;
    }

    public float getFinalPosition() {
        return finalPosition;
    }

    /**
     * Offset from the rest position after the given seconds, for a unit mass let go at offset x0
     * with no speed.
     */
    float offsetAt(float x0, double seconds) {
        double omega = Math.sqrt(stiffness);
        if (dampingRatio < 1) {
            double damped = omega * Math.sqrt(1 - dampingRatio * dampingRatio);
            return (float) (Math.exp(-dampingRatio * omega * seconds)
                    * (x0 * Math.cos(damped * seconds) + dampingRatio * omega * x0 / damped * Math.sin(damped * seconds)));
        }
        return (float) ((x0 + omega * x0 * seconds) * Math.exp(-omega * seconds));
    }

    /**
     * Seconds until the swing stays within the given distance of the rest position.
     */
    double settleSeconds(float x0, float threshold) {
        double decay = Math.sqrt(stiffness) * Math.max(Math.min(dampingRatio, 1), 0.05);
        return Math.max(0, Math.log(Math.abs(x0) / threshold + 1) / decay);
    }
}
