/*
 * Declares an abstract class with an empty body and no members.
 */
package es.dravafen.android.ui.feed.list;

public abstract class FeedListBase {

}
