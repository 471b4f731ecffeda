/*
 * Reads the card overlay's four drawables and two text appearance ids once, at construction, from
 * the given style, with Styles.defaultCardOverlay also handed to StyleReader, and exposes them as
 * package fields for CardScanView and TextStyler.
 */
package cardscan;

import res.Styleables;
import res.Styles;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.scopes.StyleReader;

class CardOverlayStyle extends StyleReader {

    CardOverlayStyle(final Context context, final int styleId) {
        super(context, styleId, Styles.defaultCardOverlay);
    }

    @Override
    protected int[] getStyleableIds() {
        return Styleables.cardOverlay;
    }

    /**
     * Field initializers run only after the StyleReader constructor returns, so each of these
     * reads happens exactly once, against whatever that constructor set up.
     */
    final Drawable frontDrawable = getDrawable(Styleables.cardOverlay_frontDrawable);
    final Drawable backDrawable = getDrawable(Styleables.cardOverlay_backDrawable);
    final Drawable glareDrawable = getDrawable(Styleables.cardOverlay_glareDrawable);
    final Drawable manualDrawable = getDrawable(Styleables.cardOverlay_manualDrawable);

    final int frontTextId = getResourceId(Styleables.cardOverlay_frontTextAppearance);
    final int manualTextId = getResourceId(Styleables.cardOverlay_manualTextAppearance);
}
