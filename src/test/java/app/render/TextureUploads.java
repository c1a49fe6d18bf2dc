package app.render;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/** Test shadow: a copy of each bitmap handed to GL (the app recycles it right after the upload), by the texture id generated just before it. */
@Implements(GLUtils.class)
public class TextureUploads {
    public static final Map<Integer, Bitmap> byTexture = new LinkedHashMap<>();

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        int id = ReflectionHelpers.getStaticField(ShadowGLES20.class, "textureCount");
        byTexture.put(id, bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }
}
