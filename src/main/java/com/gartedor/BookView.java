/*
 * Draws a book cover bitmap stretched into the padded content area and splits it at a
 * reading-progress line. The part above the line is drawn nearly grey and the part below in full
 * color, optionally topped by a translucent gradient band of random height. Setters for the cover,
 * fallback cover, aspect ratio and shader color update cached state and request layout or redraw.
 * onMeasure caches the padding, onLayout derives the destination size, and computeRect turns the
 * bitmap and destination sizes into the source and destination rects plus the band limits that
 * onDraw reads. A non-null custom cover always wins over the default cover.
 */
package com.gartedor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class BookView extends View {
    public static final String LOG_TAG = "BookView";

    private Bitmap mBookCover;
    private Bitmap mDefBCover;    // default Book Cover
    private Paint mColorFilterPaint;
    /**
     * Held as a fraction; onDraw treats values at or above 1 as fully read and at or below 0 as
     * unread.
     */
    private float mProgress;
    private Paint mShaderPaint;
    private Shader mShader;
    private Matrix mShaderMatrix;
    private int mShaderColor;
    private Rect mSrcRect;
    private Rect mDstRect;
    /**
     * mClipRect (lower, full color) and mClipGRect (upper, desaturated) are rebuilt on each
     * partial-progress draw and meet at the progress line.
     */
    private Rect mClipRect;
    private Rect mClipGRect;
    private Rect mShaderRect;
    private int mDstWidth;
    private int mDstHeight;
    private int mBmpWidth;
    private int mBmpHeight;
    /**
     * Width-to-height ratio of the content area; 0 or below disables the height override in
     * onMeasure.
     */
    private float mAspectRatio = -1;
    /**
     * Padding cached by onMeasure and reused by onLayout and onDraw, so both see padding as of the
     * last measure pass.
     */
    private int mPLeft, mPTop, mPRight, mPBottom;
    /**
     * Both are derived in computeRect from mDstHeight and bound the random height of the gradient
     * band.
     */
    private int mMaxShaderHeight;
    private int mStableHeight;
    /**
     * True only when the shader color has a non-zero alpha byte; gates the gradient band in
     * onDraw.
     */
    private boolean mDrawShader = false;

    public BookView(Context context) {
        super(context);
        mShaderColor = Color.TRANSPARENT;
        initBookView();
    }

    public BookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mShaderColor = Color.TRANSPARENT;
        // Paints and rects must exist before the setters below run, because setShaderColor writes
        // into mShaderPaint.
        initBookView();
        // Load attributes
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.BookView, defStyle, 0);
        Drawable drawable;
        // The XML value is stored as given, without the percent-to-fraction step that setProgress
        // applies.
        mAspectRatio = typedArray.getFloat(R.styleable.BookView_aspectRatio, -1);
        mProgress = typedArray.getFloat(R.styleable.BookView_progress, 0);
        setShaderColor(typedArray.getColor(R.styleable.BookView_shaderColor, Color.TRANSPARENT));
        drawable = typedArray.getDrawable(R.styleable.BookView_bookCover);
        // Only bitmap drawables work here: the cast throws ClassCastException for any other
        // drawable type.
        setBookCover(drawable == null ? null : ((BitmapDrawable) drawable).getBitmap());
        drawable = typedArray.getDrawable(R.styleable.BookView_defaultBCover);
        setDefaultBCover(drawable == null ? null : ((BitmapDrawable) drawable).getBitmap());
        typedArray.recycle();
    }

    private void initBookView() {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0.15 leaves a faint trace of color; this paint renders the unread part of the
        // cover.
        matrix.setSaturation(0.15f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        mColorFilterPaint = new Paint();
        mColorFilterPaint.setColorFilter(filter);
        mShaderPaint = new Paint();
        mShaderPaint.setAntiAlias(true);
        mShaderMatrix = new Matrix();
        mSrcRect = new Rect();
        mDstRect = new Rect();
        mClipRect = new Rect();
        mClipGRect = new Rect();
        mShaderRect = new Rect();
    }

    public void setShaderColor(int color) {
        if (mShaderColor != color) {
            mShaderColor = color;
            mDrawShader = (color & 0xff000000) != 0;
            // Vertical gradient over one unit of height, from the color with its alpha capped at
            // 0x4f to the same RGB at zero alpha. Example: 0xFF336699 gives start 0x4F336699 and
            // end 0x00336699, while a start alpha already below 0x4f is kept.
            mShader = mDrawShader ? new LinearGradient(0, 0, 0, 1,
                    (Math.min(color >>> 24, 0x4f) << 24 | (color & 0x00ffffff)), (color & 0x00ffffff),
                    Shader.TileMode.CLAMP) : null;
            mShaderPaint.setShader(mShader);
        }
    }

    public int getShaderColor() {
        return mShaderColor;
    }

    public void setBookCover(Bitmap bmp) {
        if (mBookCover != bmp) {
            mBookCover = bmp;
            updateBitmaps();
            requestLayout();
            invalidate();
        }
    }

    public void setDefaultBCover(Bitmap bmp) {
        if (mDefBCover != bmp) {
            mDefBCover = bmp;
            // While a custom cover is set, the default is neither drawn nor measured, so only the
            // field changes.
            if (mBookCover != null) return;
            updateBitmaps();
            requestLayout();
            invalidate();
        }
    }

    public Bitmap getDefaultBCover() {
        return mDefBCover;
    }

    private void updateBitmaps() {
        // Sizes come from whichever cover onDraw will use, or 0 when neither is set, which lets
        // onMeasure shrink to the padding.
        mBmpWidth = mBookCover == null ? (mDefBCover == null ? 0 : mDefBCover.getWidth()) : mBookCover.getWidth();
        mBmpHeight = mBookCover == null ? (mDefBCover == null ? 0 : mDefBCover.getHeight()) : mBookCover.getHeight();
        computeRect();
    }

    // book cover display
    public Bitmap getBookCover() {
        return mBookCover;
    }

    public void setProgress(int progress) {
        // Clamps a percentage to 0..100 and keeps it as a fraction; for example 150 becomes 1.0
        // and 40 becomes 0.4.
        progress = progress < 0 ? 0 : (progress > 100 ? 100 : progress);
        mProgress = progress;
        mProgress = progress / 100.0f;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setAspectRatio(float aspectRatio) {
        if (mAspectRatio != aspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
            invalidate();
        }
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec mode picks the branch; the height spec size is used with it whatever
        // the height mode is, and an unknown mode leaves both sizes at 0.
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int sWidth = 0;
        int sHeight = 0;
        mPLeft = getPaddingLeft();
        mPTop = getPaddingTop();
        mPRight = getPaddingRight();
        mPBottom = getPaddingBottom();

        switch (widthSpecMode) {
            case MeasureSpec.AT_MOST: {
                // Wraps the bitmap plus padding, but never beyond the offered size or below the
                // suggested minimum.
                sWidth = Math.max(getSuggestedMinimumWidth(),
                        Math.min(mBmpWidth + mPLeft + mPRight, MeasureSpec.getSize(widthMeasureSpec)));
                sHeight = Math.max(getSuggestedMinimumHeight(),
                        Math.min(mBmpHeight + mPTop + mPBottom, MeasureSpec.getSize(heightMeasureSpec)));
                break;
            }
            case MeasureSpec.UNSPECIFIED: {
                sWidth = Math.max(getSuggestedMinimumWidth(), mBmpWidth + mPLeft + mPRight);
                sHeight = Math.max(getSuggestedMinimumHeight(), mBmpHeight + mPTop + mPBottom);
                break;
            }
            case MeasureSpec.EXACTLY: {
                sWidth = MeasureSpec.getSize(widthMeasureSpec);
                sHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
            }
            default:
                break;
        }
        // A positive ratio replaces the height with content width divided by the ratio plus
        // vertical padding. Example: width 200, horizontal padding 20 and ratio 0.75 give 180 /
        // 0.75 = 240, plus vertical padding.
        if (mAspectRatio > 0) {
            int childWidth = sWidth - mPLeft - mPRight;
            if (childWidth > 0) {
                sHeight = (int) (childWidth / mAspectRatio) + mPTop + mPBottom;
            }
        }
        setMeasuredDimension(sWidth, sHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mDstWidth = (right - left) - mPLeft - mPRight;
        mDstHeight = (bottom - top) - mPTop - mPBottom;
        computeRect();
    }


    private void computeRect() {
        // The whole bitmap is stretched onto the whole content area, with no aspect-preserving
        // fit.
        mSrcRect.set(0, 0, mBmpWidth, mBmpHeight);
        mDstRect.set(0, 0, mDstWidth, mDstHeight);
        // Example: mDstHeight 300 gives a band of at most 100 and a stable height of 50.
        mMaxShaderHeight = mDstHeight / 3;
        mStableHeight = mMaxShaderHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With neither cover set, nothing is drawn.
        final Bitmap bookCover = mBookCover == null ? mDefBCover : mBookCover;
        if (bookCover != null) {
            // saveCount is restored at the end to undo every save and translate below;
            // restoreCount undoes only the first save.
            final int saveCount = canvas.getSaveCount();
            final int restoreCount = canvas.save();
            // Shifts drawing past the padding so mDstRect, anchored at 0,0, lands in the content
            // area.
            canvas.translate(mPLeft, mPTop);
            if (mProgress >= 1) {
                canvas.drawBitmap(bookCover, mSrcRect, mDstRect, null);
            } else if (mProgress <= 0) {
                canvas.drawBitmap(bookCover, mSrcRect, mDstRect, mColorFilterPaint);
            } else {
                // upper part is drawn desaturated, lower part in full color
                int top = (int) (mDstHeight - mDstHeight * mProgress + 0.5f);
                // Example: mDstHeight 300 and progress 0.4 give 300 - 120 + 0.5 = 180.5, truncated
                // to 180, so rows 0..180 are grey and 180..300 in color; the clamp keeps the line
                // inside the content area.
                top = top < 0 ? 0 : (top > mDstHeight ? mDstHeight : top);
                mClipGRect.set(0, 0, mDstWidth, top);
                mClipRect.set(0, top, mDstWidth, mDstHeight);
                // The inner save scopes the upper clip, so the lower clip that follows does not
                // intersect with it.
                canvas.save();
                canvas.clipRect(mClipGRect);
                canvas.drawBitmap(bookCover, mSrcRect, mDstRect, mColorFilterPaint);
                canvas.restore();
                canvas.clipRect(mClipRect);
                canvas.drawBitmap(bookCover, mSrcRect, mDstRect, null);
                // Drops the padding translate and both clips, which is why the band below re-adds
                // the padding itself.
                canvas.restoreToCount(restoreCount);
                if (mDrawShader) {
                    final int remaining = mDstHeight - top;
                    if (remaining > 0) {
                        // Band height is random on each draw, between mStableHeight and the
                        // smaller of the remaining height and mMaxShaderHeight; with no more than
                        // mStableHeight left it fills the rest exactly. Example: remaining 120,
                        // max 100 and stable 50 give 50 plus a random 0..49.
                        final int shaderHeight = remaining > mStableHeight ? (int) (Math.random() * (Math.min(remaining, mMaxShaderHeight) - mStableHeight)) + mStableHeight : remaining;
                        // Scales the unit-height gradient to shaderHeight, so it fades across the whole band
                        // starting at the progress line.
                        mShaderMatrix.setScale(1, shaderHeight);
                        mShader.setLocalMatrix(mShaderMatrix);
                        canvas.save();
                        // Starts the band at the progress line, where the gradient's strongest
                        // alpha sits.
                        canvas.translate(mPLeft, mPTop + top);
                        mShaderRect.set(0, 0, mDstWidth, shaderHeight);
                        canvas.drawRect(mShaderRect, mShaderPaint);
                    }
                }
            }
            canvas.restoreToCount(saveCount);
        }
    }
}
