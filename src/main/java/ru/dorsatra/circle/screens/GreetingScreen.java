/*
 * Plays the intro: an oval grows over the intro colour, the company name grows, "presents" fades
 * in, both texts fade out, the logo spins in and then shrinks while a bordered circle grows, and
 * then the main menu opens. Each stage's finish callback in animFinished starts the next one in a
 * fixed order: OVAL_IN, PRESENTS_IN, PRESENTS_OUT, LOGO_IN, LOGO_OUT. animType tells render which
 * clear colour and extra layers to draw. A touch sets skip, which triples the time step for the
 * rest of the sequence, and show() resets every value before the sequence starts again.
 */
package ru.dorsatra.circle.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;

import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.Bg;
import ru.dorsatra.circle.CircleGame;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.Settings;
import ru.dorsatra.circle.Skins;
import ru.dorsatra.circle.animation.AnimDelay;
import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.AnimListener;
import ru.dorsatra.circle.animation.AnimType;
import ru.dorsatra.circle.animation.Animatable;

/**
 * Экран заставки: компания и название игры
 */
public class GreetingScreen extends AbstractScreen implements AnimListener {
	/** Анимация появления овала */
	public static final AnimType OVAL_IN = new AnimType(1f);
	/** Анимация появления текста "presents" */
	public static final AnimType PRESENTS_IN = new AnimType(1.5f);
	/** Анимация исчезновения текстов */
	public static final AnimType PRESENTS_OUT = new AnimType(0.25f);
	/** Анимация появления логотипа */
	public static final AnimType LOGO_IN = new AnimType(2f);
	/** Анимация исчезновения логотипа */
	public static final AnimType LOGO_OUT = new AnimType(0.75f);
	
	/**
	 * The current intro stage. render uses it to choose the clear colour and the extra circle
	 * layers.
	 */
	private AnimType animType;
	/** Ускорить ли заставку (было касание экрана) */
	private boolean skip;
	
	private final AnimFloat logoScale;
	private final AnimFloat logoAngle;
	private final AnimFloat ovalScale;
	private final AnimFloat perfectOvalY;
	private final AnimFloat presentsAlpha;
	private final AnimFloat perfectOvalScale;
	private final AnimFloat perfectOvalAlpha;
	private final AnimFloat centerCircleR;
	
	private final AnimDelay startDelay;

	private String perfectOvalString;
	private String presentsString;
	


	public GreetingScreen(CircleGame game) {
		super(game);
		
		// Registers the shared background so its colour change toward the high score is animated
		// on this screen.
		addAnimatable(game.bg);
		
		logoScale = addAnimFloat(0f);
		logoAngle = addAnimFloat(0f);
		ovalScale = addAnimFloat(0f);
		perfectOvalY = addAnimFloat(0f);
		presentsAlpha = addAnimFloat(0f);
		perfectOvalScale = addAnimFloat(0f);
		perfectOvalAlpha = addAnimFloat(0f);
		centerCircleR = addAnimFloat(0f);
		
		startDelay = addAnimDelay();
		
		perfectOvalString = game.strings.get("introCompany");
		presentsString = game.strings.get("introPresents");
	}
	
	
	
	@Override
	public void show() {
		super.show();
		
		camera.position.x = 0f;
		camera.position.y = 0f;
		
		skip = false;
		
		game.bg.setScore(Settings.highScore, Bg.LONG_DURATION);
		Color c = game.bg.getColor();
		Gdx.gl.glClearColor(c.r, c.g, c.b, 1f);

		Gdx.input.setInputProcessor(this);
		
		logoScale.set(0f);
		// The logo starts tilted by 15 and turns to 0 during LOGO_IN.
		logoAngle.set(15f);
		
		ovalScale.set(0f);
		perfectOvalY.set(0f);
		presentsAlpha.set(0f);
		perfectOvalScale.set(0f);
		// The company name starts fully opaque but is hidden by its zero scale until OVAL_IN
		// enlarges it.
		perfectOvalAlpha.set(1f);
		centerCircleR.set(0f);
		
		startAnim(OVAL_IN);
	}
	
	@Override
	protected void update(float delta) {
		// The capped step is tripled while skipping, so later stages run three times as fast.
		float k = Math.min(delta, Constants.MIN_DELTA);
		if (skip) k *= 3f;
		super.update(k);
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		// During OVAL_IN the intro colour fills the screen, so the background-coloured oval
		// appears to grow over it. After that the background colour is used.
		if (animType == OVAL_IN) Gdx.gl.glClearColor(Constants.INTRO_COLOR.r, Constants.INTRO_COLOR.g, Constants.INTRO_COLOR.b, Constants.INTRO_COLOR.a);
		else game.bg.setClearColor();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		game.batch.setProjectionMatrix(camera.combined);
		game.batch.begin();
		
		// Дополнительная подложка цвета фона
		if (animType == OVAL_IN) {
			game.batch.setColor(game.bg.getColor());
			// The oval is twice as wide as it is tall.
			game.batch.drawCenter(Assets.circleTexture, 0f, 0f, 2f * ovalScale.value, ovalScale.value, 0f);
		}
		
		// Дополнительная центральная подложка с рамкой
		if (animType == LOGO_OUT) {
			game.batch.setColor(Constants.BORDER_COLOR);
			// Drawing the border circle BORDER_SIZE larger first and the primary circle on top
			// leaves a ring of BORDER_SIZE. Dividing by CIRCLE_TEXTURE_SIZE_HALF turns the radius
			// into a scale of the circle texture.
			game.batch.drawCenter(Assets.circleTexture, 0f, 0f, (centerCircleR.value + Constants.BORDER_SIZE) / Constants.CIRCLE_TEXTURE_SIZE_HALF);
			game.batch.setColor(Skins.getPrimaryColor());
			game.batch.drawCenter(Assets.circleTexture, 0f, 0f, centerCircleR.value / Constants.CIRCLE_TEXTURE_SIZE_HALF);
		}
		
		// Логотип
		game.batch.setColor(Skins.getSecondaryColor());
		// Three copies are stacked: a secondary-colour shadow 15 × scale below, a border copy 5 ×
		// scale below, and the primary copy on top. The offsets scale with the logo, so they
		// collapse to 0 with it.
		game.batch.drawCenterAngle(Assets.logoRegion, 0f, -15f * logoScale.value, logoScale.value, logoAngle.value);
		game.batch.setColor(Constants.BORDER_COLOR);
		game.batch.drawCenterAngle(Assets.logoRegion, 0f, -5f * logoScale.value, logoScale.value, logoAngle.value);
		game.batch.setColor(Skins.getPrimaryColor());
		game.batch.drawCenterAngle(Assets.logoRegion, 0f, 0f, logoScale.value, logoAngle.value);
		
		game.batch.setShader(Assets.font.shaderBorder);
		float scale = perfectOvalScale.value;
		float textY = perfectOvalY.value + Constants.FONT_CENTER_Y_MULTIPLIER * scale;
		Assets.font.setScale(scale);
		Assets.font.setBorderSize(0.25f);
		Assets.font.setBorderColor(Constants.BORDER_COLOR);

		// Название компании
		if (perfectOvalAlpha.value > 0.01d) {
			Color c = Skins.getPrimaryColor();
			Assets.font.setColor(c.r, c.g, c.b, perfectOvalAlpha.value);
			Assets.font.drawCenter(game.batch, perfectOvalString, 0f, textY);
		}
		
		// Текст "presents"
		if (presentsAlpha.value > 0.01d) {
			Color c = Skins.getPrimaryColor();
			Assets.font.setColor(c.r, c.g, c.b, presentsAlpha.value);
			// "presents" sits one scaled line below the company name.
			Assets.font.drawCenter(game.batch, presentsString, 0f, textY - Constants.FONT_HEIGHT * scale);
		}
		
		game.batch.setShader(null);
		game.batch.end();
	}
	
	public void startAnim(AnimType type) {
		this.animType = type;
		
		if (type == OVAL_IN) {
			// The oval grows to 1.5 × screenHeight / CIRCLE_TEXTURE_SIZE, the height of the screen
			// scaled by 1.5 relative to the texture size.
			ovalScale.animate(screenHeight / Constants.CIRCLE_TEXTURE_SIZE * 1.5f, type.duration, Interpolation.pow2In, this, type.id);
			perfectOvalScale.animate(2f, type.duration, Interpolation.pow2);
			
		} else if (type == PRESENTS_IN) {
			presentsAlpha.animate(1f, type.duration, Interpolation.pow2Out, this, type.id);
			// The name moves to y 52 while "presents" fades in below it.
			perfectOvalY.animate(52f, type.duration, Interpolation.exp10Out);
			
		} else if (type == PRESENTS_OUT) {
			// Only the name's fade reports completion. The other fade shares its duration, so both
			// end together.
			perfectOvalAlpha.animate(0f, type.duration, Interpolation.pow2In, this, type.id);
			presentsAlpha.animate(0f, type.duration, Interpolation.pow2In);
			
		} else if (type == LOGO_IN) {
			logoScale.animate(1f, type.duration, Interpolation.exp10Out, this, type.id);
			logoAngle.animate(0f, type.duration, Interpolation.exp10Out);
			
		} else if (type == LOGO_OUT) {
			logoScale.animate(0f, type.duration, Interpolation.pow2In, this, type.id);
			logoAngle.animate(-180f, type.duration, Interpolation.pow2In);
			
			// The circle grows to radius 140 as the logo shrinks. render draws it only during
			// LOGO_OUT.
			centerCircleR.animate(140f, type.duration, Interpolation.pow2Out);
		}
	}



	@Override
	public void animFinished(Animatable object, int id) {
		if (id == OVAL_IN.id) {
			startAnim(PRESENTS_IN);
		} else if (id == PRESENTS_IN.id) {
			startAnim(PRESENTS_OUT);
		} else if (id == PRESENTS_OUT.id) {
			startAnim(LOGO_IN);
		} else if (id == LOGO_IN.id) {
			startAnim(LOGO_OUT);
		} else if (id == LOGO_OUT.id) {
			game.setScreen(game.mainMenuScreen);
		}
	}



	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		boolean output = super.touchDown(screenX, screenY, pointer, button);
		// Stays set until the next show() clears it.
		skip = true;
		return output;
	}
}
