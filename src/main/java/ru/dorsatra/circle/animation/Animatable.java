/*
 * Anything advanced each frame by update() with the time elapsed since the last call.
 */
package ru.dorsatra.circle.animation;

public interface Animatable {
	public void update(float delta);
}
