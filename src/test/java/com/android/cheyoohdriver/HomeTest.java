/*
 * Robolectric tests of the home screen and the ad views it feeds. Before each test, TestSupport
 * state is reset, the local server is started and C1C2C3 is saved as the car type. HomeActivity is
 * then launched and the test waits until its list holds ten rows. Helpers click a list row or a
 * title-bar menu entry and read the started intent from the activity's shadow, so intents are read
 * in the order the clicks started them. Other tests build ScrollTextView and HomeBannerView
 * directly from ad data made by textAds, or read the ads that home stored on the application
 * object.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.AboutActivity;
import com.android.cheyoohdriver.activity.ActivitiesActivity;
import com.android.cheyoohdriver.activity.ExamQuesSettingActivity;
import com.android.cheyoohdriver.activity.ExpandableAnimListActivity;
import com.android.cheyoohdriver.activity.HomeActivity;
import com.android.cheyoohdriver.activity.PrivacyActivity;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.activity.VideoManagerActivity;
import com.android.cheyoohdriver.activity.VideoStudyActivity;
import com.android.cheyoohdriver.model.BottomAdItemModel;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.service.DownloadApkService;
import com.android.cheyoohdriver.utils.ADEventUtil;
import com.android.cheyoohdriver.view.HomeBannerView;
import com.android.cheyoohdriver.view.ScrollTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.backend.StubServer;

/** Home: its rows and ad rows, the ads it hands to other screens, its menu, share, feedback, update. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Started in setUp and stopped in tearDown, so every test runs against a server of its own.
     */
    private StubServer mServer;
    private HomeActivity mHome;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        mServer = TestSupport.startServer();
        TestSupport.saveSettings("C1C2C3");
        // TestSupport.launch returns the running activity; its views are looked up right after,
        // before the ad rows arrive.
        mHome = TestSupport.launch(new Intent(TestSupport.app(), HomeActivity.class));
        mList = (ListView) mHome.findViewById(R.id.lisview);
        // the seven fixed rows, then the three ad rows of the stand-in
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mList.getAdapter().getCount() == 10;
            }
        }, 10000);
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the server is stopped either way.
        mServer.stop();
    }

    /**
     * The row view comes from the adapter rather than from the screen, so a row can be clicked
     * even if it is not laid out or visible. Its position doubles as its id.
     */
    private void clickRow(int pos) {
        mList.performItemClick(mList.getAdapter().getView(pos, null, mList), pos, pos);
    }

    /**
     * Returns the intent that the row click started, so a test can check the target screen and
     * extras in one line.
     */
    private Intent clickRowFor(int pos) {
        clickRow(pos);
        return TestSupport.nextStarted(mHome);
    }

    /**
     * The menu button is the last child of the title layout. The popup it opens must be showing
     * before an entry is picked. Idling the main looper afterwards lets work posted by the entry
     * run before the caller reads intents, dialogs or logs.
     */
    private void clickMenu(int pos) {
        ViewGroup title = (ViewGroup) mHome.findViewById(R.id.title_layout);
        title.getChildAt(title.getChildCount() - 1).performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        popup.performItemClick(pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The full class name of the component is compared, so a screen of the same short name in
     * another package would not pass.
     */
    private static void assertScreen(Class<?> cls, Intent i) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    /**
     * getIntExtra falls back to 0. A check for value 0, as for row 0 and its "content" extra,
     * would therefore also pass if the extra were missing.
     */
    private static void assertScreen(Class<?> cls, String extra, int value, Intent i) {
        assertScreen(cls, i);
        assertEquals(value, i.getIntExtra(extra, 0));
    }

    /**
     * Rows 0 to 6 are fixed and each maps to a screen and an extra. Row 0 gives content 0, row 1
     * gives subject 1, and rows 2 and 3 both open the video screen with subjects 2 and 3.
     */
    @Test
    public void rowsOpenTheirScreensAndAdRowsTheirLinks() throws Exception {
        assertScreen(ExpandableAnimListActivity.class, "content", 0, clickRowFor(0));
        assertScreen(SubjectIndexActivity.class, "subject", 1, clickRowFor(1));
        assertScreen(VideoStudyActivity.class, "subject", 2, clickRowFor(2));
        assertScreen(VideoStudyActivity.class, "subject", 3, clickRowFor(3));
        assertScreen(SubjectIndexActivity.class, "subject", 4, clickRowFor(4));
        assertScreen(ExpandableAnimListActivity.class, "content", 1, clickRowFor(5));
        assertScreen(ExpandableAnimListActivity.class, "content", 2, clickRowFor(6));
        // ad rows: a page (for a result), an APK (asked first on mobile data), a class
        clickRow(7);
        ShadowActivity.IntentForResult page = shadowOf(mHome).getNextStartedActivityForResult();
        assertScreen(ActivitiesActivity.class, page.intent);
        assertTrue(page.intent.getStringExtra("url").endsWith("/files/activity.html"));
        // The request code equals the ad row's position, 7. The result later has to come back
        // under that code.
        assertEquals(7, page.requestCode);
        clickRow(8);
        // Pressing the dialog's first button answers the question asked before the download, so
        // the download service is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();
        Intent service;
        // Services started at launch sit ahead in the queue and are skipped. If the download
        // service never starts, the queue runs dry, getNextStartedService gives null and the loop
        // fails on it.
        do { // other services come first
            service = shadowOf((Application) TestSupport.app()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(DownloadApkService.class.getName()));
        assertTrue(service.getStringExtra("url").endsWith("/files/demo.apk"));
        // Row 9 is the ad that names a class, and it opens AboutActivity directly.
        assertScreen(AboutActivity.class, clickRowFor(9));
    }

    @Test
    public void adPageAnsweringOkRemovesItsRow() throws Exception {
        // The page opened by ad row 7 is driven through ActivitiesPageTest. The JS alert fakes the
        // page reporting that the activity is over. Confirming the hint dialog finishes the page
        // with RESULT_OK.
        clickRow(7);
        ShadowActivity.IntentForResult started = shadowOf(mHome).getNextStartedActivityForResult();
        ActivitiesActivity page = ActivitiesPageTest.openPage(started.intent);
        WebView web = (WebView) page.findViewById(R.id.browser_layout_webview);
        shadowOf(web).getWebChromeClient().onJsAlert(web, started.intent.getStringExtra("url"),
                "活动已过期或已取消", ActivitiesPageTest.jsResult());
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_dialog_button1).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The original intent is passed so the shadow can match the result to the request started
        // for row 7.
        shadowOf(mHome).receiveResult(started.intent, shadowOf(page).getResultCode(), null);
        // Home drops the ad row on an OK result, so the list shrinks from 10 to 9. Position 7 is
        // now taken by another row, whose title is checked.
        assertEquals(9, mList.getAdapter().getCount());
        assertEquals("推荐应用", ((TextView) mList.getAdapter().getView(7, null, mList)
                .findViewById(R.id.home_list_item_main_title)).getText().toString());
    }

    @Test
    public void bannerAndTextAdsShowTheAdsHomeFetched() throws Exception {
        final CheyoohdriveApp app = (CheyoohdriveApp) mHome.getApplication();
        // Home fetches these ads in the background. Both must be on the application object before
        // another screen can show them.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getLicenseBottomResultData() != null && app.getQuestionTopAd() != null;
            }
        }, 10000);
        // the licence screen shows its bottom ad in a banner
        Activity licence = TestSupport.launch(clickRowFor(5));
        ViewGroup bottom = (ViewGroup) licence.findViewById(R.id.bottom_adview);
        // The banner is the first child that the licence screen put in its bottom ad container.
        HomeBannerView banner = (HomeBannerView) bottom.getChildAt(0);
        assertEquals("领取驾照广告", banner.getAdapter().getmList().get(0).getTitle());
        // a scrolling text ad made in code shows the top text ads in turn
        final ScrollTextView text = new ScrollTextView(mHome);
        ADEventUtil.showTextAdScoll(mHome, text, app.getQuestionTopAd(), "HomeTest");
        // Allows up to 3000 for the text view to show the expected top ad.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "顶部文字广告：驾考活动进行中".equals(((TextView) text.getCurrentView()).getText().toString());
            }
        }, 3000);
    }

    @Test
    public void aTapOnARandomTextAdOpensTheAdOnScreen() throws Exception {
        // Three ads with show type 3 and display time 1, from textAds.
        ScrollTextView timed = new ScrollTextView(mHome); // a new random ad each second
        ADEventUtil.showTextAdScoll(mHome, timed, textAds(3, 3), "HomeTest");
        // Waits until the view shows some ad text, since the first ad appears only after the view
        // has started.
        TestSupport.waitFor(() -> shown(timed).length() > 0, 3000);
        assertTapOpensTheShownAd(timed);
        // Show type 2 on six fresh views gives six random picks. Each tap must open the ad that is
        // actually shown, not just the first one.
        for (int i = 0; i < 6; i++) { // a random ad each time one is shown
            ScrollTextView onAsk = new ScrollTextView(mHome);
            ADEventUtil.showTextAdScoll(mHome, onAsk, textAds(2, 3), "HomeTest");
            assertTapOpensTheShownAd(onAsk);
        }
    }

    @Test
    public void textAdStripHidesWithNoAdsScrollsOnAskAndStopsWithItsScreen() throws Exception {
        // With zero ads the strip is set to GONE rather than left blank.
        ScrollTextView none = new ScrollTextView(mHome);
        ADEventUtil.showTextAdScoll(mHome, none, textAds(1, 0), "HomeTest");
        assertEquals(View.GONE, none.getVisibility());
        ScrollTextView text = new ScrollTextView(mHome);
        // Turning scrolling on makes the shown TextView ellipsize as a marquee.
        text.setTextScroll(true);
        assertEquals(TextUtils.TruncateAt.MARQUEE, ((TextView) text.getCurrentView()).getEllipsize());
        // ads in turn, one a second, until the view leaves the screen
        ViewGroup content = (ViewGroup) mHome.findViewById(android.R.id.content);
        // The view is attached so that removing it later detaches it. Detaching is what must stop
        // the turn of ads.
        content.addView(text);
        ADEventUtil.showTextAdScoll(mHome, text, textAds(1, 2), "HomeTest");
        TestSupport.waitFor(() -> shown(text).length() > 0, 3000);
        content.removeView(text);
        // Flushes what was posted up to the removal, so the text read next is the last one shown.
        shadowOf(Looper.getMainLooper()).idle();
        String last = shown(text);
        // 1500 ms is more than the one-second display time. With two ads shown in turn, one more
        // tick would have changed the text.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, shown(text));
    }

    @Test
    public void bannerTakesAShorterListAfterASwipe() {
        HomeBannerView banner = new HomeBannerView(mHome);
        // Three ads give three pages. Moving to page 2 puts the banner on its last page before the
        // list is replaced by two ads.
        banner.setBanners(textAds(1, 3).getBottomModels());
        ((ViewPager) banner.findViewById(R.id.home_banner_viewpager)).setCurrentItem(2, false);
        banner.setBanners(textAds(1, 2).getBottomModels());
        RadioGroup dots = (RadioGroup) banner.findViewById(R.id.home_banner_radiogroup);
        // Two dots for the two new ads, and the first is checked. The position is reset rather
        // than left at 2, which is past the end of the new list.
        assertEquals(2, dots.getChildCount());
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
    }

    /** Ads "广告0".. linking to http://ad.test/0.., shown as showType, one second each. */
    private static BottomADViewBaseResultData textAds(int showType, int count) {
        ArrayList<BottomAdItemModel> ads = new ArrayList<BottomAdItemModel>();
        for (int i = 0; i < count; i++) {
            Map<String, String> ad = new HashMap<String, String>();
            // Title and URL share the index, so assertTapOpensTheShownAd can work out the expected
            // URL from the shown text.
            ad.put(BottomAdItemModel.AD_TITLE, "广告" + i);
            ad.put(BottomAdItemModel.AD_PRESS_URL, "http://ad.test/" + i);
            ad.put(BottomAdItemModel.AD_CLICK_TYPT, "0");
            ads.add(BottomAdItemModel.buildFromXmlMap(ad));
        }
        BottomADViewBaseResultData data = new BottomADViewBaseResultData();
        data.setBottomModels(ads);
        data.setShowType(showType);
        // One unit of display time for each ad, so the timed tests move on within their waits.
        data.setDisplayTime(1);
        return data;
    }

    private static String shown(ScrollTextView text) {
        // Reads the TextView that the scroll view is currently showing.
        return ((TextView) text.getCurrentView()).getText().toString();
    }

    private void assertTapOpensTheShownAd(ScrollTextView text) {
        text.performClick();
        Intent page = TestSupport.nextStarted(mHome);
        assertEquals(shown(text).replace("广告", "http://ad.test/"), page.getStringExtra("url"));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        // The first back press only shows a toast and leaves the activity running. The second one
        // finishes it.
        mHome.onBackPressed();
        assertFalse(mHome.isFinishing());
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        mHome.onBackPressed();
        assertTrue(mHome.isFinishing());
    }

    @Test
    public void menuItemsReachTheirScreens() throws Exception {
        final CheyoohdriveApp app = (CheyoohdriveApp) mHome.getApplication();
        // Waits until the video list for 201 has arrived from the server, so the video entries of
        // the menu have data to act on.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { // the video list
                return app.getNetVideoModel(201) != null;
            }
        }, 10000);
        clickMenu(0);
        assertScreen(ExamQuesSettingActivity.class, TestSupport.nextStarted(mHome));
        // on mobile data the download of all videos asks first
        clickMenu(1);
        // Confirms the question asked before all videos are downloaded, and only then is the video
        // manager started with from 1.
        TestSupport.sure();
        assertScreen(VideoManagerActivity.class, "from", 1, TestSupport.nextStarted(mHome));
        clickMenu(2);
        assertScreen(VideoManagerActivity.class, "from", 2, TestSupport.nextStarted(mHome));
        // Entries 3 and 4, share and feedback, start no screen and are checked in their own tests.
        clickMenu(5);
        assertScreen(PrivacyActivity.class, TestSupport.nextStarted(mHome));
        clickMenu(6);
        assertScreen(AboutActivity.class, TestSupport.nextStarted(mHome));
    }

    @Test
    public void shareFromTheMenuIsDone() {
        // The log is cleared first, so only entries written by this menu click are searched.
        ShadowLog.clear();
        clickMenu(3);
        // the share stand-in ran the customize callback, which counts the app share
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("onEvent yingyongfenxiang"));
    }

    @Test
    public void feedbackOpensAndUpdateIsChecked() {
        // The update check ran while home launched in setUp, and the log was not cleared since, so
        // its entry is already there.
        assertTrue(ShadowLog.getLogsForTag("UmengUpdateAgent").toString().contains("no newer version"));
        clickMenu(4);
        assertEquals("反馈", ShadowToast.getTextOfLatestToast());
    }
}
