/*
 * Replacement for CommonsWare's CWAC ColorMixerDialog, which no registry serves:
 * a dialog that shows a ColorMixer and tells the listener the colour mixed when Set is pressed.
 */
package com.commonsware.cwac.colormixer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

public class ColorMixerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private ColorMixer mMixer;
	private ColorMixer.OnColorChangedListener mListener;

	public ColorMixerDialog(Context context, int initialColor, ColorMixer.OnColorChangedListener listener) {
		super(context);
		mListener = listener;
		mMixer = (ColorMixer) LayoutInflater.from(context).inflate(R.layout.cwac_colormixer_activity, null);
		mMixer.setColor(initialColor);
		setView(mMixer);
		setButton(BUTTON_POSITIVE, context.getText(R.string.cwac_colormixer_set), this);
		setButton(BUTTON_NEGATIVE, context.getText(R.string.cwac_colormixer_cancel), (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mListener.onColorChange(mMixer.getColor());
	}
}
