/*
 * Starts the Android launcher under Robolectric and checks what AndroidUtils does with sign-in,
 * scores and ranks, achievements, ads, sharing, the rating dialog, the news advert and the
 * tracker. Before each test, startLauncher builds a fresh activity, loads settings, skins and
 * upgrades by hand, installs a mock MainMenuScreen as the game's screen and empties the shared
 * score and achievement stores. Callbacks posted to the main looper run only when idle() drains
 * it, and preference writes are polled for with waitUntil.
 */
package ru.dorsatra.circle.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.dorsatra.circle.Achievements;
import ru.dorsatra.circle.AndroidAchievements;
import ru.dorsatra.circle.Settings;
import ru.dorsatra.circle.Skins;
import ru.dorsatra.circle.Upgrades;
import ru.dorsatra.circle.screens.DeathScreen;
import ru.dorsatra.circle.screens.MainMenuScreen;

/**
 * instrumentedPackages puts the libGDX Android backend under Robolectric instrumentation, without
 * which ShadowAndroidGraphics would not be applied to AndroidGraphics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    private AndroidLauncher launcher;
    private AndroidUtils utils;
    private MainMenuScreen menu;

    @Before
    public void startLauncher() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        utils = launcher.utils;
        // CircleGame.create needs the GL surface: what it loads for Settings.save is loaded here
        Settings.load();
        Skins.init();
        Settings.loadSkins();
        Upgrades.init(I18NBundle.createBundle(Gdx.files.classpath("i18n/strings")));
        Settings.loadUpgrades();
        // The mock replaces the real main menu and becomes the current screen, so the
        // gamesConnected and gamesDisconnected calls it receives can be verified.
        menu = mock(MainMenuScreen.class);
        launcher.game.mainMenuScreen = menu;
        launcher.game.setScreen(menu);
        // Games.Leaderboards and Games.Achievements are static, so without this their contents
        // would carry over from an earlier test.
        Games.Leaderboards.scores.clear();
        Games.Achievements.steps.clear();
    }

    private void idle() {
        // Robolectric's main looper runs posted work only when idled; PendingResult callbacks are
        // among the tasks posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings.asyncSave writes from a thread of its own. */
    private void waitUntil(Callable<Boolean> saved) throws Exception {
        // Polls up to 200 times at 10 ms, about two seconds, then asserts once more so that a save
        // that never lands fails the test.
        for (int i = 0; i < 200 && !saved.call(); i++) Thread.sleep(10);
        assertTrue(saved.call());
    }

    private SharedPreferences prefs() {
        return launcher.getSharedPreferences(Settings.FILENAME, Activity.MODE_PRIVATE);
    }

    @Test
    public void signInReachesTheGameAndAFailedOneIsResolved() throws Exception {
        assertSame(launcher, Gdx.app);
        assertEquals(Application.ApplicationType.Android, Gdx.app.getType());
        // allowLoggingIn is cleared first so that connect() is seen to set it; disconnect() must
        // clear it again and tell the menu.
        Settings.allowLoggingIn = false;
        utils.connect();
        assertTrue(Settings.allowLoggingIn);
        assertTrue(utils.isConnected());
        verify(menu).gamesConnected();
        utils.disconnect();
        assertFalse(Settings.allowLoggingIn);
        assertFalse(utils.isConnected());
        verify(menu).gamesDisconnected();
        waitUntil(() -> !prefs().getBoolean("allowLoggingIn", true));

        // This failure starts its resolution intent for a result. The test checks that
        // REQUEST_SIGN_IN was used and feeds back RESULT_OK, which must connect and notify the
        // menu a second time.
        utils.onConnectionFailed(new ConnectionResult(new Intent("sign-in")));
        ShadowActivity.IntentForResult signIn = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AndroidUtils.REQUEST_SIGN_IN, signIn.requestCode);
        shadowOf(launcher).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        assertTrue(utils.isConnected());
        verify(menu, times(2)).gamesConnected();

        Settings.allowLoggingIn = true;
        // A suspended connection counts as a sign-out: allowLoggingIn drops and the menu hears of
        // it a second time.
        utils.onConnectionSuspended(0);
        assertFalse(Settings.allowLoggingIn);
        verify(menu, times(2)).gamesDisconnected();
    }

    @Test
    public void scoreIsUploadedOnlyWhenConnectedAndLeaderboardOpensAfterSignIn() {
        // Neither the upload before connect() nor the score of 0 may reach submitScore, which
        // would create a board entry and make the map non-empty.
        utils.uploadScore(25);
        utils.connect();
        utils.uploadScore(0);
        assertTrue(Games.Leaderboards.scores.isEmpty());
        utils.uploadScore(25);
        Map<String, Long> board = Games.Leaderboards.scores.values().iterator().next();
        assertEquals(25L, (long) board.values().iterator().next());

        utils.disconnect();
        // Asking for the leaderboard while disconnected must connect first, then start the
        // leaderboard intent with REQUEST_LEADERBOARD.
        utils.showLeaderboard();
        assertTrue(utils.isConnected());
        ShadowActivity.IntentForResult shown = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Leaderboards.ACTION_SHOW, shown.intent.getAction());
        assertEquals(AndroidUtils.REQUEST_LEADERBOARD, shown.requestCode);
    }

    @Test
    public void achievementsSendWhatChangedSinceTheLastUpload() {
        utils.connect();
        // saveState sets the baseline before three FINISHED games are counted. The second
        // uploadChanges follows no new progress, and each of the five game-count achievements must
        // hold 3 steps with no other id touched.
        Achievements.saveState();
        for (int i = 0; i < 3; i++) {
            Achievements.updateProgress(Achievements.AchievType.FINISHED, 1, null);
        }
        Achievements.uploadChanges(utils);
        Achievements.uploadChanges(utils);
        for (String id : new String[]{AndroidAchievements.ID_10_GAMES, AndroidAchievements.ID_25_GAMES,
                AndroidAchievements.ID_50_GAMES, AndroidAchievements.ID_100_GAMES, AndroidAchievements.ID_200_GAMES}) {
            assertEquals(3, (int) Games.Achievements.steps.get(id));
        }
        assertEquals(5, Games.Achievements.steps.size());
    }

    @Test
    public void rankReachesTheDeathScreenOnlyUntilItHides() {
        utils.connect();
        DeathScreen unranked = mock(DeathScreen.class);
        // No score is stored for this player, so the result is an empty buffer on an empty board,
        // which must come out as rank -1 and 0 scores.
        utils.loadRank(unranked);
        idle();
        verify(unranked).setRank(-1);
        verify(unranked).setNumScores(0);

        // Alone on the board with 40, the player ranks 1 + 0 = 1 among 1 score, and the place text
        // is refreshed.
        utils.uploadScore(40);
        DeathScreen shown = mock(DeathScreen.class);
        utils.loadRank(shown);
        idle();
        verify(shown).setRank(1);
        verify(shown).setNumScores(1);
        verify(shown).updatePlaceString();

        DeathScreen hidden = mock(DeathScreen.class);
        utils.loadRank(hidden);
        // stopLoadingRank comes before the posted callback runs, so the screen handed to loadRank
        // must never be touched.
        utils.stopLoadingRank();
        idle();
        verifyNoInteractions(hidden);
    }

    @Test
    public void adLoadedAtStartIsShownAndLoadedAgainOnceClosed() {
        // An ad opens only when loaded and loses that flag when shown, so a second opening shows
        // that a new ad was loaded on close.
        utils.showAd();
        assertEquals(InterstitialAd.ACTION_SHOW, shadowOf(launcher).getNextStartedActivity().getAction());
        utils.showAd();
        assertEquals(InterstitialAd.ACTION_SHOW, shadowOf(launcher).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsTheText() {
        utils.share("37!");
        Intent sent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("37!", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private AlertDialog rateDialog() {
        utils.showRateDialog("Rate?", "Rate", "Later", "Never");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Never", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    @Test
    public void rateDialogRatesNeverAsksAgainOrWaits() throws Exception {
        Settings.rated = false;
        // Later leaves rated false and opens nothing; Never sets rated without opening anything;
        // Rate sets it, opens the app's market page, and the flag must then reach the preferences.
        rateDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(Settings.rated);
        assertNull(shadowOf(launcher).getNextStartedActivity());

        rateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(Settings.rated);
        assertNull(shadowOf(launcher).getNextStartedActivity());

        Settings.rated = false;
        rateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Settings.rated);
        Intent market = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=ru.dorsatra.circle.android", market.getDataString());
        waitUntil(() -> prefs().getBoolean("rated", false));
    }

    @Test
    public void newsIdFromTheServerOpensAdvertWhichShowsAndRemembersThePage() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers 4 only for the exact
        // expected query and 0 otherwise, so a 4 proves the query was sent unchanged.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/inappnews/news.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            byte[] answer = (query.equals("action=next&app=catchthedots&id=3") ? "4" : "0")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            AndroidUtils.GetNextId getNextId = utils.new GetNextId();
            getNextId.execute("http://127.0.0.1:" + server.getAddress().getPort()
                    + "/inappnews/news.php?action=next&app=catchthedots&id=3");
            assertEquals("4", getNextId.get());
        } finally {
            // Stopping in finally frees the port even when the request or an assertion fails.
            server.stop(0);
        }
        // The looper is drained before showAdvert, which must then return 4 and pass it to Advert
        // as EXTRAS_ID.
        idle();
        assertEquals(4, utils.showAdvert());
        Intent news = shadowOf(launcher).getNextStartedActivity();
        assertEquals(4, news.getIntExtra(Advert.EXTRAS_ID, 0));

        // Advert built from that intent loads the view page for id 4. Once the page finishes, the
        // progress bar hides, the web view shows and id 4 is kept in Settings and in preferences.
        Advert advert = Robolectric.buildActivity(Advert.class, news).setup().get();
        WebView webView = advert.findViewById(R.id.webview);
        assertEquals("http://news.example/inappnews/news.php?action=view&id=4", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, advert.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(4, Settings.lastAdvertId);
        waitUntil(() -> prefs().getInt("lastAdvertId", 0) == 4);

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.org/"));
        assertEquals("http://example.org/", shadowOf(advert).getNextStartedActivity().getDataString());
        // From here on, an intent that no activity can handle makes startActivity throw, so the
        // unknown:page link must still be reported as handled without that escaping.
        shadowOf(advert.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "unknown:page"));
        ViewGroup layout = (ViewGroup) ((ViewGroup) advert.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(2).performClick();
        assertTrue(advert.isFinishing());

        // An Advert started without an id finishes at once.
        assertTrue(Robolectric.buildActivity(Advert.class, new Intent(launcher, Advert.class)).setup().get().isFinishing());
    }

    @Test
    public void screensAndEventsReachTheTracker() {
        // The ShopScreen class name must reach the tracker as Shop Screen while other names pass
        // unchanged. Event codes 0, 1 and 2 become the skin-at-start, skin-changed and
        // game-completed events, the first two with their value in the label.
        utils.setTrackerScreen("ru.dorsatra.circle.screens.ShopScreen");
        utils.setTrackerScreen("SomeOtherScreen");
        utils.eventTriggered(0, 3);
        utils.eventTriggered(1, 35);
        utils.eventTriggered(2, 0);
        java.util.List<Map<String, String>> hits = launcher.tracker.hits;
        assertEquals("Shop Screen", hits.get(0).get("screenName"));
        assertEquals("screenview", hits.get(0).get("hitType"));
        assertEquals("SomeOtherScreen", hits.get(1).get("screenName"));
        assertEquals("skin_at_start_3", hits.get(2).get("label"));
        assertEquals("skin_changed_35", hits.get(3).get("label"));
        assertEquals("skin_changed", hits.get(3).get("action"));
        assertEquals("game_completed", hits.get(4).get("action"));
        assertEquals("game", hits.get(4).get("category"));
    }
}
