/*
 * Draws a coloured circle over a slightly larger border-coloured disc, either for a CenterCircle
 * at the origin or at any given centre and radius. Dividing the radius by CIRCLE_TEXTURE_SIZE_HALF
 * scales the texture so its half size equals that radius.
 */
package ru.dorsatra.circle.renderers;

import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.CenterCircle;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Skins;

public class CenterCircleRenderer {
	private CenterCircleRenderer() {
	}

	public static void drawBg(MySpriteBatch spriteBatch, CenterCircle circle) {
		drawBg(spriteBatch, 0, 0, circle.radiusVisual.value);
	}

	public static void draw(MySpriteBatch spriteBatch, CenterCircle circle) {
		draw(spriteBatch, 0, 0, circle.radiusVisual.value, circle.isSecondaryColor);
	}

	public static void drawBg(MySpriteBatch spriteBatch, float cX, float cY, float radiusVisual) {
		// The border disc is BORDER_SIZE larger in radius, so drawing it before draw() leaves a
		// ring of that width visible.
		float scale = (Constants.BORDER_SIZE + radiusVisual) / Constants.CIRCLE_TEXTURE_SIZE_HALF;
		spriteBatch.setColor(Constants.BORDER_COLOR);
		spriteBatch.drawCenter(Assets.circleTexture, cX, cY, scale);
	}

	public static void draw(MySpriteBatch spriteBatch, float cX, float cY, float radiusVisual, boolean isSecondaryColor) {
		// isSecondaryColor picks the skin's secondary colour instead of the primary one.
		spriteBatch.setColor(isSecondaryColor ? Skins.getSecondaryColor() : Skins.getPrimaryColor());
		float scale = radiusVisual / Constants.CIRCLE_TEXTURE_SIZE_HALF;
		spriteBatch.drawCenter(Assets.circleTexture, cX, cY, scale);
	}
}
