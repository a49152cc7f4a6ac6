/*
 * Draws pop-up panels as a primary-colored disc that grows with a progress value: either centred
 * lines of text or a tutorial table of four example rows. Every size, offset and font scale is
 * multiplied by progress, so the whole panel expands from its centre as progress rises toward 1.
 */
package ru.dorsatra.circle.renderers;

import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Skins;

public class MessageRenderer {
    /**
     * Radius of the disc at progress 1.
     */
    public static final float MAX_R = 520;
    
    private MessageRenderer() {
    }
    
    public static void render(MySpriteBatch spriteBatch, float centerX, float centerY, float progress,
                              float textSize, String ... text) {
        spriteBatch.setColor(Skins.getPrimaryColor());
        spriteBatch.drawCenter(Assets.circleTexture, centerX, centerY, MAX_R * progress / Constants.CIRCLE_TEXTURE_SIZE_HALF);
        textSize *= progress;
    
        spriteBatch.setShader(Assets.font.shader);
        Assets.font.setColor(Constants.MESSAGE_TEXT_COLOR);
        Assets.font.setScale(textSize);
        // The first line starts above centre by text.length × FONT_CENTER_Y_MULTIPLIER × size, and
        // each following line moves down one scaled FONT_HEIGHT. This stacks the lines top to
        // bottom; with no strings, only the disc is drawn.
        float add = text.length * Constants.FONT_CENTER_Y_MULTIPLIER * textSize;
        for (String s : text) {
            Assets.font.drawCenter(spriteBatch, s, centerX, centerY + add);
            add -= Constants.FONT_HEIGHT * textSize;
        }
        spriteBatch.setShader(null);
    }
    
    public static void renderTutorial(MySpriteBatch spriteBatch, float centerX, float centerY,
                                      float progress) {
        spriteBatch.setColor(Skins.getPrimaryColor());
        spriteBatch.drawCenter(Assets.circleTexture, centerX, centerY, MAX_R * progress / Constants.CIRCLE_TEXTURE_SIZE_HALF);
    
        spriteBatch.setColor(Constants.BORDER_COLOR);
        // An inner disc 20 units smaller, in the border color, leaves a primary ring 20 units wide
        // at progress 1.
        spriteBatch.drawCenter(Assets.circleTexture, centerX, centerY,
                (MAX_R - 20) * progress / Constants.CIRCLE_TEXTURE_SIZE_HALF);
        
        float cr = 84 * progress;
        float s = 100 * progress;
        // These work out to centerX - 254 × progress for the circle column and centerX + 250 ×
        // progress for the icon column.
        float x = centerX - s + 30 * progress - cr - s;
        float x2 = centerX + s;
        x2 = x2 - 30 * progress + s + 80 * progress;
        float y = centerY + 312 * progress;
        // The four rows are 208 × progress apart, running from centerY + 312 × progress down to
        // centerY - 312 × progress.
        float dy = -624 * progress / 3;
        for (int i = 0; i < 4; i++) {
            float yy = y + dy * i;
            CenterCircleRenderer.drawBg(spriteBatch, x, yy, cr);
            // The circle is secondary on rows 1 and 3 and the projectile on rows 1 and 2. Rows 0
            // and 1 therefore have matching colors and show yesRegion, while rows 2 and 3 do not
            // and show noRegion.
            CenterCircleRenderer.draw(spriteBatch, x, yy, cr, i == 1 || i == 3);
            ProjectileRenderer.drawBg(spriteBatch, centerX, yy, progress);
            ProjectileRenderer.draw(spriteBatch, centerX, yy, progress, i == 1 || i == 2);
    
            spriteBatch.setColor(Skins.getPrimaryColor());
            spriteBatch.drawCenter(i == 0 || i == 1 ? Assets.yesRegion : Assets.noRegion,
                    x2, yy, s / 100);
        }
        
        // The font scale comes out at 2.4 × progress, so the "0" label grows with the circle.
        float size = cr / 35;
        spriteBatch.setShader(Assets.font.shader);
        Assets.font.setScale(size);
        Assets.font.setColor(Constants.BORDER_COLOR);
        for (int i = 0; i < 4; i++) {
            float yy = dy * i + y + Constants.FONT_CENTER_Y_MULTIPLIER * size;
            Assets.font.setColor(Constants.BORDER_COLOR);
            Assets.font.drawCenter(spriteBatch, "0", x, yy);
            Assets.font.setColor(Skins.getPrimaryColor());
            // "+" and "=" sit halfway between the circle, projectile and icon columns.
            Assets.font.drawCenter(spriteBatch, "+", centerX - 100 * progress, yy);
            Assets.font.drawCenter(spriteBatch, "=", centerX + 100 * progress, yy);
        }
        spriteBatch.setShader(null);
    }
}
