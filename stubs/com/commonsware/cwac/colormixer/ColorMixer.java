/*
 * Replacement for CommonsWare's CWAC ColorMixer, which no registry serves:
 * red, green and blue seek bars that mix the colour shown in the swatch.
 */
package com.commonsware.cwac.colormixer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorMixer extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	private View mSwatch;
	private SeekBar mRed;
	private SeekBar mGreen;
	private SeekBar mBlue;

	public interface OnColorChangedListener {
		void onColorChange(int color);
	}

	public ColorMixer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.cwac_colormixer_main, this);
		mSwatch = findViewById(R.id.swatch);
		mRed = (SeekBar) findViewById(R.id.red);
		mGreen = (SeekBar) findViewById(R.id.green);
		mBlue = (SeekBar) findViewById(R.id.blue);
		mRed.setOnSeekBarChangeListener(this);
		mGreen.setOnSeekBarChangeListener(this);
		mBlue.setOnSeekBarChangeListener(this);
	}

	public int getColor() {
		return Color.rgb(mRed.getProgress(), mGreen.getProgress(), mBlue.getProgress());
	}

	public void setColor(int color) {
		mRed.setProgress(Color.red(color));
		mGreen.setProgress(Color.green(color));
		mBlue.setProgress(Color.blue(color));
		mSwatch.setBackgroundColor(getColor());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mSwatch.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
