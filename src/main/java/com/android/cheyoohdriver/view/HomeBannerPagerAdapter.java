/*
 * Pager adapter that turns banner items into image pages. setBanners swaps the list and refreshes
 * the pager. instantiateItem inflates a page, loads its picture with a placeholder and reports
 * clicks to the listener together with the item's click type. getItemPosition returns
 * POSITION_NONE, so every page is rebuilt after notifyDataSetChanged.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.BottomAdItemModel;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeBannerPagerAdapter extends PagerAdapter {
    private static final String TAG = "HomeBannerPagerAdapter";

    private List<BottomAdItemModel> mList;
    private int mPosition;
    private HomeBannerView.HomeBannerListener mListener;
    private Context mContext;

    public HomeBannerPagerAdapter(Context context) {
        mContext = context;
    }

    public void setBanners(List<BottomAdItemModel> l) {
        mList = l;
        this.notifyDataSetChanged();
    }

    public void setListener(HomeBannerView.HomeBannerListener l) {
        mListener = l;
    }

    public List<BottomAdItemModel> getmList() {
        return mList;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public int getCount() {
    	// mList must be set before the pager asks for a count, since size() is called on it
    	// directly.
    	return mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
		return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Records the last position built; because the pager also builds neighbouring pages, this
        // can differ from the page on screen.
        mPosition = position;
        View bannerItemView = null;
        // loop playing
        final BottomAdItemModel b = mList.get(position % mList.size());
        LayoutInflater li = LayoutInflater.from(mContext);
        // Only click types 0, 1 and 2 get a page; any other type returns null and nothing is added
        // to the container.
        if (b.getClickType() == 0 || b.getClickType() == 1
                || b.getClickType() == 2) {
            bannerItemView = li.inflate(R.layout.image_banner_layout, null);
            ImageView bg = (ImageView) bannerItemView
                    .findViewById(R.id.image_banner_bg);
            ImageLoader.getInstance().displayImage(b.getPicUrl(), bg,
                    DisplayImageOptionsFactory.newInstacne()
                            .createDisplayImageOptions(R.drawable.all_start_normal));
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made while no listener is set are ignored.
                    if (mListener != null)
                        mListener.onBannerClicked(b.getClickType(), b);
                }
            });
        }
        if (bannerItemView != null)
            container.addView(bannerItemView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        return bannerItemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
