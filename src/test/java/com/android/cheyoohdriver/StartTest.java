/*
 * Tests of the first screens after launch, each run on a reset app. afterSplash launches the
 * launcher intent and polls for up to 10 s for the intent the splash starts. Without saved
 * settings that intent opens the guide, whose start button on its last page opens the exam
 * settings and stores first-run and version state. With settings saved, it opens home.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.ExamQuesSettingActivity;
import com.android.cheyoohdriver.activity.GuideActivity;
import com.android.cheyoohdriver.activity.HomeActivity;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The start: launcher intent, splash, then the guide, the settings or home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Launches the app as Android does and returns the intent of the screen after the splash. */
    private static Intent afterSplash() throws Exception {
        Intent launcher = TestSupport.app().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.app().getPackageName());
        final Activity splash = TestSupport.launch(launcher);
        // A one-slot array lets the anonymous Callable hand out the intent it sees, since captured
        // locals must be effectively final.
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = TestSupport.nextStarted(splash);
                return next[0] != null;
            }
        }, 10000);
        return next[0];
    }

    @Test
    public void firstRunShowsTheGuideWhoseStartOpensTheSettings() throws Exception {
        Intent guide = afterSplash();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity activity = TestSupport.launch(guide);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The start button is clicked only after jumping to the last guide page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        activity.findViewById(R.id.start_button).performClick();
        Intent next = TestSupport.nextStarted(activity);
        assertNotNull(next);
        assertEquals(ExamQuesSettingActivity.class.getName(), next.getComponent().getClassName());
        // After start, the first-run flag is cleared and the stored version code equals the
        // installed one.
        assertEquals(false, Prefs.isFrist(activity));
        assertEquals(Utils.getVersionCode(activity), Prefs.getVersionCode(activity));
        TestSupport.launch(next);
    }

    @Test
    public void savedCarTypeAndCityLeadHome() throws Exception {
        TestSupport.saveSettings("C1C2C3");
        Intent home = afterSplash();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity activity = TestSupport.launch(home);
        // With settings saved, home's list shows 7 rows.
        assertEquals(7, ((android.widget.ListView) activity.findViewById(R.id.lisview)).getCount());
    }
}
