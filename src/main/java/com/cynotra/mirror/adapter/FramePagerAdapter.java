/*
 * Supplies a ViewPager with one ImageFrame per FrameSettings entry, building the frame view when
 * the pager asks for a position and removing it when the pager drops it. The list is kept as
 * given, so its current size is the page count. Because every item reports POSITION_NONE,
 * notifyDataSetChanged makes the pager destroy and rebuild all of its frames.
 */
package com.cynotra.mirror.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cynotra.mirror.FrameSettings;
import com.cynotra.mirror.view.ImageFrame;

import java.util.List;

public class FramePagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<FrameSettings> mSettings;

    public FramePagerAdapter(Context context, List<FrameSettings> settings) {
        mContext = context;
        mSettings = settings;
    }

    @Override
    public int getCount() {
        return mSettings.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageFrame frame = new ImageFrame(mContext, mSettings.get(position));
        container.addView(frame);
        return frame;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the frame view itself as the page key, so matching a view to its
        // page is an identity check.
        return view == object;
    }

    /** makes the pager build the frames again, so that they are drawn in the current backlight colour */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
