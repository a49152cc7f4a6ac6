package ru.dorsatra.circle;

import ru.dorsatra.circle.screens.TutorialScreen;

public class TutorialLevel extends Level {

    private final TutorialScreen screen;

    public TutorialLevel(CircleGame game, TutorialScreen screen) {
        super(game, screen, screen);
        this.screen = screen;
    }

    @Override
    public void reset(float circleTexWidth, float circleTexHeight) {
        if (spawner == null)
            spawner = new TutorialSpawner(this);
        super.reset(circleTexWidth, circleTexHeight);
    }

    @Override
    protected void setScore(int score, boolean left) {
        super.setScore(score, left);
        screen.setScore(score);
    }

    @Override
    public void gameOver() {
        listener.gameOver(score);
    }
}
