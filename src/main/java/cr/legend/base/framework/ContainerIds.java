/*
 * Collects view ids of the framework's common layouts from the app's R.id class into constants, so
 * framework code reads them from one place rather than from the app package's R. Each field only
 * copies its R value, and the class holds no state.
 */
package cr.legend.base.framework;

import es.dravafen.android.R;

/**
 * View ids of the framework's common layouts.
 */
public final class ContainerIds {
    public static final int content_stub = R.id.content_stub;
    public static final int empty_error_text_container = R.id.empty_error_text_container;
    public static final int error_icon = R.id.error_icon;
    public static final int error_subtitle = R.id.error_subtitle;
    public static final int error_title = R.id.error_title;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int header_subtitle = R.id.header_subtitle;
    public static final int header_title = R.id.header_title;
    public static final int loading_progress = R.id.loading_progress;
    public static final int network_error_text_container = R.id.network_error_text_container;
    public static final int overlay_progress = R.id.overlay_progress;
    public static final int reload = R.id.reload;
    public static final int toolbar_title = R.id.toolbar_title;
    public static final int web_view = R.id.web_view;

    /**
     * Private, so the class is only a holder of constants and is never instantiated.
     */
    private ContainerIds() {
    }
}
