/*
 * Models one purchasable upgrade with its price table, and keeps levelString and priceString in
 * step with level through updateStrings. updateStrings runs on every level change and uses strings
 * both for the max-level text and for the formatted price.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.I18NBundle;

public class Upgrade {
    public int type;
    public String title;
    public String[] description;
    public TextureAtlas.AtlasRegion icon;
    public int level;
    public String levelString;
    public String priceString;
    public int[] prices;
    /**
     * Set only by the full constructor; copyTo leaves it unset on the target.
     */
    private I18NBundle strings;

    public Upgrade() { }

    public Upgrade(int type, String title, String[] description,
                   TextureAtlas.AtlasRegion icon, int level, int[] prices, I18NBundle strings) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.level = level;
        this.prices = prices;
        this.strings = strings;
        updateStrings();
    }

    private void updateStrings() {
        levelString = String.valueOf(level);
        if (isMaxLevel()) {
            priceString = strings.get("upgradeMax");
        } else {
            priceString = strings.format("upgradePrice", getPrice());
        }
    }

    public void addLevel() {
        setLevel(level + 1);
    }

    public void setLevel(int level) {
        // Clamped to 0 through prices.length + 1, e.g. four prices allow levels 0 to 5.
        this.level = MathUtils.clamp(level, 0, prices.length + 1);
        updateStrings();
    }

    /**
     * Copies every field except strings; the arrays and region are assigned by reference, so they
     * are shared with the target.
     */
    public void copyTo(Upgrade upgrade) {
        upgrade.level = level;
        upgrade.type = type;
        upgrade.title = title;
        upgrade.levelString = levelString;
        upgrade.icon = icon;
        upgrade.prices = prices;
        upgrade.priceString = priceString;
        upgrade.description = description;
    }

    public boolean isMaxLevel() {
        // One more level than there are prices: with prices {250, 2500} the maximum is 3.
        return level == prices.length + 1;
    }

    public int getPrice() {
        // Price of the next step: level 1 costs prices[0], e.g. 25 for the speed upgrade. At the
        // maximum level, level - 1 equals prices.length, so updateStrings never calls this there.
        return level <= 0 ? 0 : prices[level - 1];
    }
}
