/*
 * Groups Context-based helpers for reading the active network type, showing a rate-the-app dialog
 * and opening a web address. Both the middle and the right button of the dialog set the
 * dont_show_again flag through the editor passed in. openUrl tries a custom tab first, then a
 * plain view intent, then a toast.
 */
package es.dravafen.android.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import cr.legend.base.framework.utils.StoreChecker;
import cr.legend.base.framework.utils.StoreUtils;
import cr.legend.internal.localization.i18n.TPI18n;

import androidx.browser.customtabs.CustomTabsIntent;

import es.dravafen.android.R;
import es.dravafen.android.util.views.VCFAlertDialog;

import kotlin.Unit;

public class Utils {

    /**
     * Returns the ConnectivityManager type constant of the active network, or -1 when the system
     * service is missing or no network is active.
     */
    public static int getConnectivityType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return -1;
        }

        return (cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().getType() : -1);
    }

    /**
     * Muestra un dialogo para preguntarle al usuario si quiere votar la aplicacion
     * @param context Context
     * @param fragmentManager FragmentManager
     * @param editor Editor
     */
    public static void openAppRater(final Context context, FragmentManager fragmentManager, final SharedPreferences.Editor editor) {

        // Inflated with no parent, which is why the lint warning is suppressed; the same view is
        // placed in the dialog and read later by the right button.
        @SuppressLint("InflateParams") final RatingBar ratingBar = (RatingBar) View.inflate(context, R.layout.view_rating_bar, null);

        final TPI18n tpi18n = TPI18nManager.getI18nInstance(context);

        VCFAlertDialog.Companion.newInstance()
                .isCancelable(false)
                .setTitle(tpi18n.getString(
                        context.getString(R.string.rater_dialog_title),
                        R.string.rater_dialog_title_i18n))
                .setMessage(tpi18n.getString(
                        context.getString(R.string.rater_dialog_message),
                        R.string.rater_dialog_message_i18n))
                .setLeftButton(tpi18n.getString(
                        context.getString(R.string.rater_dialog_left_button),
                        R.string.rater_dialog_left_button_i18n),
                        false,
                        () -> Unit.INSTANCE,
                        true)
                .setMiddleButton(tpi18n.getString(
                        context.getString(R.string.rater_dialog_middle_button),
                        R.string.rater_dialog_middle_button_i18n),
                        false,
                        () -> {
                            // Unlike the left button, which only returns, this one records the
                            // opt-out flag; apply writes it asynchronously.
                            editor.putBoolean("dont_show_again", true);
                            editor.apply();
                            return Unit.INSTANCE;
                        },
                        true)
                .setRightButton(tpi18n.getString(
                        context.getString(R.string.rater_dialog_right_button),
                        R.string.rater_dialog_right_button_i18n),
                        true,
                        () -> {
                            // The flag is set before the rating is checked, so any press of this
                            // button records it whatever the rating.
                            editor.putBoolean("dont_show_again", true);
                            editor.apply();

                            // Only a rating of 4 or more with a store available opens the store
                            // page for this app's own package. A rating of 3.5, or any rating when
                            // no store is present, shows the thank-you toast instead.
                            if (ratingBar.getRating() >= 4 && StoreChecker.Companion.isStoreAvailable(context)) {
                                StoreUtils.openStorePage(context, context.getPackageName());
                            } else {
                                Toast.makeText(context, tpi18n.getString(
                                        context.getString(R.string.rater_dialog_thanking_message),
                                        R.string.rater_dialog_thanking_message_i18n),
                                        Toast.LENGTH_SHORT).show();
                            }
                            return Unit.INSTANCE;
                        },
                        true)
                .setViews(ratingBar)
                .show(fragmentManager, VCFAlertDialog.Companion.getTAG());

    }

    /**
     * Abre un navegador web.
     * @param context Context
     * @param url String
     */
    public static void openUrl(final Context context, String url) {

        final int customColor = context.getResources().getColor(R.color.colorPrimary);
        final boolean showTitle = true;

        final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().addDefaultShareMenuItem()
                .setToolbarColor(customColor)
                .setShowTitle(showTitle)
                .build();

        Uri uri = null;
        // URLUtil accepts only strings that already carry a scheme, so a bare host fails here.
        if (URLUtil.isValidUrl(url)) {
            uri = Uri.parse(url);
        }

        if (uri == null && url.startsWith("www")) {
            uri = Uri.parse("http://" + url);
        }

        try {
            customTabsIntent.launchUrl(context, uri);
        } catch (ActivityNotFoundException e) {

            // When no app handles the custom tab, this falls back to a plain ACTION_VIEW intent.
            // If that also finds no activity, a short toast says no browser is installed.
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException f) {
                Toast.makeText(context, context.getString(R.string.error_no_installed_browsers), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
