/*
 * Plays one coin's animation in three phases, chained through animFinished. SPAWN scales the coin
 * from 0 to 1. MOVE carries it along a Catmull-Rom spline while it spins. DEATH scales it back to
 * 0. isFinished becomes true when MOVE or DEATH ends. set resets all state and returns this, so an
 * instance can be reused, and update must run each frame to advance scale, progress and angle.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.AnimListener;
import ru.dorsatra.circle.animation.AnimType;
import ru.dorsatra.circle.animation.Animatable;
import ru.dorsatra.circle.animation.MyInterpolations;

public class Coin implements Animatable, AnimListener {

    public static final AnimType SPAWN = new AnimType(0.5f);
	public static final AnimType MOVE = new AnimType(1f);
    public static final AnimType DEATH = new AnimType(0.5f);


	private final Vector2[] points = new Vector2[] {new Vector2(), new Vector2(), new Vector2(), new Vector2()};
	private final Vector2 tmp = new Vector2();
    public AnimType animType;
	public final Vector2 currentPos = new Vector2();
    public boolean isFinished;
    public final AnimFloat scale = new AnimFloat(0);
    public boolean actualCoin;
	private final AnimFloat progress = new AnimFloat(0);
    public final AnimFloat angle = new AnimFloat(0);

	public Coin set(float x1, float y1, float x2, float y2, boolean actualCoin) {
        isFinished = false;
        scale.set(0);
        progress.set(0);
		points[0].set(x1, y1);
		points[1].set(x2, y2);
		// With continuous false the spline runs from points[1] to points[2], a random 200 to 1000
		// units below, while points[0] and points[3] only bend the path.
		points[2].set(x2, y2 - MathUtils.random(200, 1000));
		points[3].set(x2, y2 - 200);
        angle.set(MathUtils.random(0, 360));
		// The coin stays at the start point until MOVE begins, because update only follows the
		// spline in that phase.
		currentPos.set(x1, y1);
        this.actualCoin = actualCoin;
        startAnim(SPAWN);
		return this;
	}

	private void startAnim(AnimType type) {
        animType = type;
        if (type == SPAWN) {
            scale.set(0);
            scale.animate(1, type.duration, MyInterpolations.softElasticOut, this, type.id);
        } else if (type == MOVE) {
            progress.set(0);
            progress.animate(1, type.duration, Interpolation.linear, this, type.id);
            // The angle decreases by 320 to 400 degrees, about one turn, over the move.
            float newAngle = angle.value - MathUtils.random(320, 400);
            angle.animate(newAngle, type.duration, Interpolation.linear);
        } else if (type == DEATH) {
            scale.animate(0, type.duration, Interpolation.exp5Out, this, type.id);
        }
	}

	@Override
	public void update(float delta) {
        scale.update(delta);
		progress.update(delta);
        angle.update(delta);
		if (animType == MOVE) {
			CatmullRomSpline.calculate(currentPos, progress.value, points, false, tmp);
		}
    }

    /**
     * Убивает монетку.
     */
    public void kill() {
        startAnim(DEATH);
    }

	@Override
	public void animFinished(Animatable object, int id) {
        // MOVE starts only after the spawn scale finishes. Both a completed move and a kill mark
        // the coin finished.
        if (id == SPAWN.id) {
            startAnim(MOVE);
        } else if (id == MOVE.id) {
            isFinished = true;
        } else if (id == DEATH.id) {
            isFinished = true;
        }
    }

}
