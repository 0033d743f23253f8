/*
 * Helpers that the Robolectric tests share. clearSingletons empties static fields through
 * reflection before each application start, and reset registers the download service's binder
 * before each test. Other helpers start the StubServer backend and point Config at it, seed
 * preferences, and launch activities from the intents that earlier screens recorded. waitFor is
 * the common way to let the main looper and the app's worker threads make progress until a
 * condition holds. The texts helpers flatten the visible TextViews into one " | "-separated
 * string, which the tests compare against expected text.
 */
package com.android.cheyoohdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.download.DownloadService;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import stub.backend.StubServer;

/** Helpers shared by the tests: the stand-in server, waiting on the app's threads, screens. */
public class TestSupport {

    /**
     * Robolectric gives each test a new application, but the app's singletons are static: drop
     * them (and the cached preferences) so that no test sees another's context or data.
     * TestCheyoohdriveApp calls this before the app's start.
     */
    public static void clearSingletons() throws Exception {
        // Names are relative to the app package; one that does not resolve makes Class.forName
        // throw, and the test application's start fails with it.
        String[] classes = { "utils.Prefs", "utils.DownloadManager", "utils.WeekFinaleQes",
                "utils.ImageCacheUtil", "utils.AnswerResultObserver", "utils.QesSizeChangeObserver",
                "database.DBOpenHelper", "database.ErrorQuestionDB", "database.ExaminationQuestionsLibDB",
                "database.GuessQuestionDB", "database.ExamResultRecordDB", "database.QuestionCategoryDB",
                "database.ZhentiStudyDB", "database.WeekFinaleQesDB", "download.VideoDlModelDB",
                "download.DownloadManager" };
        for (String name : classes) {
            for (Field f : Class.forName("com.android.cheyoohdriver." + name).getDeclaredFields()) {
                int m = f.getModifiers();
                // Only static, non-final reference fields are cleared. A final field cannot be
                // set, and set(null, null) on a primitive field would throw. Strings, Handlers and
                // ServiceConnections keep their values across tests. For example, a static
                // instance field goes back to null, while a static final constant stays as it is.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                        && f.getType() != String.class && f.getType() != Handler.class
                        && f.getType() != ServiceConnection.class) {
                    // Needed because the cleared fields may be private.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Run before each test: Android's part of binding the app's download service; the service. */
    public static DownloadService reset() {
        // Android creates a bound service and hands its binder to the client (HomeActivity binds
        // DownloadService); Robolectric needs to be given that binder.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // From now on, a bindService call for this component receives this service's binder, so
        // the activity that binds gets the instance this method returns.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), DownloadService.class), service.onBind(null));
        return service;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in backend on a free loopback port and points Config at it. */
    public static StubServer startServer() throws Exception {
        // Port 0 lets the server take any free port, so apiUrl is read only after start.
        StubServer server = new StubServer(0);
        server.start();
        // SERVER_URL is a static field, so each test's server replaces the address that the
        // previous test set.
        Config.SERVER_URL = server.apiUrl();
        return server;
    }

    /** Config keeps the folders of the first test: drop the files that earlier tests left in dir. */
    public static void clear(String dir) {
        File[] old = new File(dir).listFiles();
        // listFiles returns null for a missing folder, and the loop guard then skips it. Only
        // direct children are removed; File.delete fails quietly on a folder that still holds
        // files.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    /** Runs the main looper until the condition holds, while the app's own threads work. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        // The condition is checked after the first idle, so even a zero timeout runs the looper
        // once and checks once. VideoJobsTest uses waitFor(() -> true, 0) that way, just to drain
        // the main looper.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs whatever the app's threads posted to the main thread, so that their UI updates
            // are in place before the condition reads them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The timeout is checked only after the condition, so the condition still gets one
            // last check after the deadline has passed.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The 20 ms pause gives the app's background threads time to run between checks.
            Thread.sleep(20);
        }
    }

    /** Waits until the start thread of CheyoohdriveApp has copied the question bank. */
    public static void waitForQuestionBank() throws Exception {
        final File db = new File(app().getFilesDir(), "jiaxiao.db");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // length() is 0 both for a missing file and for an empty one, so this covers the
                // time before the copy creates the file.
                return db.length() > 0;
            }
        }, 10000);
        // A non-zero length only shows that the copy has begun, so another 300 ms pass before the
        // tests open screens that read the bank.
        Thread.sleep(300);
    }

    /** The settings of a user past the guide, with a car type and a city. */
    public static void saveSettings(String carType) {
        Prefs.setFirst(app(), false);
        Prefs.setVersionCode(app(), Utils.getVersionCode(app()));
        Prefs.saveCarType(app(), carType);
        // Both the city's name and its code are saved.
        Prefs.saveCity(app(), "北京", "101010100");
    }

    /** The next screen that the activity started, or null. */
    public static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so each call gives the next recorded start,
        // and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Creates and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        // The intent must name an explicit component; the class is loaded from that component's
        // name.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out when it is returned.
        return controller.setup().get();
    }

    /** Answers the latest dialog (an AppDialog) with its sure button; the dialog. */
    public static Dialog sure() {
        // Fails with a NullPointerException if no dialog has been shown, or if the latest dialog
        // has no btn_dialog_sure view.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_dialog_sure).performClick();
        // Runs the work that the click posted, such as closing the dialog and starting a download,
        // before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /** The texts of the visible TextViews of the activity's window, in layout order. */
    public static String texts(Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews below the view, in layout order, each followed by " | ". */
    public static String visibleTexts(View v) {
        return visibleTexts(v, new StringBuilder()).toString();
    }

    private static StringBuilder visibleTexts(View v, StringBuilder out) {
        // A view that is GONE or INVISIBLE hides its whole subtree, so none of its children's
        // texts are collected.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews add no separator. Buttons are TextViews, so their labels are collected
        // as well.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // The walk is depth-first in child order, so a parent's own text comes before its
            // children's, for example a header ahead of its cells.
            for (int i = 0; i < g.getChildCount(); i++) {
                visibleTexts(g.getChildAt(i), out);
            }
        }
        return out;
    }
}
