/*
 * Shows an image scaled by the screen's width against 640 pixels. In PorterDuff mode it also greys
 * the image from the top down, so the uncovered band at the bottom grows with progress. init reads
 * the mode from layout attributes and passes the layout's bitmap through setBitmap, which scales
 * it and records width and height. onDraw centres that bitmap and paints a translucent overlay
 * over its top rows. setProgress only acts while the mode is on, and windowWidth must be read
 * before any scaling happens.
 */
package com.gartedor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 
 * @ClassName: FaceView
 *
 */
public class FaceView extends ImageView {
	/**
	 * Size of the scaled bitmap, not of the view; onDraw centres the image and sizes the overlay
	 * with these.
	 */
	private int width;
	private int height;
	public static final int FOREGROUND_COLOR = 0x77000000;
	public static final int FG_HEIGHT = 1; 
	private Paint paint;
	private Bitmap bitmapBg;
	private Bitmap bitmapFg;
	private int progress;
	private boolean loading;
	private boolean porterduffMode;
	private int windowWidth;
	
	
	public int getProgress() {
		return progress;
	}


	public FaceView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
	}
	
	
	/**
	 * 
	 * @Title: createForegroundBitmap
	 * @Description: 在FaceView上以灰色覆盖
	 * @param w 图片宽度
	 * @param h 图片高度
	 */
	private static Bitmap createForegroundBitmap(int w, int h)
	{
		// ALPHA_8 stores only an alpha channel, so only the alpha part of FOREGROUND_COLOR is kept
		// in this bitmap.
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
		Canvas c = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(FOREGROUND_COLOR);
		c.drawRect(0, 0, w, h, p);
		return bm;
	}


	private void init(Context context,AttributeSet attrs) {
		
		// Read before setBitmap below, since resizeImage scales by this width and would otherwise
		// see zero.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		
		
		if (null != attrs)
		{
			TypedArray typedArr = context.obtainStyledAttributes(attrs,R.styleable.PorterDuffView);
			porterduffMode  = typedArr.getBoolean(R.styleable.PorterDuffView_porterduffMode,false);
			typedArr.recycle();
		}
		Drawable drawable = getDrawable();
		// The mode stays on only when the attribute asks for it and the layout supplies a
		// BitmapDrawable; otherwise it is forced off and the plain ImageView drawing is used.
		if (!porterduffMode || drawable == null || !(drawable instanceof BitmapDrawable))
		{
			porterduffMode = false;
			bitmapBg = drawable instanceof BitmapDrawable ? ((BitmapDrawable)drawable).getBitmap() : null;
		} else {
			bitmapBg = ((BitmapDrawable)drawable).getBitmap();
			width = bitmapBg.getWidth();
			height = bitmapBg.getHeight();
		}
		
		setBitmap(bitmapBg);
		paint = new Paint();
		paint.setFilterBitmap(false);
		paint.setAntiAlias(true);
		
		
		requestLayout();
	}	
	
	
	@Override
	public void onDraw(Canvas canvas)
	{
		if (porterduffMode)
		{
			// Centres the bitmap in the view, e.g. a 400-wide view and a 300-wide bitmap give left
			// = (400 - 300) / 2 = 50.
			int left = (getWidth() - width) / 2;
			int top = (getHeight() - height) / 2;
			
			canvas.drawBitmap(bitmapBg, left, top, paint);
			// SRC_ATOP keeps the overlay only where the background bitmap has already been drawn.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			float p = (float) progress / 100;
			// Uncovered rows are counted from the bottom, e.g. height 200 and progress 25 give
			// greyHeight = 150 grey rows on top. Progress is not clamped; 100 or more gives
			// greyHeight <= 0 and no overlay.
			int greyHeight = height - (int) (height * p);
			if (greyHeight > 0)
			{
				bitmapFg = createForegroundBitmap(width,greyHeight);
				canvas.drawBitmap(bitmapFg, left, top, paint);
			}
		} else {
			super.onDraw(canvas);	
		}
	}
	
	
	/**
	 * 
	 * @Title: setProgress
	 * @Description: 设置进度百分比，进度越大FaceView的灰色覆盖区域越小
	 * @param progress 进度百分比
	 */
	public void setProgress(int progress)
	{
		// Progress is stored only in PorterDuff mode; otherwise the call is ignored and the old
		// value stays.
		if (porterduffMode)
		{
			this.progress = progress;
			invalidate();
		}
	}
	
	
	/**
	 * 
	 * @Title: setPorterDuffMode
	 * @Description: 设置FaceView是否显示颜色覆盖效果
	 * @param switcher 是否显示
	 */
	public void setPorterDuffMode(boolean switcher)
	{
		porterduffMode = switcher;
		invalidate();
	}
	
	
	/**
	 * 
	 * @Title: setBitmap
	 * @Description: 设置FaceView显示的图片
	 * @param bm 要显示的图片
	 */
	public void setBitmap(Bitmap bm)
	{
		if (bm != null)
		{
			// The held bitmap becomes the scaled copy, so width, height and the overlay all follow
			// the scaled size.
			bitmapBg = resizeImage(bm);
			width = bitmapBg.getWidth();
			height = bitmapBg.getHeight();
			
			bitmapFg = createForegroundBitmap(width,height);
			setImageBitmap(bitmapBg);
			requestLayout();
		}
	}
	
	
	/**
	 * 
	 * @Title: resizeImage
	 * @Description: 处理FaceView显示的图片并将其缩放以适应屏幕
	 * @param bitmap 要显示的图片
	 * @return 处理过的图片
	 */
	public Bitmap resizeImage(Bitmap bitmap) {
        int width = bitmap.getWidth(); 
        int height = bitmap.getHeight(); 


        float scale = windowWidth / (float) 640;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Scales relative to a 640-pixel-wide screen, e.g. windowWidth 480 gives scale 0.75 and
        // turns a 200 x 300 bitmap into 150 x 225; the true flag filters while scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, width, 
                        height, matrix, true); 
    }
}
