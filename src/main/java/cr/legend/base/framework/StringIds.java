/*
 * Constants for the title and message strings shown when a session expires, copied from R.string.
 */
package cr.legend.base.framework;

import es.dravafen.android.R;

/**
 * String resources of the framework.
 */
public final class StringIds {
    public static final int sessionExpiredTitle = R.string.session_expired_title;
    public static final int sessionExpiredMessage = R.string.session_expired_message;

    private StringIds() {
    }
}
