/*
 * Draws one row of the skin selection list and, for locked skins, its price label. The row is a
 * white bar with a round cap at each end. An opened skin shows the bullet base colour, a check
 * mark if it is the current skin, swatches of its primary and secondary colours, and a pair of
 * circles that spin with the rotation passed in. A locked skin is greyed out and shows lock icons.
 * The row is built from `Assets` textures, which are scaled from their native size, so widths and
 * radii are divided by texture sizes before drawing. `draw` and `drawText` take the same `y`, so a
 * caller can draw the row and then its text on top.
 */
package ru.dorsatra.circle.renderers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Skin;
import ru.dorsatra.circle.Skins;

public class SkinRenderer
{
	/**
	 * Full row height in world units; `BORDER_R` is half of it, so both methods move the incoming
	 * top edge down to the row's centre line.
	 */
	public static final float HEIGHT = 210;
	
	public static final float FONT_SIZE = 3.0f;
	/**
	 * Background scales are texture multipliers, not pixels: dividing by `BLANK_TEXTURE_SIZE`
	 * makes the blank region 830 wide and `HEIGHT` tall.
	 */
	public static final float BG_BLANK_H = HEIGHT / Constants.BLANK_TEXTURE_SIZE;
	public static final float BG_BLANK_W = 830f / Constants.BLANK_TEXTURE_SIZE;
	public static final float ICON_R = 100;
	public static final float BORDER_R = 105;
	public static final float CIRCLE_X = -415;
	
	private static final Color ITEM_BG_COLOR = new Color(0xffffffff);
	private static final Color ICON_COLOR = new Color(0xffffffff);
	private static final Color LOCKED_COLOR = new Color(0x7f7f7fff);
	
	/**
	 * The two spinning circles have radius 45 and orbit the swatch centre at distance 50, so
	 * adjacent circles overlap by 40.
	 */
	public static final float CIRCLES_R = 45;
	public static final float CIRCLES_DISTANCE = 50;
	public static final float COLORS_BLANK_SCALE_X = 78.125f;
	public static final float COLORS_BLANK_SCALE_Y = 50;
	public static final float COLORS_LEFT_X = -210;
	public static final float COLORS_RIGHT_X = -CIRCLE_X;
	/**
	 * (-210 + 415) / 2 = 102.5, the midpoint between the two swatch circles, where the spinning
	 * pair is centred.
	 */
	public static final float COLORS_CENTER_X = (COLORS_LEFT_X + COLORS_RIGHT_X) / 2;
	/**
	 * The swatch bars sit two blank-scale units inward from each swatch circle: -210 + 156.25 =
	 * -53.75 on the left and 415 - 156.25 = 258.75 on the right.
	 */
	public static final float LEFT_COLOR_X = COLORS_LEFT_X + COLORS_BLANK_SCALE_X * 2;
	public static final float RIGHT_COLOR_X = COLORS_RIGHT_X - COLORS_BLANK_SCALE_X * 2;

	private SkinRenderer()
	{
		
	}
	
	public static void draw(MySpriteBatch batch, Skin skin, float y, Color primaryBulletBase, float rotation)
	{
		// The caller passes the row's top edge; subtracting the border radius gives the centre
		// that every element below is placed on.
		y -= BORDER_R;
		batch.setColor(ITEM_BG_COLOR);
		batch.drawCenter(Assets.blankRegion, 0, y, BG_BLANK_W, BG_BLANK_H);
		// The end caps are drawn in the background colour at border radius; later fills of
		// `ICON_R` (5 less) leave a white ring around them.
		batch.drawCenter(Assets.circleTexture, CIRCLE_X, y, BORDER_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
		batch.drawCenter(Assets.circleTexture, -CIRCLE_X, y, BORDER_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
		if(skin.isOpened)
		{
			batch.setColor(primaryBulletBase);
			// The left cap is filled with the caller's bullet base colour rather than a colour
			// from the skin.
			batch.drawCenter(Assets.circleTexture, CIRCLE_X, y, ICON_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
			if(skin == Skins.currentSkin)
			{
				batch.setColor(ICON_COLOR);
				batch.drawCenter(Assets.yesRegion, CIRCLE_X, y, 1);
			}

			batch.setColor(skin.primaryColor);
			// Each colour swatch is a circle joined to a short bar, both drawn in the same colour,
			// so they read as one rounded shape.
			batch.drawCenter(Assets.circleTexture, COLORS_LEFT_X, y, ICON_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
			batch.drawCenter(Assets.blankRegion, LEFT_COLOR_X, y, COLORS_BLANK_SCALE_X, COLORS_BLANK_SCALE_Y);
			
			batch.setColor(skin.secondaryColor);
			// The right swatch circle sits at +415, on top of the right end cap, and fills it with
			// the secondary colour.
			batch.drawCenter(Assets.circleTexture, COLORS_RIGHT_X, y, ICON_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
			batch.drawCenter(Assets.blankRegion, RIGHT_COLOR_X, y, COLORS_BLANK_SCALE_X, COLORS_BLANK_SCALE_Y);
			
			// A white disc under the spinning pair separates it from the swatch bars.
			batch.setColor(ITEM_BG_COLOR);
			batch.drawCenter(Assets.circleTexture, COLORS_CENTER_X, y, BORDER_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
			// sinDeg(r + 90) equals cos(r) and cosDeg(r + 90) equals -sin(r). At rotation 0 the
			// left circle lands at (52.5, y) and the right at (152.5, y). At rotation 90 they land
			// at (102.5, y + 50) and (102.5, y - 50).
			float sinusRotation = MathUtils.sinDeg(rotation + 90) * CIRCLES_DISTANCE;
			float cosinusRotation = MathUtils.cosDeg(rotation + 90) * CIRCLES_DISTANCE;
			
			float xLeft = COLORS_CENTER_X - sinusRotation;
			float yLeft = y - cosinusRotation;
			float xRight = COLORS_CENTER_X + sinusRotation;
			float yRight = y + cosinusRotation;
			batch.setColor(skin.primaryColor);
			batch.drawCenter(Assets.circleTexture, xLeft, yLeft, CIRCLES_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
			batch.setColor(skin.secondaryColor);
			batch.drawCenter(Assets.circleTexture, xRight, yRight, CIRCLES_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
			
			float scale = 1.5f;
			
			// Overlay index follows the projectile type. Directional overlays get angles 270 - r
			// and 450 - r, which are 180 degrees apart, so the two point in opposite directions.
			// Symmetric ones turn by r. Any other type draws no overlay.
			switch(skin.projectileType)
			{
				case HIGHLIGHT:
					batch.setColor(ProjectileRenderer.OVERLAY_COLOR);
					batch.drawCenter(Assets.overlays[0], xLeft, yLeft, scale);
					batch.drawCenter(Assets.overlays[0], xRight, yRight, scale);
					break;
				case ARROW:
					batch.setColor(ProjectileRenderer.OVERLAY_COLOR);
					batch.drawCenterAngle(Assets.overlays[1], xLeft, yLeft, scale, scale, 270 - rotation, false);
					batch.drawCenterAngle(Assets.overlays[1], xRight, yRight, scale, scale, 450 - rotation, false);
					break;
				case CIRCLE:
					batch.setColor(ProjectileRenderer.OVERLAY_COLOR);
					batch.drawCenterAngle(Assets.overlays[2], xLeft, yLeft, scale, scale, rotation, false);
					batch.drawCenterAngle(Assets.overlays[2], xRight, yRight, scale, scale, rotation, false);
					break;
				case CIRCLE_ARROW:
					batch.setColor(ProjectileRenderer.OVERLAY_COLOR);
					batch.drawCenterAngle(Assets.overlays[3], xLeft, yLeft, scale, scale, 270 - rotation, false);
					batch.drawCenterAngle(Assets.overlays[3], xRight, yRight, scale, scale, 450 - rotation, false);
					break;
				case CIRCLE_DOT:
					batch.setColor(ProjectileRenderer.OVERLAY_COLOR);
					batch.drawCenterAngle(Assets.overlays[4], xLeft, yLeft, scale, scale, 270 - rotation, false);
					batch.drawCenterAngle(Assets.overlays[4], xRight, yRight, scale, scale, 450 - rotation, false);
					break;
				case TWO_DOTS:
					batch.setColor(ProjectileRenderer.OVERLAY_COLOR);
					batch.drawCenterAngle(Assets.overlays[5], xLeft, yLeft, scale, scale, 270 - rotation, false);
					batch.drawCenterAngle(Assets.overlays[5], xRight, yRight, scale, scale, 450 - rotation, false);
					break;
				case LINE:
					batch.setColor(ProjectileRenderer.OVERLAY_COLOR);
					batch.drawCenterAngle(Assets.overlays[6], xLeft, yLeft, scale, scale, rotation, false);
					batch.drawCenterAngle(Assets.overlays[6], xRight, yRight, scale, scale, rotation, false);
					break;
				case ARROW_2:
					batch.setColor(ProjectileRenderer.OVERLAY_COLOR);
					batch.drawCenterAngle(Assets.overlays[7], xLeft, yLeft, scale, scale, 270 - rotation, false);
					batch.drawCenterAngle(Assets.overlays[7], xRight, yRight, scale, scale, 450 - rotation, false);
					break;
				case ILLUMINATI:
					batch.setColor(ProjectileRenderer.OVERLAY_COLOR);
					batch.drawCenterAngle(Assets.overlays[8], xLeft, yLeft, scale, scale, rotation, false);
					batch.drawCenterAngle(Assets.overlays[8], xRight, yRight, scale, scale, rotation, false);
					break;
			}
		}
		else
		{
			// The grey bar is drawn over the white one slightly shorter, leaving a thin white edge
			// along the top and bottom.
			batch.setColor(LOCKED_COLOR);
			batch.drawCenter(Assets.blankRegion, 0, y, BG_BLANK_W, BG_BLANK_H - 2.5f);
			
			// Grey fills inside both white caps, with lock icons on top, mark the whole row as
			// unavailable.
			batch.drawCenter(Assets.circleTexture, CIRCLE_X, y, ICON_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
			batch.drawCenter(Assets.circleTexture, -CIRCLE_X, y, ICON_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);

			batch.setColor(ICON_COLOR);
			batch.drawCenter(Assets.lockedRegion, CIRCLE_X, y, 1);
			batch.drawCenter(Assets.lockedRegion, -CIRCLE_X, y, 1);
		}
	}
	
	public static void drawText(MySpriteBatch batch, Skin skin, float y)
	{
		// Only locked skins show a price; opened skins draw no text.
		if(skin.isOpened)
			return;
		
		y -= BORDER_R;
		Assets.font.setColor(ICON_COLOR);
		Assets.font.setScale(FONT_SIZE);
		// The price is centred horizontally and raised one and a half font heights above the row
		// centre. The shared font's colour and scale are left changed for later callers.
		Assets.font.drawCenter(batch, String.valueOf(skin.price), 0, Constants.FONT_HEIGHT * 1.5f + y);
	}
}
