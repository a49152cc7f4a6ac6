/*
 * Calls a listener once, after the given duration has accumulated through update(). stop() cancels
 * it without calling the listener.
 */
package ru.dorsatra.circle.animation;

public class AnimDelay implements Animatable {
	private float timer, duration;
	public boolean isAnim;
	private AnimListener listener;
	private int id;

	public void animate(float duration, AnimListener listener, int eventId) {
		isAnim = true;
		this.listener = listener;
		timer = 0;
		this.duration = duration;
		id = eventId;
	}

	public void stop() {
		isAnim = false;
	}

	@Override
	public void update(float delta) {
		if(isAnim) {
			timer += delta;
			// Strict check, so the callback comes on the first update where the summed deltas
			// exceed the duration.
			if(timer > duration) {
				isAnim = false;
				if(listener != null) {
					listener.animFinished(this, id);
				}
			}
		}
	}

}
