/*
 * Pairs a duration with an id, numbered from 0 in order of construction.
 */
package ru.dorsatra.circle.animation;

public class AnimType {
	private static int idCounter = 0;
	public final float duration;
	public final int id;

	public AnimType(float duration) {
		this.duration = duration;
		this.id = idCounter;
		idCounter++;
	}
}
