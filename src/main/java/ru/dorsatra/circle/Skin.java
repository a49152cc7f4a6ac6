/*
 * Describes one skin: id, price, opaque primary and secondary colours, projectile style and
 * whether it is owned; free skins (price 0) start owned.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.graphics.Color;

public class Skin {

    /**
     * skin identifier
     */
    public final int id;
    /**
     * Skins.updateTotal counts a skin priced -1 only once it is opened.
     */
    public final int price;
    public final Color primaryColor;
    public final Color secondaryColor;
    public final ProjectileType projectileType;
    public boolean isOpened;

    public static enum ProjectileType {

        NORMAL, HIGHLIGHT, ARROW, CIRCLE, CIRCLE_ARROW, CIRCLE_DOT, LINE, TWO_DOTS, ARROW_2, ILLUMINATI
    }

    public Skin(int id, int primaryColor, int secondaryColor, ProjectileType projectileType, int price) {
        this.id = id;
        this.primaryColor = new Color(primaryColor);
        this.secondaryColor = new Color(secondaryColor);
        // Color(int) reads RGBA8888; alpha is then forced to 1 whatever the low byte held.
        this.secondaryColor.a = this.primaryColor.a = 1f;
        this.projectileType = projectileType;
        this.price = price;
        this.isOpened = price == 0;
    }
}
