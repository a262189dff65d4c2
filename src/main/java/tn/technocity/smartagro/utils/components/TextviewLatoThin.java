package tn.technocity.smartagro.utils.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView drawn in Lato Thin, loaded from assets/fonts. The font is skipped in the layout editor,
 * which cannot read the app's assets.
 */
public class TextviewLatoThin extends AppCompatTextView {

    public TextviewLatoThin(Context context) {
        super(context);
        init();
    }

    public TextviewLatoThin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextviewLatoThin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) return;
        // Every constructor calls this, so views built in code and views inflated from XML both
        // get Lato Thin. Each view loads the asset file on its own.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Thin.ttf"));
    }
}
