/*
 * Backs a filterable city search list of CityRule entries, showing each entry's name in a
 * single-TextView row. Filtering always starts from the snapshot taken in the constructor and
 * replaces the displayed list, which getCount, getItem, getView and getObjects all read. A
 * non-empty query keeps only city-type entries whose name or pinyin, as a whole or by any
 * space-separated word, starts with the lowercased query, and it keeps at most one entry per name.
 * An empty query restores the full snapshot. As with android.widget.Filter, matches are computed
 * on a worker thread and published on the UI thread.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.CityRule;

import java.util.ArrayList;

public class CitySearchWordsAdapter extends BaseAdapter implements Filterable {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_NORMAL = 1;

    /**
     * Guards only the copy of mOriginalValues made for an empty query.
     */
    private final Object mLock = new Object();
    /**
     * The list the view shows. Each published filter result replaces it wholesale.
     */
    private ArrayList<CityRule> mObjects;
    /**
     * Snapshot of the constructor's list. No shown code changes it, so every filter pass starts
     * from the full set.
     */
    private ArrayList<CityRule> mOriginalValues;
    private CitySearchWordsFilter mFilter;
    private LayoutInflater mInflater;

    public CitySearchWordsAdapter(Context c, ArrayList<CityRule> objects) {
        // Both lists are copies, so later changes to the caller's list do not show up here.
        mOriginalValues = new ArrayList<CityRule>(objects);
        mObjects = new ArrayList<CityRule>(objects);
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<CityRule> getObjects() {
        // Returns the live displayed list, not a copy, and the reference changes after each filter
        // pass.
        return mObjects;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the name string rather than the CityRule, so a view that turns the chosen item
        // into text gets the city name.
        return mObjects.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row once and caches its TextView in a ViewHolder kept in the view tag. Recycled
     * views reuse the holder and only get new text.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_city_search_list, null);
            holder = new ViewHolder();
            holder.mName = ((TextView) view.findViewById(R.id.city_seach_name));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.mName.setText(mObjects.get(position).getName());
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent);
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new CitySearchWordsFilter();
        }
        return mFilter;
    }

    private class CitySearchWordsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // For a null or empty query, every original entry, city or not, is returned in a fresh
            // copy.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<CityRule> list = new ArrayList<CityRule>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Lowercased so that matching against the lowercased name and pinyin ignores case.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<CityRule> values = mOriginalValues;
                int count = values.size();

                ArrayList<CityRule> newValues = new ArrayList<CityRule>(count);

                for (int i = 0; i < count; i++) {
                    CityRule value = values.get(i);

                    // Entries with null or blank pinyin are never matched, even when their name
                    // would match.
                    if (value.getPy() == null || value.getPy().trim().equals("")) {
                        continue;
                    }

                    String valueText = value.getName().toLowerCase();
                    String pinYinText = value.getPy().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString) || pinYinText.startsWith(prefixString)) {

                        // Only city-type rules are kept. A linear scan of newValues stops any
                        // later entry whose name has already been collected.
                        if (value.getType() == CityRule.TYPE_CITY) {
                            boolean isAdd = true;

                            for (CityRule rule : newValues) {
                                if (rule.getName().equals(value.getName())) {
                                    isAdd = false;
                                    break;
                                }
                            }

                            if (isAdd) {
                                newValues.add(value);
                            }
                        }
                    } else {
                        // Word-level match. For example, query "jing" against name "Beijing" with
                        // pinyin "bei jing" fails the whole-value test above and finds no name
                        // word starting with it here. It then matches the second pinyin word
                        // below.
                        boolean add = false;
                        String[] words = valueText.split(" ");
                        int wordCount = words.length;

                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString) && value.getType() == CityRule.TYPE_CITY) {
                                boolean isAdd = true;

                                for (CityRule rule : newValues) {
                                    if (rule.getName().equals(value.getName())) {
                                        isAdd = false;
                                        break;
                                    }
                                }

                                if (isAdd) {
                                    newValues.add(value);
                                    add = true;
                                }

                                // Stops at the first matching word, whether or not the entry was
                                // new.
                                break;
                            }
                        }
                        // Pinyin words are tried only when no name word added the entry.
                        if (!add) {
                            String[] pinYinWords = pinYinText.split(" ");
                            int pinYinWordCount = pinYinWords.length;

                            for (int j = 0; j < pinYinWordCount; j++) {
                                if (pinYinWords[j].startsWith(prefixString) && value.getType() == CityRule.TYPE_CITY) {

                                    boolean isAdd = true;

                                    for (CityRule rule : newValues) {
                                        if (rule.getName().equals(value.getName())) {
                                            isAdd = false;
                                            break;
                                        }
                                    }
                                    if (isAdd) {
                                        newValues.add(value);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list with the results. An empty result invalidates the data
            // set instead of only signalling a change.
            mObjects = (ArrayList<CityRule>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    static class ViewHolder {

        TextView mName;
    }
}
