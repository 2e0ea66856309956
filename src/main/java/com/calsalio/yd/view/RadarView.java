/*
 * Draws a gradient bar that grows from the left edge across the view and then restarts, as a
 * scanning indicator. Each onDraw fills a rectangle from x 0 to offset and queues message 1 on the
 * handler 40 ms later. Handling that message moves offset 5 px, wrapping to 0 at the measured
 * width, and requests another draw only while running is true. start shows the view and begins the
 * loop; stop hides it and removes the pending message.
 */
package com.calsalio.yd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class RadarView extends View{

    private int width;
    private int height;
    private Paint paint;
    LinearGradient gradient;
    /**
     * Right edge of the drawn bar in pixels, and also the gradient's end x.
     */
    int offset = 0;
    private boolean running = false;
    private Context context;
    private int[] colors = {0x00ffffff,0x22ffffff,0x44ffffff,0x66ffffff,0x88ffffff};
    
    public RadarView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }
    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    
    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the view, and
     * advance runs there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            advance(msg);
        };
    };
    
    public void start(){
        setVisibility(View.VISIBLE);
        running = true;
        offset = 0;
        postInvalidate();
    }

    public void stop(){
        setVisibility(View.GONE);
        running = false;
        handler.removeMessages(1);
    }
    
    private void advance(Message msg){
        // With width 200, 195 + 5 = 200 resets to 0, so one sweep takes 40 steps, 40 × 40 ms = 1.6
        // s.
        offset+=5;
        if(offset >=width){
            offset = 0;
        }
        // Once running is false no further draw is requested, so the loop ends after the draw that
        // is already pending.
        if(running)
        postInvalidate();
    }
    
    private void initPaint() {
        getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4f);
    }

    /**
     * 由传入的值来得到宽和高
     * 
     * @param measureSpec
     */
    private int measureDimension(int measureSpec, int SuggestValue) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        // For example, AT_MOST 300 with a suggested size of 0 gives 0, so under wrap_content with
        // no minimum size the view measures 0.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            result = SuggestValue;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(specSize, SuggestValue);
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 得到建议的最小高度和宽度
        int suggestWidth = getSuggestedMinimumWidth();
        int suggestHeight = getSuggestedMinimumHeight();
        // width is cached here for the wrap check in advance.
        width = measureDimension(widthMeasureSpec, suggestWidth);
        height = measureDimension(heightMeasureSpec, suggestHeight);
        // 为View指定宽度和高度
        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        // 中心
        int cx = measureWidth / 2;
        int cy = measureHeight / 2;
        
        // The gradient runs from the top-left corner to (offset, height) and mirrors beyond that;
        // at offset 0 the rectangle is empty.
        gradient = new LinearGradient(0, 0, offset, height, colors, null, Shader.TileMode.MIRROR);
        paint.setShader(gradient);
        canvas.save();
        canvas.translate(0, 0);
        canvas.drawRect(new Rect(0,0,offset,measureHeight), paint);
        canvas.restore();
        
        // Removing the old message first keeps only one pending, so extra draws do not speed up
        // the sweep.
        if(handler.hasMessages(1))
         handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 40);
        
    }

}
