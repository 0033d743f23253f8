/*
 * Lets the user pick a city from a sectioned list, a type-ahead search box or a located-city row,
 * and returns the pick to the caller. The city list is loaded once into mCityList, which the list
 * adapter, the search adapter and the letter filter all share. Entry 1 of that list is a
 * placeholder that location results rewrite. A location request starts on create and again from
 * the adapter's retry callback, and its outcome updates entry 1 and refreshes the adapter. Any
 * pick finishes with RESULT_OK and an intent holding the city name and code.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.adapter.CityListAdapter;
import com.android.cheyoohdriver.adapter.CitySearchWordsAdapter;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.utils.AutoLocation;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.TwoValue;
import com.android.cheyoohdriver.utils.UITools;
import com.android.cheyoohdriver.view.FilterView;
import com.android.cheyoohdriver.view.PinnedHeaderListView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CityChooseActivity extends Activity implements AutoLocation.AutoLocationListener, AdapterView.OnItemClickListener, TitleBarLayout.TitleBackListener 
{
	private static final String TAG = "CityChooseActivity";
	public static final String KEY_CITY = "city";
	private String mDeafaultCity = null;
	private ArrayList<CityRule> mCityList = null;
	private PinnedHeaderListView mListView = null;
	private CityListAdapter mAdapter = null;
	private AutoLocation mAutoLocation = null;
	private AutoCompleteTextView mSearchWords = null;
	/**
	 * Sentinel city codes stored in the located-city row while a request is pending or after it
	 * has failed.
	 */
	public static final String AL_STATUS_NORMAL = "-1";//自动定位、请求中
	public static final String AL_STATUS_ERROR = "-2";//定位错误、请检查您的网络
	private FilterView mFilterView;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_choose);
		mDeafaultCity = Prefs.getCityName(this);
		// loadContent must run before startAutoLocation and initView, since both read mCityList.
		loadContent();
		startAutoLocation();
		initView();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	    MobclickAgent.onPause(this);
	}
	
	private void initView() 
	{
		//Title
		initTitleView();
		initListView();
		initSearchView();
		initFilterView();
	}
	
	private void initFilterView()
	{
		mFilterView = (FilterView) findViewById(R.id.city_choose_filter);
		
		List<TwoValue<String, Integer>> filterArray = new ArrayList<TwoValue<String,Integer>>();
		// Builds one index entry per distinct pair of uppercased first pinyin letter and
		// getBelongTo value, in list order. Only city-type rules with non-empty pinyin count, and
		// the contains check relies on TwoValue's equals. For example, beijing and baoding with
		// the same belongTo value give a single B entry.
		for (CityRule cr: mCityList)
		{
			if ( cr.getType() == CityRule.TYPE_CITY )
			{
				String py = cr.getPy();
				if ( !TextUtils.isEmpty(py) )
				{
					String first = py.substring(0, 1);
					TwoValue<String, Integer> tv = new TwoValue<String, Integer>(first.toUpperCase(), cr.getBelongTo());
					if ( !filterArray.contains(tv) )
					{
						filterArray.add(tv);
					}
				}
			}
		}
		mFilterView.setArray(filterArray);
		mFilterView.setListView(mListView);
	}
	
	private void initTitleView() 
	{
		TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
		title.showBackIndicator(true);
		title.showNavigation(false);
		if ( TextUtils.isEmpty(mDeafaultCity) )
		{
			title.setTitleText(R.string.city_choose);
		}
		else
		{
			title.setTitleText(R.string.city_switch);
		}
		title.setTitleBackListener(this);
	}
	
	private void initSearchView() 
	{
		mSearchWords = (AutoCompleteTextView) findViewById(R.id.city_choose_search_edit);
		mSearchWords.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				UITools.hideSoftInput(mSearchWords);
				mSearchWords.dismissDropDown();
				// The position refers to the adapter's current, filtered objects, not to
				// mCityList.
				CitySearchWordsAdapter adapter = (CitySearchWordsAdapter) mSearchWords.getAdapter();
				ArrayList<CityRule> list = adapter.getObjects();
				String city = list.get(position).getName();
				String code = list.get(position).getCityCode();
				exitWithCity(city, code);
			}
		});
		// Suggestions appear after one typed character.
		mSearchWords.setThreshold(1);
		mSearchWords.setAdapter(new CitySearchWordsAdapter(this, mCityList));
		if ( mDeafaultCity == null || mDeafaultCity.length() == 0 )
		{
			mSearchWords.setHint(R.string.default_city_search_hint);
		}
		else
		{
			String tips = getResources().getString(R.string.current_city);
			mSearchWords.setHint(tips + mDeafaultCity);
		}
	}
	
	private void initListView() 
	{
		mListView = (PinnedHeaderListView) findViewById(R.id.listview);
		mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.item_city_list_section, mListView, false));
		mListView.setOnItemClickListener(this);
		mAdapter = new CityListAdapter(this, mCityList,new CityListAdapter.AutoLocationCallback() {
			@Override
			public void doAutoLocation() { 
				// Retry resets the located-city row at index 1 to the pending status, redraws it
				// and starts a new location request.
				CityRule cr = mCityList.get(1);
				cr.setName("正在定位城市...");
				cr.setPy(null);
				cr.setCityCode(AL_STATUS_NORMAL);
				mAdapter.notifyDataSetChanged();
				startAutoLocation(); 
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				// Each scroll updates the letter filter's highlight and the pinned section header
				// for the first visible row.
				if ( mFilterView != null )
				{
					mFilterView.setCurrentListIndex(firstVisibleItem);
				}
				if (view.getVisibility() != View.GONE && (view instanceof PinnedHeaderListView)) 
				{
					((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
				}
			}
		});
	}

	private void loadContent() 
	{ 
		mCityList = CityRule.getCityList(this); 
	}
 
	private void startAutoLocation() 
	{
		mAutoLocation = new AutoLocation(this, this, "bd0911");
		mAutoLocation.requestLocation();
	}
	
	/**
	 * A null rule, or one missing its name or code, marks row 1 as failed with AL_STATUS_ERROR.
	 * Otherwise row 1 takes the located city's code, name and pinyin.
	 */
	private void onAutoLocationCompleted(CityRule rule)
	{
		CityRule cr = mCityList.get(1);
		if ( rule == null )
		{
			cr.setName("定位失败，请检查您的网络");
			cr.setPy(null);
			cr.setCityCode(AL_STATUS_ERROR);
		}
		else 
		{
			String name = rule.getName();
			String code = rule.getCityCode();
			if ( name == null || code == null )
			{
				cr.setName("定位失败，请检查您的网络");
				cr.setPy(null);
				cr.setCityCode(AL_STATUS_ERROR);
			}
			else
			{
				cr.setCityCode(code);
				cr.setName(name);
				cr.setPy(rule.getPy());
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onFinish(int locType, BDLocation location) 
	{
		String cityName = location.getCity();
		// A result counts only if it came from GPS or network and names a city that
		// CityRule.getCityRule finds in the loaded list. Every other case reports failure.
		if ( !(locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) || TextUtils.isEmpty(cityName)) 
		{
			onAutoLocationCompleted(null);
		} 
		else 
		{
			if ( mCityList != null )
			{
				CityRule rule = CityRule.getCityRule(cityName, mCityList);
				if ( rule == null )
				{
					onAutoLocationCompleted(null);
				}
				else
				{
					onAutoLocationCompleted(rule);
				}
			}
			else
			{
				onAutoLocationCompleted(null);
			}
		}
	}

	@Override
	public void onError() 
	{
		onAutoLocationCompleted(null);
	}

	private void exitWithCity(String name, String code)
	{
		Intent i = new Intent();
		i.putExtra(CityRule.CITY_NAME, name);
		i.putExtra(CityRule.CITY_CODE, code);
		setResult(RESULT_OK, i);
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The position indexes mCityList directly, so adapter rows must line up one-to-one with
		// that list.
		String city = mCityList.get(position).getName();
		String code = mCityList.get(position).getCityCode();
		exitWithCity(city, code);
	}

	@Override
	public void onBackClick() 
	{
		finish();
	}
}
