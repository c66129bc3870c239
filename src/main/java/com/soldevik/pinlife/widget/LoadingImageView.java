/*
 * An ImageView that draws a circular progress ring with a percentage instead of its image until
 * progress reaches 100. setProgress clamps the value and invalidates, and onDraw then either draws
 * the normal image or paints a light grey ring, a green arc for the completed part and the centred
 * percent text. Sizes are fixed: the ring is 10dp wide, its radius is 30 pixels more than that
 * width, and the text is 30 pixels.
 */
package com.soldevik.pinlife.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class LoadingImageView extends ImageView{
    
    private final Context context;
    private int progress;
    private final Paint paint;
    private String textProgress = null;
    private int ringWidth;
    private int ringColor;
    private int progressColor;
    private int textColor;
    private int textSize;
    private Resources res;

 
    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public LoadingImageView(Context context) {
        this(context, null);
    }
    
    public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();
        res = context.getResources();
        paint.setAntiAlias(true);
        ringWidth = dip2px(context, 10);
        ringColor = Color.rgb(233, 233, 233);
        progressColor = Color.rgb(146, 206, 108);
        textColor = Color.rgb(203, 203, 203);
        textSize = 30;
    }
   
    /**
     * Multiplies by the display density and adds 0.5 before truncating, so the result rounds to
     * nearest; for example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * Values outside 0..100 are clamped, so 130 becomes 100 and -5 becomes 0.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        if (progress >= 0 && progress <= 100) {
            this.progress = progress;
            invalidate();
        }
    }
 
    @Override
    protected void onDraw(Canvas canvas) {
        
    	Log.d("LoadingImageView", "onDraw");
        if (this.progress == 100) {
            super.onDraw(canvas);
        } else {
            int centerX = getWidth() / 2;
            int centerY =getHeight() / 2;
            // The radius is measured to the middle of the stroke, so the ring spans half a ring
            // width on each side of it.
            int radius = ringWidth + 30;
    
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ringColor);
            
            paint.setStrokeWidth(ringWidth);
            canvas.drawCircle(centerX, centerY, radius, paint);
            
            RectF oval = new RectF(centerX - radius, centerY - radius, centerX
                    + radius, centerY + radius);
            paint.setColor(progressColor);
       
            // The arc starts at 90 degrees, the bottom of the circle, and sweeps clockwise.
            // Integer division truncates, so 33% gives 33*360/100 = 118 degrees.
            canvas.drawArc(oval, 90, this.progress * 360 / 100,
                    false, paint);
   
            paint.setColor(textColor);
            paint.setStrokeWidth(0);
            paint.setTextSize(textSize);
           
            
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            
            textProgress = Integer.valueOf(progress) + "%";
         
            float textWidth = paint.measureText(textProgress);
            // x moves left by half the measured width to centre the text; y adds half the text
            // size so the baseline sits near mid-height.
            canvas.drawText(textProgress, centerX - textWidth / 2, textSize / 2
                    + centerY, paint);
        }
 
    }
}
