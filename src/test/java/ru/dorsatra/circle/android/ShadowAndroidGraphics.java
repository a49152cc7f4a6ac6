package ru.dorsatra.circle.android;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no OpenGL ES: this stands in for libGDX's device check for GL 2.0, and for nothing else. */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        // Always reports GL 2.0 as available.
        return true;
    }
}
