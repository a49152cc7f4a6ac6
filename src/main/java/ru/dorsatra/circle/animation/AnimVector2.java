/*
 * Tweens a public Vector2 from its current value to a target point, interpolating x and y with the
 * same curve. An optional listener is notified when the move ends. update() must be called each
 * frame.
 */
package ru.dorsatra.circle.animation;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class AnimVector2 implements Animatable {
	/**
	 * Mutated in place and never reassigned, so anyone holding this reference sees it move.
	 */
	public final Vector2 value;
	private boolean isAnim;
	private float timer, duration;
	private Interpolation interpolation;
	private final Vector2 start, end;
	private AnimListener listener;
	private int id;

	public AnimVector2(float x, float y) {
		value = new Vector2(x, y);
		start = new Vector2();
		end = new Vector2();
	}

	public void animate(Vector2 newPos, float duration, Interpolation interpolation) {
		// The coordinates are copied, so later changes to newPos do not affect the animation.
		animate(newPos.x, newPos.y, duration, interpolation, null, 0);
	}

	public void animate(Vector2 newPos, float duration, Interpolation interpolation, AnimListener listener, int eventId) {
		animate(newPos.x, newPos.y, duration, interpolation, listener, eventId);
	}

	public void animate(float x, float y, float duration, Interpolation interpolation) {
		animate(x, y, duration, interpolation, null, 0);
	}

	public void animate(float x, float y, float duration, Interpolation interpolation, AnimListener listener, int eventId) {
		isAnim = true;
		this.interpolation = interpolation;
		this.listener = listener;
		// The start is the current value, so retargeting mid-move continues from where the vector
		// is.
		start.set(value);
		end.set(x, y);
		timer = 0;
		this.duration = duration;
		id = eventId;
	}

	public void set(Vector2 newPos) {
		set(newPos.x, newPos.y);
	}

	/**
	 * Stops any running tween without calling the listener.
	 */
	public void set(float x, float y) {
		isAnim = false;
		value.set(x, y);
	}

	@Override
	public void update(float delta) {
		if(isAnim) {
			timer += delta;
			// Snaps exactly to end and clears isAnim, then notifies, so the listener can chain a
			// new move.
			if(timer > duration) {
				isAnim = false;
				value.set(end);
				if(listener != null) {
					listener.animFinished(this, id);
				}
			} else {
				float fract = timer / duration;
				value.set(
						interpolation.apply(start.x, end.x, fract),
						interpolation.apply(start.y, end.y, fract)
				);
			}
		}
	}

}
