/*
 * Backs a list of city names that are filtered by a typed prefix. The constructor makes two copies
 * of the input. mOriginalValues stays unchanged and is the source for every filter pass, while
 * mObjects holds what getCount, getItem and the row views read, and publishResults replaces it. A
 * non-empty prefix keeps only type-1 entries with a non-blank pinyin, matched on the whole name,
 * the whole pinyin or any space-separated word, with one entry per name. Rows show only the name.
 */
package com.android.cheyoohdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdrive.model.CityRule;

import java.util.ArrayList;

public class CitySearchWordsAdapter extends BaseAdapter implements
		Filterable {

	public static final int VIEW_TYPE_HEADER = 0;// 头部显示
	public static final int VIEW_TYPE_NORMAL = 1;

	/**
	 * Held only while the empty-prefix branch copies the full list.
	 */
	private final Object mLock = new Object();

	private LayoutInflater mInflater;
	private ArrayList<CityRule> mOriginalValues;
	private ArrayList<CityRule> mObjects;
	private CitySearchWordsFilter mFilter;

	public CitySearchWordsAdapter(Context c,
			ArrayList<CityRule> data) {
		mOriginalValues = new ArrayList<CityRule>(data);
		mObjects = new ArrayList<CityRule>(data);
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns the list shown right now. Each filter publish swaps in a new list, so a caller's
	 * reference goes stale after the next filter pass.
	 */
	public ArrayList<CityRule> getObjects() {
		return mObjects;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the name string, not the CityRule. Callers that need the rule read getObjects()
		// at the same position.
		return mObjects.get(position).getName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent) {
		View view;
		final ViewHolder holder;

		if (convertView == null) {
			view = mInflater.inflate(
					R.layout.item_city_search_list, null);
			holder = new ViewHolder();

			holder.mName = (TextView) view.findViewById(R.id.city_seach_name);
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

	/**
	 * The drop-down uses the same single-name row as the main list.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent);
	}

	@Override
	public Filter getFilter() {
		// One Filter instance is created on first use and reused for every later call.
		if (mFilter == null) {
			mFilter = new CitySearchWordsFilter();
		}
		return mFilter;
	}

	private class CitySearchWordsFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// A null or empty prefix returns a copy of every original entry, including ones the
			// non-empty branch would skip for blank pinyin or a type other than 1.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					ArrayList<CityRule> list = new ArrayList<CityRule>(
							mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// Matching ignores case because the prefix, the name and the pinyin are all
				// lowercased with the default locale.
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<CityRule> values = mOriginalValues;
				int count = values.size();
				ArrayList<CityRule> newValues = new ArrayList<CityRule>(
						count);
				for (int i = 0; i < count; i++) {
					CityRule value = values.get(i);
					// An entry with null or blank pinyin is skipped for any non-empty prefix, even
					// when its name would match.
					if (value.getPy() == null
							|| (value.getPy().trim().equals(""))) {
						continue;
					}
					String valueText = value.getName().toLowerCase();
					String pinYinText = value.getPy().toLowerCase();
					// First match against the whole , non-splitted value
					if (valueText.startsWith(prefixString)
							|| pinYinText.startsWith(prefixString)) {
						// Only type-1 entries are added. A whole-text match on any other type
						// skips the word checks, so that entry is dropped. The inner loop removes
						// duplicates by name, so the first rule with a given name wins, in
						// original order.
						if (value.getType() == 1) {
							boolean contain = false;
							for (CityRule rule : newValues) {
								if (rule.getName().equals(value.getName())) {
									contain = true;
									break;
								}
							}
							if (!contain) {
								newValues.add(value);
							}
						}
					} else {
						// inner word or name match
						boolean hasAdd = false;
						// Words are split on single spaces. For example, the prefix "jing" against
						// the pinyin "bei jing" fails the whole-name, whole-pinyin and name-word
						// checks, then matches the pinyin word "jing", so the entry is added.
						final String[] words = valueText.split(" ");
						final int wordCount = words.length;
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								if (value.getType() == 1) {
									boolean contain = false;
									for (CityRule rule : newValues) {
										if (rule.getName().equals(
												value.getName())) {
											contain = true;
											break;
										}
									}
									if (!contain) {
										newValues.add(value);
									}
								}
								// Set even when the type is not 1, so a name-word match stops the
								// pinyin-word check for that entry.
								hasAdd = true;
								break;
							}
						}
						if (!hasAdd) {
							// inner word or name pinyin match
							final String[] pinyinWords = pinYinText
									.split(" ");
							final int pinyinWordCount = pinyinWords.length;
							for (int k = 0; k < pinyinWordCount; k++) {
								if (pinyinWords[k].startsWith(prefixString)) {
									if (value.getType() == 1) {
										boolean contain = false;
										for (CityRule rule : newValues) {
											if (rule.getName().equals(
													value.getName())) {
												contain = true;
												break;
											}
										}
										if (!contain) {
											newValues.add(value);
										}
									}
									// Stops at the first matching pinyin word, so an entry is
									// considered at most once.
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
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Zero results invalidate the data set, and any other count reports a change.
			mObjects = (ArrayList<CityRule>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * Caches the name TextView on each inflated row so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView mName;
	}
}
