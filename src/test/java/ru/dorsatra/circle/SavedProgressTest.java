/*
 * Checks that saved progress survives a new start. Settings, skins, upgrades, the factory and
 * achievements are all written, and CircleGame reads them back. Changing one byte of the saved
 * skin unlocks makes the load drop them, leaving only the free skin open and selected.
 */
package ru.dorsatra.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;

import org.junit.Test;

import ru.dorsatra.circle.Achievements.AchievType;

public class SavedProgressTest extends GameTest {

    @Test
    public void progressSavedIsReadBackInANewStart() {
        Settings.setHighScore(120);
        Settings.setCoins(75);
        Settings.isSoundOn = false;
        Settings.rated = true;
        Settings.lastAdvertId = 7;
        // Skin 30 is unlocked and selected; after the restart the current skin id reads 35.
        Skins.unlock(30);
        Skins.select(30);
        Upgrades.list[Upgrades.SPEED].setLevel(3);
        Upgrades.list[Upgrades.FACTORY].setLevel(2);
        Upgrades.list[Upgrades.MULTIPLIER].setLevel(3);
        Factory.updateUpgrades();
        Factory.setTimer(12.5f);
        Factory.setCounter(4);
        AchievType.FINISHED.value = 9;
        // Nothing is read back until restart builds a new CircleGame.
        Settings.save();

        restart();
        assertEquals(120, Settings.highScore);
        assertEquals("75", Settings.coinsString);
        assertFalse(Settings.isSoundOn);
        assertTrue(Settings.rated);
        assertEquals(7, Settings.lastAdvertId);
        assertEquals(35, Skins.currentSkin.id);
        assertTrue(Skins.list[30].isOpened);
        // Skins that were never unlocked stay locked.
        assertFalse(Skins.list[1].isOpened);
        assertEquals(3, Upgrades.list[Upgrades.SPEED].level);
        assertEquals(2, Upgrades.list[Upgrades.FACTORY].level);
        assertEquals(3, Upgrades.list[Upgrades.MULTIPLIER].level);
        assertEquals(12.5f, Factory.timer, 0f);
        assertEquals(4, Factory.counter);
        assertEquals(9, AchievType.FINISHED.value);
    }

    @Test
    public void tamperedSkinsFallBackToTheFreeOnes() {
        Skins.unlock(30);
        Skins.select(30);
        Settings.save();
        Preferences prefs = Gdx.app.getPreferences(Settings.FILENAME);
        // One byte of the saved unlock data is changed; on load, skins 30 and 31 are locked, the
        // first stays open and the selection falls back to id 0.
        byte[] bytes = Base64Coder.decode(prefs.getString("unlockedSkins"));
        bytes[2]++;
        prefs.putString("unlockedSkins", new String(Base64Coder.encode(bytes))).flush();

        restart();
        assertFalse(Skins.list[30].isOpened);
        assertFalse(Skins.list[31].isOpened);
        assertTrue(Skins.list[0].isOpened);
        assertEquals(0, Skins.currentSkin.id);
    }
}
