/*
 * Stand-in for android.support.v4.view.ViewCompat of com.android.support:support-v4, which Maven
 * Central does not serve. GraphView 4.2.2 calls only postInvalidateOnAnimation, which the
 * framework View has had since API 16, so it is handed straight on.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    private ViewCompat() {
    }

    public static void postInvalidateOnAnimation(View view) {
        // No fallback below API 16, unlike the library's ViewCompat.
        view.postInvalidateOnAnimation();
    }
}
