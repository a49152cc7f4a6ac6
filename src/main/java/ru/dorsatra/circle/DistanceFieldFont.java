package ru.dorsatra.circle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.IntBuffer;

/**
 * The glyph texture stores distance in alpha, and the shader picks the edge, so text stays sharp
 * at any scale. Draw only with shader or shaderBorder set on the batch.
 */
public class DistanceFieldFont extends BitmapFont {

	/**
	 * .glsl файл вершинного шейдера.
	 */
	private static final String vertexShader = "uniform mat4 u_projTrans;\n" +
			"\n" +
			"attribute vec4 a_position;\n" +
			"attribute vec2 a_texCoord0;\n" +
			"attribute vec4 a_color;\n" +
			"\n" +
			"varying vec4 v_color;\n" +
			"varying vec2 v_texCoord;\n" +
			"\n" +
			"void main() {\n" +
			"    gl_Position = u_projTrans * a_position;\n" +
			"    v_texCoord = a_texCoord0;\n" +
			"    v_color = a_color;\n" +
			"}";

	/**
	 * .glsl файл фрагментного шейдера без обводки.
	 */
	private static final String fragmentShader = "#ifdef GL_ES\n" +
			"precision mediump float;\n" +
			"#endif\n" +
			"uniform float u_scale;\n" +
			"uniform sampler2D u_texture;\n" +
			"\n" +
			"varying vec4 v_color;\n" +
			"varying vec2 v_texCoord;\n" +
			"\n" +
			"const float smoothing = 0.09;\n" +
			"\n" +
			"void main() {\n" +
			"    float distance = texture2D(u_texture, v_texCoord).a;\n" +
			"    float alpha = smoothstep(0.5 - smoothing / u_scale, 0.5 + smoothing / u_scale, distance);\n" +
			"    gl_FragColor = vec4(v_color.rgb, alpha * v_color.a);\n" +
			"}";

	/**
	 * .glsl файл фрагментного шейдера с обводкой.
	 */
	private static final String fragmentShaderBorder = "#ifdef GL_ES\n" +
			"precision mediump float;\n" +
			"#endif\n" +
			"uniform float u_borderSize;\n" +
			"uniform float u_scale;\n" +
			"uniform vec3 u_borderColor;\n" +
			"uniform sampler2D u_texture;\n" +
			"\n" +
			"varying vec4 v_color;\n" +
			"varying vec2 v_texCoord;\n" +
			"\n" +
			"const float smoothing = 0.125;\n" +
			"\n" +
			"void main() {\n" +
			"    float distance = texture2D(u_texture, v_texCoord).a;\n" +
			"    float alpha = smoothstep(0.5 - u_borderSize - smoothing / u_scale, 0.5 - u_borderSize + smoothing / u_scale, distance);\n" +
			"    float fillAlpha = smoothstep(0.5 - smoothing / u_scale, 0.5 + smoothing / u_scale, distance);\n" +
			"    vec3 color = mix(u_borderColor, v_color.rgb, fillAlpha);\n" +
			"    gl_FragColor = vec4(color, alpha * v_color.a);\n" +
			"}";

	/**
	 * Временная переменная для быстрого доступа.
	 */
	private GlyphLayout tmpBounds;

	/**
	 * Шейдер без обводки.
	 */
	public final ShaderProgram shader;

	/**
	 * Шейдер с обводкой.
	 */
	public final ShaderProgram shaderBorder;

	/**
	 * Множитель размера шрифта.
	 */
	private final float scaleMultipler;

	/**
	 * Массив цвета обводки: 0 - красный, 1 - зеленый, 2 - синий.
	 */
	private final float[] borderColor;

	/**
	 * Буфер для номера привязанной программы OpenGL.
	 */
	private final IntBuffer boundProgram = BufferUtils.newIntBuffer(16);

	/**
	 * Конструктор.
	 * @param atlasPath путь к .png-файлу текстуры.
	 * @param fontPath путь к .fnt-файла с параметрами шрифта.
	 * @param mipMaps использовать ли мипмапы.
	 * @param scaleMultipler множитель размера шрифта.
	 */
	public DistanceFieldFont (String atlasPath, String fontPath, boolean mipMaps, float scaleMultipler) {
		this(Gdx.files.internal(atlasPath), Gdx.files.internal(fontPath), mipMaps, scaleMultipler);
	}

	/**
	 * Конструктор.
	 * @param atlas handle для .png-файла текстуры.
	 * @param fontFile handle для .fnt-файла с параметрами шрифта.
	 * @param mipMaps использовать ли мипмапы.
	 * @param scaleMultipler множитель размера шрифта.
	 */
	public DistanceFieldFont (FileHandle atlas, FileHandle fontFile, boolean mipMaps, float scaleMultipler) {
		super(fontFile, prepareRegion(atlas, mipMaps), false);
		// The font disposes the texture created in prepareRegion.
		setOwnsTexture(true);

		shader = new ShaderProgram(vertexShader, fragmentShader);
		// A compile failure is only logged; construction continues.
		if (!shader.isCompiled()) {
			Gdx.app.error("DistanceFieldFont", "Shader compilation failed:\n" + shader.getLog());
		}

		shaderBorder = new ShaderProgram(vertexShader, fragmentShaderBorder);
		if (!shaderBorder.isCompiled()) {
			Gdx.app.error("DistanceFieldFont", "Shader with border compilation failed:\n" + shaderBorder.getLog());
		}

		// Must be assigned before setScale, which multiplies by it.
		this.scaleMultipler = scaleMultipler;
		setScale(1);
		// Allocated before setBorderColor writes into it.
		borderColor = new float[3];
		setBorderColor(0, 0, 0);
		setBorderSize(10);
	}

	public void setScale(float scaleXY) {
		// Keeps u_scale positive, since the shaders divide smoothing by it. At scale 1 with
		// smoothing 0.09 the edge band is 0.41 to 0.59; at scale 2 it is 0.455 to 0.545.
		scaleXY = Math.max(scaleXY, 0.01f);
		getData().setScale(scaleXY);
		// The previously bound program is restored at the end, so calling this mid-batch does not
		// switch the batch's shader.
		int program = bind(shader);
		shader.setUniformf("u_scale", scaleMultipler * scaleXY);
		shaderBorder.bind();
		shaderBorder.setUniformf("u_scale", scaleMultipler * scaleXY);
		Gdx.gl.glUseProgram(program);
	}

	/**
	 * Установить цвет обводки.
	 * @param r красный.
	 * @param g зеленый.
	 * @param b синий.
	 */
	public void setBorderColor(float r, float g, float b) {
		borderColor[0] = r;
		borderColor[1] = g;
		borderColor[2] = b;
		int program = bind(shaderBorder);
		shaderBorder.setUniformf("u_borderColor", r, g, b);
		Gdx.gl.glUseProgram(program);
	}

	/**
	 * Установить цвет обводки.
	 * @param color цвет обводки.
	 */
	public void setBorderColor(Color color) {
		borderColor[0] = color.r;
		borderColor[1] = color.g;
		borderColor[2] = color.b;
		int program = bind(shaderBorder);
		shaderBorder.setUniformf("u_borderColor", color.r, color.g, color.b);
		Gdx.gl.glUseProgram(program);
	}

	/**
	 * Установить размер обводки.
	 * @param size размер обводки.
	 */
	public void setBorderSize(float size) {
		int program = bind(shaderBorder);
		// Subtracted from the 0.5 edge threshold, so a larger size moves the outline outward.
		shaderBorder.setUniformf("u_borderSize", size);
		Gdx.gl.glUseProgram(program);
	}

	public void setScale(float scaleX, float scaleY) {
		scaleX = Math.max(scaleX, 0.01f);
		scaleY = Math.max(scaleY, 0.01f);
		getData().setScale(scaleX, scaleY);
		int program = bind(shader);
		// The smaller axis sets u_scale, giving the wider smoothing band. For example, scales 2
		// and 0.5 use 0.5 times the multiplier.
		shader.setUniformf("u_scale", Math.min(scaleX, scaleY) * scaleMultipler);
		shaderBorder.bind();
		shaderBorder.setUniformf("u_scale", Math.min(scaleX, scaleY) * scaleMultipler);
		Gdx.gl.glUseProgram(program);
	}

	/**
	 * Привязать шейдер: OpenGL задаёт uniform только привязанной программе.
	 * @param program шейдер.
	 * @return программу, привязанную до этого, чтобы вернуть её после.
	 */
	private int bind(ShaderProgram program) {
		// Reads the current program first so the caller can restore it with glUseProgram.
		Gdx.gl.glGetIntegerv(GL20.GL_CURRENT_PROGRAM, boundProgram);
		program.bind();
		return boundProgram.get(0);
	}

	/**
	 * Нарисовать текст центрированным по x.
	 * @param batch {@link SpriteBatch}.
	 * @param str текст.
	 * @param x x.
	 * @param y y.
	 */
	public void drawCenter (SpriteBatch batch, CharSequence str, float x, float y) {
		// One layout is shared by drawCenter and drawRight; it only holds the last measured
		// string.
		if (tmpBounds == null) tmpBounds = new GlyphLayout();
		tmpBounds.setText(this, str);
		// Width is measured at the current scale, so x ends up at the text's center.
		draw(batch, str, x - tmpBounds.width / 2, y);
	}

	/**
	 * Нарисовать текст прижатым к правой стороне относительно x.
	 * @param batch {@link SpriteBatch}.
	 * @param str текст.
	 * @param x x.
	 * @param y y.
	 */
	public void drawRight (SpriteBatch batch, CharSequence str, float x, float y) {
		if (tmpBounds == null) tmpBounds = new GlyphLayout();
		tmpBounds.setText(this, str);
		draw(batch, str, x - tmpBounds.width, y);
	}

	@Override
	public void dispose() {
		// Also disposes the texture, because setOwnsTexture(true) was set.
		super.dispose();
		shader.dispose();
		shaderBorder.dispose();
	}

	/**
	 * Возвращает текстуру шрифта.
	 * @param atlas handle для .png-файла текстуры.
	 * @param mipMaps использовать ли мипмапы.
	 * @return текстуру.
	 */
	static private TextureRegion prepareRegion (FileHandle atlas, boolean mipMaps) {
		Texture texture = new Texture(atlas, mipMaps);
		if (mipMaps) {
			// The distance field relies on interpolated samples. Magnification cannot use mipmaps,
			// so it stays Linear.
			texture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
		} else {
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		return new TextureRegion(texture);
	}

}
