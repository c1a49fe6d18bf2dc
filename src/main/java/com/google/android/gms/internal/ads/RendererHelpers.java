package com.google.android.gms.internal.ads;

import org.json.JSONException;
import org.json.JSONObject;

import parsing.Template;
import templates.TemplateSource;

/** Small numeric helpers of the renderer. */
public final class RendererHelpers {
    /** Linear interpolation: from {@code y} toward {@code x} by {@code t}, offset by {@code z} (callers pass z = y). */
    public static float lerp(float x, float y, float t, float z) {
        return (x - y) * t + z;
    }

    /** The template named {@code name} from {@code source}; a missing one is a parse error. */
    public static Template requireTemplate(TemplateSource source, String name, JSONObject json) throws JSONException {
        Template template = source.get(name);
        if (template == null) {
            throw new JSONException("Template '" + name + "' is missing");
        }
        return template;
    }
}
