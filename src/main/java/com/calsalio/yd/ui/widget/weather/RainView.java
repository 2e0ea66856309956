/*
 * Draws rain as 60 lines, 40 faint and 20 bright, over a background, with a left image and a dark
 * cloud image scaled into fixed parts of the view. Each drawSub call draws every line where it is
 * and then moves it with rain(). needStopAnimThread puts lines that passed the bottom back at a
 * random start and always returns false. Both images are decoded on the first draw and freed in
 * onAnimEnd.
 */
package com.calsalio.yd.ui.widget.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.calsalio.yd.R;

import java.util.ArrayList;
import java.util.Random;

public class RainView extends BaseView {
    private Paint paint, paint1;
    private RainLine rainLine;
    private ArrayList<RainLine> rainLines;
    private final int RAIN_COUNT = 40, RAIN_BIG_COUNT = 20;
    Rect drawRect;
    private Bitmap bitmap1, bitmap2;

    public RainView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RainView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();

        setBackgroundResource(R.drawable.smart_rain_bg);

        Random random = new Random();
        rainLines = new ArrayList<RainLine>();
        for (int i = 0; i < RAIN_COUNT; i++) {
            // windowWidth and windowHeight come from BaseView and are handed to every line.
            rainLines.add(new RainLine(random, windowWidth, windowHeight, RainLine.RainLineType.LITTLE));
        }
        for (int i = 0; i < RAIN_BIG_COUNT; i++) {
            rainLines.add(new RainLine(random, windowWidth, windowHeight, RainLine.RainLineType.BIG));
        }

        paint = new Paint();
        // Alpha byte 0x55 makes LITTLE lines faint white, while paint1 with 0xee draws BIG lines
        // almost opaque.
        paint.setColor(0x55ffffff);
        paint.setAntiAlias(true);

        paint1 = new Paint();
        paint1.setColor(0xeeffffff);
        paint1.setAntiAlias(true);


    }

    @Override
    protected void drawSub(Canvas canvas) {
        for (int i = 0; i < rainLines.size(); i++) {
            rainLine = rainLines.get(i);
            canvas.drawLine(rainLine.getStartX(), rainLine.getStartY(), rainLine.getStopX(), rainLine.getStopY(),
                    rainLine.getRainLineType() == RainLine.RainLineType.LITTLE ? paint : paint1);
            // Drawing comes before rain(), so each frame shows the position left by the previous
            // call.
            rainLine.rain();
        }

        ///左侧图片
        drawRect = new Rect(0, getHeight() / 5, getWidth() / 3 * 2, getHeight() / 2);
        // A null bitmap, on the first draw or after onAnimEnd, is decoded again here.
        if (bitmap1 == null)
            bitmap1 = decodeBitmapFromResources(R.mipmap.rain_1);
        canvas.drawBitmap(bitmap1, null, drawRect, null);

        ///右上角黑云
        drawRect = new Rect(getWidth() / 2, 0, getWidth(), getHeight() / 6);
        if (bitmap2 == null)
            bitmap2 = decodeBitmapFromResources(R.mipmap.rain_2);
        canvas.drawBitmap(bitmap2, null, drawRect, null);
    }

    private void animLogic() {
        for (RainLine rainLine : rainLines) {
            rainLine.rain();
        }
    }

    @Override
    protected boolean needStopAnimThread() {
        for (RainLine rainLine : rainLines) {
            if (rainLine.getStartY() >= getHeight())
                rainLine.initRandom();
        }
        return false;
    }


    @Override
    protected void onAnimEnd() {
        if (bitmap1 != null) {
            bitmap1.recycle();
            // Nulling after recycle makes the next drawSub decode a fresh bitmap instead of
            // drawing a recycled one.
            bitmap1 = null;
        }

        if (bitmap2 != null) {
            bitmap2.recycle();
            bitmap2 = null;
        }
    }

    private Bitmap decodeBitmapFromResources(int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // RGB_565 with sample size 3 decodes each image at about a third of each side and with no
        // alpha channel, to keep memory low.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 3;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        return bitmap;
    }


}
