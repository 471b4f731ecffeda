package pt.thingpink.viewsminimal;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ThingPink's views library (pt.thingpink.viewsminimal, not served by the registry): loads a font
 * by its file name from the app's assets/fonts/ folder and keeps it for later calls.
 */
public final class TypefaceLoader {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private TypefaceLoader() {
    }

    public static synchronized Typeface getFont(Context context, String fontName) {
        Typeface typeface = CACHE.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            CACHE.put(fontName, typeface);
        }
        return typeface;
    }
}
