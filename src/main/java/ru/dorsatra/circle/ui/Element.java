/*
 * Holds the shared press-and-click logic for UI widgets; subclasses supply drawing, hit testing
 * and per-frame updates. touchDown claims one pointer when it lands inside the element, and
 * touchDragged sets isActive by whether that pointer is still inside. touchUp fires the listener,
 * with a sound, only if the pointer is released while still inside. A disabled element ignores all
 * touches, and a second finger is ignored while the first is pressed.
 */
package ru.dorsatra.circle.ui;

import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Sounds;
import ru.dorsatra.circle.animation.Animatable;

public abstract class Element implements Animatable {
    /**
     * The pointer that owns the current press; touchUp and touchDragged from other pointers are
     * ignored.
     */
    private int pointer;
    private boolean isDisabled;
    private ClickListener listener;
    protected boolean isVisible;
    /**
     * True while the owning pointer is inside the element; subclasses draw a highlight while it is
     * set.
     */
    protected boolean isActive;
    private boolean isPressed;

    public Element(ClickListener listener) {
        this.listener = listener;
        isVisible = true;
    }

    public boolean touchDown(float x, float y, int pointer) {
        if (!isDisabled && !isPressed && isInside(x, y)) {
            isPressed = true;
            isActive = true;
            this.pointer = pointer;
            // Returning true tells the caller the touch was used by this element.
            return true;
        } else {
            return false;
        }
    }

    public boolean touchUp(float x, float y, int pointer) {
        if (!isDisabled && isPressed && this.pointer == pointer) {
            isPressed = false;
            if (isActive) {
                isActive = false;
                if (listener != null) {
                    Sounds.playSound(Sounds.button);
                    listener.clicked(this);
                }
            }
            // The release is used even when no click fires, so a press dragged out and released
            // does not reach the screen behind.
            return true;
        } else {
            return false;
        }
    }

    public boolean touchDragged(float x, float y, int pointer) {
        if (!isDisabled && isPressed && this.pointer == pointer) {
            isActive = isInside(x, y);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clearing the press state also cancels a press in progress, so it cannot fire a click after
     * the element is enabled again.
     */
    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
        isActive = false;
        isPressed = false;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public abstract void draw(MySpriteBatch batch);

    public abstract void drawBg(MySpriteBatch batch);

    protected abstract boolean isInside(float x, float y);

    @Override
    public abstract void update(float delta);

    public interface ClickListener {
        void clicked(Element element);
    }
}
