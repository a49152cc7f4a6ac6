package ru.dorsatra.circle;

import com.badlogic.gdx.InputAdapter;

/** Обработчик ввода, который ничего не обрабатывает: экраны переопределяют только нужные методы. */
public class LazyInputProcessor extends InputAdapter {

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return scrolled((int) Math.signum(amountY));
    }

    public boolean scrolled(int amount) {
        return false;
    }
}
