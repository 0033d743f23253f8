/*
 * Shows the downloadable study videos for subjects two and three in one list. The user can start,
 * pause, play or delete each video, or start and stop all of them, through DownloadManager.
 * onCreate registers the activity as a download observer and runs GetDlDataTask, whose
 * onPostExecute builds mList from the two queried lists and queues tasks. After that, stateChange
 * copies progress into matching rows, and dlListState switches the title-bar bulk button and
 * isAllDownload. All confirm dialogs share one AppDialog, and mTipType and mCurModel are set
 * before each show so that clickSureBtn knows what to do.
 */
package com.android.cheyoohdriver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.adapter.VideoManagerAdapter;
import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.download.DlState;
import com.android.cheyoohdriver.download.DownloadManager;
import com.android.cheyoohdriver.download.DownloadService;
import com.android.cheyoohdriver.download.IDlStateCallback;
import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.NetWorkUtils;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.cheyoohdriver.view.TitleBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoManagerActivity extends BaseActivity implements
        TitleBarLayout.TitleBackListener, IDlStateCallback, TitleBarLayout.ActionListener,
        IDialogBtnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Intent extra key. FROM_DOWNLOAD makes onPostExecute queue every unfinished video and start
     * them all; any other value, including the default FROM_MANAGER, only resumes running rows and
     * queues the rest.
     */
    public static final String FROM = "from";
    public static final int FROM_DOWNLOAD = 1;
    public static final int FROM_MANAGER = 2;
    /**
     * These values are stored in mTipType to pick the branch clickSureBtn takes; TIP_DOWNLOAD is
     * handled by its final else.
     */
    private static final int TIP_DOWNLOAD = 0;
    private static final int TIP_DELETE = 1;
    private static final int TIP_DOWNLOALD_ALL = 2;
    /**
     * Action id of the bulk start/pause icon in the title bar, passed to hasAction, setIconAction
     * and addIconAction in dlListState.
     */
    private static int ALL_DOWNLOAD = 1;
    /**
     * The rows are a header, then that subject's videos or an empty placeholder, for each subject,
     * with a separator placeholder between the two sections. Example: two subject-two videos and
     * none for subject three give [two header, v1, v2, separator, three header, empty row]. The
     * adapter is built on this same list.
     */
    private List<VideoDlModel> mList = new ArrayList<VideoDlModel>();
    private VideoManagerAdapter mAdapter;
    private ListView mListView;
    private AppDialog mDialog;
    private VideoDlModel mCurModel;
    private int mTipType;
    /**
     * True means tasks are running, so the bulk action stops them; false means it starts them. It
     * starts as true, so a tap before any dlListState callback stops all tasks.
     */
    private boolean isAllDownload = true;
    private LoadingView mLoadingView;

    private int mFromType = FROM_MANAGER;
    /**
     * Both lists are filled off the UI thread by GetDlDataTask and stay null until it runs.
     * clickSureBtn removes deleted models from them to detect when a section becomes empty.
     */
    private List<VideoDlModel> secondList;
    private List<VideoDlModel> thirdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_manager);
        mFromType = getIntent().getIntExtra(FROM, FROM_MANAGER);
        // Registering before the load means callbacks can arrive early; stateChange then loops
        // over the still-empty mList and only refreshes the adapter.
        addObserver();

        initView();
        new GetDlDataTask().execute();
    }

    private void addObserver() {
        DownloadManager.newInstance(this).addObserverListener(this);
    }

    /**
     * Appends to mList without clearing it, so it must run once per load. Header and placeholder
     * rows carry only a title, which is how isValidModel tells them apart from videos.
     */
    private void initData() {
        VideoDlModel subSecondModel = new VideoDlModel();
        subSecondModel.setTitle(getString(R.string.subject_two));
        mList.add(subSecondModel);
        if (secondList != null && secondList.size() != 0) {
            mList.addAll(secondList);
            // Each real model is handed to DownloadManager so that its file size is filled in.
            initFileSize(secondList);
        } else {
            mList.add(getEmptyVideoModel(getString(R.string.video_manager_empty)));
        }

        mList.add(getEmptyVideoModel(getString(R.string.video_manager_null)));

        VideoDlModel subThirdModel = new VideoDlModel();
        subThirdModel.setTitle(getString(R.string.subject_three));
        mList.add(subThirdModel);
        if (thirdList != null && thirdList.size() != 0) {
            mList.addAll(thirdList);
            initFileSize(thirdList);
        } else {
            mList.add(getEmptyVideoModel(getString(R.string.video_manager_empty)));
        }
    }

    private void initFileSize(List<VideoDlModel> list) {
        for (VideoDlModel entry : list) {
            DownloadManager.newInstance(this).initFileSize(entry);
        }
    }

    private void initView() {
        initTitleView(getString(R.string.video_manager), true, false);
        title.setTitleBackListener(this);
        title.setActionListener(this);

        mListView = (ListView) findViewById(R.id.listview);

        mAdapter = new VideoManagerAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.loading_view_layout);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void stateChange(VideoDlModel model) {
        // The loop does not stop at the first match, so every row with the model's id gets the new
        // progress, state and current size.
        for (int i = 0; i < mList.size(); i++) {
            VideoDlModel videlDlModel = mList.get(i);
            if (videlDlModel.getId() == model.getId()) {
                videlDlModel.setProgress(model.getProgress());
                videlDlModel.setState(model.getState());
                videlDlModel.setCurrentSize(model.getCurrentSize());
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.newInstance(this).removeObserverListener(this);
    }

    @Override
    public void onActionPerformed(int id) {
        // False means nothing is running, so the button starts everything. On a GPRS connection
        // the user confirms first, and clickSureBtn handles TIP_DOWNLOALD_ALL.
        if (!isAllDownload) {
            if (Utils.isNetworkAvailable(this)) {
                if (NetWorkUtils.getNetWorkType(this) == NetWorkUtils.NETWORK_TRPE.GPRS) {
                    showTipDialog(R.string.dialog_network_disavaiable,
                            TIP_DOWNLOALD_ALL);
                } else {
                    downloadAll();
                }
            } else {
                Utils.showToast(this, R.string.error_no_network);
            }
        } else {
            // Uses the same state, PAUSE_BY_MANUAL, that onItemClick passes when stopping a single video.
            DownloadManager.newInstance(this).stopAllDownloadTask(DlState.PAUSE_BY_MANUAL);
        }
    }

    private void downloadAll() {
        DownloadManager.newInstance(this).startAllDownloadTask();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position indexes mList directly because the adapter shows that list; header and
        // placeholder rows are ignored by the isValidModel check.
        VideoDlModel model = mList.get(position);
        if (isValidModel(model)) {
            switch (model.getState()) {
            case DlState.UNDOWNLOAD:
            case DlState.PAUSE_BY_MANUAL:
            case DlState.PAUSE_BY_NET:
                startDownload(model);
                break;
            case DlState.DOWNLOADING:
                DownloadManager.newInstance(this).stopDownload(model, DlState.PAUSE_BY_MANUAL);
                break;
            case DlState.DOWNLOADED:
                // Finished download: play the local file
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(
                        Uri.fromFile(new File(Config.VIDEO_DOWNLOAD_DIR
                                + "/" + model.getId() + ".mp4")), "video/*");
                // Subject 3 logs VideoPlay_3; every other subject logs VideoPlay_2.
                String event = "VideoPlay_2";
                if (model.getSubject() == 3) {
                    event = "VideoPlay_3";
                }
                VideoDlModel.umengStatisticVideo(this, event, model);
                startActivity(intent);
                break;
            case DlState.WAITING:
                DownloadManager.newInstance(this).stopDownload(model, DlState.PAUSE_BY_MANUAL);
                break;
            default:
                startDownload(model);
                break;
            }
        }
    }

    /**
     * With no network it only shows a toast. On GPRS it saves the model in mCurModel and asks
     * first, and the final else of clickSureBtn starts it after confirmation.
     */
    private void startDownload(VideoDlModel model) {
        if (isNetworkAvailable()) {
            if (NetWorkUtils.getNetWorkType(this) == NetWorkUtils.NETWORK_TRPE.GPRS) {
                mCurModel = model;
                showTipDialog(R.string.dialog_network_disavaiable, TIP_DOWNLOAD);
            } else {
                DownloadManager.newInstance(this).startDownload(model);
            }
        }
    }

    private boolean isNetworkAvailable() {
        boolean result = false;
        if (Utils.isNetworkAvailable(this)) {
            result = true;
        } else {
            Utils.showToast(this, R.string.error_no_network);
        }
        return result;
    }

    /**
     * Rows are told apart by title alone: empty titles and the two header and two placeholder
     * strings count as non-video rows. A real video whose title equals one of those strings would
     * be ignored too.
     */
    private boolean isValidModel(VideoDlModel model) {
        return !TextUtils.isEmpty(model.getTitle())
                && !model.getTitle().equals(getString(R.string.subject_two))
                && !model.getTitle().equals(getString(R.string.subject_three))
                && !model.getTitle().equals(
                        getString(R.string.video_manager_empty))
                && !model.getTitle().equals(
                        getString(R.string.video_manager_null));
    }

    private void showTipDialog(int tipId, int tipType) {
        // The dialog is built once and reused; each call overwrites its message and mTipType.
        if (mDialog == null) {
            initNetTipDialog();
        }

        mDialog.setMessageText(getString(tipId));

        mTipType = tipType;
        mDialog.show();
    }

    private void initNetTipDialog() {
        mDialog = new AppDialog(this);
        mDialog.setDialogBtnClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        VideoDlModel model = mList.get(position);
        if (isValidModel(model)) {
            mCurModel = model;
            showTipDialog(R.string.delete_video_file_tip, TIP_DELETE);
        }
        // Returning true consumes the long press, so onItemClick does not fire for the same touch.
        return true;
    }

    @Override
    public void clickSureBtn() {
        mDialog.cancel();
        if (mTipType == TIP_DELETE) {
            // Subject 2 belongs to secondList; any other subject is treated as part of thirdList.
            if (mCurModel.getSubject() == 2) {
                secondList.remove(mCurModel);
                if (secondList.size() == 0) {
                    // Index 1 sits just after the subject-two header, where initData puts that
                    // section's empty row; the subject-three placeholder is appended because that
                    // section ends the list.
                    mList.add(1,
                            getEmptyVideoModel(getString(R.string.video_manager_empty)));
                }
            } else {
                thirdList.remove(mCurModel);
                if (thirdList.size() == 0) {
                    mList.add(getEmptyVideoModel(getString(R.string.video_manager_empty)));
                }
            }

            // The row is dropped from mList after any placeholder is inserted, and the download is
            // deleted only after the adapter is refreshed.
            mList.remove(mCurModel);
            mAdapter.setList(mList);
            mAdapter.notifyDataSetChanged();
            DownloadManager.newInstance(this).deleteDownload(mCurModel);
        } else if (mTipType == TIP_DOWNLOALD_ALL) {
            DownloadManager.newInstance(this).startAllDownloadTask();
        } else {
            DownloadManager.newInstance(this).startDownload(mCurModel);
        }
    }

    @Override
    public void clickCancelBtn() {
        mDialog.cancel();
    }

    private VideoDlModel getEmptyVideoModel(String title) {
        VideoDlModel emptyModel = new VideoDlModel();
        emptyModel.setTitle(title);
        return emptyModel;
    }

    @Override
    public void dlListState(int state) {
        switch (state) {
        case DownloadService.HAS_RUNNING_TASK:
            if (title.hasAction(ALL_DOWNLOAD)) {
                title.setIconAction(ALL_DOWNLOAD,
                        R.drawable.all_pause_selector);
            } else {
                title.addIconAction(R.drawable.all_pause_selector,
                        ALL_DOWNLOAD, true);
            }
            isAllDownload = true;
            break;
        case DownloadService.HAS_NO_RUNNING_TASK:
            if (title.hasAction(ALL_DOWNLOAD)) {
                title.setIconAction(ALL_DOWNLOAD,
                        R.drawable.all_start_selector);
            } else {
                title.addIconAction(R.drawable.all_start_selector,
                        ALL_DOWNLOAD, true);
            }
            isAllDownload = false;
            break;
        // Any other state removes every title action, so the bulk button disappears; isAllDownload
        // keeps its previous value.
        default:
            title.removeActions();
            break;
        }
    }

    /**
     * Loads both subjects for the stored car type in the background. mList, which the adapter
     * and stateChange read on the UI thread, is built from them in onPostExecute.
     */
    private class GetDlDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // Both subjects are queried with the same stored car type string.
            secondList = VideoDlModel.queryAll(VideoManagerActivity.this,
                    2, Prefs.getCarType(VideoManagerActivity.this));
            Log.e("currentPoint", "carType:" + Prefs.getCarType(VideoManagerActivity.this));
            thirdList = VideoDlModel.queryAll(VideoManagerActivity.this,
                    3, Prefs.getCarType(VideoManagerActivity.this));
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The list stays hidden behind the wait view until onPostExecute fills mList.
            mListView.setVisibility(View.GONE);
            mLoadingView.showWaitView();
        };

        @Override
        protected void onPostExecute(Void result) {
            initData();
            mLoadingView.hideWaitView();
            mListView.setVisibility(View.VISIBLE);
            mAdapter.setList(mList);
            mAdapter.notifyDataSetChanged();
            // Example: opened with FROM_DOWNLOAD, a paused and an undownloaded video are both
            // queued, then downloadAll starts them. Opened otherwise, a DOWNLOADING row is
            // restarted and other unfinished rows are only queued.
            if (mFromType == FROM_DOWNLOAD) {
                for (VideoDlModel model : mList) {
                    if (model.getState() != DlState.DOWNLOADED) {
                        if (isValidModel(model)) {
                            DownloadManager.newInstance(
                                    VideoManagerActivity.this).addTask(model);
                        }
                    }
                }

                downloadAll();
            } else {
                for (VideoDlModel model : mList) {
                    if (isValidModel(model)) {
                        if (model.getState() == DlState.DOWNLOADING) {
                            DownloadManager.newInstance(VideoManagerActivity.this).startDownload(
                                            model);
                        } else if (model.getState() != DlState.DOWNLOADED){
                            DownloadManager.newInstance(VideoManagerActivity.this).addTask(
                                            model);
                        }
                    }
                }
            }
        };
    }
}
