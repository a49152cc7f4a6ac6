/*
 * Static drawing routines for a factory panel of WIDTH by HEIGHT units centred on a given point: a
 * tinted background rectangle, four mirrored corner pieces, an animated production line and a
 * storage gauge with a counter. drawLine and drawStorage turn the centre into the panel's
 * bottom-left corner and place every part at fixed offsets from it. Animation state is read from
 * Factory's static fields and getters on each call, so the picture shows whatever Factory last
 * computed. drawLine, drawCoin and drawGear2 reset the batch to opaque white when they finish;
 * drawWhiteBg and drawStorage leave their last tint set.
 */
package ru.dorsatra.circle.renderers;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.Factory;
import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Skins;

public class FactoryRenderer {
    /**
     * The corner pieces are offset from the panel centre by this amount; drawCorners mirrors it on
     * both axes, so the four pieces sit at (±445, ±75).
     */
    public static final float CORNER_OFFSET_X = -445;
    public static final float CORNER_OFFSET_Y = 75;
    
    public static final float CORNER_R = 150;
    public static final float WIDTH = 1040;
    /**
     * These half sizes turn a centre point into the bottom-left origin used by drawLine and
     * drawStorage.
     */
    public static final float WIDTH_H = WIDTH / 2;
    public static final float HEIGHT = 300;
    public static final float HEIGHT_H = HEIGHT / 2;
    
    public static void drawWhiteBg(float centerX, float centerY, MySpriteBatch spriteBatch) {
        spriteBatch.setColor(Constants.BORDER_COLOR);
        // Dividing by BLANK_TEXTURE_SIZE gives the scale at which the blank region covers WIDTH by
        // HEIGHT units; the batch stays tinted with BORDER_COLOR afterwards.
        spriteBatch.drawCenter(Assets.blankRegion, centerX, centerY, WIDTH / Constants.BLANK_TEXTURE_SIZE, HEIGHT / Constants.BLANK_TEXTURE_SIZE);
    }
    
    public static void drawCorners(float centerX, float centerY, MySpriteBatch spriteBatch) {
        // The same region is drawn four times with the x and/or y scale negated, which mirrors it
        // into the top-left, top-right, bottom-left and bottom-right places; it uses whatever
        // color the batch already has.
        spriteBatch.drawCenter(Assets.circleCornerRegion, centerX + CORNER_OFFSET_X, centerY + CORNER_OFFSET_Y,
                1, 1);
        spriteBatch.drawCenter(Assets.circleCornerRegion, centerX - CORNER_OFFSET_X, centerY + CORNER_OFFSET_Y,
                -1, 1);
        spriteBatch.drawCenter(Assets.circleCornerRegion, centerX + CORNER_OFFSET_X, centerY - CORNER_OFFSET_Y,
                1, -1);
        spriteBatch.drawCenter(Assets.circleCornerRegion, centerX - CORNER_OFFSET_X, centerY - CORNER_OFFSET_Y,
                -1, -1);
    }
    
    public static void drawLine(float centerX, float centerY, MySpriteBatch spriteBatch) {
        // Bottom-left corner of the panel; every offset below is measured from here.
        float x = centerX - WIDTH_H;
        float y = centerY - HEIGHT_H;
    
        spriteBatch.setColor(0.2f, 0.18431373f, 0.18039216f, 1);
        spriteBatch.drawCenter(Assets.blankRegion, x + 110, y + 140,
                15, 25);
        spriteBatch.setColor(1, 1, 1, 1);
        
        // The coin is drawn before the belt and machines, so they appear over it where they
        // overlap.
        drawCoin(x, y + 130, spriteBatch);
        
        spriteBatch.drawCenter(Assets.lineBeltSideRegon, x + 945, y + 55, 1);
        // The centre strip is stretched to 945 units by dividing by its original width, and
        // centred at 472.5 so it spans from x to the side piece at x + 945.
        spriteBatch.drawCenter(Assets.lineBeltCenterRegon, x + 472.5f, y + 55,
                945f / Assets.lineBeltCenterRegon.originalWidth, 1);
        // Six wheels, spaced 170 units apart from x + 95 to x + 945, share Factory.wheelsAngle and
        // so turn in step.
        spriteBatch.drawCenterAngle(Assets.lineBeltWheelRegon, x + 95, y + 55,
                1, Factory.wheelsAngle);
        spriteBatch.drawCenterAngle(Assets.lineBeltWheelRegon, x + 265, y + 55,
                1, Factory.wheelsAngle);
        spriteBatch.drawCenterAngle(Assets.lineBeltWheelRegon, x + 435, y + 55,
                1, Factory.wheelsAngle);
        spriteBatch.drawCenterAngle(Assets.lineBeltWheelRegon, x + 605, y + 55,
                1, Factory.wheelsAngle);
        spriteBatch.drawCenterAngle(Assets.lineBeltWheelRegon, x + 775, y + 55,
                1, Factory.wheelsAngle);
        spriteBatch.drawCenterAngle(Assets.lineBeltWheelRegon, x + 945, y + 55,
                1, Factory.wheelsAngle);
        
        spriteBatch.drawCenter(Assets.machineRegion_1_1, x + 130, y + 175, 1);
    
        spriteBatch.drawCenter(Assets.machineRegion_2_1_1, x + 400, y + 150, 1);
        spriteBatch.drawCenterAngle(Assets.machineRegion_2_1_2, x + 420, y + 130, 1, Factory.gearAngle);
        drawGear2(x + 390, y + 130, spriteBatch);
        
        spriteBatch.drawCenter(Assets.machineRegion_3_1_1, x + 675, y + 165, 1);
        // The press tilt is used directly as an RGB grey level for the press part.
        float press = Factory.getPressTilt();
        spriteBatch.setColor(press, press, press, 1);
        spriteBatch.drawCenter(Assets.machineRegion_3_1_2, x + 675, y + 130, 1);
        spriteBatch.setColor(0.8156863f, 0.92156863f, 0.9254902f, 1);
        float dist = Factory.getPistonsOffset();
        // The two pistons move by the same offset in opposite directions (620 + dist and 730 -
        // dist), so they close symmetrically around x + 675.
        spriteBatch.drawCenter(Assets.blankRegion, x + 620 + dist, y + 130,
                5, 10);
        spriteBatch.drawCenter(Assets.blankRegion, x + 730 - dist, y + 130,
                5, 10);
        spriteBatch.setColor(1, 1, 1, 1);
    
        spriteBatch.drawCenter(Assets.machineRegion_4, x + 900, y + 245, 1);
    }
    
    /**
     * offset is the panel's left edge, and the coin's x comes from Factory.getCoinX relative to
     * it.
     */
    public static void drawCoin(float offset, float y, MySpriteBatch spriteBatch) {
        if (!Factory.isRunning) return;
        // Nothing is drawn while the factory is stopped or in stages 2 and 4; a stage other than
        // 0, 1, 3, 5 or 6 also draws nothing, but the color is still reset.
        if (Factory.stage == 2 || Factory.stage == 4) return;
        spriteBatch.setColor(Skins.getPrimaryColor());
        switch (Factory.stage) {
            case 0: {
                // In stage 0 a bar grows from 20 to 100 units tall while its bottom stays at y -
                // 50. At progress 0.5, h = 60, so the centre is at y - 20 and the top at y + 10.
                float h = Interpolation.linear.apply(20, 100, Factory.stageProgress);
                spriteBatch.drawCenter(Assets.blankRegion, offset + Factory.getCoinX(),
                        y - 50 + h / 2, 25, h / Constants.BLANK_TEXTURE_SIZE);
                break;
            }
            case 1:
                spriteBatch.drawCenter(Assets.blankRegion, offset + Factory.getCoinX(), y,
                        25);
                break;
            case 3:
                // In stage 3 a disc of radius 50 is drawn, since a circle's scale is its radius
                // divided by CIRCLE_TEXTURE_SIZE_HALF.
                spriteBatch.drawCenter(Assets.circleTexture, offset + Factory.getCoinX(),
                        y, 50f / Constants.CIRCLE_TEXTURE_SIZE_HALF);
                break;
            case 5:
                spriteBatch.drawCenter(Assets.coinRegion, offset + Factory.getCoinX(),
                        y, 1);
                break;
            case 6: {
                // exp10In makes the coin barely leave y at first and cover most of the way to y +
                // OFFSET_Y_6 near the end of stage 6.
                float dy = Interpolation.exp10In.apply(y, y + Factory.OFFSET_Y_6, Factory.stageProgress);
                spriteBatch.drawCenter(Assets.coinRegion, offset + Factory.getCoinX(),
                        dy, 1);
                break;
            }
        }
        spriteBatch.setColor(1, 1, 1, 1);
        
    }
    
    /**
     * Draws a gear seen edge-on: a hub bar, plus a vertical bar for each tooth on the visible
     * side.
     */
    public static void drawGear2(float x, float y, MySpriteBatch spriteBatch) {
        spriteBatch.setColor(0.7058824f, 0.8352941f, 0.84705883f, 1);
        spriteBatch.drawCenter(Assets.blankRegion, x, y, 5, 15);
        spriteBatch.setColor(0.8156863f, 0.92156863f, 0.9254902f, 1);
        
        // angle is the angular width of one tooth; the eight teeth are 45 degrees apart.
        float angle = 15;
        float dAngle = 360 / 8F;
        for (int i = 0; i < 8; i++) {
            // Java's % keeps the sign, so a negative sum stays negative here and the next test
            // skips that tooth.
            float a = (Factory.gear2Angle + i * dAngle) % 360;
            // A tooth is drawn only when its leading edge lies in (0, 195): the front half plus
            // one tooth width.
            if (a >= 180 + angle || a <= 0) continue;
            
            // a2 is the trailing edge, clamped to 0 so a tooth coming into view is cut off at the
            // bottom.
            float a2 = a > angle ? a - angle : 0;
            // sinDeg(edge - 90) * 30 projects an edge onto a vertical of radius 30 around y. For a
            // = 90, a1 = y and a3 is about y - 7.8, giving a bar about 7.8 units long centred near
            // y - 3.9.
            float a1 = MathUtils.sinDeg(a - 90) * 30 + y;
            float a3 = MathUtils.sinDeg(a2 - 90) * 30 + y;
            
            // Beyond 180 the leading edge projects lower than the trailing one, so the tooth is
            // dropped once its bar would have zero or negative length.
            if (a1 > a3) {
                spriteBatch.drawCenter(Assets.blankRegion, x,
                        (a1 + a3)/2, 5, (a1 - a3) / Constants.BLANK_TEXTURE_SIZE);
            }
            
        }
        
        spriteBatch.setColor(1, 1, 1, 1);
    }
    
    public static void drawStorage(float centerX, float centerY, MySpriteBatch spriteBatch) {
        drawStorage(centerX, centerY, spriteBatch, false);
    }
    
    /**
     * With showMax, the gauge is drawn full, the fixed text "10" replaces the counter, and the "!"
     * mark is shown whatever Factory's state.
     */
    public static void drawStorage(float centerX, float centerY, MySpriteBatch spriteBatch, boolean showMax) {
        float x = centerX - WIDTH_H;
        float y = centerY - HEIGHT_H;
    
        spriteBatch.drawCenter(Assets.storage_1, x + 625, y + 170, 1);
        spriteBatch.setColor(0.21960784f, 0.2627451f, 0.28627452f, 1);
        spriteBatch.drawCenter(Assets.blankRegion, x + 310, y + 135,
                12.5f, 27.5f);
        
        spriteBatch.setColor(Skins.getPrimaryColor());
        // The fill is 110 units tall times the fullness and grows up from y + 80; fullness 0.5
        // gives 55 units centred at y + 107.5.
        float fill = 110 * (showMax ? 1 : Factory.getStorageFullness());
        spriteBatch.drawCenter(Assets.blankRegion, x + 310, y + 80 + fill / 2, 12.5f, fill / Constants.BLANK_TEXTURE_SIZE);
        
        
        // Text uses the font's own shader, which is removed at the end; the batch color is left at
        // the primary color.
        spriteBatch.setShader(Assets.font.shader);
        Assets.font.setColor(Constants.BORDER_COLOR);
        float size = 2;
        Assets.font.setScale(size);
        // Half the scaled font height is added so the text is centred vertically on y + 135.
        float add = Constants.FONT_HEIGHT * size / 2;
        if (showMax) {
            Assets.font.drawCenter(spriteBatch, "10",
                    x + 500, y + 135 + add);
        } else {
            Assets.font.drawCenter(spriteBatch, Factory.getCounterString(),
                    x + 500, y + 135 + add);
        }
    
        if (showMax || Factory.isFull()) {
            size = 1.5f;
            Assets.font.setScale(size);
            add = Constants.FONT_HEIGHT * size / 2;
            Assets.font.drawCenter(spriteBatch, "!",
                    x + 310, y + 135 + add);
        }
        
        spriteBatch.setShader(null);
    }
}
