/*
 * Starts the game on Android by building an analytics tracker, wrapping it with the activity in
 * AndroidUtils and running CircleGame through libGDX. Activity results go to AndroidUtils, and
 * connected and disconnected pass the games connection state on to CircleGame.
 */
package ru.dorsatra.circle.android;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import ru.dorsatra.circle.CircleGame;

public class AndroidLauncher extends AndroidApplication {
    private final static String TRACKER_ID = "YOUR_TRACKER_ID";

    Tracker tracker;
    AndroidUtils utils;
    CircleGame game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the tracker must exist before AndroidUtils, and AndroidUtils before
        // CircleGame, because each is passed to the next one's constructor.
        tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKER_ID);
        utils = new AndroidUtils(this, tracker);
        game = new CircleGame(utils);
        initialize(game, new AndroidApplicationConfiguration());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on onCreate having already set utils; results for requests that AndroidUtils did
        // not start reach it too.
        utils.onActivityResult(requestCode, resultCode, data);
    }

    public void connected() {
        game.gamesConnected();
    }

    public void disconnected() {
        game.gamesDisconnected();
    }
}
