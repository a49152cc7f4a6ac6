/*
 * Shared fixed values used across the game: the world width in units, texture sizes, layout sizes,
 * score rules, delays, colours and request strings. The Color fields are mutable objects shared by
 * every user, so changing one changes it everywhere.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.graphics.Color;

/** Класс с констатнами. */
public class Constants {

    public static final float SCREEN_WIDTH = 1080;
    public static final float CIRCLE_TEXTURE_SIZE = 1792;
    /**
     * 1792/2 = 896.
     */
    public static final float CIRCLE_TEXTURE_SIZE_HALF = CIRCLE_TEXTURE_SIZE / 2;
    public static final float BLANK_TEXTURE_SIZE = 4; // Размер пустой текстуры в пикселах.

    public static final float MIN_DELTA = 0.1f;

    public static final int MAX_SCORE = 500;
    /**
     * Bg's palette of 50 colours at 10 points each also spans 500 points.
     */
    public static final int SCORE_PER_COIN = 10;
    public static final float BUTTONS_R = 100;
    public static final float BORDER_SIZE = 5;
    public static final float MARGIN = 20;
    public static final Color BORDER_COLOR = new Color(0xffffffff);
    public static final float FONT_HEIGHT = 52;
    public static final int RATE_DELAY = 14;
    public static final int SOUND_PRESSES_EASTER = 10;
    public static final Color MESSAGE_TEXT_COLOR = new Color(0xffffffff);
    public static final float FONT_CENTER_Y_MULTIPLIER = 26f;
    /**
     * Both request strings end with an id parameter, so callers append the id.
     */
    public static final String MESSAGE_URL = "http://studio.example/inappnews/news.php?action=view&id=";
    public static final String GET_LAST_ID_URL = "http://studio.example/inappnews/news.php?action=next&app=catchthedots&id=";
    public static final int AD_DELAY = 5;
    public static final Color INTRO_COLOR = new Color(0x000000ff);
    public static final String FACEBOOK_URL = "http://www.facebook.com/groups/examplestudio/";


}
