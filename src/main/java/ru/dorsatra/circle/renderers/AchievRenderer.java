/*
 * Draws one achievement card as a pill: a blank rectangle spanning between two end circles at x of
 * plus and minus 415, an icon disc in the left circle, and text to its right. Colours depend on
 * whether the achievement is opened: the skin's primary colour when it is, the locked colour when
 * not. draw() paints the shapes and drawText() the labels as separate passes.
 */
package ru.dorsatra.circle.renderers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.I18NBundle;

import ru.dorsatra.circle.Achievement;
import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Skins;

public class AchievRenderer {
	// BG_BLANK_W spans the distance between the two edge circles
	public static final float TITLE_SCALE = 1.4F, DESCRIPTION_SCALE = 0.85F,
			HEIGHT = 105 * 2, BORDER_R = HEIGHT / 2, BG_BLANK_W = 830F / Constants.BLANK_TEXTURE_SIZE, BG_BLANK_H = HEIGHT / Constants.BLANK_TEXTURE_SIZE,
			ICON_R = 100, CIRCLE_X = -415, TEXT_X = CIRCLE_X + 125;
	/**
	 * Color(int) reads RGBA8888, so shifting the RGB value left 8 bits and OR-ing 0xFF adds full
	 * alpha.
	 */
	private static final Color LOCKED_ICON_COLOR = new Color(0x757575 << 8 | 0xFF),
			BORDER_COLOR = new Color(0x4d4d4d << 8 | 0xFF),
			BG_COLOR = new Color(0xFFFFFFFF),
			ICON_COLOR = new Color(0xFFFFFFFF);

	private AchievRenderer() {
	}

	public static void draw(MySpriteBatch spriteBatch, Achievement achievement, float currentPos, boolean isFirst) {
		// currentPos arrives as the card's top edge; the card is drawn centred one radius below
		// it.
		currentPos -= BORDER_R;

		// Only the first card gets an outline. A border-coloured pill is drawn first, then a white
		// pill slightly shorter on top of it, with end circles of radius 100. This leaves a 5-unit
		// ring around the ends.
		if(isFirst) {
			spriteBatch.setColor(BORDER_COLOR);
			spriteBatch.drawCenter(Assets.blankRegion, 0, currentPos, BG_BLANK_W, BG_BLANK_H);
			spriteBatch.drawCenter(Assets.circleTexture, CIRCLE_X, currentPos, BORDER_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
			spriteBatch.drawCenter(Assets.circleTexture, -CIRCLE_X, currentPos, BORDER_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);

			spriteBatch.setColor(BG_COLOR);
			spriteBatch.drawCenter(Assets.blankRegion, 0, currentPos, BG_BLANK_W, BG_BLANK_H - 2.5F);
			spriteBatch.drawCenter(Assets.circleTexture, CIRCLE_X, currentPos, ICON_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
			spriteBatch.drawCenter(Assets.circleTexture, -CIRCLE_X, currentPos, ICON_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
		} else {
			spriteBatch.setColor(BG_COLOR);
			spriteBatch.drawCenter(Assets.blankRegion, 0, currentPos, BG_BLANK_W, BG_BLANK_H);
			spriteBatch.drawCenter(Assets.circleTexture, CIRCLE_X, currentPos, BORDER_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
			spriteBatch.drawCenter(Assets.circleTexture, -CIRCLE_X, currentPos, BORDER_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
		}

		// The icon disc has radius 100, filling the inside of the left end circle.
		spriteBatch.setColor(achievement.isOpened ? Skins.getPrimaryColor() : LOCKED_ICON_COLOR);
		spriteBatch.drawCenter(Assets.circleTexture, CIRCLE_X, currentPos, ICON_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);

		spriteBatch.setColor(ICON_COLOR);
		spriteBatch.drawCenter(achievement.isOpened ? Assets.achievesRegion : Assets.lockedRegion, CIRCLE_X, currentPos, 1);
	}

	public static void drawText(MySpriteBatch spriteBatch, Achievement achievement, float currentPos, I18NBundle strings) {
		Assets.font.setColor(achievement.isOpened ? Skins.getPrimaryColor() : LOCKED_ICON_COLOR);
		Assets.font.setScale(TITLE_SCALE);
		Assets.font.draw(spriteBatch, achievement.title, TEXT_X, currentPos);
		Assets.font.setScale(DESCRIPTION_SCALE);
		// Each line steps down by the font height times the scale in use: the title scale first,
		// then the description scale for each description line.
		currentPos -= TITLE_SCALE * Constants.FONT_HEIGHT;
		for(String d : achievement.description) {
			Assets.font.draw(spriteBatch, d, TEXT_X, currentPos);
			currentPos -= Constants.FONT_HEIGHT * DESCRIPTION_SCALE;
		}
		// Progress text is shown only for locked achievements that return some. It is drawn at the
		// description scale, which stays set on the shared font afterwards.
		if(!achievement.isOpened) {
			String progress = achievement.getProgressString(strings);
			if(progress != null) {
				Assets.font.draw(spriteBatch, progress, TEXT_X, currentPos);
			}
		}
	}
}
