/*
 * Runs the game in a 540 by 960 desktop window through LWJGL3, with DesktopUtils as the platform
 * helper.
 */
package ru.dorsatra.circle.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import ru.dorsatra.circle.CircleGame;

public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Circle");
        config.setWindowedMode(540, 960);
        new Lwjgl3Application(new CircleGame(new DesktopUtils()), config);
    }
}
