/*
 * Declares an abstract class with no fields, methods or constructors.
 */
package es.dravafen.android.ui.feed.details.livestream;

public abstract class LivestreamStatsBase {

}
