/*
 * Starts the Mirror activity under Robolectric with one front-facing camera registered as id 0,
 * and runs the main looper until its queued work is done. It then renders the whole window into a
 * PNG and prints the frame shown, whether a dialog is showing and which camera was opened. Native
 * graphics mode makes the drawing produce real pixels.
 */
package com.cynotra.mirror;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** The start: Robolectric hosts Mirror as Android would, its shadow camera standing in for the device's front camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorLauncher {

    @Test
    public void start() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        try {
            Mirror mirror = Robolectric.buildActivity(Mirror.class).setup().get();
            // Idling runs work the activity posted during setup, so the window is complete before
            // it is drawn.
            shadowOf(mirror.getMainLooper()).idle();

            View window = mirror.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            // The path is relative to the working directory, so the target folder must already
            // exist or the stream cannot be opened.
            FileOutputStream out = new FileOutputStream("target/mirror.png");
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            ViewPager frames = (ViewPager) mirror.findViewById(R.id.frame_selector);
            // getCurrentItem is zero-based, hence the +1. getLatestDialog is null when no dialog
            // was created, which the null check covers.
            System.out.println("Mirror shows frame " + (frames.getCurrentItem() + 1) + " of " + frames.getAdapter().getCount()
                    + ", help " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? "shown" : "not shown")
                    + ", camera " + ShadowCamera.getLastOpenedCameraId() + " open; picture in target/mirror.png");
        } finally {
            // The camera info is static shadow state, and it is cleared even when the test fails
            // so it does not carry into later tests.
            ShadowCamera.clearCameraInfo();
        }
    }
}
