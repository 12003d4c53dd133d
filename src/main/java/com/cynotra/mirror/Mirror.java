/*
 * Runs a full-screen mirror: a camera preview and a pager of decorative frames, plus an ad banner,
 * a colour menu and a help dialog on first run. onCreate builds the frame list for the screen size
 * class, picks the last front-facing camera and registers for brightness and page changes.
 * onResume opens the camera and restores brightness. onPause saves brightness, frame colour and
 * page, and releases the camera. Any resume after a pause restarts the activity from its own
 * intent. Colour and page persist through Prefs, brightness through BrightnessController, and the
 * first-run flag in a separate preference file.
 */
package com.cynotra.mirror;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.cynotra.mirror.adapter.FramePagerAdapter;
import com.cynotra.mirror.view.ImageFrame;
import com.cynotra.mirror.view.Preview;
import com.commonsware.cwac.colormixer.ColorMixer;
import com.commonsware.cwac.colormixer.ColorMixerDialog;

import java.util.ArrayList;
import java.util.List;

public class Mirror extends Activity implements BrightnessController.OnBrightenessChangedListener, ViewPager.OnPageChangeListener {

    private static final int DIALOG_HELP = 0;

    private static final int COLOR_MENU_ID = Menu.FIRST;

    private Camera mCamera;
    private Preview mPreview;
    private int defaultCameraId;

    /**
     * Set by the first onPause; every later onResume sees it and restarts the activity.
     */
    private boolean isResuming=false;
    
    private ViewPager mFrameSelector;
    private int mCurrentPage;
    
    SharedPreferences mPrefs;
    private int numberOfCameras;
    /**
     * Returns the given percent of the shorter display side in pixels, truncated: on a 480x800
     * display, 30 gives 30*480/100 = 144.
     */
    private int percentOfShorterSide (int percent){
    	int out=0;
    	
    	/* get screen size */
    	Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		float width = display.getWidth();
		float height = display.getHeight();
		
		  if (width<height){
			   out = (int) (percent*width/100);
		   }else{
			   out = (int) (percent*height/100);  
		   }
    	
		return out;
    	
    }

    void initAds() {
        // Ad configuration expires after 300000 ms. The 320x52 banner box is scaled by display
        // density, so at density 1.5 it becomes 480x78.
        AdWhirlManager.setConfigExpireTimeout(300000L);

        int width = 320;
        int height = 52;

        /* scale the ad size to the screen density */
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        width = (int) (width * density);
        height = (int) (height * density);

        AdWhirlLayout adWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
        adWhirlLayout.setMaxWidth(width);
        adWhirlLayout.setMaxHeight(height);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        // The window feature has to be requested before setContentView, so the window is
        // configured first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.main);
        initAds();
        
        mPreview = (Preview) findViewById(R.id.camera_preview);        
        
        // Restores the saved frame colour; loadCurrentColor gives -1 when none was saved.
        ImageFrame.setColor(Prefs.loadCurrentColor(this));

        mFrameSelector = (ViewPager) findViewById(R.id.frame_selector);
        
        // Keeps only the size bits. Sizes above normal get a plain set of frames. Normal and
        // smaller screens get two frames with backlight widths of 30% and 22% of the shorter side,
        // and the second of these is blurred.
        int curr_screen_size = getResources().getConfiguration().screenLayout & 
        	      Configuration.SCREENLAYOUT_SIZE_MASK;
        
        List<FrameSettings> settings = new ArrayList<FrameSettings>();

        if (curr_screen_size > Configuration.SCREENLAYOUT_SIZE_NORMAL) {

            settings.add(new FrameSettings(R.drawable.mirror_1, 0, false));
            settings.add(new FrameSettings(R.drawable.mirror_2,  0, false));
            settings.add(new FrameSettings(R.drawable.mirror_3,  0, false));
            settings.add(new FrameSettings(R.drawable.mirror_4,  0, false));
            settings.add(new FrameSettings(R.drawable.mirror_5,  0, false));
            
            settings.add(new FrameSettings(R.drawable.car,  0, false));
            
            settings.add(new FrameSettings(R.drawable.wallet,  0, false));
        } else {

        	settings.add(new FrameSettings(R.drawable.mirror_1, percentOfShorterSide(30), false));
            settings.add(new FrameSettings(R.drawable.mirror_2, percentOfShorterSide(22), true));
            settings.add(new FrameSettings(R.drawable.mirror_5,  0, false));
            settings.add(new FrameSettings(R.drawable.mag,  0, false));
            settings.add(new FrameSettings(R.drawable.jeans,  0, false));
            
            settings.add(new FrameSettings(R.drawable.news,  0, false));
        }

        // These two frames are appended for every size class, after the size-specific ones.
        settings.add(new FrameSettings(R.drawable.kotak,  0, false));
        settings.add(new FrameSettings(R.drawable.stage,  0, false));
        mFrameSelector.setAdapter(new FramePagerAdapter(this, settings));
        mFrameSelector.setOnPageChangeListener(this);
        // Restores the page saved in onPause; onPageSelected then tracks later changes in
        // mCurrentPage.
        mFrameSelector.setCurrentItem(Prefs.loadCurrentPage(this));
        
        numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
  	  // Starts from camera 0 and keeps the highest index that faces front, so with no front
  	  // camera, camera 0 is used.
  	  defaultCameraId = 0;  	
        for (int i = 0; i < numberOfCameras; i++) {
        	
		      Camera.getCameraInfo(i, cameraInfo);
		      if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		
		        defaultCameraId = i;
		      }
		    }

        // The listener slot in BrightnessController is static, so this activity replaces any
        // earlier listener.
        BrightnessController.setOnBrightenessChangedListener(this);
        
        // mPrefs must be assigned here before getFirstRun reads it.
        firstRunPreferences();
		if (getFirstRun()) {
			showDialog(DIALOG_HELP);
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // After a pause, the activity finishes and relaunches with its original intent. The rest
        // of this method still runs on the finishing instance.
        if (isResuming == true ){        	
    		Intent intent = getIntent();
    		finish();
    		startActivity(intent); 
    	}
        
        BrightnessController.loadCurrentBrightness(this);

        // Opened on every resume and released in onPause, so the camera is held only while the
        // activity is in the foreground.
        mCamera = Camera.open(defaultCameraId);
        mPreview.setCamera(mCamera, defaultCameraId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        isResuming = true;
        
        // All three values are written before the camera is released, so they are saved even when
        // no camera was opened.
        BrightnessController.saveCurrentBrightness(this);

        Prefs.saveCurrentColor(this, ImageFrame.getColor());
        Prefs.saveCurrentPage(this, mCurrentPage);
        
        // Clears the preview's camera before releasing it, and nulls the field so that a repeated
        // pause skips this block.
        if (mCamera != null) {
            mPreview.setCamera(null);
            mCamera.release();
            mCamera = null;
        }
    }
    


	@Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds the colour item only below the large size class, with 3 as the numeric shortcut and
        // c as the alphabetic one.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            menu.add(Menu.NONE, COLOR_MENU_ID, Menu.NONE, "Color").setShortcut('3', 'c');
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {
        case COLOR_MENU_ID:
            // The mixer starts from the current colour. Each change stores the new colour in
            // ImageFrame and notifies the pager adapter.
            new ColorMixerDialog(this, ImageFrame.getColor(), new ColorMixer.OnColorChangedListener() {

                @Override
                public void onColorChange(int c) {            
                    ImageFrame.setColor(c);
                    mFrameSelector.getAdapter().notifyDataSetChanged();
                }
                
            }).show();
            break;
        default:
            // Any other item falls through to the default handling and its result.
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }

    @Override
    public void onBrightnessChange(int currentBrightness) {
        Log.i("BrightnessController", "Current brightness: " + currentBrightness);
    }
    
   
    @Override
    protected Dialog onCreateDialog(int id) {
        // Unknown ids yield null. The help dialog marks the first run as done only when OK is
        // pressed, so closing it another way shows it again on the next create.
        Dialog dialog = null;
        switch(id) {
        case DIALOG_HELP: {
            View v = LayoutInflater.from(this).inflate(R.layout.help, null);
            ((TextView) v.findViewById(R.id.text)).setText(R.string.content_help);
            dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.title_help)
                .setView(v)
                .setPositiveButton(android.R.string.ok,  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setRunned();
                    }
                }).create();
            break;
        }
        default:
            break;
        }
        return dialog;
    }

    public boolean getFirstRun() {
        // Reads true when the flag is absent, which is the case until setRunned commits false.
        return mPrefs.getBoolean("first_run", true);
    }

    public void setRunned() {
        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putBoolean("first_run", false);
        edit.commit();
    }

    public void firstRunPreferences() {
        // Uses its own private file, separate from the default preferences used by Prefs and
        // BrightnessController.
        mPrefs = getApplicationContext().getSharedPreferences("whatsnew_pref", MODE_PRIVATE);
    }

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float position_offset,	int position_offset_pixels) {}

	@Override
	public void onPageSelected(int position) {
		// Remembered so that onPause can save it.
		mCurrentPage = position; 
	}
}
