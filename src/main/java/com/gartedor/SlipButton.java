/*
 * A toggle drawn from three bitmaps: a background for each state, with a slider drawn over it.
 * Until setImageResource supplies the bitmaps, nothing is drawn and the view measures as a plain
 * View. After that, it sizes itself to the on background. Touches reduce to a click when the
 * finger lifts, and performClick is the one place that flips the state.
 */
package com.gartedor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A two-state slide switch: the slider stands at the right when the switch is on. A tap flips it
 * and calls the listener; updateSwitchState sets it without calling the listener.
 */
public class SlipButton extends View {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private boolean mSwitchOn = false;
	private Bitmap mBgOn;
	private Bitmap mBgOff;
	private Bitmap mSlider;
	private OnSwitchListener mOnSwitchListener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int bgOn, int bgOff, int slider) {
		mBgOn = BitmapFactory.decodeResource(getResources(), bgOn);
		mBgOff = BitmapFactory.decodeResource(getResources(), bgOff);
		mSlider = BitmapFactory.decodeResource(getResources(), slider);
		// requestLayout is needed because onMeasure's size depends on the bitmaps just decoded;
		// invalidate redraws with them.
		requestLayout();
		invalidate();
	}

	public void updateSwitchState(boolean switchOn) {
		mSwitchOn = switchOn;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mOnSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mBgOn == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(mBgOn.getWidth(), mBgOn.getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBgOn == null) {
			return;
		}
		canvas.drawBitmap(mSwitchOn ? mBgOn : mBgOff, 0, 0, null);
		// The slider's left edge is 0 when off and flush right when on. For example, a 100-pixel
		// background with a 40-pixel slider puts it at 60.
		float left = mSwitchOn ? mBgOn.getWidth() - mSlider.getWidth() : 0;
		canvas.drawBitmap(mSlider, left, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Returning true for every action keeps the rest of the gesture, including ACTION_UP,
		// coming to this view.
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		mSwitchOn = !mSwitchOn;
		invalidate();
		if (mOnSwitchListener != null) {
			mOnSwitchListener.onSwitched(mSwitchOn);
		}
		return true;
	}
}
