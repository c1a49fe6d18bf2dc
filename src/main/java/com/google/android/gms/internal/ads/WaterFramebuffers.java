package com.google.android.gms.internal.ads;

import android.opengl.GLES20;

/**
 * The renderer's two offscreen framebuffers, each 512x512: one for the reflection pass and one
 * for the refraction pass, each with its colour texture; viewWidth and viewHeight are the
 * on-screen view size.
 */
public final class WaterFramebuffers {
    public int viewWidth;
    public int viewHeight;
    public int[] reflectionFramebuffer;
    public int[] reflectionTexture;
    public int[] refractionFramebuffer;
    public int[] refractionTexture;

    /**
     * Creates a 512x512 RGBA texture and attaches it as colour attachment 0 of the bound
     * framebuffer, with a depth renderbuffer beside it. Returns {texture id}.
     */
    public static int[] createTextureAttachment() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 512, 512, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture[0], 0);
        int[] depth = new int[1];
        GLES20.glGenRenderbuffers(1, depth, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depth[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, 512, 512);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER, depth[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return texture;
    }

    /** Back to the default framebuffer, with the viewport over the whole view. */
    public void bindDefaultFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
    }
}
