/*
 * Text switcher that changes its text with a flip: the outgoing line rotates about the horizontal
 * axis and slides away, while the incoming line rotates in from the opposite side. Each child view
 * comes from inflating a layout in makeView. Four FlipAnimation objects are built once at
 * construction, and the forward pair is installed. restoreAnimations puts that pair back if other
 * code has replaced them.
 */
package com.melvito.app.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.calmeren.R;

public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private Context context;
    private FlipAnimation inAnimation;
    private FlipAnimation outAnimation;
    private FlipAnimation reverseInAnimation;
    private FlipAnimation reverseOutAnimation;
    public AutoTextView(Context context) {
        this(context, null);
    }
    
    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be set before setupAnimations runs, because setFactory makes the
        // switcher call makeView for its two children at once, and makeView inflates with this
        // context.
        this.context = context;
        setupAnimations();
    }
    
    /**
     * 初始化 动画
     */
    private void setupAnimations() {
        setFactory(this);

        // The angles pair up: the forward in-animation goes from -90 to 0 and the out-animation
        // from 0 to 90, so the old face leaves in the same turning direction the new one arrives
        // from. The reverse pair mirrors both signs and flips the slide direction.
        inAnimation = createFlipAnimation(-90, 0, true, true);
        outAnimation = createFlipAnimation(0, 90, false, true);
        reverseInAnimation = createFlipAnimation(90, 0, true, false);
        reverseOutAnimation = createFlipAnimation(0, -90, false, false);

        this.setInAnimation(inAnimation);
        this.setOutAnimation(outAnimation);
    }
    
    private FlipAnimation createFlipAnimation(float fromDegrees, float toDegrees, 
            boolean isVisibleAtEnd, boolean reverse) {

        FlipAnimation rotation = new FlipAnimation(fromDegrees, toDegrees, isVisibleAtEnd, reverse);
        // Each flip runs 800 ms, starting slow and speeding up. Fill-after is off, so the child
        // returns to an untransformed state when the animation ends.
        rotation.setDuration(800);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());

        return rotation;
    }
    
    
    /**
     * 翻转动画
     */
    class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private final boolean reverse;
        /**
         * entering decides which end of the run is at rest: an entering view ends at offset zero,
         * and a leaving view starts there.
         */
        private final boolean entering;
        private float centerX;
        private float centerY;
        private Camera camera;

        public FlipAnimation(float fromDegrees, float toDegrees, 
                             boolean entering, boolean reverse) {        
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.entering = entering;        
            this.reverse = reverse;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            camera = new Camera();
            // getWidth and getHeight here are the enclosing AutoTextView's sizes, not the width
            // and height arguments. Integer division drops the half pixel, so a height of 45 gives
            // a center of 22.
            centerY = getHeight() / 2;
            centerX = getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // This is a linear blend of the two angles over interpolated time; for the
            // in-animation at time 0.5 it gives -90 + 90 * 0.5 = -45 degrees.
            float degrees = fromDegrees
                    + ((toDegrees - fromDegrees) * interpolatedTime);

            float centerX = this.centerX;
            float centerY = this.centerY;
            Camera camera = this.camera;

            // This is the sign of the vertical slide: 1 for the forward pair and -1 for the
            // reverse pair.
            int derection = reverse ? 1 : -1;

            final Matrix matrix = transformation.getMatrix();

            // Saving and restoring around the changes keeps each frame's camera moves from adding
            // onto the previous frame's.
            camera.save();

            if (entering) {
                // The offset runs from -direction * centerY at time 0 to 0 at time 1; with centerY
                // 22 and direction 1, time 0.5 gives -11.
                camera.translate(0.0f, derection * centerY * (interpolatedTime - 1.0f), 0.0f);
            } else {
                // The offset runs from 0 at time 0 to direction * centerY at time 1, mirroring the
                // entering case.
                camera.translate(0.0f, derection * centerY * (interpolatedTime), 0.0f);
            }

            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Shifting the origin to the center before the transform and back after it makes the
            // rotation pivot on the view's center instead of its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }

    }

    @Override
    public View makeView() {
        // The layout's root must be a TextView, or this cast throws.
        TextView textView = (TextView)View.inflate(context, R.layout.exchange_text, null);
        return textView;
    }
    
    public void restoreAnimations(){
        // This is a reference comparison, so only the exact original objects count; any other
        // animation set through setInAnimation or setOutAnimation is replaced.
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }
        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }
}
