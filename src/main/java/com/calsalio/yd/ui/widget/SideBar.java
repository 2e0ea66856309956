/*
 * Draws LETTERS evenly down the view's height and maps the y of each touch to one of them. While
 * the finger moves, each newly touched letter goes to the listener and to the optional indicator
 * TextView. chosen holds the current letter so that it is reported only once. Lifting or
 * cancelling the touch clears it and hides the indicator.
 */
package com.calsalio.yd.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的字母索引条：触摸某个字母时回调它，并在提示框中显示。
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"#", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener listener;
    private TextView indicator;
    /**
     * -1 means no letter is held, which is the state after ACTION_UP or ACTION_CANCEL.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff666666);
        // 12sp turned into pixels with scaledDensity, so the letters follow the user's font size
        // setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndicatorDialog(TextView indicator) {
        this.indicator = indicator;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits a quarter cell above the bottom of the cell. With a height of 560,
            // cell is 20, so letter 0 is drawn at y 15 and letter 27 at y 555.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The index is y as a fraction of the height, times 28. At height 560, y 100 gives 5,
        // which is "D". The cast truncates toward zero, so a y a little above the top still gives
        // 0. A y well outside the view gives an index that the range check below ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (indicator != null) {
                indicator.setVisibility(View.INVISIBLE);
            }
        } else if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (indicator != null) {
                indicator.setText(LETTERS[index]);
                indicator.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        // Returning true keeps every event of the gesture coming here, including the up that hides
        // the indicator.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
