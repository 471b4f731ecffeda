/*
 * Applies a text look to a TextView. TextStyle does this by applying its stored style resource
 * through the view's own context.
 */
package app.text;

import android.widget.TextView;

public interface TextAppearance {

    void applyTo(TextView textView);

    class TextStyle implements TextAppearance {

        int styleResId;

        public TextStyle(int res) {
            styleResId = res;
        }

        @Override
        public void applyTo(TextView textView) {
            textView.setTextAppearance(textView.getContext(), styleResId);
        }
    }

}
