/*
 * Tracks the central circle's radius as the score grows. setScore computes a target radius, then
 * either snaps the visible radius to it or eases it there with circleOut. It also stores limit as
 * that radius plus the projectile radius. update must run each frame to advance radiusVisual, and
 * reset sets everything to zero.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.math.Interpolation;

import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.Animatable;

/**
 * Центральный круг.
 */
public class CenterCircle implements Animatable {

    public static final float START_RADIUS = 70f;
    /**
     * Equals π·70², the area of a circle with START_RADIUS.
     */
    public static final float START_AREA = 15393.805f;
    public static final float MAX_RADIUS = 210f;
    public static final float RADIUS_CHANGE_DURATION = 0.5f;

    public boolean isSecondaryColor;
    public float limit;

    private float radius;
    public final AnimFloat radiusVisual = new AnimFloat();



    public void reset() {
        radiusVisual.set(0f);
        radius = 0f;
        limit = 0f;
        isSecondaryColor = false;
    }

    @Override
    public void update(float delta) {
        radiusVisual.update(delta);
    }

    public void setScore(int score, boolean animate) {
        radius = calculateRadius(score);
        if (animate) {
            radiusVisual.animate(radius, RADIUS_CHANGE_DURATION, Interpolation.circleOut);
        } else {
            radiusVisual.set(radius);
        }
        limit = radius + Projectile.RADIUS;
    }

    /**
     * Рассчитывает радиус круга, исходя из очков.
     * @param score очки.
     * @return радиус круга.
     */
    public float calculateRadius(int score) {
        float k = 2.25f;
        float area;
        // Each point adds Projectile.AREA/2.25 to the base area, and the radius is sqrt(area/π),
        // capped at 210. Score 0 gives sqrt(15393.805/π) = 70.
        area = (START_AREA + score * Projectile.AREA / k) / (float) Math.PI;
        return Math.min((float) Math.sqrt(area), MAX_RADIUS);
    }

    public void setColor(boolean isSecondary) {
        isSecondaryColor = isSecondary;
    }

}
