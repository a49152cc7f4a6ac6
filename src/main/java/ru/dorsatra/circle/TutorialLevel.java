/*
 * Tutorial variant of Level: it installs a TutorialSpawner, copies each score change onto the
 * TutorialScreen, and on game over passes the current score straight to the listener.
 */
package ru.dorsatra.circle;

import ru.dorsatra.circle.screens.TutorialScreen;

public class TutorialLevel extends Level {

    private final TutorialScreen screen;

    public TutorialLevel(CircleGame game, TutorialScreen screen) {
        super(game, screen, screen);
        this.screen = screen;
    }

    @Override
    public void reset(float width, float height) {
        // The spawner is made only on the first reset, before super.reset runs, and is kept across
        // later resets.
        if (spawner == null)
            spawner = new TutorialSpawner(this);
        super.reset(width, height);
    }

    @Override
    protected void setScore(int score, boolean animate) {
        super.setScore(score, animate);
        screen.setScore(score);
    }

    @Override
    public void gameOver() {
        listener.gameOver(score);
    }
}
