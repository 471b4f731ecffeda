/*
 * Declares an abstract class that has no members of its own.
 */
package es.dravafen.android.ui.feed.details.video;

public abstract class VideoControlsBase {

}
