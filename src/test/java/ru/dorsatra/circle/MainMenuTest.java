/*
 * Drives the main menu. In settings, the sound button toggles the sound, and enough presses unlock
 * the hidden skin. Reset is kept on No and wipes progress on Yes. The games button connects or
 * disconnects depending on isConnected. The scores and group buttons reach the platform and the
 * browser. Back and Escape each close one layer, then exit.
 */
package ru.dorsatra.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;

import org.junit.Test;

import ru.dorsatra.circle.Achievements.AchievType;

public class MainMenuTest extends GameTest {

    /**
     * Lets one second of frames pass after the tap, before the next one.
     */
    private void tapAndWait(String button) throws Exception {
        tap(game.mainMenuScreen, button);
        step(1f);
    }

    @Test
    public void settingsFlipTheSoundUnlockTheHiddenSkinResetProgressAndConnectGames() throws Exception {
        toMainMenu();
        tapAndWait("settingsButton");
        // One press turns the sound off; after SOUND_PRESSES_EASTER presses in all it is on again,
        // and the hidden skin is selected and saved.
        tap(game.mainMenuScreen, "soundButton");
        assertFalse(Settings.isSoundOn);
        for (int i = 1; i < Constants.SOUND_PRESSES_EASTER; i++) tap(game.mainMenuScreen, "soundButton");
        assertTrue(Settings.isSoundOn);
        assertEquals(Skins.HIDDEN_ID, Skins.currentSkin.id);
        assertEquals(Skins.HIDDEN_ID, Settings.skinId);

        // Progress is set in settings, skins, upgrades, the factory and achievements, so the reset
        // has something to clear.
        Settings.setHighScore(50);
        Settings.setCoins(30);
        Upgrades.list[Upgrades.SPEED].setLevel(3);
        Factory.setCounter(4);
        AchievType.FINISHED.value = 3;
        tapAndWait("resetButton");
        // No keeps everything. Yes zeroes the high score, coins, factory counter and FINISHED,
        // relocks the last skin, selects the first skin and returns SPEED to level 1.
        tapAndWait("noButton");
        assertEquals(50, Settings.highScore);
        assertEquals(30, Settings.coins);
        tapAndWait("resetButton");
        tapAndWait("yesButton");
        assertEquals(0, Settings.highScore);
        assertEquals(0, Settings.coins);
        assertFalse(Skins.list[Skins.list.length - 1].isOpened);
        assertSame(Skins.list[0], Skins.currentSkin);
        assertEquals(1, Upgrades.list[Upgrades.SPEED].level);
        assertEquals(0, Factory.counter);
        assertEquals(0, AchievType.FINISHED.value);
        assertEquals("Рекорд: 0", get(game.mainMenuScreen, "scoreString"));

        tap(game.mainMenuScreen, "gamesButton");
        // By now connect has been called twice, this tap being one of the calls.
        verify(platform, times(2)).connect();
        // Once the spy reports a connection, the same button disconnects instead.
        doReturn(true).when(platform).isConnected();
        tap(game.mainMenuScreen, "gamesButton");
        verify(platform).disconnect();
    }

    @Test
    public void otherButtonsReachThePlatformAndBackLeavesStepByStep() throws Exception {
        // Net and app are replaced by a mock and by a spy whose exit does nothing, and they are
        // restored in finally so later tests get the real ones.
        Net net = Gdx.net;
        Application app = Gdx.app;
        try {
            Gdx.net = mock(Net.class);
            Gdx.app = spy(app);
            doNothing().when(Gdx.app).exit();
            toMainMenu();
            tap(game.mainMenuScreen, "scoresButton");
            verify(platform).showLeaderboard();
            tap(game.mainMenuScreen, "facebookButton");
            verify(Gdx.net).openURI(contains("facebook.com/groups/"));

            tapAndWait("settingsButton");
            tapAndWait("resetButton");
            // Back closes the reset message but stays in settings, Escape leaves settings, and
            // Back on the bare menu calls exit.
            game.mainMenuScreen.keyDown(Input.Keys.BACK);
            step(1f);
            assertFalse((boolean) get(game.mainMenuScreen, "isMessage"));
            assertTrue((boolean) get(game.mainMenuScreen, "isInSettings"));
            game.mainMenuScreen.keyDown(Input.Keys.ESCAPE);
            step(1f);
            assertFalse((boolean) get(game.mainMenuScreen, "isInSettings"));
            game.mainMenuScreen.keyDown(Input.Keys.BACK);
            verify(Gdx.app).exit();
        } finally {
            Gdx.net = net;
            Gdx.app = app;
        }
    }
}
