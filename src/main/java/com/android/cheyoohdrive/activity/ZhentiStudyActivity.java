/*
 * Shows the past-paper study entries for one subject and opens a question pager for the tapped
 * entry, or for the most recently studied one from the title-bar action. onCreate reads the
 * subject into a static field, binds an empty adapter, then starts loader 1. The static
 * ZhentiLoader reads that same static field on a background thread to fetch the list.
 * onLoadFinished copies the result, trims it for subject 1 by car type and hands it to the
 * adapter. onResume refreshes the model used by the continue action.
 */
package com.android.cheyoohdrive.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdrive.adapter.ZhentiListAdapter;
import com.android.cheyoohdrive.model.ZhentiStudyModel;
import com.android.cheyoohdrive.qes.activity.ZhentiStudyQesPagerActivity;
import com.android.cheyoohdrive.utils.Prefs;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ZhentiStudyActivity extends Activity implements
		AdapterView.OnItemClickListener, TitleBarLayout.TitleBackListener,
		LoaderManager.LoaderCallbacks<List<ZhentiStudyModel>> {

	private ListView mListView;
	/**
	 * Replaced by the trimmed copy in onLoadFinished, and that same object is passed to the
	 * adapter, so click positions in onItemClick index exactly the rows on screen.
	 */
	private List<ZhentiStudyModel> mDataList;
	/**
	 * Static so the static ZhentiLoader can read it; it holds the subject from the most recent
	 * onCreate.
	 */
	private static int mKem;
	private ZhentiListAdapter mAdapter;
	/**
	 * Reloaded in every onResume and passed unchanged to the pager by the continue action, so it
	 * reflects progress made before returning here.
	 */
	private ZhentiStudyModel mLastestStudyModel;
	/**
	 * Intent extra key under which createIntent stores the chosen ZhentiStudyModel for
	 * ZhentiStudyQesPagerActivity.
	 */
	public static String ZHENTI = "zhenti";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("oncreate","oncreate");
		setContentView(R.layout.activity_zhenti_study);
		Intent intent = getIntent();
		// Defaults to 1 when the extra is absent. The value 1 also turns on the trimming in
		// onLoadFinished and picks the "SubjectOne" page name in onPause.
		mKem = intent.getIntExtra("subject", 1);
		initView();
		LoaderManager loaderManager = getLoaderManager();
		// This runs after initView because onLoadFinished uses mAdapter. initLoader reuses an
		// existing loader with id 1 after a configuration change and calls onCreateLoader only
		// when there is none.
		loaderManager.initLoader(1, null, this);
	}

	private void initView() {// 初始化View
		initTitleView();
		intiListView();
	}

	private void intiListView() {
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mDataList = new ArrayList<ZhentiStudyModel>();
		mAdapter = new ZhentiListAdapter(this, mDataList);
		mListView.setAdapter(mAdapter);
	}

	private void initTitleView() {
		final TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
		title.showBackIndicator(true);
		title.setTitleBackListener(this);
		title.showNavigation(false);
		title.setTitleText(R.string.zhenti_study);
		title.addIconAction(R.drawable.continue_study, 0, true);
		// The listener ignores viewId, so every title action opens the latest-studied entry.
		title.setActionListener(new TitleBarLayout.ActionListener() {

			@Override
			public void onActionPerformed(int viewId) {
				startActivity(createIntent(mLastestStudyModel));

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		startActivity(createIntent(mDataList.get(position)));
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();		
		Log.e("onresume","onresume");
		// onResume also runs when the user comes back from the pager, so the continue action picks
		// up whatever getLastestZhenti now returns.
		mLastestStudyModel = ZhentiStudyModel.getLastestZhenti(this);
	}

	/**
	 * Tapped rows and the continue action build the same extras: list type 7, the model under
	 * ZHENTI and the current subject.
	 */
	private Intent createIntent(ZhentiStudyModel zhentiStudyModel) {
		Intent intent = new Intent(this, ZhentiStudyQesPagerActivity.class);
		intent.putExtra("questionListType", 7);
		intent.putExtra(ZHENTI, zhentiStudyModel);
		intent.putExtra("subject", mKem);
		return intent;
	}

	/**
	 * Static, so it holds no reference to the activity instance, and it reads the static mKem at
	 * load time, meaning the subject of the latest onCreate.
	 */
	public static class ZhentiLoader extends
			AsyncTaskLoader<List<ZhentiStudyModel>> {
		private Context context;

		public ZhentiLoader(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onStartLoading() {
			Log.e("onStartLoading", "OK");
			// Every start runs a new load, because the loader keeps no earlier result.
			// LoaderManager starts loaders as the activity starts, so the list reloads each time
			// the activity comes back to the foreground.
			forceLoad();
		}

		@Override
		public List<ZhentiStudyModel> loadInBackground() {
			Log.e("loadInBackground", "OK");
			List<ZhentiStudyModel> list = ZhentiStudyModel.getZhentiStudylist(
					context, mKem);
			return list;
		}

		@Override
		protected void onStopLoading() {
			// A load that is still running is cancelled when the activity stops. Its result is not
			// delivered.
			cancelLoad();
			Log.e("onStopLoading", "OK");
		}

		@Override
		public void deliverResult(List<ZhentiStudyModel> data) {
			Log.e("deliverResult", "OK");
			super.deliverResult(data);
		}

		@Override
		public void onContentChanged() {
			Log.e("onContentChanged", "OK");
			super.onContentChanged();
		}
	}

	@Override
	public Loader<List<ZhentiStudyModel>> onCreateLoader(int id, Bundle args) {
		Log.e("onCreateLoader", "OK");
		return new ZhentiLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<ZhentiStudyModel>> loader,
			List<ZhentiStudyModel> data) {
		Log.e("onLoadFinished", "OK");
		// The removals below work on a copy, so a retained loader that delivers the same list again
		// (after a rotation) hands over the untrimmed list each time.
		mDataList = new ArrayList<ZhentiStudyModel>(data);
		// Removals count from the end of the list. For C1C2C3 with 10 entries, remove(7) leaves 9,
		// then remove(7) drops the original index 8, so both the third-last and second-last go and
		// the last stays. A2B2 drops only the second-last, A1A3B1 only the third-last, and any
		// other car type keeps the list whole. The list needs at least three entries for C1C2C3 or
		// A1A3B1, and two for A2B2.
		if (mKem ==1) 
		{
			if (Prefs.getCarType(this).equals("C1C2C3")) {
				mDataList.remove(mDataList.size() - 3);
				mDataList.remove(mDataList.size() - 2);
			} else if (Prefs.getCarType(this).equals("A2B2")) {
				mDataList.remove(mDataList.size() - 2);
			} else if (Prefs.getCarType(this).equals("A1A3B1")) {
				mDataList.remove(mDataList.size() - 3);
			}
		}
		mAdapter.setDataList(mDataList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<List<ZhentiStudyModel>> loader) {
		Log.e("onLoaderReset", "OK");
		// Rebinds the last trimmed list instead of clearing it, so rows stay visible after the
		// loader goes away.
		mAdapter.setDataList(mDataList);
		mAdapter.notifyDataSetChanged();
	}
	@Override
    protected void onStart() {
        Log.e("onstrat","onstart");
        super.onStart();
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Subject 1 reports the "SubjectOne" page name and any other value reports "SubjectFour".
		MobclickAgent.onPageEnd(mKem == 1 ? "SubjectOneZhentiStudy"
				: "SubjectFourZhentiStudy");
		MobclickAgent.onPause(this);
	}
	 @Override
	    protected void onStop() {
	        super.onStop();
	    }
}
