/*
 * Shared easing curves: two elastic ease-outs that differ only in bounce count (7 versus 5), and a
 * bounce-out built from four given bounce widths and heights.
 */
package ru.dorsatra.circle.animation;

import com.badlogic.gdx.math.Interpolation;

public class MyInterpolations {
	public static final Interpolation softElasticOut = new Interpolation.ElasticOut(2, 20, 7, 1F);
	public static final Interpolation softElastic2Out = new Interpolation.ElasticOut(2, 20, 5, 1F);
	public static final Interpolation bounceOut = new Interpolation.BounceOut(
			new float[]{17/50F, 17/50F, 0.2F, 0.12F},
			new float[]{1, 0.26F, 0.11F, 0.03F}
	);

	private MyInterpolations() {
	}

}
