/*
 * Holds a camera and, each time its surface changes, stops the preview and sets the display
 * orientation from the camera's mounting angle and the screen rotation. It then picks the largest
 * supported preview size that fits, binds the surface and starts the preview again. setCamera
 * stops the previous camera's preview before replacing it. Losing the surface only stops the
 * preview and does not release the camera. The two-argument setCamera is needed for any camera
 * other than id 0, because surfaceChanged looks up the info for mCameraId.
 */
package com.cynotra.mirror.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/** Shows the camera's live picture on its surface, turned to the display's rotation. */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;
	private int mCameraId;

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // needed before Android 3.0
	}

	public void setCamera(Camera camera, int cameraId) {
		mCameraId = cameraId;
		setCamera(camera);
	}

	public void setCamera(Camera camera) {
		if (mCamera != null)
			mCamera.stopPreview();
		mCamera = camera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null)
			return;
		mCamera.stopPreview();

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		// getRotation gives 0 to 3 quarter turns, so degrees is 0, 90, 180 or 270.
		int degrees = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
		int orientation;
		// Example: a front camera mounted at 90 with rotation 90 gives (360 - 180 % 360) % 360 =
		// 180, while a back camera at 90 with rotation 90 gives (90 - 90 + 360) % 360 = 0.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			orientation = (360 - (info.orientation + degrees) % 360) % 360; // the front camera is mirrored
		else
			orientation = (info.orientation - degrees + 360) % 360;
		mCamera.setDisplayOrientation(orientation);

		// the largest preview that fits the view; the camera's sizes are landscape, so an upright view's sides swap
		if (orientation % 180 != 0) {
			int w = width;
			width = height;
			height = w;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size best = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			if (size.width <= width && size.height <= height && (best == null || size.width * size.height > best.width * best.height))
				best = size;
		}
		// If no supported size fits both sides, best stays null and the camera keeps its current
		// preview size.
		if (best != null)
			parameters.setPreviewSize(best.width, best.height);
		mCamera.setParameters(parameters);

		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("Preview", "Cannot show the camera's preview", e);
			// Returning here skips startPreview, so after this failure the camera stays stopped.
			return;
		}
		mCamera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null)
			mCamera.stopPreview();
	}
}
