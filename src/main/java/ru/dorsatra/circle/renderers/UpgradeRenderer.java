package ru.dorsatra.circle.renderers;

import com.badlogic.gdx.graphics.Color;

import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Skins;
import ru.dorsatra.circle.Upgrade;

public class UpgradeRenderer
{
	public static final float HEIGHT = 210;
	public static final float BG_BLANK_W = 830f / Constants.BLANK_TEXTURE_SIZE;
	public static final float BG_BLANK_H = HEIGHT / Constants.BLANK_TEXTURE_SIZE;
	public static final float BORDER_R = 105;
	public static final float ICON_R = 100;
	/**
	 * -415 matches SkinRenderer.CIRCLE_X.
	 */
	public static final float CIRCLE_X = -ICON_R - 315;
	public static final float TEXT_X = -290;
	public static final float TITLE_SCALE = 1.4f;
	public static final float DESCRIPTION_SCALE = 0.85f;
	
	private static final Color BG_COLOR = new Color(0xffffffff);
	private static final Color ICON_COLOR = new Color(0xffffffff);
	
	private UpgradeRenderer()
	{
		
	}
	
	/**
	 * alpha works as a uniform scale about (x, y - BORDER_R): 1 is full size and 0 collapses to a
	 * point.
	 */
	public static void draw(MySpriteBatch batch, float x, float y, float alpha, Upgrade upgrade)
	{
		y -= BORDER_R;
		batch.setColor(BG_COLOR);
		batch.drawCenter(Assets.blankRegion, x, y, BG_BLANK_W * alpha, BG_BLANK_H * alpha);
		batch.drawCenter(Assets.circleTexture, CIRCLE_X * alpha + x, y, BORDER_R * alpha / Constants.CIRCLE_TEXTURE_SIZE_HALF);
		batch.drawCenter(Assets.circleTexture, -CIRCLE_X * alpha + x, y, BORDER_R * alpha / Constants.CIRCLE_TEXTURE_SIZE_HALF);

		batch.setColor(Skins.getPrimaryColor());
		batch.drawCenter(Assets.circleTexture, CIRCLE_X * alpha + x, y, ICON_R * alpha / Constants.CIRCLE_TEXTURE_SIZE_HALF);
		batch.setColor(ICON_COLOR);
		batch.drawCenter(upgrade.icon, CIRCLE_X * alpha + x, y, alpha);
		
		final float r = 40;
		// The level badge is offset by ICON_R - r = 60 right and down from the icon centre. At
		// alpha 1 xLevel = x - 355.
		float xLevel = x + alpha * (CIRCLE_X + ICON_R - r);
		float yLevel = y - alpha * (ICON_R - r);
		batch.setColor(BG_COLOR);
		batch.drawCenter(Assets.circleTexture, xLevel, yLevel, (r + Constants.BORDER_SIZE) * alpha / Constants.CIRCLE_TEXTURE_SIZE_HALF);
		batch.setColor(Skins.getPrimaryColor());
		batch.drawCenter(Assets.circleTexture, xLevel, yLevel, r * alpha / Constants.CIRCLE_TEXTURE_SIZE_HALF);
	}
	
	public static void drawText(MySpriteBatch batch, float x, float y, float alpha, Upgrade upgrade)
	{
		// This moves the title's top toward the row middle as alpha shrinks. For example, alpha
		// 0.5 gives y - 52.5.
		float realY = y - BORDER_R * (1 - alpha);
		Color c = Skins.getPrimaryColor();
		Assets.font.setColor(c.r, c.g, c.b, 1);
		Assets.font.setScale(TITLE_SCALE * alpha);
		Assets.font.draw(batch, upgrade.title, TEXT_X * alpha + x, realY);
		
		final float r = 40;
		float xLevel = x + alpha * (CIRCLE_X + ICON_R - r);
		// draw shifts y by BORDER_R itself, but drawText does not, so the shift is repeated here
		// to land on the same badge.
		float yLevel = y - BORDER_R - alpha * (ICON_R - r);
		// The level string is drawn while the font is still at title scale, so its centring offset
		// uses TITLE_SCALE.
		float offsetY = TITLE_SCALE * alpha * Constants.FONT_HEIGHT / 2;
		Assets.font.setColor(ICON_COLOR);
		Assets.font.drawCenter(batch, upgrade.levelString, xLevel, yLevel + offsetY);
			
		Assets.font.setScale(DESCRIPTION_SCALE * alpha);
		Assets.font.setColor(Skins.getPrimaryColor());
		// The description starts one title line below the title. The price follows the last
		// description line, or comes directly after the title if the description is empty.
		float newY = realY - TITLE_SCALE * Constants.FONT_HEIGHT * alpha;
		for (String str : upgrade.description)
		{
			Assets.font.draw(batch, str, TEXT_X * alpha + x, newY);
			newY -= DESCRIPTION_SCALE * Constants.FONT_HEIGHT * alpha;
		}
		c = Skins.getSecondaryColor();
		Assets.font.setColor(c.r, c.g, c.b, 1);
		Assets.font.draw(batch, upgrade.priceString, TEXT_X * alpha + x, newY);
	}
}
