/*
 * Stand-in for android.support.v4.widget.EdgeEffectCompat of com.android.support:support-v4,
 * which Maven Central does not serve. GraphView 4.2.2 calls it; this keeps only the members
 * GraphView uses and hands each on to the framework's android.widget.EdgeEffect.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * Unlike the library class, this has no onAbsorb or finish.
 */
public class EdgeEffectCompat {

    private final EdgeEffect mEdgeEffect;

    public EdgeEffectCompat(Context context) {
        mEdgeEffect = new EdgeEffect(context);
    }

    public void setSize(int width, int height) {
        mEdgeEffect.setSize(width, height);
    }

    public boolean isFinished() {
        return mEdgeEffect.isFinished();
    }

    /**
     * Returns true: the host view should redraw.
     */
    public boolean onPull(float deltaDistance) {
        mEdgeEffect.onPull(deltaDistance);
        return true;
    }

    /**
     * Returns true when the effect has finished, so the host view should redraw.
     */
    public boolean onRelease() {
        mEdgeEffect.onRelease();
        return mEdgeEffect.isFinished();
    }

    /**
     * Returns true while the effect is still animating and the host view should redraw.
     */
    public boolean draw(Canvas canvas) {
        return mEdgeEffect.draw(canvas);
    }
}
