/*
 * Builds a one-button alert. newInstance stores the title, icon, message and button label in the
 * fragment's arguments, and onCreateDialog reads them back from there, so they survive the
 * fragment being recreated. The button's only action is dismissing the dialog.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A plain alert: title with icon, message and one button that closes it.
 */
public class AlertDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_ICON = "icon";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_BUTTON = "button";

    public static AlertDialogFragment newInstance(String title, int iconId, String message, boolean cancelable,
                                                  String positiveLabel, String negativeLabel, String dialogTag,
                                                  String callerTag) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_ICON, iconId);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_BUTTON, positiveLabel);
        fragment.setArguments(args);
        // Cancelable is set on the fragment itself, not in the arguments; it decides whether back
        // press and outside taps close the dialog.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was created without the bundle that newInstance
        // sets.
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setIcon(args.getInt(ARG_ICON))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_BUTTON), (dialog, which) -> dismiss())
                .create();
    }
}
