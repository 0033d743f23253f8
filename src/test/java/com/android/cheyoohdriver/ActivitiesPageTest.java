/*
 * Exercises the in-app web page against StubServer, which serves activity.html and counts the
 * commands it receives. Because the WebView fetches nothing itself, each test reads the page over
 * HTTP and calls the captured WebViewClient, WebChromeClient and DownloadListener with values
 * taken from that HTML. Share links, alerts, location prompts, back navigation and APK downloads
 * are checked through the dialogs, started intents and server counts they leave behind. The server
 * is started before each test and stopped after it.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.ActivitiesActivity;
import com.android.cheyoohdriver.activity.ExamQuesSettingActivity;
import com.android.cheyoohdriver.activity.HomeActivity;
import com.android.cheyoohdriver.activity.LoadingActivity;
import com.android.cheyoohdriver.service.DownloadApkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.backend.StubServer;

/**
 * The web page of an ad or an activity. Robolectric's WebView loads nothing: the tests fetch the
 * page from the stand-in and call the page's clients as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesPageTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so request counts always start from zero in
     * each test.
     */
    private StubServer mServer;
    private String mUrl;
    private ActivitiesActivity mPage;
    private WebView mWeb;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        mServer = TestSupport.startServer();
        mUrl = mServer.fileUrl("activity.html");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Shows the page, loaded before its first frame (its waiting animation never ends here). */
    static ActivitiesActivity openPage(Intent i) {
        // The activity is only created here. Its later lifecycle steps run after the client call
        // below, so the page counts as finished before start and resume.
        ActivityController<ActivitiesActivity> c = Robolectric.buildActivity(ActivitiesActivity.class, i).create();
        WebView web = (WebView) c.get().findViewById(R.id.browser_layout_webview);
        // The url extra is the address the page was asked to load. Firing onPageFinished with it
        // stands in for the callback a real WebView would make.
        shadowOf(web).getWebViewClient().onPageFinished(web, i.getStringExtra("url"));
        return c.start().postCreate(null).resume().visible().get();
    }

    /** Opens the page as ADEventUtil does for an ad of the screen named by from. */
    private void open(String from) throws Exception {
        // The from extra holds a simple class name; the tests pass HomeActivity or LoadingActivity
        // to select where leaving the page goes.
        Intent i = new Intent(TestSupport.app(), ActivitiesActivity.class);
        i.putExtra("url", mUrl);
        i.putExtra("from", from);
        mPage = openPage(i);
        mWeb = (WebView) mPage.findViewById(R.id.browser_layout_webview);
    }

    /**
     * The receiver ignores completion, so the page's answer to an alert is never observed; only
     * the dialog matters here.
     */
    static JsResult jsResult() {
        return new JsResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult result) {
            }
        });
    }

    private WebViewClient client() {
        return shadowOf(mWeb).getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowOf(mWeb).getWebChromeClient();
    }

    private static String fetch(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the very start of input, so next() returns the
            // whole body as one token. An empty body makes next() throw.
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Returns capture group 1 of the first match only. The regex itself is the assertion message,
     * so a page without a match fails with the pattern named.
     */
    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex, m.find());
        return m.group(1);
    }

    private void waitForShares(final int count) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count must be exactly equal. If more shares arrive than expected, the
                // condition stays false until the 10-second limit.
                return mServer.getCount("share_success") == count;
            }
        }, 10000);
    }

    @Test
    public void pageLoadsWithItsTitleAndItsShareLinkReportsTheShare() throws Exception {
        open(HomeActivity.class.getSimpleName());
        // Opening the page must have asked the WebView for the exact url passed in the intent.
        assertEquals(mUrl, shadowOf(mWeb).getLastLoadedUrl());
        String html = fetch(mUrl);
        client().onPageStarted(mWeb, mUrl, null);
        // onPageStarted alone must show the progress view, before any title or finish callback.
        assertEquals(View.VISIBLE, mPage.findViewById(R.id.progress).getVisibility());
        // The lazy group takes the text of the first title element, as a WebView would report it.
        chrome().onReceivedTitle(mWeb, find("<title>(.*?)</title>", html));
        // The title view is read only after onPageFinished, after which the title and refresh
        // control are expected to show.
        client().onPageFinished(mWeb, mUrl);
        assertEquals("驾考活动", ((TextView) mPage.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, mPage.findViewById(R.id.fresh).getVisibility());

        // Returning true means the page handles the cheyoohaction link itself and the WebView does
        // not navigate. The share is reported to the server on another thread, hence the wait.
        assertTrue(client().shouldOverrideUrlLoading(mWeb, find("href=\"(cheyoohaction:[^\"]*)\"", html)));
        waitForShares(1);
        // back walks the page's history, then leaves
        shadowOf(mWeb).setCanGoBack(true);
        // While the WebView can go back, the back key calls goBack once and keeps the activity
        // open.
        mPage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(mWeb).getGoBackInvocations());
        assertFalse(mPage.isFinishing());
        shadowOf(mWeb).setCanGoBack(false);
        mPage.findViewById(R.id.back).performClick();
        assertTrue(mPage.isFinishing());
        // When the page was opened from home, leaving starts no other screen; it only finishes.
        assertEquals(null, TestSupport.nextStarted(mPage));
    }

    @Test
    public void shareLinkWithMoreQuotedPartsOrABarePercentStillShares() throws Exception {
        open(HomeActivity.class.getSimpleName());
        assertTrue(client().shouldOverrideUrlLoading(mWeb,
                "cheyoohaction:shareUrl('驾考活动','icon.png','" + mUrl + "','备注')"));
        waitForShares(1);
        // a percent sign that starts no escape is kept as written
        assertTrue(client().shouldOverrideUrlLoading(mWeb,
                "cheyoohaction:shareUrl('报名立减50%','icon.png','" + mUrl + "')"));
        // The second share raises the server's count to 2; waiting for exact counts keeps each
        // link's report separate.
        waitForShares(2);
    }

    @Test
    public void alertAndLocationPromptAskTheUser() throws Exception {
        open(HomeActivity.class.getSimpleName());
        // The alert message must appear in the app's own hint dialog instead of a system alert.
        chrome().onJsAlert(mWeb, mUrl, "请先登录", jsResult());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("请先登录", ((TextView) hint.findViewById(R.id.hint_dialog_content_tv)).getText().toString());
        hint.findViewById(R.id.hint_dialog_button1).performClick();
        // Dismissing the hint must not close the page.
        assertFalse(mPage.isFinishing());

        final boolean[] allowed = new boolean[1];
        chrome().onGeolocationPermissionsShowPrompt("http://127.0.0.1", new GeolocationPermissions.Callback() {
            public void invoke(String origin, boolean allow, boolean retain) {
                // Records true only when the prompt both grants access and asks to keep the grant,
                // so a one-off grant fails the test.
                allowed[0] = allow && retain;
            }
        });
        Dialog ask = ShadowDialog.getLatestDialog();
        // The prompt's text must begin with the origin in double quotes.
        assertTrue(((TextView) ask.findViewById(R.id.text_dialog_content_tv)).getText().toString()
                .startsWith("\"http://127.0.0.1\""));
        // The second button is the one expected to grant and retain permission.
        ask.findViewById(R.id.text_dialog_button2).performClick();
        assertTrue(allowed[0]);
    }

    @Test
    public void leavingAPageFromTheSplashGoesToSettingsOrHome() throws Exception {
        // With no settings saved, leaving a page reached from the splash must go to the settings
        // screen.
        open(LoadingActivity.class.getSimpleName());
        mPage.findViewById(R.id.back).performClick();
        assertEquals(ExamQuesSettingActivity.class.getName(), TestSupport.nextStarted(mPage).getComponent().getClassName());
        // After settings are saved, the same path must lead home instead.
        TestSupport.saveSettings("C1C2C3");
        open(LoadingActivity.class.getSimpleName());
        mPage.findViewById(R.id.back).performClick();
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStarted(mPage).getComponent().getClassName());
    }

    @Test
    public void apkLinkDownloadsTheFileAndAsksToInstallIt() throws Exception {
        open(HomeActivity.class.getSimpleName());
        String apk = find("href=\"([^\"]*\\.apk)\"", fetch(mUrl));
        // Only the url and mime type carry meaning; user agent and disposition are empty and the
        // length is 0.
        shadowOf(mWeb).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
        // not on Wi-Fi: the user is asked first
        assertFalse(TestSupport.sure().isShowing());
        final Application app = (Application) TestSupport.app();
        // The download is expected to run in DownloadApkService, started with an explicit
        // component.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), start.getComponent().getClassName());
        // the system runs the service; the same URL asked again while it runs is skipped
        DownloadApkService service = Robolectric.buildService(DownloadApkService.class, start).create().get();
        // Two start commands with the same intent and start ids 1 and 2 model a repeated request
        // while the first download is still running.
        service.onStartCommand(start, 0, 1);
        service.onStartCommand(start, 0, 2);
        final Intent[] install = new Intent[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The intent is stored inside the condition because getNextStartedActivity removes
                // it from the queue, so it would be gone on a second call.
                return (install[0] = shadowOf(app).getNextStartedActivity()) != null;
            }
        }, 10000);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The saved file must match the server's file byte for byte in length, which shows the
        // whole APK was written.
        assertEquals(new File(StubServer.DATA_DIR, "files/demo.apk").length(),
                new File(install[0].getData().getPath()).length());
        // The pause and the looper idle give a second download, had it started, time to post its
        // own install intent. The next assertion requires that none appears.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
