/*
 * Renders one of four tutorial pages, each made of a block of text lines, a picture and another
 * block of text. `init` must run first, since `draw` reads the line arrays it fills. Each page is
 * centred vertically around `offsetY` plus a button margin. The top text runs downward, the
 * picture is drawn in a fixed-height gap below it, and the bottom text follows. Text needs the
 * font shader and sprites need the default shader, so `draw` switches the batch shader between
 * them in that order.
 */
package ru.dorsatra.circle.renderers;

import com.badlogic.gdx.utils.I18NBundle;

import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Skins;

public class TutorialRenderer
{
	public static final float TEXT_SIZE = 1.5f;
	
	/**
	 * Indexed by page number. Each entry holds one page's text already split into lines; entries
	 * stay null until `init` runs.
	 */
	private static final String[][] messagesTop = new String[4][];
	private static final String[][] messagesBottom = new String[4][];
	
	/**
	 * Splitting on newline turns each localized string into separate lines, because
	 * `drawMultiline` draws one centred line per entry.
	 */
	public static void init(I18NBundle strings)
	{
		messagesTop[0] = strings.get("factoryTutorialTop0").split("\n");
		messagesTop[1] = strings.get("factoryTutorialTop1").split("\n");
		messagesTop[2] = strings.get("factoryTutorialTop2").split("\n");
		messagesTop[3] = strings.get("factoryTutorialTop3").split("\n");
		
		messagesBottom[0] = strings.get("factoryTutorialBottom0").split("\n");
		messagesBottom[1] = strings.get("factoryTutorialBottom1").split("\n");
		messagesBottom[2] = strings.get("factoryTutorialBottom2").split("\n");
		messagesBottom[3] = strings.get("factoryTutorialBottom3").split("\n");
	}
	
	/**
	 * Index 0 to 3 selects the page; any other index draws nothing but still leaves the batch
	 * colour, shader and font state changed.
	 */
	public static void draw(int index, float centerX, float offsetY, MySpriteBatch batch)
	{
		batch.setColor(Constants.BORDER_COLOR);
		batch.setShader(Assets.font.shader);
		Assets.font.setColor(Constants.BORDER_COLOR);
		Assets.font.setScale(TEXT_SIZE);
		// Must match the line height used in `drawMultiline`, or the centring maths below would
		// not match the drawn text.
		float lineH = Constants.FONT_HEIGHT * TEXT_SIZE;
		switch (index)
		{
			case 0:
				// Half the total height of text plus the 340-unit picture gap (300 + 40) is added
				// to the centre. For example, 2 top lines and 1 bottom line give (3·lineH + 340)/2
				// above it.
				float y = (lineH * (messagesTop[0].length + messagesBottom[0].length) + 300 + 40) / 2 + offsetY + Constants.BUTTONS_R + Constants.BORDER_SIZE + Constants.MARGIN;
				float topEndY = drawMultiline(messagesTop[0], centerX, y, batch);
				// The picture is centred 170 units below the end of the top text, halfway into the
				// 340 gap; the bottom text starts after the gap.
				float factoryY = topEndY - 150 - 20;
				drawMultiline(messagesBottom[0], centerX, topEndY - 340, batch);
				// The shader must be reset before sprites are drawn, otherwise the factory images
				// would be drawn through the font shader.
				batch.setShader(null);
				FactoryRenderer.drawWhiteBg(centerX, factoryY, batch);
				FactoryRenderer.drawLine(centerX, factoryY, batch);
				batch.setColor(Skins.getPrimaryColor());
				FactoryRenderer.drawCorners(centerX, factoryY, batch);
				break;
			case 1:
				y = (lineH * (messagesTop[1].length + messagesBottom[1].length) + 300 + 40) / 2 + offsetY + Constants.BUTTONS_R + Constants.BORDER_SIZE + Constants.MARGIN;
				topEndY = drawMultiline(messagesTop[1], centerX, y, batch);
				float storageY = topEndY - 150 - 20;
				drawMultiline(messagesBottom[1], centerX, topEndY - 340, batch);
				batch.setShader(null);
				FactoryRenderer.drawWhiteBg(centerX, storageY, batch);
				FactoryRenderer.drawStorage(centerX, storageY, batch);
				batch.setColor(Skins.getPrimaryColor());
				FactoryRenderer.drawCorners(centerX, storageY, batch);
				// A coin button at x = -365 from centre, on top of the storage picture.
				batch.drawCenter(Assets.circleTexture, -365 + centerX, storageY, Constants.BUTTONS_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
				batch.setColor(Constants.BORDER_COLOR);
				batch.drawCenter(Assets.getCoinsRegion, -365 + centerX, storageY, 1);
				break;
			case 2:
				y = (lineH * (messagesTop[2].length + messagesBottom[2].length) + 300 + 40) / 2 + offsetY + Constants.BUTTONS_R + Constants.BORDER_SIZE + Constants.MARGIN;
				topEndY = drawMultiline(messagesTop[2], centerX, y, batch);
				storageY = topEndY - 150 - 20;
				drawMultiline(messagesBottom[2], centerX, topEndY - 340, batch);
				batch.setShader(null);
				FactoryRenderer.drawWhiteBg(centerX, storageY, batch);
				FactoryRenderer.drawStorage(centerX, storageY, batch, true);
				batch.setColor(Skins.getPrimaryColor());
				FactoryRenderer.drawCorners(centerX, storageY, batch);
				batch.drawCenter(Assets.circleTexture, -365 + centerX, storageY, Constants.BUTTONS_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
				batch.setColor(Constants.BORDER_COLOR);
				batch.drawCenter(Assets.getCoinsRegion, -365 + centerX, storageY, 1);
				// The badge has a third of the button radius and is offset up and to the right by
				// the remaining two thirds on each axis.
				float smallR = Constants.BUTTONS_R / 3f;
				float smallOffset = Constants.BUTTONS_R - smallR;
				// A border-coloured disc that is `BORDER_SIZE` larger goes under the
				// primary-coloured one, forming an outlined badge.
				batch.drawCenter(Assets.circleTexture, -365 + centerX + smallOffset, storageY + smallOffset, (Constants.BORDER_SIZE + smallR) / Constants.CIRCLE_TEXTURE_SIZE_HALF);
				batch.setColor(Skins.getPrimaryColor());
				batch.drawCenter(Assets.circleTexture, -365 + centerX + smallOffset, storageY + smallOffset, smallR / Constants.CIRCLE_TEXTURE_SIZE_HALF);
				// The "!" is text, so the font shader is switched back on and then reset again
				// after drawing.
				batch.setShader(Assets.font.shader);
				Assets.font.setColor(Constants.BORDER_COLOR);
				float scale = 1.4f;
				Assets.font.setScale(scale);
				float offsetD = Constants.FONT_HEIGHT * scale / 2;
				Assets.font.drawCenter(batch, "!", -365 + centerX + smallOffset, storageY + smallOffset + offsetD);
				batch.setShader(null);
				break;
			case 3:
				// This page uses a 240-unit gap for a row of buttons instead of the 340 used by
				// the picture pages, and the row is centred 120 below the top text.
				y = (lineH * (messagesTop[3].length + messagesBottom[3].length) + 240) / 2 + offsetY + Constants.BUTTONS_R + Constants.BORDER_SIZE + Constants.MARGIN;
				topEndY = drawMultiline(messagesTop[3], centerX, y, batch);
				float buttonsY = topEndY - 100 - 20;
				drawMultiline(messagesBottom[3], centerX, topEndY - 240, batch);
				batch.setShader(null);
				// Four icons 220 apart starting at -330 give x offsets -330, -110, 110 and 330, a
				// row symmetric about `centerX`.
				float x = centerX - 330;
				float dx = 220;
				batch.drawCenter(Assets.speedRegion, x, buttonsY, 1);
				batch.drawCenter(Assets.storageRegion, x + dx, buttonsY, 1);
				batch.drawCenter(Assets.factoryRegion, x + dx * 2, buttonsY, 1);
				batch.drawCenter(Assets.multiplierRegion, x + dx * 3, buttonsY, 1);
				break;
		}

	}
	
	/**
	 * Draws each line centred at `centerX`, moving down one line height after each one.
	 */
	private static float drawMultiline(String[] message, float centerX, float y, MySpriteBatch batch)
	{
		final float lineH = Constants.FONT_HEIGHT * TEXT_SIZE;
		for(int i = 0; i < message.length; i++)
		{
			Assets.font.drawCenter(batch, message[i], centerX, y);
			y -= lineH;
		}
		// Returns the y one line below the last line drawn; for an empty array this is the input y
		// unchanged.
		return y;
	}
}
