// Small working replacement for the MaterialShowcaseView library, which no registry here serves:
// an overlay that dims the activity but for its target, with a title and a text, gone at a touch.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;

public class MaterialShowcaseView extends FrameLayout {

    /** Preferences that remember which single-use showcases were shown. */
    private static final String PREFS_NAME = "material_showcaseview_prefs";

    private final TextView titleView;
    private final TextView contentView;
    private View target;
    private RectangleShape shape;
    private boolean dismissOnTouch;
    private boolean dismissOnTargetTouch;
    private String singleUseId;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(48, 48, 48, 48);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(22);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        texts.addView(titleView);
        texts.addView(contentView);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The target's area in this view's coordinates, sized by the shape when it has a size. */
    private Rect targetRect() {
        int[] mine = new int[2];
        int[] its = new int[2];
        getLocationInWindow(mine);
        target.getLocationInWindow(its);
        // Without a shape, or with a zero width or height, the highlight is a rectangle the size
        // of the target, unlike the library, which defaults to a circle.
        int width = shape != null && shape.getWidth() > 0 ? shape.getWidth() : target.getWidth();
        int height = shape != null && shape.getHeight() > 0 ? shape.getHeight() : target.getHeight();
        return new Rect(its[0] - mine[0], its[1] - mine[1], its[0] - mine[0] + width, its[1] - mine[1] + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (target != null)
            canvas.clipRect(targetRect(), Region.Op.DIFFERENCE);
        canvas.drawColor(Color.argb(0xDD, 0x21, 0x21, 0x21));
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && (dismissOnTouch || dismissOnTargetTouch
                && target != null && targetRect().contains((int) event.getX(), (int) event.getY())))
            ((ViewGroup) getParent()).removeView(this);
        return true;
    }

    public static class Builder {

        private final Activity activity;
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) { showcaseView.target = target; return this; }
        public Builder setShape(RectangleShape shape) { showcaseView.shape = shape; return this; }
        public Builder setTitleText(CharSequence text) { showcaseView.titleView.setText(text); return this; }
        public Builder setContentText(CharSequence text) { showcaseView.contentView.setText(text); return this; }
        public Builder setDismissOnTouch(boolean dismiss) { showcaseView.dismissOnTouch = dismiss; return this; }
        public Builder setDismissOnTargetTouch(boolean dismiss) { showcaseView.dismissOnTargetTouch = dismiss; return this; }
        public Builder singleUse(String showcaseId) { showcaseView.singleUseId = showcaseId; return this; }

        /** Lays the overlay over the activity, unless its single-use id was shown before. */
        public MaterialShowcaseView show() {
            if (showcaseView.singleUseId != null) {
                SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                if (prefs.getBoolean(showcaseView.singleUseId, false))
                    return showcaseView;
                prefs.edit().putBoolean(showcaseView.singleUseId, true).apply();
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The overlay is added at once with no fade-in, unlike the MaterialShowcaseView
            // library, which fades the showcase in by default.
            content.post(() -> content.addView(showcaseView,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)));
            return showcaseView;
        }
    }
}
