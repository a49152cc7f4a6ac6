/*
 * Tweens one public float from its current value to a target over a duration, using a libGDX
 * Interpolation. update() advances it, and an optional listener is told when it completes.
 */
package ru.dorsatra.circle.animation;

import com.badlogic.gdx.math.Interpolation;

public class AnimFloat implements Animatable {
	public boolean isAnim;
	public float value;
	private float timer, duration, start, end;
	private Interpolation interpolation;
	private AnimListener listener;
	private int id;

	public AnimFloat() {
		this(0);
	}

	public AnimFloat(float value) {
		this.value = value;
	}

	public void animate(float value, float duration, Interpolation interpolation) {
		animate(value, duration, interpolation, null, 0);
	}


	public void animate(float value, float duration, Interpolation interpolation, AnimListener listener, int eventId) {
		isAnim = true;
		this.interpolation = interpolation;
		this.listener = listener;

		// Starting from the live value lets a new animate() called mid-tween continue smoothly.
		start = this.value;
		end = value;
		timer = 0;
		this.duration = duration;
		id = eventId;
	}

	public void set(float value) {
		isAnim = false;
		this.value = value;
	}

	@Override
	public void update(float delta) {
		if(isAnim) {
			timer += delta;
			if(timer > duration) {
				isAnim = false;
				// Snaps exactly to end. isAnim is cleared before the listener runs, so the
				// listener can chain another animate().
				value = end;
				if(listener != null) {
					listener.animFinished(this, id);
				}
			} else {
				// E.g. from 0 to 10 over 2 with linear: after 0.5, fract is 0.25 and value is 2.5.
				float fract = timer / duration;
				value = interpolation.apply(start, end, fract);
			}
		}
	}

}
