/*
 * Shows the signs handed over in the Intent as swipeable pages, one TraficSignAndMarkFragment
 * each, opening at the tapped index. Each fragment gets its model, its index and the list size as
 * arguments, and calls closePage on this activity to close the screen.
 */
package com.android.cheyoohdriver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.fragment.TraficSignAndMarkFragment;
import com.android.cheyoohdriver.inteface.ITraficSignAndMark;
import com.android.cheyoohdriver.model.TraficSignAndMarkModel;

import java.util.List;

/**
 * 交通标志详情：一页一个标志，可左右滑动，从点击的位置开始
 */
public class TraficSignAndMarkListActivity extends FragmentActivity implements ITraficSignAndMark {

	private List<TraficSignAndMarkModel> mList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trafic_sign_list);
		// The "list" extra must hold a serializable list of signs; "pos" falls back to 0 when
		// absent.
		mList = (List<TraficSignAndMarkModel>) getIntent().getSerializableExtra("list");
		int pos = getIntent().getIntExtra("pos", 0);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Fragments are built on demand and may be dropped and built again; the callback is set on
		// each new fragment here.
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				TraficSignAndMarkFragment fragment = new TraficSignAndMarkFragment();
				Bundle b = new Bundle();
				b.putSerializable("model", mList.get(position));
				b.putInt("pos", position);
				b.putInt("size", mList.size());
				fragment.setArguments(b);
				fragment.setTraficSignAndMark(TraficSignAndMarkListActivity.this);
				return fragment;
			}

			@Override
			public int getCount() {
				return mList.size();
			}
		});
		// Has to follow setAdapter, as the pager has no pages before it.
		pager.setCurrentItem(pos);
	}

	@Override
	public void closePage() {
		finish();
	}
}
