/*
 * Reads the sign list from a text asset, groups the signs by category and shows one row per
 * category, each row holding a grid of that category's signs. loadSigns fills two parallel lists,
 * mCategories and mSigns, whose index i is the same category, and CategoryAdapter reads both by
 * row position. loadSigns runs once in onCreate before the adapter is set, so the lists do not
 * change while they are shown.
 */
package com.android.cheyoohdriver.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.adapter.TraficSignAndMarkAdapter;
import com.android.cheyoohdriver.model.TraficSignAndMarkModel;
import com.android.cheyoohdriver.utils.UmengEvents;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 交通标志与标线分类：每个分类一行，显示分类名和该分类标志的缩略图表格
 */
public class TraficSignAndMarkCategoryActivity extends BaseActivity {

	/**
	 * UTF-8 text in assets, one sign a line, fields separated by tabs: category, name, picName (a
	 * path under assets), content (HTML, may be empty). Lines starting with '#' are comments.
	 */
	private static final String SIGN_FILE = "trafic/signs.txt";

	/**
	 * Same size and order as mSigns.
	 */
	private List<String> mCategories = new ArrayList<String>();
	private List<ArrayList<TraficSignAndMarkModel>> mSigns = new ArrayList<ArrayList<TraficSignAndMarkModel>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trafic_sign);
		initTitleView(getString(R.string.sub_traffic_sign), true, false);

		// If the asset cannot be opened, both lists stay empty and no rows show; on a read error
		// partway, the signs read so far are still shown.
		loadSigns();
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new CategoryAdapter());
	}

	private void loadSigns() {
		// Categories keep the order of their first line in the file.
		LinkedHashMap<String, ArrayList<TraficSignAndMarkModel>> map = new LinkedHashMap<String, ArrayList<TraficSignAndMarkModel>>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(getAssets().open(SIGN_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#")) {
					continue;
				}
				// The limit -1 keeps trailing empty fields, so a line that ends in a tab still
				// gives fields[3] as "" for an empty content. Every line not starting with '#',
				// blank ones included, must carry four fields, since fields[1] to fields[3] are
				// read.
				String[] fields = line.split("\t", -1);
				// Each category gets its own ArrayList, which the grid adapter puts into the Intent.
				ArrayList<TraficSignAndMarkModel> list = map.get(fields[0]);
				if (list == null) {
					list = new ArrayList<TraficSignAndMarkModel>();
					map.put(fields[0], list);
				}
				list.add(new TraficSignAndMarkModel(fields[1], fields[2], fields[3]));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// A LinkedHashMap iterates its keys and values in the same insertion order, so index i of
		// both lists is the same category.
		mCategories.addAll(map.keySet());
		mSigns.addAll(map.values());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(UmengEvents.A_TRAFIC);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(UmengEvents.A_TRAFIC);
		MobclickAgent.onPause(this);
	}

	private class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCategories.size();
		}

		@Override
		public Object getItem(int position) {
			return mSigns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only the signs in the grid react to taps.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_trafic_category, parent, false);
			}
			TextView category = (TextView) convertView.findViewById(R.id.tv_category);
			GridView grid = (GridView) convertView.findViewById(R.id.gv_trafic_sign);
			category.setText(mCategories.get(position));
			// A new grid adapter is set on every bind, so a recycled row shows the signs of its
			// new position.
			grid.setAdapter(new TraficSignAndMarkAdapter(TraficSignAndMarkCategoryActivity.this, mSigns.get(position)));
			return convertView;
		}
	}
}
