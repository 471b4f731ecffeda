/*
 * Declares an abstract, memberless class that cannot be instantiated directly.
 */
package es.dravafen.android.ui.feed.util.views;

public abstract class FeedItemViewBase {

}
