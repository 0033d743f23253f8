/*
 * Tests of ExpandableAnimListActivity, the expandable article list. It is reached from the home
 * rows, from the first groups of the newest-driver list and from the subject screen's
 * pass-strategy row, and here it is also launched directly with a TYPE_VIEW extra. Helpers tap
 * group rows the way a user would. They then advance the main looper 600 ms, so the expand and
 * collapse animations finish before any state is read. assertList compares the title and groups
 * with string arrays and with the text collected by TestSupport.texts. Only the home-row test
 * starts the server; the others use local data alone.
 */
package com.android.cheyoohdriver;

import static com.android.cheyoohdriver.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.ExpandableAnimListActivity;
import com.android.cheyoohdriver.activity.HomeActivity;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.adapter.NewestDriverAdapter;
import com.android.cheyoohdriver.model.ExpandableGroupModel;
import com.android.cheyoohdriver.model.ExpandleChildModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.StubServer;

/** The expandable article lists (home rows 0/5/6, the pass-strategy row). */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeListTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Lets the expand and collapse animations run out. */
    private static void settle() {
        // idleFor advances the looper's clock and runs due tasks, so no real time is spent
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static ExpandableListView list(Activity a) {
        return (ExpandableListView) a.findViewById(R.id.listview);
    }

    /** The screen shows the title and the group titles of the arrays named. */
    private static void assertList(Activity a, int titleRes, int titlesRes) {
        // The screen title and the first group title must sit next to each other in the collected
        // text, each bounded by " | ". The whole text is the failure message, so a miss shows what
        // was on screen.
        String[] titles = a.getResources().getStringArray(titlesRes);
        ExpandableListView lv = list(a);
        String shown = texts(a);
        assertTrue(shown, shown.contains(" | " + a.getString(titleRes) + " | " + titles[0] + " | "));
        // The adapter must hold exactly as many groups as the array, with the same titles in the
        // same order.
        assertEquals(titles.length, lv.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < titles.length; i++) {
            ExpandableGroupModel g = (ExpandableGroupModel) lv.getExpandableListAdapter().getGroup(i);
            assertEquals(titles[i], g.getTitle());
        }
    }

    /** Taps the row of the group, as the user does. */
    private static void clickGroup(ExpandableListView lv, int group) {
        // The flat position counts the children of the open groups above. If group 1 is open with
        // n children, group 3 sits at flat position 3 + n. Subtracting the first visible position
        // turns that into an index among the visible child views. A row that is off screen gives
        // null.
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        View row = lv.getChildAt(flat - lv.getFirstVisiblePosition());
        // performItemClick goes through the list's own click handling, unlike expandGroup, so the
        // activity's group click listener runs too.
        lv.performItemClick(row, flat, lv.getItemIdAtPosition(flat));
        settle();
    }

    private static Activity launchList(int content) throws Exception {
        Intent i = new Intent(TestSupport.app(), ExpandableAnimListActivity.class);
        // TYPE_VIEW chooses which list is shown, and the TYPE_ constants give the values.
        return TestSupport.launch(i.putExtra(ExpandableAnimListActivity.TYPE_VIEW, content));
    }

    @Test
    public void homeRowsOpenTheirListsWithTheAdBar() throws Exception {
        // The server is needed only for the ads of the home screen. It is stopped in finally even
        // when an assertion fails.
        StubServer server = TestSupport.startServer();
        try {
            TestSupport.saveSettings("C1");
            HomeActivity home = TestSupport.launch(new Intent(TestSupport.app(), HomeActivity.class));
            final CheyoohdriveApp app = (CheyoohdriveApp) home.getApplication();
            // Each of the three lists shows a different bottom ad. All three results must have
            // arrived before the lists are opened.
            TestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return app.getExamBottomResultData() != null && app.getLicenseBottomResultData() != null
                            && app.getTrioBottomResultData() != null;
                }
            }, 10000);
            ListView rows = (ListView) home.findViewById(R.id.lisview);
            // Each case holds the home row, the expected content extra, the screen title and the
            // group title array.
            int[][] cases = { { 0, 0, R.string.pre_knowledge, R.array.knowledge_title },
                    { 5, 1, R.string.get_licence, R.array.get_licence_title },
                    { 6, 2, R.string.newest_driver, R.array.newest_driver_title } };
            for (int[] c : cases) {
                rows.performItemClick(rows.getAdapter().getView(c[0], null, rows), c[0], c[0]);
                Intent next = TestSupport.nextStarted(home);
                assertEquals(c[1], next.getIntExtra("content", -1));
                Activity screen = TestSupport.launch(next);
                assertList(screen, c[2], c[3]);
                View ad = screen.findViewById(R.id.bottom_adview);
                assertEquals(View.VISIBLE, ad.getVisibility());
                // The ad bar is visible and has been filled, not just made visible.
                assertTrue(((ViewGroup) ad).getChildCount() > 0);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void newestDriverFirstGroupsOpenSkillAndLaw() throws Exception {
        // On the newest-driver list, groups 0 and 1 do not expand. They open the skill list
        // (content 3) and the law list (content 4), and neither of these shows the ad bar.
        Activity newest = launchList(ExpandableAnimListActivity.TYPE_NEWEST_DRIVER);
        int[][] cases = { { 0, 3, R.string.drive_skill, R.array.jiqiao_title },
                { 1, 4, R.string.drive_law, R.array.law_title } };
        for (int[] c : cases) {
            clickGroup(list(newest), c[0]);
            assertFalse(list(newest).isGroupExpanded(c[0]));
            Intent next = TestSupport.nextStarted(newest);
            assertEquals(c[1], next.getIntExtra("content", -1));
            Activity screen = TestSupport.launch(next);
            assertList(screen, c[2], c[3]);
            assertEquals(View.GONE, screen.findViewById(R.id.bottom_adview).getVisibility());
        }
    }

    @Test
    public void subjectRowOpensPassStrategy() throws Exception {
        TestSupport.saveSettings("C1");
        // The subject screen is launched only once the question bank is ready.
        TestSupport.waitForQuestionBank();
        Intent i = new Intent(TestSupport.app(), SubjectIndexActivity.class).putExtra("subject", 1);
        Activity subject = TestSupport.launch(i);
        subject.findViewById(R.id.layout_sub_biguomiji).performClick();
        Intent next = TestSupport.nextStarted(subject);
        // The pass-strategy row opens the list with content 5, without an ad bar.
        assertEquals(5, next.getIntExtra("content", -1));
        Activity screen = TestSupport.launch(next);
        assertList(screen, R.string.sub_biguomji, R.array.biguo_title);
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_adview).getVisibility());
    }

    @Test
    public void expandingShowsTheTextAndClosesTheOpenGroup() throws Exception {
        Activity a = launchList(ExpandableAnimListActivity.TYPE_PREKNOWLEDGE);
        String[] content = a.getResources().getStringArray(R.array.knowledge_content);
        ExpandableListView lv = list(a);
        // Opening group 1 shows its text. Opening group 3 then closes group 1 and takes its text
        // off the screen. Tapping group 3 again closes it, so at most one group is open at a time.
        clickGroup(lv, 1);
        assertTrue(lv.isGroupExpanded(1));
        assertTrue(texts(a).contains(content[1]));
        clickGroup(lv, 3);
        assertFalse(lv.isGroupExpanded(1));
        assertTrue(lv.isGroupExpanded(3));
        String shown = texts(a);
        assertFalse(shown.contains(content[1]));
        assertTrue(shown.contains(content[3]));
        clickGroup(lv, 3);
        assertFalse(lv.isGroupExpanded(3));
        assertFalse(texts(a).contains(content[3]));
    }

    private static void scrollTo(ExpandableListView lv, long packed) {
        // Selection uses the flat position of a packed group or child position. The looper is then
        // idled so the list lays out and the pinned header updates.
        lv.setSelection(lv.getFlatListPosition(packed));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String header(Activity a) {
        // The header is a single view owned by the activity, whose title is rewritten as the list
        // scrolls.
        View h = ((ExpandableAnimListActivity) a).getPinnedHeader();
        return ((TextView) h.findViewById(R.id.tv_header)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void pinnedHeaderFollowsTheFirstVisibleGroupAndTapClosesIt() throws Exception {
        Activity a = launchList(ExpandableAnimListActivity.TYPE_PREKNOWLEDGE);
        String[] titles = a.getResources().getStringArray(R.array.knowledge_title);
        ExpandableListView lv = list(a);
        assertEquals(titles[0], header(a));
        // Group 2 is opened so that it has a child row to scroll to. With that child at the top,
        // the header must show group 2 even though the group row itself is scrolled away.
        clickGroup(lv, 2);
        scrollTo(lv, ExpandableListView.getPackedPositionForChild(2, 0));
        assertEquals(titles[2], header(a));
        scrollTo(lv, ExpandableListView.getPackedPositionForGroup(1));
        assertEquals(titles[1], header(a));
        scrollTo(lv, ExpandableListView.getPackedPositionForChild(2, 0));
        assertEquals(titles[2], header(a));
        View h = ((ExpandableAnimListActivity) a).getPinnedHeader();
        // The tap lands at half the header's height, 10 px from the left, and is dispatched to the
        // list that the header is drawn over. Down and up 50 ms apart make a tap, and it must
        // close the group the header names.
        float y = h.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        settle();
        assertFalse(lv.isGroupExpanded(2));
    }

    /** A group without an icon hides the icon view; a view reused for a group with one shows it. */
    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void aReusedViewShowsTheIconAgain() throws Exception {
        Activity a = launchList(ExpandableAnimListActivity.TYPE_PREKNOWLEDGE);
        ExpandableListView lv = list(a);
        List<ExpandableGroupModel> groups = Arrays.asList(
                new ExpandableGroupModel("a", R.drawable.ic_group_fee), new ExpandableGroupModel("b", 0));
        List<List<ExpandleChildModel>> children = new ArrayList<List<ExpandleChildModel>>();
        children.add(Arrays.asList(new ExpandleChildModel("a", "a")));
        children.add(Arrays.asList(new ExpandleChildModel("b", "b")));
        NewestDriverAdapter adapter = new NewestDriverAdapter(a, groups, children);
        View row = adapter.getGroupView(1, false, null, lv);
        assertEquals(View.GONE, row.findViewById(R.id.iv_header).getVisibility());
        row = adapter.getGroupView(0, false, row, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_header).getVisibility());

        // the pinned header, when a group_icons name resolves to no drawable
        Field f = ExpandableAnimListActivity.class.getDeclaredField("mGroupList");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<ExpandableGroupModel> list = (List<ExpandableGroupModel>) f.get(a);
        list.set(1, new ExpandableGroupModel(list.get(1).getTitle(), 0));
        // The icon view is fetched once. The same view must be hidden for group 1 and shown again
        // for group 0 as the list scrolls.
        View icon = ((ExpandableAnimListActivity) a).getPinnedHeader().findViewById(R.id.iv_header);
        clickGroup(lv, 1);
        scrollTo(lv, ExpandableListView.getPackedPositionForChild(1, 0));
        assertEquals(list.get(1).getTitle(), header(a));
        assertEquals(View.GONE, icon.getVisibility());
        scrollTo(lv, ExpandableListView.getPackedPositionForGroup(0));
        assertEquals(list.get(0).getTitle(), header(a));
        assertEquals(View.VISIBLE, icon.getVisibility());
    }
}
