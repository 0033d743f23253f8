/*
 * Lists the past-paper study entries for the subject given in the intent, loading them on a worker
 * thread through the static loader and binding them to a ListView via ZhentiListAdapter. The
 * subject lives in a static field that the loader reads at run time, so the loader queries the
 * subject of the most recently created activity. When loading finishes, the result is copied and,
 * for subject 1, trimmed according to the stored car type before it reaches the adapter. Each
 * resume refreshes the latest-studied entry used by the title bar action. List taps and the title
 * action both launch the question pager through createIntent.
 */
package com.android.cheyoohdriver.activity;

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
import com.android.cheyoohdriver.adapter.ZhentiListAdapter;
import com.android.cheyoohdriver.model.ZhentiStudyModel;
import com.android.cheyoohdriver.qes.activity.ZhentiStudyQesPagerActivity;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ZhentiStudyModel list for one subject, loaded off the main thread by ZhentiLoader.
 * Tapping a row, or the title bar action for the latest entry, opens ZhentiStudyQesPagerActivity.
 */
@SuppressLint("NewApi")
public class ZhentiStudyActivity extends Activity implements AdapterView.OnItemClickListener, TitleBarLayout.TitleBackListener, LoaderManager.LoaderCallbacks<List<ZhentiStudyModel>> {

    /**
     * Intent extra key under which createIntent stores the selected ZhentiStudyModel for the
     * pager.
     */
    public static String ZHENTI = "zhenti";
    private ZhentiListAdapter mAdapter;
    private ListView mListView;
    private List<ZhentiStudyModel> mDataList;
    /**
     * Refreshed in every onResume, so the title bar action opens whatever the store reports as
     * latest after the user comes back from studying.
     */
    private ZhentiStudyModel mLastestStudyModel;

    /**
     * This is static so the static ZhentiLoader can read it without an activity reference. It holds
     * the subject of the most recently created instance.
     */
    private static int mSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("oncreate", "oncreate");
        setContentView(R.layout.activity_zhenti_study);
        // Stored before initLoader so the loader's first background run reads this subject. A
        // missing extra means subject 1.
        mSubject = getIntent().getIntExtra("subject", 1);
        initView();
        // With id 1, the LoaderManager reuses an existing loader for this activity, for example
        // after rotation, instead of creating a new one. Results arrive in onLoadFinished.
        getLoaderManager().initLoader(1, null, this);
    }

    private void initView() {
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
        TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
        title.showBackIndicator(true);
        title.setTitleBackListener(this);
        title.showNavigation(false);
        title.setTitleText(R.string.zhenti_study);
        title.addIconAction(R.drawable.continue_study, 0, true);

        title.setActionListener(new TitleBarLayout.ActionListener() {

            @Override
            public void onActionPerformed(int action) {
                // mLastestStudyModel is set in onResume, which runs before the user can tap the
                // action.
                startActivity(createIntent(mLastestStudyModel));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mDataList, the same list that onLoadFinished hands to the adapter, so
        // rows and models line up.
        startActivity(createIntent(mDataList.get(position)));
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onresume", "onresume");
        mLastestStudyModel = ZhentiStudyModel.getLastestZhenti(this, mSubject);
    }

    /**
     * Builds the launch intent shared by list taps and the title action. It carries the list type
     * marker, the model itself, and the subject, so the pager knows both the entry and which
     * subject it belongs to.
     */
    private Intent createIntent(ZhentiStudyModel zhentiStudyModel) {
        Intent intent = new Intent(this, ZhentiStudyQesPagerActivity.class);
        intent.putExtra(SubjectIndexActivity.QUESTION_LIST_TYPE, SubjectIndexActivity.ZHENTI_STUDY);
        intent.putExtra(ZHENTI, zhentiStudyModel);
        intent.putExtra("subject", mSubject);
        return intent;
    }

    @Override
    public Loader<List<ZhentiStudyModel>> onCreateLoader(int id, Bundle args) {
        Log.e("onCreateLoader", "OK");
        return new ZhentiLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<ZhentiStudyModel>> loader, List<ZhentiStudyModel> data) {

        Log.e("onLoadFinished", "OK");

        // Copied so the removals below change only this activity's list, not the list the loader
        // returned.
        mDataList = new ArrayList<ZhentiStudyModel>(data);
        try {
            // For subject 1, the car type decides which trailing entries to drop. Example with 10
            // entries (indices 0-9) and C1C2C3: index 7 is removed, leaving 9 entries, then index
            // 7 again, which was originally index 8, so the original last entry stays. A2B2 drops
            // only the second-to-last entry and A1A3B1 only the third-to-last.
            if (mSubject == 1) {
                if (Prefs.getCarType(this).equals("C1C2C3")) {
                    mDataList.remove(mDataList.size() - 3);
                    mDataList.remove(mDataList.size() - 2);
                } else if (Prefs.getCarType(this).equals("A2B2")) {
                    mDataList.remove(mDataList.size() - 2);
                } else if (Prefs.getCarType(this).equals("A1A3B1")) {
                    mDataList.remove(mDataList.size() - 3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter.setDataList(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<ZhentiStudyModel>> loader) {
        Log.e("onLoaderReset", "OK");
        // Rebinds the activity's own copy, which the loader does not hold, so the rows stay as
        // they were.
        mAdapter.setDataList(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Static so it holds no reference to the activity. It keeps only the application context and
     * reads the subject from the static field.
     */
    public static class ZhentiLoader extends AsyncTaskLoader<List<ZhentiStudyModel>> {

        private Context context;

        public ZhentiLoader(Context context) {
            super(context);
            this.context = context.getApplicationContext();
        }

        @Override
        protected void onStartLoading() {
            Log.e("onStartLoading", "OK");
            // Loads anew on every start; no earlier result is cached and redelivered.
            forceLoad();
        }

        @Override
        public List<ZhentiStudyModel> loadInBackground() {
            Log.e("loadInBackground", "OK");
            return ZhentiStudyModel.getZhentiStudylist(context, mSubject);
        }

        @Override
        protected void onStopLoading() {
            // Cancels a load still in progress when the activity stops.
            this.cancelLoad();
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
    protected void onStart() {
        Log.e("onstrat", "onstart");
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name is picked by subject: 1 gives the subject-one name, and any other value
        // gives the subject-four name.
        MobclickAgent.onPageEnd(mSubject == 1 ? "SubjectOneZhentiStudy" : "SubjectFourZhentiStudy");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
