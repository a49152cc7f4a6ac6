/*
 * Loads five sound effects from internal files and plays them only while Settings.isSoundOn is
 * set; a sound left null, e.g. before init, is skipped.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;

public class Sounds {

    public static Sound collect;
    public static Sound button;
    public static Sound achievement;
    public static Sound fail;
    public static Sound coin;

    public static void playSound(Sound sound, float pitch) {
        if (Settings.isSoundOn && sound != null) {
            // Full volume, the given pitch, centred pan.
            sound.play(1, pitch, 0);
        }
    }

    public static void playSound(Sound sound, boolean mutate) {
        if (Settings.isSoundOn && sound != null) {
            if (mutate) {
                float pitch;
                // The pitch is drawn from 1..1.1 and inverted half the time, giving about
                // 0.91..1.1 so variations go equally up or down.
                pitch = MathUtils.random(1f, 1.1f);
                sound.play(1, MathUtils.randomBoolean() ? 1 / pitch : pitch, 0);
            } else {
                sound.play(1f);
            }
        }
    }

    /**
     * Plays at the normal pitch.
     */
    public static void playSound(Sound sound) {
        playSound(sound, false);
    }

    public static void init() {
        collect = Gdx.audio.newSound(Gdx.files.internal("sound/collect.wav"));
        button = Gdx.audio.newSound(Gdx.files.internal("sound/button.wav"));
        achievement = Gdx.audio.newSound(Gdx.files.internal("sound/achievement.wav"));
        fail = Gdx.audio.newSound(Gdx.files.internal("sound/fail.wav"));
        coin = Gdx.audio.newSound(Gdx.files.internal("sound/coin.wav"));
    }
}
