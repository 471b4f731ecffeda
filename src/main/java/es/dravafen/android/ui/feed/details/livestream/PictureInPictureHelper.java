/*
 * Offers a static prepare method whose empty body returns without doing anything.
 */
package es.dravafen.android.ui.feed.details.livestream;

public abstract class PictureInPictureHelper {

    public static void prepare() {
    }
}
