/* Stand-in for AdWhirl's ad banner, an ad service that is not rebuilt here: an empty view that keeps to its maximum size and shows no ads. */
package com.adwhirl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdWhirlLayout extends View {

	private int mMaxWidth = Integer.MAX_VALUE;
	private int mMaxHeight = Integer.MAX_VALUE;

	public AdWhirlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxWidth(int width) {
		mMaxWidth = width;
	}

	public void setMaxHeight(int height) {
		mMaxHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(Math.min(getMeasuredWidth(), mMaxWidth), Math.min(getMeasuredHeight(), mMaxHeight));
	}
}
