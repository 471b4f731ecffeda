/*
 * Maps the framework's common layout resources from the app's R.layout to constants that framework
 * screens inflate. Two resources have two names each: activity_webview and activityWebView both
 * hold R.layout.activity_webview, and fragment_webview and webFragment both hold
 * R.layout.fragment_webview, so either name inflates the same layout.
 */
package cr.legend.base.framework;

import es.dravafen.android.R;

/**
 * The framework's common layouts.
 */
public final class LayoutIds {
    public static final int activity_common_error_handler_toolbar = R.layout.activity_common_error_handler_toolbar;
    public static final int activity_webview = R.layout.activity_webview;
    /**
     * Same resource as activity_webview under a second name; pointing one of the two fields at
     * another layout does not change the other.
     */
    public static final int activityWebView = R.layout.activity_webview;
    public static final int collapsing_common_toolbar = R.layout.collapsing_common_toolbar;
    public static final int common_double_level_layout = R.layout.common_double_level_layout;
    public static final int common_generic_error = R.layout.common_generic_error;
    public static final int common_generic_no_data_error = R.layout.common_generic_no_data_error;
    public static final int common_loading = R.layout.common_loading;
    public static final int common_network_error = R.layout.common_network_error;
    public static final int common_toolbar = R.layout.common_toolbar;
    public static final int dialog_control_buttons = R.layout.dialog_control_buttons;
    public static final int fragment_common_error_handler = R.layout.fragment_common_error_handler;
    public static final int fragment_request_loading_layout = R.layout.fragment_request_loading_layout;
    public static final int fragment_webview = R.layout.fragment_webview;
    /**
     * Same resource as fragment_webview under a second name, so both names must be kept in step by
     * hand.
     */
    public static final int webFragment = R.layout.fragment_webview;
    public static final int shared_warning_layout = R.layout.shared_warning_layout;
    public static final int simple_replace_layout = R.layout.simple_replace_layout;
    public static final int simple_replace_under_status_layout = R.layout.simple_replace_under_status_layout;

    /**
     * Private, so the holder is never instantiated.
     */
    private LayoutIds() {
    }
}
