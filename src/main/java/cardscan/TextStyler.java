/*
 * Gives a TextView 4 px extra line spacing and the owner's manual text appearance, read when
 * applied, so it needs createLayout first.
 */
package cardscan;

import android.widget.TextView;

import app.text.TextAppearance;

class TextStyler implements TextAppearance {

    final CardScanView owner;

    TextStyler(CardScanView s) {
        owner = s;
    }

    @Override
    public void applyTo(TextView textView) {
        textView.setLineSpacing(4.0f, 1.0f);
        textView.setTextAppearance(textView.getContext(),
                owner.overlayStyle.manualTextId);
    }
}
