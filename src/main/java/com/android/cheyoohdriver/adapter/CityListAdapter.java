/*
 * Adapts a flat list of CityRule rows in which header rows (TYPE_INITIALS) are followed by the
 * city rows of their section. The row types keep recycled views apart, isEnabled decides which
 * rows can be picked, and getView binds names and the locate button. The two pinned-header methods
 * let PinnedHeaderListView draw a floating header for the section at the top. The cityCode of the
 * location row is compared with CityChooseActivity status constants to tell a status apart from a
 * found city.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.CityChooseActivity;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.view.PinnedHeaderListView;

import java.util.ArrayList;

/**
 * City list of initials headers and cities. Row 1 is the auto-location row: while it is locating
 * or has failed it cannot be chosen, and its button asks the callback to locate again. It also
 * fills the pinned header with the initials of the first visible row.
 */
public class CityListAdapter extends SimpleBaseAdapter<CityRule> implements PinnedHeaderListView.PinnedHeaderAdapter {

    /** 自动定位所在的行 */
    private static final int LOCATION_POSITION = 1;

    /**
     * Called from the button of any inflated city row, though only the location row ever shows it.
     */
    private AutoLocationCallback mCallback;

    public interface AutoLocationCallback {
        void doAutoLocation();
    }

    public CityListAdapter(Context context, ArrayList<CityRule> list, AutoLocationCallback callback) {
        super(context, list);
        mCallback = callback;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Header rows are type 0 and all others type 1; with two types a recycled view always matches
     * its layout, which keeps the ViewHolder cast in getView valid.
     */
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType() == CityRule.TYPE_INITIALS ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Makes the list ask isEnabled row by row, since headers and some location states cannot
        // be picked.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        CityRule rule = mList.get(position);
        if (rule.getType() == CityRule.TYPE_INITIALS) {
            return false;
        }
        // The location row holds a status code, not a city, while locating or after a failure.
        if (position == LOCATION_POSITION) {
            // With AL_STATUS_NORMAL the row is disabled and shows no button; with AL_STATUS_ERROR
            // it is disabled but shows the button; with a real city code it is enabled and shows
            // the button.
            String code = rule.getCityCode();
            return !(CityChooseActivity.AL_STATUS_NORMAL.equals(code)
                    || CityChooseActivity.AL_STATUS_ERROR.equals(code));
        }
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityRule rule = mList.get(position);
        if (rule.getType() == CityRule.TYPE_INITIALS) {
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.item_city_list_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_header)).setText(rule.getName());
            return convertView;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_city_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.city_name);
            holder.func = convertView.findViewById(R.id.city_func);
            // The listener is set once, when the row is inflated, and stays with the view on
            // reuse.
            holder.func.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.doAutoLocation();
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(rule.getName());
        // Only the location row has the button, and not while a request is running.
        boolean showFunc = position == LOCATION_POSITION
                && !CityChooseActivity.AL_STATUS_NORMAL.equals(rule.getCityCode());
        holder.func.setVisibility(showFunc ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // A negative position or an empty list means there is no header to pin.
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        // The next section's header row pushes the pinned one up.
        if (position + 1 < getCount()
                && mList.get(position + 1).getType() == CityRule.TYPE_INITIALS) {
            // For example, with a header at row 5 and row 4 first on screen, the result is
            // PUSHED_UP, so the list slides the pinned header out as the next one arrives.
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // belongTo is the index of the header row the city sits under.
        CityRule section = mList.get(mList.get(position).getBelongTo());
        ((TextView) header.findViewById(R.id.tv_header)).setText(section.getName());
        // The list passes alpha as 0 to 255, while View.setAlpha takes 0 to 1, so 255 gives 1.0
        // and 128 about 0.5.
        header.setAlpha(alpha / 255f);
    }

    private static class ViewHolder {
        TextView name;
        View func;
    }
}
