/*
 * Implements the game's platform hooks on Android: interstitial ads, games-service sign-in,
 * leaderboard and achievements, analytics screens and events, a rate-the-app dialog, in-house
 * advert ids fetched over HTTP, and the player's leaderboard rank for the death screen. Calls that
 * touch views or dialogs are posted to the launcher's UI thread. Opening the leaderboard or
 * achievements while disconnected stores the wish in goingToShow and connects, and onConnected
 * then replays it. Sign-in failures with a resolution start an activity with REQUEST_SIGN_IN, and
 * onActivityResult reconnects when it succeeds.
 */
package ru.dorsatra.circle.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import ru.dorsatra.circle.Settings;
import ru.dorsatra.circle.platformspecific.PlatformUtils;
import ru.dorsatra.circle.screens.DeathScreen;

public class AndroidUtils implements PlatformUtils,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private final static String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private final static String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";
    /**
     * Request codes passed to startActivityForResult; only REQUEST_SIGN_IN is acted on in
     * onActivityResult.
     */
    public static final int REQUEST_SIGN_IN = 1;
    public final static int REQUEST_LEADERBOARD = 2;
    public final static int REQUEST_ACHIEVEMENTS = 3;
    /**
     * Maps fully qualified screen class names to the readable names reported to analytics; names
     * not listed are reported as given.
     */
    private final static HashMap<String, String> screenNames = new HashMap<String, String>();

    private final AndroidLauncher application;
    private final Tracker tracker;
    private final InterstitialAd interstitialAd;
    private final AdRequest adRequest;
    private final GoogleApiClient apiClient;
    /**
     * Window to open once a pending connection completes; reset to NONE when it is served or when
     * the connection fails or is suspended.
     */
    private Windows goingToShow = Windows.NONE;
    /**
     * Set by loadRank and cleared by stopLoadingRank; a rank result is delivered only while this
     * is non-null.
     */
    private DeathScreen listener;
    /**
     * Callback of the latest loadRank call; older callbacks compare unequal to it and drop their
     * results.
     */
    private ResultCallback<Leaderboards.LoadScoresResult> rankCallback;
    /**
     * Advert id from the last successful GetNextId response; zero or less means none is available
     * to show.
     */
    private int nextMessageId = 0;
    static {
        screenNames.put("ru.dorsatra.circle.screens.AchievsScreen", "Achievements Screen");
        screenNames.put("ru.dorsatra.circle.screens.DeathScreen", "Death Screen");
        screenNames.put("ru.dorsatra.circle.screens.GameScreen", "Game Screen");
        screenNames.put("ru.dorsatra.circle.screens.MainMenuScreen", "Main Menu Screen");
        screenNames.put("ru.dorsatra.circle.screens.ShopScreen", "Shop Screen");
        screenNames.put("ru.dorsatra.circle.screens.TutorialScreen", "Tutorial Screen");
        screenNames.put("ru.dorsatra.circle.screens.GreetingScreen", "Greeting Screen");
        screenNames.put("ru.dorsatra.circle.screens.FactoryScreen", "Factory Screen");
        screenNames.put("ru.dorsatra.circle.screens.UpgradesScreen", "Upgrades Screen");
    }

    /**
     * Builds an ad request that treats the emulator as a test device and starts the first ad load
     * right away; the games client is only built here, and connecting waits for connect().
     */
    public AndroidUtils(AndroidLauncher application, Tracker tracker) {
        this.application = application;
        this.tracker = tracker;

        interstitialAd = new InterstitialAd(application);
        interstitialAd.setAdUnitId(AD_UNIT_ID);

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        adRequest = builder.build();
        loadAd();
        apiClient = new GoogleApiClient.Builder(application)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
    }

    @Override
    public void connect() {
        // The flag is written and saved only when it changes, so repeated calls do not trigger
        // extra saves.
        if (!Settings.allowLoggingIn) {
            Settings.allowLoggingIn = true;
            Settings.asyncSave();
        }
        apiClient.connect();
    }

    @Override
    public void disconnect() {
        if (Settings.allowLoggingIn) {
            Settings.allowLoggingIn = false;
            Settings.asyncSave();
        }
        // The launcher is told about the disconnection only when a live connection was actually
        // closed.
        if (apiClient.isConnected()) {
            apiClient.disconnect();
            application.disconnected();
        }
    }

    @Override
    public boolean isConnected() {
        return apiClient.isConnected();
    }

    @Override
    public void share(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        application.startActivity(sendIntent);
    }

    @Override
    public void loadAd() {
        try {
            // Ad calls run on the UI thread; the listener reloads an ad each time one is closed,
            // so a fresh one is ready for the next showAd.
            application.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadAd();
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void showAd() {
        try {
            application.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        // When no ad is ready nothing is shown; instead a load starts with a
                        // default request, without the emulator test device.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void uploadScore(int score) {
        if (apiClient == null || !apiClient.isConnected()) return;
        // Zero and negative scores are never submitted.
        if (score <= 0) return;
        try {
            Games.Leaderboards.submitScore(apiClient, LEADERBOARD_ID, score);
        } catch (Exception e) {
        }
    }

    @Override
    public void showLeaderboard() {
        if (apiClient.isConnected()) {
            try {
                application.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(apiClient, LEADERBOARD_ID), REQUEST_LEADERBOARD);
                return;
            } catch (Exception e) {
            }
        }

        // Reached when disconnected or when opening the leaderboard threw; onConnected retries
        // once the connection succeeds.
        goingToShow = Windows.LEADERBOARDS;
        connect();
    }

    @Override
    public void unlockAchievement(String id) {
        if (apiClient == null || !apiClient.isConnected()) return;
        try {
            Games.Achievements.unlock(apiClient, id);
        } catch (Exception e) {
        }
    }

    @Override
    public void incrementAchievement(String id, int amount) {
        if (apiClient == null || !apiClient.isConnected()) return;
        try {
            Games.Achievements.increment(apiClient, id, amount);
        } catch (Exception e) {
        }
    }

    @Override
    public void setAchievementSteps(String id, int amount) {
        if (apiClient == null || !apiClient.isConnected()) return;
        try {
            Games.Achievements.setSteps(apiClient, id, amount);
        } catch (Exception e) {
        }
    }

    @Override
    public void showAchievements() {
        if (apiClient.isConnected()) {
            try {
                application.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), REQUEST_ACHIEVEMENTS);
                return;
            } catch (Exception e) {
            }
        }

        // Same deferred path as showLeaderboard, for the achievements window.
        goingToShow = Windows.ACHIEVEMENTS;
        connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        application.connected();
        // goingToShow is cleared before the retry, so this callback replays the pending window
        // only once.
        if (goingToShow == Windows.LEADERBOARDS) {
            goingToShow = Windows.NONE;
            showLeaderboard();
            return;
        }
        if (goingToShow == Windows.ACHIEVEMENTS) {
            goingToShow = Windows.NONE;
            showAchievements();
            return;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection also turns off the saved login preference and drops any pending
        // window.
        Settings.allowLoggingIn = false;
        Settings.asyncSave();
        application.disconnected();
        goingToShow = Windows.NONE;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // If the failure can be resolved by user action, such as signing in, the resolution
        // activity is started and its outcome arrives in onActivityResult with REQUEST_SIGN_IN;
        // otherwise, or if it cannot be started, the launcher is told the client is disconnected.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(application, REQUEST_SIGN_IN);
                return;
            } catch (IntentSender.SendIntentException e) {

            }
        }
        application.disconnected();
        goingToShow = Windows.NONE;
    }

    @Override
    public void setTrackerScreen(String screenName) {
        if (screenNames.containsKey(screenName)) {
            tracker.setScreenName(screenNames.get(screenName));
        } else {
            tracker.setScreenName(screenName);
        }
        // An app-view hit is sent on every call, whether the name was mapped or not.
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SIGN_IN:
                // Only a successful sign-in reconnects; a cancelled sign-in and other request
                // codes are ignored.
                if (resultCode == Activity.RESULT_OK) apiClient.connect();
                break;
        }
    }

    @Override
    public void eventTriggered(int id, long value) {
        // value becomes part of the label for the two skin events, e.g. skin_changed_4 for value
        // 4; game_completed ignores it, and unknown ids send nothing.
        switch (id) {
            case EVENT_SKIN_CHANGED:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("skins")
                        .setAction("skin_changed")
                        .setLabel("skin_changed_" + value)
                        .build());
                break;
            case EVENT_SKIN_AT_START:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("skins")
                        .setAction("skin_at_start")
                        .setLabel("skin_at_start_" + value)
                        .build());
                break;
            case EVENT_GAME_COMPLETED:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("game")
                        .setAction("game_completed")
                        .build());
                break;
        }
    }

    /**
     * Handles the rate dialog's buttons: positive marks the app rated and opens its store page,
     * negative marks it rated without opening anything, and neutral or cancel change nothing, so
     * Settings.rated stays as it was.
     */
    public class RateListener implements DialogInterface.OnClickListener,
            DialogInterface.OnCancelListener {
        private Context context;

        public RateListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            boolean needSave = false;
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    Settings.rated = true;
                    needSave = true;
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(Uri
                            .parse("market://details?id=ru.dorsatra.circle.android"));
                    context.startActivity(goToMarket);
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    onCancel(dialogInterface);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    Settings.rated = true;
                    needSave = true;
                    break;
            }
            // Settings are saved only after positive or negative, and the save is posted to the
            // launcher's UI thread.
            if (needSave) {
                try {
                    application.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Settings.asyncSave();
                        }
                    });
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
        }
    }

    @Override
    public void showRateDialog(final String message, final String yes, final String maybe, final String no) {
        try {
            application.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Built on the UI thread; one listener serves all three buttons and the cancel
                    // action, since the dialog is cancelable.
                    RateListener rateListener = new RateListener(application);
                    AlertDialog.Builder builder = new AlertDialog.Builder(application);
                    builder.setMessage(message);
                    builder.setCancelable(true);
                    builder.setOnCancelListener(rateListener);
                    builder.setPositiveButton(yes, rateListener);
                    builder.setNeutralButton(maybe, rateListener);
                    builder.setNegativeButton(no, rateListener);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void getAdvertId(int lastId) {
        // Fetches the next advert id asynchronously; the result lands in nextMessageId, so a
        // showAdvert call made before the request finishes still sees the previous value.
        GetNextId getNextId = new GetNextId();
        getNextId.execute("http://news.example/inappnews/news.php?action=next&app=catchthedots&id=" + lastId);
    }

    /**
     * Downloads the response body on a background thread, then parses it as the next advert id on
     * the UI thread.
     */
    public class GetNextId extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            StringBuilder result = new StringBuilder();
            if (params.length >= 1) {
                String link = params[0];
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet(link);
                try {
                    HttpResponse response = httpClient.execute(request);
                    InputStream inputStream = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String currentRead;
                    // Lines are joined without separators; on any error the stack trace is printed
                    // and whatever was read so far is returned, possibly empty.
                    while ((currentRead = reader.readLine()) != null) {
                        result.append(currentRead);
                    }
                    reader.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty or non-numeric body leaves nextMessageId unchanged.
            if (result.trim().length() == 0) return;
            try {
                nextMessageId = Integer.parseInt(result);
            } catch (NumberFormatException e) {
                return;
            }
        }
    }

    @Override
    public int showAdvert() {
        // Returns -1 without launching when no id has been fetched; otherwise opens Advert with
        // the id and returns it, leaving nextMessageId as it is.
        if (nextMessageId <= 0) return -1;
        Intent advertIntent = new Intent(application, Advert.class);
        advertIntent.putExtra(Advert.EXTRAS_ID, nextMessageId);
        application.startActivity(advertIntent);
        return nextMessageId;
    }

    @Override
    public void loadRank(DeathScreen deathScreen) {
        if (apiClient == null || !apiClient.isConnected()) return;
        try {
            listener = deathScreen;
            // Requests a single player-centered, public, all-time score with forced reload, so at
            // most one entry comes back, and it is used only if it belongs to the current player.
            PendingResult<Leaderboards.LoadScoresResult> pendingResult =
                    Games.Leaderboards.loadPlayerCenteredScores(apiClient, LEADERBOARD_ID,
                    LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 1, true);
            ResultCallback<Leaderboards.LoadScoresResult> resultCallback = new ResultCallback<Leaderboards.LoadScoresResult>() {
                @Override
                public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
                    // -1 for rank or total means unknown and is passed on as is when the load
                    // fails or the data is missing.
                    long rank = -1;
                    long total = -1;
                    if (loadScoresResult != null) {
                        if (loadScoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                            LeaderboardScoreBuffer buffer = loadScoresResult.getScores();
                            if (buffer != null && buffer.getCount() > 0) {
                                LeaderboardScore score = buffer.get(0);
                                String uid = score.getScoreHolder().getPlayerId();
                                if (uid.equals(Games.Players.getCurrentPlayerId(apiClient)))
                                    rank = score.getRank();
                            }

                            // The total is the score count of the public all-time variant, the
                            // same one queried above.
                            Leaderboard leaderboard = loadScoresResult.getLeaderboard();
                            if (leaderboard != null)
                                for (LeaderboardVariant variant: leaderboard.getVariants()) {
                                    if (variant.getCollection() == LeaderboardVariant.COLLECTION_PUBLIC
                                            && variant.getTimeSpan() == LeaderboardVariant.TIME_SPAN_ALL_TIME) {
                                        total = variant.getNumScores();
                                        break;
                                    }
                                }
                        }
                        // The result is released once its data has been read.
                        loadScoresResult.release();
                    }
                    // Results are delivered only if stopLoadingRank has not been called since and
                    // this callback is still the latest one registered.
                    if (listener != null && rankCallback == this) {
                        deathScreen.setRank(rank);
                        deathScreen.setNumScores(total);
                        deathScreen.updatePlaceString();
                    }
                }
            };

            // Stored before the callback is registered, so its latest-callback check can pass
            // however soon the result arrives.
            rankCallback = resultCallback;
            pendingResult.setResultCallback(resultCallback);
        } catch (Exception e) {
        }
    }

    @Override
    public void stopLoadingRank() {
        // Only the listener is cleared; the request itself keeps running, and its result is
        // dropped by the check in onResult.
        listener = null;
    }

    /**
     * Windows that can be waiting for a connection before they are shown.
     */
    private enum Windows {
        NONE,
        LEADERBOARDS,
        ACHIEVEMENTS
    }
}
