/*
 * Drives the Mirror activity through Robolectric to check its camera preview, frame pager,
 * brightness drag, backlight colour dialog, first-run help and ad banner size. Before each test a
 * back camera is registered as id 0 and a front camera mounted at 90 degrees as id 1, and both are
 * cleared afterwards. start builds and sets up a fresh activity, keeps its controller in
 * mController and idles the main looper. restart tears the current activity down through pause,
 * stop and destroy before starting again, which is how tests check that settings persist. Helpers
 * find the pager and the frame at its scroll position, and send synthetic drags.
 */
package com.cynotra.mirror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynotra.mirror.view.ImageFrame;
import com.cynotra.mirror.view.Preview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorTest {

    /**
     * Controller of the activity made by the latest start; restart and the tests that pause or
     * destroy the activity use it.
     */
    private ActivityController<Mirror> mController;

    @Before
    public void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 90;
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void clearCameras() {
        ShadowCamera.clearCameraInfo();
    }

    private Mirror start() {
        mController = Robolectric.buildActivity(Mirror.class).setup();
        idle();
        return mController.get();
    }

    private void restart() {
        mController.pause().stop().destroy();
        start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewPager pager(Mirror mirror) {
        return (ViewPager) mirror.findViewById(R.id.frame_selector);
    }

    /**
     * The page on screen is the child whose left edge equals the pager's horizontal scroll. Null
     * is returned when no child lines up with it, for example mid-scroll.
     */
    private static ImageFrame shownFrame(Mirror mirror) {
        ViewPager pager = pager(mirror);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return (ImageFrame) pager.getChildAt(i);
        }
        return null;
    }

    /** a finger put down at (fromX, fromY) and moved to (toX, toY) in even steps */
    private static void drag(Mirror mirror, float fromX, float fromY, float toX, float toY, int moves) {
        // All events share the down time t and advance 10 ms per move, so ACTION_UP carries the
        // last move's time. Example: from x 300 to 20 in 10 moves, each step shifts x by 28.
        long t = SystemClock.uptimeMillis();
        mirror.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= moves; i++)
            mirror.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / moves, fromY + (toY - fromY) * i / moves, 0));
        mirror.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * moves, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static Menu optionsMenu(Mirror mirror) {
        // Idling after opening the menu lets the activity build the menu before the shadow reads
        // it.
        mirror.openOptionsMenu();
        idle();
        return shadowOf(mirror).getOptionsMenu();
    }

    private static float brightness(Mirror mirror) {
        return mirror.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void previewShowsTheFrontCameraUntilPause() {
        Mirror mirror = start();
        // Id 1 is the front camera registered in addCameras.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Reads the activity's private mCamera field by reflection to reach the Camera object it
        // opened.
        Camera camera = ReflectionHelpers.getField(mirror, "mCamera");

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((Preview) mirror.findViewById(R.id.camera_preview)).getFakeSurfaceHolder();
        // The test invokes each registered callback itself, imitating a 320 by 470 surface
        // appearing.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 470);
        }
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        // the front camera is mirrored: (360 - 90) for a display at rotation 0
        assertEquals(270, shadowOf(camera).getDisplayOrientation());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The view is upright and the orientation is 270, so Preview swaps the sides, and the
        // chosen size must fit 470 wide by 320 high.
        assertTrue(size.width <= 470 && size.height <= 320);

        mController.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void swipedFrameComesBackAtTheNextStart() {
        Mirror mirror = start();
        assertEquals(8, pager(mirror).getAdapter().getCount());
        // Dragging 280 pixels to the left in 10 moves swipes to the second page, index 1.
        drag(mirror, 300, 200, 20, 200, 10);
        assertEquals(1, pager(mirror).getCurrentItem());
        restart();
        assertEquals(1, pager(mController.get()).getCurrentItem());
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenHasItsFramesAndNoColor() {
        Mirror mirror = start();
        // With the large qualifier the pager holds nine frames, and the options menu has no item
        // with id Menu.FIRST, the colour item used in the colour test.
        assertEquals(9, pager(mirror).getAdapter().getCount());
        assertNull(optionsMenu(mirror).findItem(Menu.FIRST));
    }

    @Test
    public void dragChangesBrightnessWithinItsBoundsAndItComesBack() {
        Mirror mirror = start();
        // Brightness starts at 0.5. An upward drag of 235 pixels raises it by 0.05 whether sent as
        // one move or forty, so the change follows the distance dragged, not the number of events.
        assertEquals(0.5f, brightness(mirror), 0.001f);
        drag(mirror, 160, 400, 160, 165, 1);
        assertEquals(0.55f, brightness(mirror), 0.001f);
        // the same drag in many small moves changes it as much
        drag(mirror, 160, 400, 160, 165, 40);
        assertEquals(0.6f, brightness(mirror), 0.001f);
        // At that rate, six upward drags of 400 pixels add far more than the 0.4 left, so ending
        // at exactly 1.0 shows the upper cap. Twelve downward drags likewise show the floor at
        // 0.1.
        for (int i = 0; i < 6; i++)
            drag(mirror, 160, 400, 160, 0, 40);
        assertEquals(1.0f, brightness(mirror), 0.001f);
        for (int i = 0; i < 12; i++)
            drag(mirror, 160, 0, 160, 400, 40);
        assertEquals(0.1f, brightness(mirror), 0.001f);
        restart();
        assertEquals(0.1f, brightness(mController.get()), 0.001f);
    }

    @Test
    public void colorMixerSetsTheBacklightAndCancelKeepsIt() {
        Mirror mirror = start();
        assertNotNull(optionsMenu(mirror).findItem(Menu.FIRST));
        // Clicking the item opens the colour dialog, which getLatestDialog then returns.
        assertTrue(shadowOf(mirror).clickMenuItem(Menu.FIRST));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageFrame before = shownFrame(mirror);
        SeekBar red = (SeekBar) dialog.findViewById(R.id.red);
        // The dialog is seeded with the current backlight colour, whose red part is 255 here.
        assertEquals(255, red.getProgress());
        red.setProgress(200);
        ((SeekBar) dialog.findViewById(R.id.green)).setProgress(0);
        // The positive button passes the mixed colour (red 200, green 0, blue still 255) to the
        // activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        int color = Color.rgb(200, 0, 255);
        // ImageFrame keeps the colour statically, shared by all frames rather than held by one.
        assertEquals(color, ImageFrame.getColor());

        ImageFrame frame = shownFrame(mirror);
        assertNotSame(before, frame); // the frame shown is made again, so it is drawn at once in the new colour
        Bitmap picture = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(picture));
        assertEquals(color, picture.getPixel(5, 5));

        shadowOf(mirror).clickMenuItem(Menu.FIRST);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.blue)).setProgress(0);
        // The negative button has no listener in the dialog, so the blue change to 0 is dropped
        // and the colour stays.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(color, ImageFrame.getColor());

        mController.pause().stop().destroy();
        ImageFrame.setColor(0); // as in a new process
        start();
        // The static colour was reset before this start, so getting it back shows it was saved and
        // reloaded, not kept in memory.
        assertEquals(color, ImageFrame.getColor());
    }

    @Test
    public void helpIsShownOnlyAtTheFirstStart() {
        Mirror mirror = start();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // The help dialog's text view shows the content_help string.
        assertEquals(mirror.getString(R.string.content_help), ((TextView) help.findViewById(R.id.text)).getText().toString());
        ((AlertDialog) help).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the help stores first_run as false in whatsnew_pref. After the restart the
        // count of shown dialogs stays at one, so no second help dialog appears.
        assertFalse(mirror.getSharedPreferences("whatsnew_pref", 0).getBoolean("first_run", true));
        restart();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void adBannerKeepsTo320By52Dp() {
        View banner = start().findViewById(R.id.adwhirl_layout);
        // At xhdpi one dp is two pixels, so a 320 by 52 dp banner measures 640 by 104 pixels.
        assertEquals(640, banner.getMeasuredWidth());
        assertEquals(104, banner.getMeasuredHeight());
    }
}
