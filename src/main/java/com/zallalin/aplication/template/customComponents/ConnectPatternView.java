/*
 * Touch events fill `pattern` with dot indices in the order the finger reaches them. onDraw paints
 * lines between those dots, a trailing line to the finger, and then every dot's drawable. Lifting
 * the finger runs finishPattern, which blocks input and sends out a copy of the pattern. After
 * SHOW_RESULT_TIME it calls onPatternEnteredFinishAnimation and fades the view out. animateIn
 * clears all state and re-enables input only when its fade ends, and the listener callbacks mark
 * the start and end of each fade.
 */
package com.zallalin.aplication.template.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3x3 grid of dots, numbered 0 to 8 row by row, joined by dragging a finger over them. Lifting
 * the finger reports the joined dots; the pattern then stays shown for a moment (in the error look
 * when setError(true) was called meanwhile), and the grid fades out. animateIn shows it again,
 * cleared.
 */
public class ConnectPatternView extends View {
    /**
     * Fade duration in milliseconds.
     */
    private static final int ANIMATION_TIME = 300;
    /**
     * Milliseconds the finished pattern stays on screen before the fade-out.
     */
    private static final int SHOW_RESULT_TIME = 600;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColor = Color.WHITE;
    private int lineErrorColor = Color.RED;
    private Drawable drawable;
    private Drawable drawableSelect;
    private Drawable drawableError;
    private boolean error = false;
    /**
     * False from the finger's lift until the grid has been shown again.
     */
    private boolean acceptInput = true;
    private final ArrayList<Integer> pattern = new ArrayList<>();
    /**
     * Last touch point, used by onDraw for the line trailing the finger.
     */
    private float fingerX, fingerY;
    /**
     * True from the first dot hit until finishPattern. A lift with no dot hit finishes nothing and
     * keeps input open.
     */
    private boolean drawing = false;
    private OnConnectPatternListener mListener;

    public ConnectPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setLineErrorColor(int color) {
        lineErrorColor = color;
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    public void setDrawableSelect(Drawable drawable) {
        drawableSelect = drawable;
        invalidate();
    }

    public void setDrawableError(Drawable drawable) {
        drawableError = drawable;
        invalidate();
    }

    public void setError(boolean error) {
        this.error = error;
        invalidate();
    }

    public void setOnConnectPatternListener(OnConnectPatternListener listener) {
        mListener = listener;
    }

    /**
     * Shows the grid, cleared, fading in.
     */
    public void animateIn() {
        pattern.clear();
        // The error look is cleared here, so it lasts for one attempt only.
        error = false;
        drawing = false;
        setAlpha(0f);
        setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.animateInStart();
        }
        animate().alpha(1f).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Input resumes only when the fade-in ends, not when it starts.
                acceptInput = true;
                if (mListener != null) {
                    mListener.animateInEnd();
                }
            }
        });
    }

    private void animateOut() {
        if (mListener != null) {
            mListener.animateOutStart();
        }
        // The view stays visible at alpha 0 after this fade, and input stays blocked until
        // animateIn.
        animate().alpha(0f).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.animateOutEnd();
                }
            }
        });
    }

    private float cellSize() {
        // The grid is a square in the smaller side, e.g. a 900x1200 view gives 300 px cells.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int dot) {
        // The grid is centred. In a 900x1200 view with 300 px cells, dot 4 (column 1, row 1) has x
        // = 0 + 300 * 1.5 = 450 and y = 150 + 450 = 600.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (dot % 3 + 0.5f);
    }

    private float centerY(int dot) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (dot / 3 + 0.5f);
    }

    /**
     * The dot within reach of the point, or -1.
     */
    private int dotAt(float x, float y) {
        // The reach is a square of 35% of a cell on each side, e.g. 105 px for a 300 px cell.
        // These squares never overlap, so at most one dot matches.
        float reach = cellSize() * 0.35f;
        for (int dot = 0; dot < 9; dot++) {
            if (Math.abs(x - centerX(dot)) <= reach && Math.abs(y - centerY(dot)) <= reach) {
                return dot;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the view gets none of that gesture's later events.
        if (!acceptInput) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int dot = dotAt(fingerX, fingerY);
                // Each dot joins once. A skipped middle dot is added only if the finger comes
                // within its reach, so dragging from 0 to 2 past 1 can yield [0, 2].
                if (dot >= 0 && !pattern.contains(dot)) {
                    if (!drawing) {
                        drawing = true;
                        // Once a dot is hit, the parent may no longer take over the drag as its
                        // own scroll.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        if (mListener != null) {
                            mListener.onPaternItemDown();
                        }
                    }
                    pattern.add(dot);
                }
                // The view redraws on every move, even without a new dot, so the trailing line
                // follows the finger.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL also finishes a started pattern, so it is reported even when the
                // gesture is taken away.
                if (drawing) {
                    finishPattern();
                }
                return true;
            default:
                return true;
        }
    }

    private void finishPattern() {
        drawing = false;
        acceptInput = false;
        if (mListener != null) {
            // The listener gets a copy, so its list is unaffected when animateIn clears `pattern`.
            mListener.onPatternEnteredStartAnimation(new ArrayList<>(pattern));
        }
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPatternEnteredFinishAnimation();
                }
                animateOut();
            }
        }, SHOW_RESULT_TIME);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        // The colour is chosen on every draw, so setError after the lift recolours the pattern
        // still on screen.
        linePaint.setColor(error ? lineErrorColor : lineColor);
        // For example, a 300 px cell gives a 25 px stroke.
        linePaint.setStrokeWidth(cell / 12);
        for (int i = 1; i < pattern.size(); i++) {
            canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)), centerX(pattern.get(i)), centerY(pattern.get(i)), linePaint);
        }
        if (drawing && pattern.size() > 0) {
            int last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
        // Each dot's box is half a cell wide, e.g. 150 px for a 300 px cell. A dot whose drawable
        // is null is not drawn.
        int half = (int) (cell / 4);
        for (int dot = 0; dot < 9; dot++) {
            Drawable dotDrawable = pattern.contains(dot) ? (error ? drawableError : drawableSelect) : drawable;
            if (dotDrawable != null) {
                int x = (int) centerX(dot);
                int y = (int) centerY(dot);
                dotDrawable.setBounds(x - half, y - half, x + half, y + half);
                dotDrawable.draw(canvas);
            }
        }
    }

    public interface OnConnectPatternListener {
        void animateInStart();

        void animateInEnd();

        void animateOutStart();

        void animateOutEnd();

        void onPatternEnteredStartAnimation(ArrayList<Integer> result);

        void onPatternEnteredFinishAnimation();

        void onPaternItemDown();
    }
}
