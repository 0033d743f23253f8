/*
 * Exercises the video features from the home screen against the StubServer backend: the subject
 * video lists and their cache, the detail screen with download, playback and full screen, and the
 * download manager reached through home's menu. The home activity is started once per test by
 * VideoSupport, and every screen after it is launched from the intent the previous one recorded.
 * openManager fills the manager and list fields, which tap, state, position and longPress then
 * read. After each UI step the tests drain the main looper through waitFor, so that callbacks from
 * the download threads show up before states are read. Video id 201 + n belongs to TITLES[n].
 */
package com.android.cheyoohdriver;

import static com.android.cheyoohdriver.QuestionScreens.text;
import static com.android.cheyoohdriver.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.HomeActivity;
import com.android.cheyoohdriver.activity.VideoStudyDetailActivity;
import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.model.VideoBaseModel;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The video jobs from home on, against the stand-in server, and the list's cache decision. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /**
     * Index n matches video id 201 + n, in the order the manager lists them; the tests check files
     * under those ids.
     */
    private static final String[] TITLES = { "倒车入库", "坡道定点停车和起步", "上车准备", "通过路口" };
    /**
     * state() returns PLAY when a row shows its play icon, that is, when the video has finished
     * downloading; PAUSED is a paused row's state text.
     */
    private static final String PLAY = "播放", PAUSED = "已暂停";

    private HomeActivity home;
    /**
     * Set by openManager, so tap, state, position and longPress may only run after it.
     */
    private Activity manager;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // VideoSupport is prepared before home starts, because startHome depends on it.
        VideoSupport.setUp();
        home = VideoSupport.startHome();
    }

    @After
    public void tearDown() throws Exception {
        VideoSupport.tearDown();
    }

    /** A truck user gets the truck's list, not the one the small car's list left in the cache. */
    @Test
    public void homeRowShowsTheServersVideosOfTheSubjectAndCarType() throws Exception {
        Activity videos = openList(3);
        // getChildCount counts laid-out cells, so this waits until the two videos of subject 3 for
        // the default car type are on screen.
        TestSupport.waitFor(() -> ((GridView) videos.findViewById(R.id.tool_gridview)).getChildCount() == 2, 5000);
        assertEquals("‹ | 科目三视频学习 | 03:05 | 上车准备 | 06:48 | 通过路口 | ",
                texts(videos));
        // The car type is saved through the home activity's context, and the next list opened from
        // home reads it; the truck list has a third video.
        Prefs.saveCarType(home, "A2B2");
        Activity truck = openList(3);
        TestSupport.waitFor(() -> ((GridView) truck.findViewById(R.id.tool_gridview)).getChildCount() == 3, 5000);
        assertEquals("‹ | 科目三视频学习 | 03:05 | 上车准备 | 06:48 | 通过路口 | 02:40 | 通过急弯坡路 | ",
                texts(truck));
    }

    /**
     * The list comes from the server while it has news, else from its cache: hasUpdate="0" and
     * no network read the cache; without a cache everything is asked for (timestamp 0); no cache
     * and no network shows the error text, and a tap on it retries.
     */
    @Test
    public void listCacheDecision() throws Exception {
        // The first opening fetches the list; asked records the server's request count after it.
        assertEquals(2, count(openList(2)));
        int asked = VideoSupport.server.getCount("driver_videos");
        assertEquals(2, count(openList(2)));
        // With a cache in place, the list still asks the server exactly once more; the earlier
        // answer having no news leaves the cached list shown.
        assertEquals(asked + 1, VideoSupport.server.getCount("driver_videos"));
        VideoSupport.setNetwork(VideoSupport.NONE);
        assertEquals(2, count(openList(2)));
        // Without a network the count does not move, so the two videos come from the cache alone.
        assertEquals(asked + 1, VideoSupport.server.getCount("driver_videos"));
        VideoSupport.setNetwork(VideoSupport.WIFI);
        TestSupport.clear(Config.CACHE_DIR);
        // With the cache gone and Wi-Fi back, the whole list is fetched again and still has two
        // videos.
        assertEquals(2, count(openList(2)));
        TestSupport.clear(Config.CACHE_DIR);
        VideoSupport.setNetwork(VideoSupport.NONE);
        Activity videos = openList(2);
        View loading = videos.findViewById(R.id.loading_view_layout);
        // With no cache and no network, the loading view shows only the failure text with its
        // retry prompt.
        assertEquals("网络连接失败，点击重试 | ", TestSupport.visibleTexts(loading));
        VideoSupport.setNetwork(VideoSupport.WIFI);
        loading.performClick();
        // the retry shows the wait circles again
        assertEquals(View.VISIBLE, ((ViewGroup) loading).getChildAt(0).getVisibility());
        TestSupport.waitFor(() -> count(videos) == 2, 5000);
        // Once the videos arrive, the whole loading view is hidden, not just its text.
        assertEquals(View.GONE, loading.getVisibility());
    }

    /**
     * Grid cell -> detail texts; on mobile data the download asks first, shows its progress and
     * ends with the file in place and the play button; the video plays, a touch pauses it, the
     * button and the turn of the device (handled by the screen itself) go full screen.
     */
    @Test
    public void downloadFromTheDetailScreenThenPlay() throws Exception {
        Activity videos = openList(2);
        ((GridView) videos.findViewById(R.id.tool_gridview)).performItemClick(null, 1, 1);
        ActivityController<VideoStudyDetailActivity> controller = Robolectric.buildActivity(
                VideoStudyDetailActivity.class, TestSupport.nextStarted(videos)).setup();
        VideoStudyDetailActivity detail = controller.get();
        // The description text comes in after the screen opens, so the test waits for it first.
        TestSupport.waitFor(() -> text(detail, R.id.tv_request_content).contains("停车时前保险杠"), 5000);
        assertEquals("坡道定点停车和起步 0.1M", text(detail, R.id.tv_title) + " " + text(detail, R.id.tv_size));

        // On mobile data the download first asks through a dialog, and sure() confirms it.
        VideoSupport.setNetwork(VideoSupport.MOBILE);
        // With the files held, progress can be seen between 0 and 100 before releaseFiles lets the
        // download complete.
        VideoSupport.server.holdFiles(1);
        detail.findViewById(R.id.ll_download).performClick();
        TestSupport.sure();
        ProgressBar bar = (ProgressBar) detail.findViewById(R.id.pb_progress);
        TestSupport.waitFor(() -> bar.getProgress() > 0, 5000);
        // While the download runs, tv_size shows the downloaded amount over the total, ending in
        // "/0.1M".
        assertTrue(bar.getProgress() < 100 && text(detail, R.id.tv_size).endsWith("/0.1M"));
        VideoSupport.server.releaseFiles();
        View play = detail.findViewById(R.id.iv_play_pause);
        TestSupport.waitFor(() -> play.getVisibility() == View.VISIBLE, 5000);
        // When it completes, the .tmp partial file is gone, the .mp4 matches the server's bytes,
        // and tv_size shows only the total.
        assertTrue(VideoSupport.sameAsServer(202) && !VideoSupport.video(202, ".tmp").exists());
        assertEquals("0.1M", text(detail, R.id.tv_size));

        VideoView vv = (VideoView) detail.findViewById(R.id.vv);
        ShadowVideoView video = shadowOf(vv);
        // The VideoView is given the downloaded file's path, not an address on the server.
        assertEquals(VideoSupport.video(202, ".mp4").getAbsolutePath(), video.getVideoPath());
        play.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // One second of looper time lets the screen hide its waiting spinner after playback
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, detail.findViewById(R.id.pb_waiting).getVisibility());
        // A touch down on the video pauses it and brings back the play button.
        vv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, play.getVisibility());

        detail.findViewById(R.id.iv_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        // The qualifier change followed by configurationChange stands for the device turning.
        // assertSame shows the activity handled the change itself instead of being recreated.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(detail, controller.get());
        // In full screen the scrolling part below the video is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.sv_layout).getVisibility());
        // Back while in full screen only asks for portrait again.
        detail.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
    }

    /**
     * A download that fails (here at an old address) offers to continue, and a tap starts it
     * again, from the address of the app's newest list.
     */
    @Test
    public void failedDownloadStartsAgain() throws Exception {
        // The entry for id 202 comes from the app's current list, and only its address is then
        // changed.
        VideoDlModel old = new VideoDlModel(
                ((CheyoohdriveApp) TestSupport.app()).getNetVideoModel(202), "C1C2C3", 2);
        // No server answers on deadPort, so the first download attempt fails.
        old.setVideoUrl("http://127.0.0.1:" + VideoSupport.deadPort() + "/files/202.mp4");
        VideoStudyDetailActivity detail = detail(old).get();
        detail.findViewById(R.id.ll_download).performClick();
        // The download button's only visible text becomes the continue prompt once the failure has
        // been handled.
        TestSupport.waitFor(() -> "继续下载 | ".equals(TestSupport.visibleTexts(detail.findViewById(R.id.ll_download))), 5000);
        detail.findViewById(R.id.ll_download).performClick();
        // The second tap completes the whole file, which shows the address was taken from the new
        // list.
        TestSupport.waitFor(() -> VideoSupport.sameAsServer(202), 5000);
    }

    /** A video that fails to play, or a screen closed before it plays, leaves nothing polling the player. */
    @Test
    public void failedPlayAndClosedScreenEndTheWait() throws Exception {
        // The server's file is written into the download folder as 202.mp4, so the screen treats
        // the video as downloaded and plays it directly.
        new File(Config.VIDEO_DOWNLOAD_DIR).mkdirs();
        Files.write(VideoSupport.video(202, ".mp4").toPath(), VideoSupport.serverVideo(202));
        ActivityController<VideoStudyDetailActivity> controller =
                detail(((CheyoohdriveApp) TestSupport.app()).getNetVideoModel(202));
        View play = controller.get().findViewById(R.id.iv_play_pause);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        play.performClick();
        // The error listener is called as the player would call it when playback fails.
        shadowOf((VideoView) controller.get().findViewById(R.id.vv)).getOnErrorListener().onError(null, 1, 0);
        main.idleFor(Duration.ofSeconds(2));
        // getNextScheduledTaskTime of zero means no task is left on the main looper, so nothing
        // keeps polling the player.
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
        play.performClick();
        // The second case starts playback and then closes the screen before the player reports
        // anything.
        controller.pause().stop().destroy();
        main.idleFor(Duration.ofSeconds(2));
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
    }

    /** The detail screen as the video list starts it. */
    private ActivityController<VideoStudyDetailActivity> detail(VideoBaseModel video) {
        // The extras are the ones the list passes: subject 2 and the model under "video model".
        return Robolectric.buildActivity(VideoStudyDetailActivity.class,
                new Intent(home, VideoStudyDetailActivity.class).putExtra("subject", 2)
                        .putExtra("video model", video)).setup();
    }

    /**
     * Download all: one runs, the others wait. A tap pauses it and the next one starts, the title
     * icon pauses all; a tap starts one again and it resumes from its partial file, the title
     * icon starts the rest; a tap on a downloaded one plays it.
     */
    @Test
    public void pauseThenStartResumesFromThePartialFile() throws Exception {
        // Holding the files keeps the first download running while the test taps rows.
        VideoSupport.server.holdFiles(1);
        downloadAll();
        assertEquals("正在下载 等待下载", state(0) + " " + state(3));
        TestSupport.waitFor(() -> VideoSupport.video(201, ".tmp").length() > 0, 5000);
        // A tap on the running row pauses it; waitState then waits for the next one to start.
        tap(0);
        assertEquals(PAUSED, state(0));
        waitState(1, "正在下载");
        // The title view tagged 1 is the all-pause and all-start icon; here all the rows that
        // remain are paused.
        manager.findViewById(R.id.title_layout).findViewWithTag(1).performClick();
        assertEquals("已暂停已暂停已暂停", state(1) + state(2) + state(3));
        VideoSupport.server.releaseFiles();
        // The partial file is measured only once the download thread has stopped writing.
        TestSupport.waitFor(() -> !VideoSupport.downloadThreadRunning(), 5000);
        // the held 16 KB and at most one more 100 KB read, less than the server's 201.mp4
        long partial = VideoSupport.video(201, ".tmp").length();
        assertTrue(partial > 0 && partial < VideoSupport.serverVideo(201).length);

        // A tap restarts only 201, and PLAY shows that it has finished.
        tap(0);
        waitState(0, PLAY);
        assertTrue(VideoSupport.sameAsServer(201));
        // 202 stays paused because a row tap starts only its own video.
        assertEquals(PAUSED, state(1));
        manager.findViewById(R.id.title_layout).findViewWithTag(1).performClick();
        // The title icon starts the rest; once the last row shows PLAY, 202 through 204 are
        // complete.
        waitState(3, PLAY);
        assertTrue(VideoSupport.sameAsServer(202) && VideoSupport.sameAsServer(204));
        // A tap on a finished row starts an ACTION_VIEW intent for its .mp4 instead of a download.
        tap(0);
        Intent player = TestSupport.nextStarted(manager);
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertTrue(player.getData().getPath().endsWith("/201.mp4"));
    }

    /**
     * A long press asks, then deletes row and file; it does not also tap the row. Deleting the
     * running one in the manager opened again from home starts the next one once.
     */
    @Test
    public void longPressDeletesRowAndFile() throws Exception {
        VideoSupport.server.holdFiles(1);
        downloadAll();
        TestSupport.waitFor(() -> VideoSupport.video(201, ".tmp").length() > 0, 5000);
        manager.finish();
        // The manager is opened again through home's menu item 2, not the download-all item.
        openManager(2);
        // In the reopened manager, list child 1 holds the first title; longPress asserts this
        // before pressing.
        longPress(1, TITLES[0]);
        assertEquals(-1, position(TITLES[0]));
        VideoSupport.server.releaseFiles();
        // Deleting the running download starts the next ones, and 204 reaching PLAY means all the
        // rest have completed.
        waitState(3, PLAY);
        TestSupport.waitFor(() -> !VideoSupport.downloadThreadRunning(), 5000);
        // Neither the partial file nor a final file remains for the deleted video.
        assertFalse(VideoSupport.video(201, ".tmp").exists() || VideoSupport.video(201, ".mp4").exists());
        assertTrue(VideoSupport.sameAsServer(202) && VideoSupport.sameAsServer(203));

        // Deleting a finished video removes its .mp4, while 204's file stays in place.
        longPress(1, TITLES[1]);
        assertEquals(-1, position(TITLES[1]));
        assertFalse(VideoSupport.video(202, ".mp4").exists());
        assertTrue(VideoSupport.sameAsServer(204));
    }

    /** Long-presses list child n, which shows the title, and confirms. */
    private void longPress(int n, String title) throws Exception {
        // Idling lets the rows get their positions, which the touch point is computed from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the rows laid out
        View row = list.getChildAt(n);
        assertEquals(title, ((TextView) row.findViewById(R.id.tv_video_name)).getText().toString());
        // The row's centre, in the list's coordinates, which is where the events go.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The press is held past the tap timeout and the long-press timeout, with 100 ms to spare,
        // so the long press fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The up event comes after the long press has been handled, so it must not also act as a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.sure();
        // No screen was started, which shows the long press did not also open the row.
        assertNull(TestSupport.nextStarted(manager));
    }

    /** Losing Wi-Fi pauses the downloads; Wi-Fi coming back resumes and finishes them. */
    @Test
    public void networkChangePausesAndResumes() throws Exception {
        VideoSupport.server.holdFiles(1);
        downloadAll();
        TestSupport.waitFor(() -> VideoSupport.video(201, ".tmp").length() > 0, 5000);
        // A switch to mobile data pauses every row, both the running one and the waiting ones.
        VideoSupport.networkChange(VideoSupport.MOBILE);
        assertEquals("已暂停已暂停已暂停已暂停", state(0) + state(1) + state(2) + state(3));
        VideoSupport.server.releaseFiles();
        TestSupport.waitFor(() -> !VideoSupport.downloadThreadRunning(), 5000);
        // With the thread stopped, 201 holds only part of the server's file.
        assertTrue(VideoSupport.video(201, ".tmp").length() < VideoSupport.serverVideo(201).length);
        // Back on Wi-Fi the downloads continue, and all four files end up matching the server's.
        VideoSupport.networkChange(VideoSupport.WIFI);
        waitState(3, PLAY);
        for (int id = 201; id <= 204; id++) {
            assertTrue(VideoSupport.sameAsServer(id));
        }
    }

    /** Home's row of subject 2 or 3, once the grid shows videos or the error text. */
    private Activity openList(int subject) throws Exception {
        ((ListView) home.findViewById(R.id.lisview)).performItemClick(null, subject, subject);
        Activity videos = TestSupport.launch(TestSupport.nextStarted(home));
        // Either the grid has items or the loading view shows the retry text; callers tell these
        // two apart themselves.
        TestSupport.waitFor(() -> count(videos) > 0
                || TestSupport.visibleTexts(videos.findViewById(R.id.loading_view_layout)).contains("重试"), 5000);
        return videos;
    }

    private static int count(Activity videos) {
        // getCount counts the adapter's items, including cells that have not been laid out.
        return ((GridView) videos.findViewById(R.id.tool_gridview)).getCount();
    }

    /** Home menu "download all" on Wi-Fi opens the manager with from=1. */
    private void downloadAll() throws Exception {
        // openManager returns the starting intent, and download-all must pass from=1 in it.
        assertEquals(1, openManager(1).getIntExtra("from", 0));
    }

    /** Opens the manager with home's menu item, once it shows its rows; the intent. */
    private Intent openManager(int item) throws Exception {
        VideoSupport.menu(home, item);
        Intent i = TestSupport.nextStarted(home);
        manager = TestSupport.launch(i);
        list = (ListView) manager.findViewById(R.id.listview);
        // The list is ready once the fourth title has a position above 0.
        TestSupport.waitFor(() -> position(TITLES[3]) > 0, 5000);
        return i;
    }

    private int position(String title) {
        for (int i = 0; i < list.getCount(); i++) {
            // Every adapter item must be a VideoDlModel, or the cast fails.
            if (title.equals(((VideoDlModel) list.getItemAtPosition(i)).getTitle())) {
                return i;
            }
        }
        // -1 when the title is absent, as after a deletion.
        return -1;
    }

    /** Taps the row of video n (0..3). */
    private void tap(int n) throws Exception {
        int pos = position(TITLES[n]);
        // The adapter builds a fresh view for that position, so the click does not depend on which
        // rows are on screen.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // With a zero timeout, waitFor only drains the main looper once, so the tap's effects show
        // up.
        TestSupport.waitFor(() -> true, 0);
    }

    /** The state text of video n's row as the adapter draws it, or the play text. */
    private String state(int n) throws Exception {
        // Drains the main looper first, so states posted by the download thread are applied.
        TestSupport.waitFor(() -> true, 0);
        // A fresh view from the adapter shows the row as it would be drawn now, even when it is
        // off screen.
        View v = list.getAdapter().getView(position(TITLES[n]), null, list);
        return v.findViewById(R.id.video_play).getVisibility() == View.VISIBLE ? PLAY
                : ((TextView) v.findViewById(R.id.tv_video_state)).getText().toString();
    }

    private void waitState(int n, String text) throws Exception {
        // Downloads can take a while, so states get 10 s instead of the usual 5 s.
        TestSupport.waitFor(() -> text.equals(state(n)), 10000);
    }
}
