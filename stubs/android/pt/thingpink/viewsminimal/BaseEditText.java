package pt.thingpink.viewsminimal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for ThingPink's views library (pt.thingpink.viewsminimal, not served by the registry): the EditText
 * the framework's CleanableEditText builds on.
 */
public class BaseEditText extends AppCompatEditText {

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
