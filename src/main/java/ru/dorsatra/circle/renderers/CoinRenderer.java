/*
 * Draws a coin at its current position: first a border-coloured disc of radius 55 times the coin's
 * scale, then the coin region at that scale, rotated by the coin's angle.
 */
package ru.dorsatra.circle.renderers;

import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.Coin;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Skins;

public class CoinRenderer {
	/**
	 * MULTIPLIER_BG makes a coin scale of 1 draw the circle texture at radius 55.
	 */
	public static final float COIN_R = 50, COIN_BG_R = 55, MULTIPLIER_BG = COIN_BG_R / Constants.CIRCLE_TEXTURE_SIZE_HALF;

	private CoinRenderer() {
	}

	public static void drawBg(MySpriteBatch spriteBatch, Coin coin) {
		spriteBatch.setColor(Constants.BORDER_COLOR);
		spriteBatch.drawCenter(Assets.circleTexture, coin.currentPos.x, coin.currentPos.y, coin.scale.value * MULTIPLIER_BG);
	}

	public static void draw(MySpriteBatch spriteBatch, Coin coin) {
		spriteBatch.setColor(Skins.getPrimaryColor());
		spriteBatch.drawCenterAngle(Assets.coinRegion, coin.currentPos.x, coin.currentPos.y, coin.scale.value, coin.angle.value);
	}
}
