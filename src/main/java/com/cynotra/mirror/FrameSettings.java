/*
 * Immutable value holding a frame's drawable resource id, backlight width and blur flag, as built
 * in Mirror and handed to the frame pager adapter.
 */
package com.cynotra.mirror;

public class FrameSettings {

    private int resourceId;     
    private float backlightWidth;
    private boolean blur;

    public FrameSettings(int resourceId, float backlightWidth, boolean blur) {
        this.resourceId = resourceId;
        this.backlightWidth = backlightWidth;
        this.blur = blur;
    }

	public int getResourceId() {
		return resourceId;
	}

	public float getBacklightWidth() {
		return backlightWidth;
	}

	public boolean isBlur() {
		return blur;
	}

}
