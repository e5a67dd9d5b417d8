/*
 * Draws a spinning ring of eight filled dots as a loading indicator. A Runnable posted to the
 * view's message queue advances the rotation angle about every 16 ms and invalidates the view;
 * onDraw then places the dots around the centre using that angle. Attaching to a window starts the
 * loop and detaching stops it. The isAnimating flag keeps at most one copy of the runnable queued.
 */
package com.example.streamindia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BubbleLoader extends View {

    private static final int DOT_COUNT = 8;
    /**
     * 16 ms per step is roughly 60 steps per second. At 0.08 rad a step, a full turn takes about
     * 79 steps, near 1.3 s.
     */
    private static final long FRAME_DELAY = 16;

    private Paint paint;

    private float spinAngle = 0f;

    private boolean isAnimating = false;

    private final Runnable animationRunnable =
            new Runnable() {
                @Override
                public void run() {

                    // After stop the flag is false, so a run that was already dequeued ends here
                    // without posting itself again.
                    if (!isAnimating) return;

                    spinAngle += 0.08f;

                    // Wrapping keeps spinAngle in [0, 2π), so float precision doesn't degrade over
                    // a long run.
                    if (spinAngle > 2 * Math.PI) {
                        spinAngle -= (float) (2 * Math.PI);
                    }

                    invalidate();

                    postDelayed(this, FRAME_DELAY);
                }
            };

    public BubbleLoader(Context context) {
        super(context);
        init();
    }

    public BubbleLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleLoader(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        paint =
                new Paint(
                        Paint.ANTI_ALIAS_FLAG
                );

        paint.setColor(
                Color.parseColor(
                        "#A6D928"
                )
        );

        paint.setStyle(
                Paint.Style.FILL
        );
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        start();
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        stop();
    }

    public void start() {

        if (isAnimating) return;

        isAnimating = true;

        // Clearing any queued copy before posting ensures one runnable drives the loop, so the
        // spin speed never doubles.
        removeCallbacks(
                animationRunnable
        );

        post(animationRunnable);
    }

    public void stop() {

        isAnimating = false;

        removeCallbacks(
                animationRunnable
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Before layout the size is zero and there is nothing to draw.
        if (width == 0 || height == 0)
            return;

        float cx = width / 2f;
        float cy = height / 2f;

        // Example: a 120 × 90 view gives a 30 px ring radius and 7.5 px dots, so the dots reach
        // 37.5 px from the centre and stay inside the 45 px half-height.
        float radius =
                Math.min(width, height)
                        / 3f;

        float dotRadius =
                Math.min(width, height)
                        / 12f;

        for (int i = 0; i < DOT_COUNT; i++) {

            // Dots sit 45° apart, and adding spinAngle rotates them all together.
            double angle =
                    2 * Math.PI * i
                            / DOT_COUNT
                            + spinAngle;

            float x =
                    cx + (float)(
                            radius * Math.cos(angle)
                    );

            float y =
                    cy + (float)(
                            radius * Math.sin(angle)
                    );

            canvas.drawCircle(
                    x,
                    y,
                    dotRadius,
                    paint
            );
        }
    }
}
