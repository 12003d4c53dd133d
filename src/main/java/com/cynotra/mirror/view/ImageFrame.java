/*
 * Shows a frame image stretched to fill the view, optionally with a stroked, possibly blurred
 * border drawn underneath it in a color shared by every instance. A vertical drag on the view
 * changes screen brightness through BrightnessController in steps of one tenth of the view height.
 * Releasing after any change notifies the controller's listener once.
 */
package com.cynotra.mirror.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.cynotra.mirror.BrightnessController;
import com.cynotra.mirror.FrameSettings;

public class ImageFrame extends ImageView {
	
	/**
	 * Static, so setColor recolors the border of every ImageFrame on its next draw.
	 */
	private static int mColor;
	
	private float mLastMotionY;
	private int mTouchSlop;
	private boolean mBrightnessChanged;
	private boolean mDrawBackLight;
	private Paint mBacklightPaint;
	
	
	public ImageFrame(Context context, FrameSettings settings) {
		super(context);
		super.setImageResource(settings.getResourceId());
		super.setScaleType(ScaleType.FIT_XY);
		
		ViewConfiguration conf = ViewConfiguration.get(getContext());
		this.mTouchSlop = conf.getScaledTouchSlop();
		
		// A width of zero or less turns the border off entirely.
		if (settings.getBacklightWidth() > 0)
			mDrawBackLight = true;
		else
			mDrawBackLight = false;
		
		mBacklightPaint = new Paint();
		mBacklightPaint.setStyle(Paint.Style.STROKE);
		mBacklightPaint.setStrokeWidth(settings.getBacklightWidth());

		if (settings.isBlur())
			mBacklightPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
	}
	
	public static int getColor() {
		return mColor;
	}
	public static void setColor(int backLightColor) {
		ImageFrame.mColor = backLightColor;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Set on each draw because the shared color may have changed since the last one.
		mBacklightPaint.setColor(mColor);
		// backlight is only drawn on small and normal screens
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_NORMAL &&
				mDrawBackLight)
			canvas.drawRect(new Rect(0,0, super.getWidth(), super.getHeight()),mBacklightPaint);
		// Drawn after the rectangle so the image covers the border's inner part.
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.mLastMotionY = y;
			mBrightnessChanged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final int yDiff = (int)(y - this.mLastMotionY);
			boolean yMoved = false;
			if (Math.abs(yDiff) > this.mTouchSlop)
				yMoved = true;

			if (yMoved) {
				mBrightnessChanged = true;
				// Upward drags give positive steps, e.g. height 500 and yDiff -120 give 2.4,
				// truncated to 2.
				float delta = ((float)(-yDiff) / super.getHeight()) * 10;
				BrightnessController.changeBrightness(getContext(),(int)delta);
				// Moves the anchor only by the consumed steps, 100 pixels in that example, so the
				// leftover 20 carry into the next move.
				this.mLastMotionY -= (int)delta * super.getHeight() / 10f;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mBrightnessChanged) {
				BrightnessController.OnBrightenessChangedListener l = BrightnessController.getOnBrightenessChangedListener();
				if (l != null)
					l.onBrightnessChange(BrightnessController.getCurrentBrightness());
				mBrightnessChanged = false;
			}
			break;
		default:
			break;
		}
		// Consuming DOWN keeps MOVE and UP events arriving.
		return true;
	}
}
