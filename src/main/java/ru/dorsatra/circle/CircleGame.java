/*
 * Game entry point. create loads settings, achievements, skins, sounds, assets and strings, builds
 * each screen once and shows the greeting screen. render draws the current screen through Game and
 * then runs update. update ticks Factory and drives a queue of achievement banners: the first
 * entry slides in, holds, slides out and is removed, then the next one begins. Banner timing and
 * drawing are skipped on Android and when the queue is empty. Screens get this object and reach
 * shared state through its public fields.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.ArrayList;
import java.util.List;

import ru.dorsatra.circle.animation.Animatable;
import ru.dorsatra.circle.platformspecific.PlatformUtils;
import ru.dorsatra.circle.renderers.AchievRenderer;
import ru.dorsatra.circle.renderers.TutorialRenderer;
import ru.dorsatra.circle.screens.AchievsScreen;
import ru.dorsatra.circle.screens.DeathScreen;
import ru.dorsatra.circle.screens.FactoryScreen;
import ru.dorsatra.circle.screens.GameScreen;
import ru.dorsatra.circle.screens.GreetingScreen;
import ru.dorsatra.circle.screens.MainMenuScreen;
import ru.dorsatra.circle.screens.ShopScreen;
import ru.dorsatra.circle.screens.TutorialScreen;
import ru.dorsatra.circle.screens.UpgradesScreen;

public class CircleGame extends Game implements Animatable {

	public static final float ACHIEV_SHOW_DURATION = 0.5f;
	public static final float ACHIEV_DURATION = 2f;
	public static final float ACHIEV_HIDE_DURATION = 0.5f;

    public static final boolean LOG_FPS = false;

	private FPSLogger fpsLogger;

	public I18NBundle strings;
	public MySpriteBatch batch;
    public Bg bg;

	public GreetingScreen greetingScreen;
	public GameScreen gameScreen;
	public MainMenuScreen mainMenuScreen;
	public FactoryScreen factoryScreen;
	public AchievsScreen achievsScreen;
	public UpgradesScreen upgradesScreen;
	public ShopScreen shopScreen;
	public DeathScreen deathScreen;
	public TutorialScreen tutorialScreen;
    public List<Achievement> achievsToShow;
    private OrthographicCamera achievCamera;
    private float achievY;
    private float screenHeight;
    private float achievTimer;
    private boolean wasAchieveSoundPlayed;

    public final PlatformUtils platformUtils;

    public CircleGame(PlatformUtils platformUtils) {
        super();
        this.platformUtils = platformUtils;
    }

	@Override
	public void create () {
        Gdx.graphics.setVSync(false);
        Settings.load();
        Achievements.init();
        Settings.loadAchievements();
        Skins.init();
        Settings.loadSkins();
        // setSelected may return a different id from the one requested, so the stored id is
        // replaced to match the skin actually in use.
        int skinId = Skins.setSelected(Settings.skinId);
        if (skinId != Settings.skinId) {
            Settings.skinId = skinId;
        }
        platformUtils.eventTriggered(PlatformUtils.EVENT_SKIN_AT_START, skinId);
		Sounds.init();
		Assets.load();

		// The bundle must exist before Upgrades and TutorialRenderer are initialised, because both
		// take it.
		strings = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"));
        Upgrades.init(strings);
        TutorialRenderer.init(strings);
        Factory.init(0);
        Settings.loadUpgrades();
        Settings.loadFactory();

        achievsToShow = new ArrayList<Achievement>();
		batch = new MySpriteBatch();
        bg = new Bg();
        // The background starts at the colour band of the saved high score.
        bg.setScore(Settings.highScore, 0);

        // The width is fixed at 1080 units and the height keeps the display's aspect ratio; a
        // 1080×1920 display gives 1920. The camera is centred at the origin, so the top edge lies
        // at screenHeight/2.
        screenHeight = Gdx.graphics.getHeight() * Constants.SCREEN_WIDTH / Gdx.graphics.getWidth();
        achievCamera = new OrthographicCamera(Constants.SCREEN_WIDTH, screenHeight);
        achievCamera.position.set(0, 0, 0);

        fpsLogger = new FPSLogger();
        Gdx.input.setCatchBackKey(true);

        achievsScreen = new AchievsScreen(this);
        deathScreen = new DeathScreen(this);
        gameScreen = new GameScreen(this);
        greetingScreen = new GreetingScreen(this);
        tutorialScreen = new TutorialScreen(this);
        mainMenuScreen = new MainMenuScreen(this);
        shopScreen = new ShopScreen(this);
        factoryScreen = new FactoryScreen(this);
        upgradesScreen = new UpgradesScreen(this);

        // The advert id is requested only once Achievements.AchievType.FINISHED.value is at least
        // 5.
        if (Achievements.AchievType.FINISHED.value >= 5) {
            platformUtils.getAdvertId(Settings.lastAdvertId);
        }

		setScreen(greetingScreen);
	}

	@Override
	public void dispose() {
		super.dispose();
		Assets.dispose();
        batch.dispose();
	}

    @Override
    public void update(float delta) {
        // Factory ticks every frame with a flag telling whether its screen is shown; banner
        // handling after the return does not affect it.
        Factory.update(delta, getScreen() == factoryScreen);
        if (Gdx.app.getType() == Application.ApplicationType.Android || achievsToShow.isEmpty()) return;
        achievTimer += delta;
        // The sound plays once per banner, on its first frame. The flag is cleared when the banner
        // is removed.
        if (!wasAchieveSoundPlayed) {
            Sounds.playSound(Sounds.achievement);
            wasAchieveSoundPlayed = true;
        }
        // Banner timeline: from 0 to 0.5 s it moves with pow2Out from just above the top edge to
        // MARGIN below it. It holds until 2.5 s and goes back up with pow2In until 3 s. After that
        // it is removed.
        if (achievTimer < ACHIEV_SHOW_DURATION) {
            achievY = Interpolation.pow2Out.apply(screenHeight / 2 + AchievRenderer.HEIGHT, screenHeight / 2 - Constants.MARGIN, achievTimer / ACHIEV_SHOW_DURATION);
        } else if (achievTimer < ACHIEV_SHOW_DURATION + ACHIEV_DURATION) {
            achievY = screenHeight / 2 - Constants.MARGIN;
        } else if (achievTimer < ACHIEV_SHOW_DURATION + ACHIEV_DURATION + ACHIEV_HIDE_DURATION) {
            // At achievTimer 2.75, tt = (2.75 − 0.5 − 2)/0.5 = 0.5, halfway up.
            float tt = (achievTimer - ACHIEV_SHOW_DURATION - ACHIEV_DURATION) / ACHIEV_HIDE_DURATION;
            achievY = Interpolation.pow2In.apply(screenHeight / 2 - Constants.MARGIN, screenHeight / 2 + AchievRenderer.HEIGHT, tt);
        } else {
            // The timer resets to 0 and drops any overshoot, so the next banner starts at its
            // beginning.
            achievsToShow.remove(0);
            achievTimer = 0;
            wasAchieveSoundPlayed = false;
        }
    }

	@Override
	public void render() {
		super.render();
        // The banner is drawn after the screen and after this update, so it appears on top with
        // this frame's position.
        update(Gdx.graphics.getDeltaTime());
        if (Gdx.app.getType() == Application.ApplicationType.Android || achievsToShow.isEmpty()) return;
        batch.begin();
        // A separate camera places the banner independently of whatever camera the current screen
        // uses.
        batch.setProjectionMatrix(achievCamera.combined);
        AchievRenderer.draw(batch, achievsToShow.get(0), achievY, bg.isWhite());
        // Text uses the font's own shader; setting null afterwards restores the batch's default
        // shader.
        batch.setShader(Assets.font.shader);
        AchievRenderer.drawText(batch, achievsToShow.get(0), achievY, strings);
        batch.setShader(null);
        batch.end();
	}

    public void gamesConnected() {
        // Forwarded only while the main menu is shown; otherwise the call is ignored.
        if (getScreen() == mainMenuScreen) {
            mainMenuScreen.gamesConnected();
        }
    }

    public void gamesDisconnected() {
        if (getScreen() == mainMenuScreen) {
            mainMenuScreen.gamesDisconnected();
        }
    }
}
