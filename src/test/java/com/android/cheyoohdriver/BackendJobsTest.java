/*
 * Runs the app's network jobs end to end against StubServer, which records each command's count
 * and last parameters. A NetTask is run on its own thread and the test polls a listener, or polls
 * screens and caches, until the expected state appears within 30 seconds. The scenarios cover
 * device registration with its checksign, the splash ad cycle that caches an image and URL for the
 * next launch, home filling its rows and the app's ad holders, a text-ad click report, timestamped
 * cache reuse, and behaviour once the server is stopped. Each test starts with a cleared cache
 * directory and saved settings.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.ActivitiesActivity;
import com.android.cheyoohdriver.activity.HomeActivity;
import com.android.cheyoohdriver.activity.LoadingActivity;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.model.HomeListItemMode;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.BottomADViewExamNetEngine;
import com.android.cheyoohdriver.network.engine.QuestionTextAdTopNetEngine;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.qes.activity.OrderPracticeQesPagerActivity;
import com.android.cheyoohdriver.utils.AES;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.NetTools;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.view.ScrollTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.backend.StubServer;

/** The backend's jobs, end to end against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    /**
     * The single upper limit, in milliseconds, for every wait in this class; server jobs run on
     * real threads, so they need far more time than the page tests.
     */
    private static final long WAIT = 30000;
    private StubServer server;

    /** Records what a NetTask reports. */
    static class Listener implements NetTask.NetTaskListener {
        /**
         * Volatile because the task thread writes it while the test thread polls it. null means no
         * callback has come yet.
         */
        volatile String result;

        public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
            result = "ok";
        }

        public void onTaskRunError(int tag) {
            result = "error";
        }

        public void onTaskRunCanceled(int tag) {
            result = "canceled";
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.waitForQuestionBank();
        // The cache directory is cleared so an ad image or a list cached by an earlier test cannot
        // satisfy a wait here.
        TestSupport.clear(Config.CACHE_DIR);
        server = TestSupport.startServer();
        TestSupport.saveSettings("C1C2C3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the task on a new thread with tag 0 and returns once any of the three callbacks has
     * fired, so callers must check result themselves; an error outcome still returns normally.
     */
    static Listener run(BaseNetEngine engine) throws Exception {
        final Listener l = new Listener();
        NetTask task = new NetTask(TestSupport.app(), engine, 0);
        task.setListener(l);
        new Thread(task).start();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return l.result != null;
            }
        }, WAIT);
        return l;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        TestSupport.waitFor(condition, WAIT);
    }

    /** Runs the splash until it opens the next screen; returns that screen's class name. */
    private static String nextScreen(final LoadingActivity splash) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll takes the next started intent; the first non-null one is kept and its
                // class name returned.
                next[0] = TestSupport.nextStarted(splash);
                return next[0] != null;
            }
        });
        return next[0].getComponent().getClassName();
    }

    private static LoadingActivity launchSplash() throws Exception {
        return TestSupport.launch(TestSupport.app().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.app().getPackageName()));
    }

    /** A first launch fetches the server's ad and caches it; the next launch shows it. */
    private static LoadingActivity splashShowingAd() throws Exception {
        // On the first launch nothing is cached, so the splash goes straight to home while it
        // fetches the ad in the background.
        assertEquals(HomeActivity.class.getName(), nextScreen(launchSplash()));
        final File cached = new File(Config.CACHE_DIR, "screen_ad_cache.png");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both halves are required: the image file must hold bytes and the preference must
                // name the image URL, since the second launch needs both.
                return cached.length() > 0 && TestSupport.app().getSharedPreferences(LoadingActivity.HOME_SETTING, 0)
                        .getString("ad_app_startup_image_url", null) != null;
            }
        });
        final LoadingActivity splash = launchSplash();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return splash.findViewById(R.id.loading_iv_ad).getVisibility() == View.VISIBLE;
            }
        });
        return splash;
    }

    private static HomeActivity launchHome() throws Exception {
        return TestSupport.launch(new Intent(TestSupport.app(), HomeActivity.class));
    }

    private static int rows(HomeActivity home) {
        return ((ListView) home.findViewById(R.id.lisview)).getAdapter().getCount();
    }

    @Test
    public void registersTheDeviceBeforeTheFirstRequest() throws Exception {
        // The first request of the run makes the client register first; the uid the server hands
        // out, 1, is then saved and sent with the real request.
        assertEquals("ok", run(new BottomADViewExamNetEngine()).result);
        assertEquals(1, server.getCount("auto_register"));
        assertEquals("1", Prefs.getUid(TestSupport.app()));
        assertEquals("1", server.lastParams("driver_ad_exam_note_bottom").get("uid"));
        Map<String, String> reg = new HashMap<String, String>(server.lastParams("auto_register"));
        String sign = reg.remove("checksign");
        // The checksign is rebuilt from the other parameters: sortConstructVars(0, ...) gives a
        // string at index 1, which is joined with & and the secret key and hashed with md5.
        // Removing checksign first keeps it out of its own input.
        assertEquals(AES.md5(NetTools.sortConstructVars(0, reg)[1] + "&" + NetTools.getSecrectKey()), sign);
        run(new BottomADViewExamNetEngine());
        // A second request reuses the saved uid, so the registration count stays at 1.
        assertEquals(1, server.getCount("auto_register"));
    }

    @Test
    public void splashShowsTheServersAdCachedForTheNextLaunchThenMovesOn() throws Exception {
        LoadingActivity splash = splashShowingAd();
        assertNotNull(((ImageView) splash.findViewById(R.id.loading_iv_ad)).getDrawable());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.close).getVisibility());
        assertEquals(HomeActivity.class.getName(), nextScreen(splash));
        // At least two startup-ad requests are expected, one from each splash launch.
        assertTrue(server.getCount("driver_ad_app_startup") >= 2);
    }

    @Test
    public void splashCloseGoesOnAtOnce() throws Exception {
        LoadingActivity splash = splashShowingAd();
        splash.findViewById(R.id.close).performClick();
        // Close skips the remaining display time and opens home at once.
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAdTapOpensTheAd() throws Exception {
        LoadingActivity splash = splashShowingAd();
        splash.findViewById(R.id.loading_iv_ad).performClick();
        Intent next = TestSupport.nextStarted(splash);
        assertEquals(ActivitiesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.fileUrl("activity.html"), next.getStringExtra("url"));
        // The from extra is the splash's simple class name, which decides where the ad page goes
        // when left.
        assertEquals("LoadingActivity", next.getStringExtra("from"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aNewAdLoadedAfterTheCachedOneShowsIsOnlySavedForTheNextLaunch() throws Exception {
        // an older ad is cached; the server's new picture comes only after the splash's delay
        Files.copy(new File(StubServer.DATA_DIR, "files/ad_home1.png").toPath(),
                new File(Config.CACHE_DIR, "screen_ad_cache.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The seeded preferences match what a previous launch would store: image URL, click URL
        // and a display time of 10000.
        final SharedPreferences prefs = TestSupport.app().getSharedPreferences(LoadingActivity.HOME_SETTING, 0);
        prefs.edit().putString("ad_app_startup_image_url", server.fileUrl("ad_home1.png"))
                .putString("ad_app_startup_image_click_url", server.fileUrl("old.html"))
                .putLong("ad_app_startup_image_display_time", 10000).commit();
        // Holding the server's files means the new image can only arrive after the cached one is
        // already on screen.
        server.holdFiles(0);
        final LoadingActivity splash = launchSplash();
        final ImageView ad = (ImageView) splash.findViewById(R.id.loading_iv_ad);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ad.getVisibility() == View.VISIBLE;
            }
        });
        Drawable cached = ad.getDrawable();
        // After release the new ad downloads; the wait ends when its URL replaces the old one in
        // preferences.
        server.releaseFiles();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.fileUrl("ad_startup.png").equals(prefs.getString("ad_app_startup_image_url", null));
            }
        });
        // Idling the main looper runs any UI work the download posted, so the same-drawable check
        // covers late updates too.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(cached, ad.getDrawable());
        ad.performClick();
        // The click must still open the old ad's URL, so the new ad is only saved for the next
        // launch.
        assertEquals(server.fileUrl("old.html"), TestSupport.nextStarted(splash).getStringExtra("url"));
    }

    @Test
    public void homeAddsTheServersRowsAndFillsTheAdHolders() throws Exception {
        final HomeActivity home = launchHome();
        final CheyoohdriveApp app = (CheyoohdriveApp) home.getApplication();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Ten rows means the server's rows were added to home's own; every ad holder on
                // the app object and the cached home image must also be filled before the checks
                // run.
                return rows(home) == 10 && app.getExamBottomResultData() != null
                        && app.getLicenseBottomResultData() != null && app.getTrioBottomResultData() != null
                        && app.getQuestionTopAd() != null && app.getQuestionMiddleTextAdData() != null
                        && app.getQuestionBottomTextAdData() != null && app.getNetVideoModel(201) != null
                        && new File(Config.CACHE_DIR, "ad_home3.png").length() > 0;
            }
        });
        ListView list = (ListView) home.findViewById(R.id.lisview);
        assertEquals("驾考活动", ((HomeListItemMode) list.getAdapter().getItem(7)).getTitle());
        assertEquals("关于我们", ((HomeListItemMode) list.getAdapter().getItem(9)).getTitle());
        // Position 7 is the server row checked above; its click must open the ad page tagged as
        // coming from home.
        list.performItemClick(null, 7, 7);
        Intent next = TestSupport.nextStarted(home);
        assertEquals(ActivitiesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HomeActivity", next.getStringExtra("from"));
    }

    @Test
    public void aTapOnTheShownTextAdIsCountedAtTheServer() throws Exception {
        // the question screens' top text ad (two ads, one second each), held as home holds it
        QuestionTextAdTopNetEngine engine = new QuestionTextAdTopNetEngine();
        run(engine);
        ((CheyoohdriveApp) TestSupport.app()).setQuestionTopAd((BottomADViewBaseResultData) engine.getResultData());
        Intent i = new Intent(TestSupport.app(), OrderPracticeQesPagerActivity.class);
        i.putExtra(SubjectIndexActivity.QUESTION_LIST_TYPE, SubjectIndexActivity.PRACTICE);
        i.putExtra("subject", 1);
        OrderPracticeQesPagerActivity qes = TestSupport.launch(i);
        final ScrollTextView text = (ScrollTextView) qes.findViewById(R.id.question_top_ad_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait until step 1 makes the click land on a specific ad, whose id and code
                // are asserted below.
                return text.getNowStep() == 1;
            }
        });
        text.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.getCount("ad_cpc_statistics") == 1;
            }
        });
        // the client sends this command's parameters as a form body, which the stand-in reads for a POST only
        assertEquals("152", server.lastParams("ad_cpc_statistics").get("ad_id"));
        assertEquals("exam_top_text", server.lastParams("ad_cpc_statistics").get("ad_code"));
    }

    @Test
    public void withNoUpdateHomeReadsItsCacheAndSendsBackTheSavedTimestamps() throws Exception {
        final HomeActivity first = launchHome();
        // The cache file is named by the decimal hashCode of the full request URL, API URL plus
        // the m= command, so this string must match the one the client builds.
        final File adCache = new File(Config.CACHE_DIR, "" + (server.apiUrl() + "m=driver_ad_home_expand_item").hashCode());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // On the first launch the videos command is expected twice before the timestamps
                // are read.
                return rows(first) == 10 && adCache.length() > 0 && server.getCount("videos") == 2;
            }
        });
        // These saved timestamps are what the second launch must send back unchanged.
        String adTime = Prefs.getAdTimestamp(first);
        String videoTime = Prefs.getTimestamp(first, 0);
        final HomeActivity second = launchHome();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The second launch adds exactly one more videos request, bringing the count to 3.
                return rows(second) == 10 && server.getCount("videos") == 3;
            }
        });
        assertEquals(adTime, server.lastParams("driver_ad_home_expand_item").get("timestamp"));
        assertEquals(videoTime, server.lastParams("videos").get("timestamp"));
        // hasUpdate="0" fails the parse, so no second download refills the cache
        assertEquals(3, server.getCount("driver_ad_home_expand_item"));
    }

    @Test
    public void withNoServerRequestsFailAndTheScreensGoOn() throws Exception {
        // With the server stopped every connection fails, starting with the registration each
        // request tries first.
        server.stop();
        assertEquals("error", run(new BottomADViewExamNetEngine()).result);
        // The splash must still move on to home without an ad.
        assertEquals(HomeActivity.class.getName(), nextScreen(launchSplash()));
        HomeActivity home = launchHome();
        // home's eight requests each fail at the registration
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int failed = 0;
                // ShadowLog keeps every NetTask entry logged in this test, so failures from the
                // run and splash above count towards the total as well.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetTask")) {
                    failed += item.msg.equals("auto reg failed..") ? 1 : 0;
                }
                return failed == 10;
            }
        });
        // Seven rows is home's list without the server's additions; with the server it reaches 10.
        assertEquals(7, rows(home));
    }
}
