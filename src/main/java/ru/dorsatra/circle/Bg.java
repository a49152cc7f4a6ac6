/*
 * Keeps the background colour and a derived orbit colour, either set at once or blended linearly
 * from the colour shown now to a target. The blend is driven by an AnimFloat that runs from 0 to 1
 * and is advanced by update. setScore picks the target from a fixed palette by score band.
 * setClearColor passes the colour to OpenGL only after setColor or update has raised wasChanges.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;

import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.Animatable;

/** Класс фона. */
public class Bg implements Animatable {

    public static final float NORM_DURATION = 0.2f; // Длительность цветового перехода.
    public static final float LONG_DURATION = 1f; // Длительность цветового перехода.

    /**
     * Packed colours read through Color.set(int) and compared with Color.rgba8888 in setScore.
     * There are 50 entries, so with 10 points per colour the palette wraps after 500 points.
     */
    private static final int[] COLORS = new int[] {-1, -402742785, -1174554113, -1175978497, -808976897, 255,
            772344319, 1090659839, 923090431, 285556223, 2118831359, 1252642047, 1254916607, -859157761, -863941889,
            925641983, 909651199, 741880319, 741423359, 908867839, -1506001665, -1500431105, 1722170623, 1017538303,
            1016178431, -707406337, -488786945, -1092439041, -1276976897, -642522369, 724391423, 1428892671,
            1428900863, 1364536319, 726881791, 1507517951, 1558534655, -438019585, -447129089, -442607105, 151019007,
            1565655295, 6098943, 5266943, 1275092479, -4167937, -1845521153, -1845499393, -941883393, -1052673

    };
    private static final int SCORES_PER_COLOR = 10;

    /**
     * Starts true so that the first setClearColor call applies the initial colour.
     */
    private boolean wasChanges = true;
    private final AnimFloat progress = new AnimFloat(0);
    private final Color startColor = new Color();
    private final Color endColor = new Color();
    private final Color currentColor = new Color();
    public static final float ORBIT_DELTA = 0.2f;
    private final Color orbitColor = new Color();

    /**
     * Shared scratch colour: the int and rgb overloads pass it on, and it is copied into endColor
     * or currentColor before update reuses it.
     */
    private final Color tmp = new Color();
    private final Color output = new Color();

    public Bg() {
        setColor(COLORS[0]);
    }

    public void animate(float r, float g, float b, float duration) {
        animate(tmp.set(r, g, b, 1), duration);
    }

    public void animate(int color, float duration) {
        animate(tmp.set(color), duration);
    }

    public void animate(Color color, float duration) {
        // The blend starts from the colour shown now, so a new target set during a running
        // transition continues from there without a jump.
        startColor.set(currentColor);
        endColor.set(color);
        progress.set(0);
        progress.animate(1, duration, Interpolation.linear);
    }

    public void setColor(int color) {
        setColor(tmp.set(color));
    }

    public void setColor(Color color) {
        float delta;
        progress.set(1);
        currentColor.set(color);
        // Light colours get darker orbits and dark colours lighter ones. For white, r+g+b is 3,
        // which is above 1.5, so each channel drops by 0.2.
        delta = currentColor.r + currentColor.g + currentColor.b > 1.5f ? -ORBIT_DELTA : ORBIT_DELTA;
        orbitColor.set(currentColor).add(delta, delta, delta, 0);
        wasChanges = true;
    }

    public void setClearColor() {
        if (wasChanges) {
            Gdx.gl.glClearColor(currentColor.r, currentColor.g, currentColor.b, 1);
            wasChanges = false;
        }
    }

    public void setScore(int score, float duration) {
        // Score 125 gives 125/10 = 12, which is index 12. Score 505 gives 50 % 50 = 0, back to the
        // first colour.
        int index = (score / SCORES_PER_COLOR) % COLORS.length;
        // If the colour already equals the target, nothing restarts. During a transition the
        // blended colour differs, so a call then restarts the blend from it with the full
        // duration.
        if (Color.rgba8888(currentColor) != COLORS[index]) {
            animate(COLORS[index], duration);
        }
    }

    @Override
    public void update(float delta) {
        // Progress is compared before and after the step, so colours are only recomputed while a
        // transition is running.
        float oldProgress = progress.value;
        float p;
        progress.update(delta);
        if (progress.value != oldProgress) {
            currentColor.set(startColor).lerp(endColor, progress.value);


            // The orbit colour blends between the offset colours of both endpoints, so the
            // offset's sign does not flip suddenly when the mixed colour crosses the 1.5
            // threshold.
            p = startColor.r + startColor.g + startColor.b > 1.5f ? -ORBIT_DELTA : ORBIT_DELTA;
            orbitColor.set(startColor).add(p, p, p, 0);
            p = endColor.r + endColor.g + endColor.b > 1.5f ? -ORBIT_DELTA : ORBIT_DELTA;
            tmp.set(endColor).add(p, p, p, 0);
            orbitColor.lerp(tmp, progress.value);
            wasChanges = true;
        }
    }

    public boolean isWhite() {
        // Uses exact equality, so this is false while a blend toward white is still running.
        return (currentColor.r == 1 && currentColor.g == 1 && currentColor.b == 1);
    }

    /**
     * Returns the live field, so a caller that changes it changes the background.
     */
    public Color getColor() {
        return currentColor;
    }

    public Color getOrbitColor() {
        return orbitColor;
    }

}
