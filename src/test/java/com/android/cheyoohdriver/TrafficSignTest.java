/*
 * Drives the traffic-sign screens the way a user reaches them: settings are seeded, the question
 * bank is awaited, and the subject-4 screen's traffic-sign row is clicked. The resulting intent is
 * then launched as the category list. The tests check the category and sign texts, wait for the
 * thumbnails, and open the sign pager from a grid cell. In the pager they swipe to the next sign
 * and check that the close tap finishes the screen, including after the activity has been
 * recreated. Each screen is built by TestSupport.launch from the intent that the previous one
 * recorded.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.activity.TraficSignAndMarkListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The traffic-sign categories (subject screen's row) and the sign pager. */
@RunWith(RobolectricTestRunner.class)
public class TrafficSignTest {

    @Before
    public void setUp() throws Exception {
        // Registers the download service's binder before each test, as every screen here sits on
        // top of that app start.
        TestSupport.reset();
    }

    /** The category screen as the subject screen's traffic-sign row opens it. */
    private static Activity openCategories() throws Exception {
        // Settings come first so that the guide is skipped once a screen starts, and the wait
        // ensures the bank exists before the subject screen reads it.
        TestSupport.saveSettings("C1");
        TestSupport.waitForQuestionBank();
        Intent i = new Intent(TestSupport.app(), SubjectIndexActivity.class).putExtra("subject", 4);
        Activity subject = TestSupport.launch(i);
        // The click only records an intent; nextStarted then fetches it, and launch builds the
        // category screen from it.
        subject.findViewById(R.id.layout_sub_traffic_sign).performClick();
        return TestSupport.launch(TestSupport.nextStarted(subject));
    }

    /** The page of the pager's current item. */
    private static View page(ViewPager pager) {
        // ViewPager also keeps the neighbouring pages as children. The shown page is the one whose
        // left edge equals currentItem × width; for example, item 2 on a 320 px pager sits at left
        // 640.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return v;
            }
        }
        // This is reached only if the pager has not laid out its current page.
        throw new AssertionError("no page on screen");
    }

    @Test
    public void categoryScreenListsTheCategoriesWithTheirSigns() throws Exception {
        Activity categories = openCategories();
        // The list's rows give each category name followed by the names of its signs, in layout
        // order.
        String shown = TestSupport.visibleTexts(categories.findViewById(R.id.listview));
        assertEquals("警告标志 | 十字交叉 | 急弯路 | 注意儿童 | 禁令标志 | 禁止驶入 | 禁止停车 | 禁止鸣喇叭 | "
                + "指示标志 | 直行 | 人行横道 | ", shown);
        // the thumbnails come from the pictures in assets
        final ViewGroup list = (ViewGroup) categories.findViewById(R.id.listview);
        // Thumbnails arrive after the texts, so the check waits up to 5 s until every cell's
        // ImageView in each visible row has a drawable.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    ViewGroup grid = (ViewGroup) list.getChildAt(i).findViewById(R.id.gv_trafic_sign);
                    for (int j = 0; j < grid.getChildCount(); j++) {
                        if (((ImageView) grid.getChildAt(j).findViewById(R.id.iv)).getDrawable() == null) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }, 5000);
    }

    @Test
    public void aTapOpensThePagerAtTheSignSwipingShowsTheNextAndCloseLeaves() throws Exception {
        Activity categories = openCategories();
        ListView list = (ListView) categories.findViewById(R.id.listview);
        // Cell 1 of the first category is the second of its three signs, so the pager must open on
        // page "2/3".
        ViewGroup grid = (ViewGroup) list.getChildAt(0).findViewById(R.id.gv_trafic_sign);
        grid.getChildAt(1).performClick();
        Intent next = TestSupport.nextStarted(categories);
        assertEquals(TraficSignAndMarkListActivity.class.getName(), next.getComponent().getClassName());
        Activity pager = TestSupport.launch(next);
        ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
        assertTrue(TestSupport.visibleTexts(page(vp)).startsWith("2/3 | 急弯路 | 提醒前方道路有急弯，应减速并靠右行驶。"));

        // a swipe from right to left
        long t = SystemClock.uptimeMillis();
        // Every event of the swipe is at the pager's vertical middle.
        float y = vp.getHeight() / 2f;
        vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        // 13 moves, 10 ms apart, from x 280 down to 20 after a down at 300: a 280 px drag to the
        // left in about 130 ms, enough for the pager to page forward.
        for (int x = 280; x >= 20; x -= 20) {
            t += 10;
            vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20, y, 0));
        // One second of looper time lets the settle animation finish before the current item is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Item 2 is the third of three signs, one step after the opening item 1.
        assertEquals(2, vp.getCurrentItem());
        assertTrue(TestSupport.visibleTexts(page(vp)).startsWith("3/3 | 注意儿童 | "));

        // The close target is looked up on the page that is currently shown, not on a neighbouring
        // one.
        page(vp).findViewById(R.id.layout_trafic).performClick();
        assertTrue(pager.isFinishing());
    }

    /** A page that the fragment manager rebuilds has no listener set: the close tap still leaves. */
    @Test
    public void theCloseTapLeavesARecreatedPager() throws Exception {
        Activity categories = openCategories();
        ListView list = (ListView) categories.findViewById(R.id.listview);
        ((ViewGroup) list.getChildAt(1).findViewById(R.id.gv_trafic_sign)).getChildAt(0).performClick();
        ActivityController<TraficSignAndMarkListActivity> controller = Robolectric.buildActivity(
                TraficSignAndMarkListActivity.class, TestSupport.nextStarted(categories)).setup();
        // recreate destroys and rebuilds the activity, and the pages come back through the
        // fragment manager rather than through the activity's own page setup.
        controller.recreate();
        ViewPager vp = (ViewPager) controller.get().findViewById(R.id.pager);
        View page = page(vp);
        assertTrue(TestSupport.visibleTexts(page).startsWith("1/3 | 禁止驶入 | "));
        page.findViewById(R.id.layout_trafic).performClick();
        // After recreate, controller.get() returns the new activity instance, which is the one
        // that must finish.
        assertTrue(controller.get().isFinishing());
    }
}
