/*
 * Moves an orthographic camera either to a fixed point or to an AnimVector2 whose value is re-read
 * every frame. After a target move ends, the camera keeps snapping to that target until set() or a
 * fixed-point animate() clears it. Only position x and y are written; the libGDX camera still
 * needs its own update() to rebuild its matrices.
 */
package ru.dorsatra.circle.animation;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class AnimCamera extends OrthographicCamera implements Animatable {
	private boolean isAnim;
	private float timer, duration;
	private Interpolation interpolation;
	private int id;
	private final Vector2 posStart = new Vector2(), posEnd = new Vector2();
	/**
	 * Non-null while following a moving point; the fixed-point animate() and set() both clear it.
	 */
	private AnimVector2 target;
	private AnimListener listener;

	public AnimCamera(float width, float height) {
		super(width, height);
	}

	public void animate(float endX, float endY, float duration, Interpolation interpolation) {
		animate(endX, endY, duration, interpolation, null, 0);
	}

	public void animate(float endX, float endY, float duration, Interpolation interpolation, AnimListener listener, int eventId) {
		isAnim = true;
		this.interpolation = interpolation;
		this.listener = listener;
		// Dropping the target makes update() tween toward posEnd instead.
		target = null;
		posStart.set(position.x, position.y);
		posEnd.set(endX, endY);
		timer = 0;
		this.duration = duration;
		id = eventId;
	}

	public void animate(AnimVector2 target, float duration, Interpolation interpolation) {
		animate(target, duration, interpolation, null, 0);
	}

	public void animate(AnimVector2 target, float duration, Interpolation interpolation, AnimListener listener, int eventId) {
		isAnim = true;
		this.interpolation = interpolation;
		this.listener = listener;
		this.target = target;
		// posEnd is left untouched here. The end point is read from target.value each frame, so
		// the path bends if the target moves.
		posStart.set(position.x, position.y);
		timer = 0;
		this.duration = duration;
		id = eventId;
	}

	public void set(float x, float y) {
		isAnim = false;
		target = null;
		position.x = x;
		position.y = y;
	}

	@Override
	public void update(float delta) {
		if(!isAnim) {
			// Follow mode after a target animation has ended: the camera sits on the target every
			// frame.
			if(target != null) {
				position.x = target.value.x;
				position.y = target.value.y;
			}
		} else {
			timer += delta;
			// Strict comparison, so with duration 0 the first update with a positive delta lands
			// on the end point and fires the listener.
			if(timer > duration) {
				isAnim = false;
				if(target == null) {
					position.x = posEnd.x;
					position.y = posEnd.y;
				} else {
					position.x = target.value.x;
					position.y = target.value.y;
				}
				// The listener runs after isAnim is cleared, so it can start a new animation.
				if(listener != null) {
					listener.animFinished(this, id);
				}
			} else {
				// E.g. timer 0.3 with duration 1.2 gives fract 0.25 into the interpolation.
				float fract = timer / duration;
				if(target == null) {
					position.x = interpolation.apply(posStart.x, posEnd.x, fract);
					position.y = interpolation.apply(posStart.y, posEnd.y, fract);
				} else {
					position.x = interpolation.apply(posStart.x, target.value.x, fract);
					position.y = interpolation.apply(posStart.y, target.value.y, fract);
				}

			}
		}
	}
}
