/*
 * Called when an animation finishes, with the animator and its event id.
 */
package ru.dorsatra.circle.animation;

public interface AnimListener {
	void animFinished(Animatable obj, int id);
}
