package tn.technocity.smartagro.utils.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView drawn in Lato Regular, loaded from assets/fonts. The font is skipped in the layout
 * editor, which cannot read the app's assets.
 */
public class TextViewLato extends AppCompatTextView {

    public TextViewLato(Context context) {
        super(context);
        init();
    }

    public TextViewLato(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewLato(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) return;
        // Every constructor ends here, so a view built in code and a view inflated from XML both
        // get the font. Each instance reads the asset again.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Regular.ttf"));
    }
}
