/*
 * Cross-fades and spins between two atlas regions. animate() keeps the previous region and fades
 * the new one in while their shared angle eases from animAngle to 0. draw() paints the old region
 * fading out under the same rotation. update() must be fed each frame for the alpha and angle
 * tweens to advance.
 */
package ru.dorsatra.circle.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;

import ru.dorsatra.circle.MySpriteBatch;

public class AnimAtlasRegion implements Animatable {
	private TextureAtlas.AtlasRegion regionOld, region;
	private final AnimFloat alpha, angle;
	/**
	 * Angle the last transition started from. draw() subtracts it for the old region so that
	 * region starts at 0 and turns away in step with the new one; e.g. with animAngle 180 and
	 * angle.value 60, the new region is at 60 and the old at -120.
	 */
	private float animAngle;

	public AnimAtlasRegion(TextureAtlas.AtlasRegion startRegion) {
		regionOld = startRegion;
		region = startRegion;
		alpha = new AnimFloat(1);
		angle = new AnimFloat();
	}

	public void animate(TextureAtlas.AtlasRegion value, float duration, Interpolation interpolation) {
		animate(value, 180, duration, interpolation, null, 0);
	}

	public void animate(TextureAtlas.AtlasRegion value, float duration, Interpolation interpolation, AnimListener listener, int id) {
		animate(value, 180, duration, interpolation, listener, id);
	}

	public void animate(TextureAtlas.AtlasRegion value, float animAngle, float duration, Interpolation interpolation) {
		animate(value, animAngle, duration, interpolation, null, 0);
	}

	public void animate(TextureAtlas.AtlasRegion value, float animAngle, float duration, Interpolation interpolation, AnimListener listener, int id) {
		regionOld = region;
		region = value;
		// Only the alpha tween carries the listener, so the callback fires once, when the fade
		// ends. Both tweens share duration and interpolation so they finish together.
		alpha.set(0);
		alpha.animate(1, duration, interpolation, listener, id);
		angle.set(animAngle);
		angle.animate(0, duration, interpolation);
		this.animAngle = animAngle;
	}

	/**
	 * Jumps straight to the region. Setting alpha stops its tween, so draw() no longer paints
	 * regionOld.
	 */
	public void set(TextureAtlas.AtlasRegion value) {
		region = value;
		alpha.set(1);
		angle.set(0);
	}

	@Override
	public void update(float delta) {
		alpha.update(delta);
		angle.update(delta);
	}

	/**
	 * Compares references, not region names.
	 */
	public boolean compareRegion(TextureAtlas.AtlasRegion region) {
		return region == this.region;
	}

	public void draw(MySpriteBatch spriteBatch, float cX, float cY, float scale, Color color) {
		draw(spriteBatch, cX, cY, scale, 0, color);
	}

	public void draw(MySpriteBatch spriteBatch, float cX, float cY, float scale, float angleDelta, Color color) {
		if(alpha.isAnim && regionOld != null) {
			// The old region's alpha is the complement of the new one's, so together they keep the
			// tint's full opacity during the fade.
			spriteBatch.setColor(color.r, color.g, color.b, 1 - alpha.value);
			spriteBatch.drawCenterAngle(regionOld, cX, cY, scale, angle.value - animAngle + angleDelta);
		}
		if(region != null) {
			spriteBatch.setColor(color.r, color.g, color.b, alpha.value);
			spriteBatch.drawCenterAngle(region, cX, cY, scale, angle.value + angleDelta);
		}
	}
}
