package com.android.cheyoohdriver;

import static com.android.cheyoohdriver.QuestionScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.ZhentiStudyActivity;
import com.android.cheyoohdriver.model.ZhentiStudyModel;
import com.android.cheyoohdriver.utils.CopyDB;
import com.android.cheyoohdriver.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Chapter study: the chapters of question_category, study mode, the place kept, "continue". */
@RunWith(RobolectricTestRunner.class)
public class ZhentiStudyTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.waitForQuestionBank();
        // the start thread puts the chapters in the app's own db after copying the bank
        TestSupport.waitFor(() -> !ZhentiStudyModel.getZhentiStudylist(TestSupport.app(), 1).isEmpty(), 10000);
    }

    /** The chapter screen as the subject screen starts it, once the chapters are loaded. */
    private static ActivityController<ZhentiStudyActivity> chapters(int subject) throws Exception {
        Intent i = click(subject(subject), R.id.layout_sub_zhenti);
        final ActivityController<ZhentiStudyActivity> c =
                Robolectric.buildActivity(ZhentiStudyActivity.class, i).setup();
        TestSupport.waitFor(() -> list(c.get()).getAdapter().getCount() > 0, 5000);
        return c;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    private static String names(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
            ZhentiStudyModel m = (ZhentiStudyModel) list(a).getAdapter().getItem(i);
            sb.append(m.getQuestionCategoryName()).append(m.getSize()).append(',');
        }
        return sb.toString();
    }

    private static Intent openRow(Activity a, int row) {
        list(a).performItemClick(null, row, row);
        return TestSupport.nextStarted(a);
    }

    /** Clicks the title's "continue" icon; the intent started. */
    private static Intent continueStudy(Activity a) {
        ((ViewGroup) a.findViewById(R.id.title_layout)).findViewWithTag(0).performClick();
        return TestSupport.nextStarted(a);
    }

    @Test
    public void chaptersStudyModePlaceKeptAndContinue() throws Exception {
        TestSupport.saveSettings("C1C2C3");
        ActivityController<ZhentiStudyActivity> c = chapters(1);
        assertEquals("时间题12,距离题11,标志题11,信号灯12,速度题12,酒驾题10,罚款题10,记分题12,2014年新增10,", names(c.get()));

        Intent row = openRow(c.get(), 3);
        assertEquals(7, row.getIntExtra("questionListType", 0));
        Activity q = pagerScreen(row);
        assertEquals(12, pager(q).getAdapter().getCount());
        assertTrue(title(q).contains("信号灯") && title(q).contains("1/12"));
        View pg = page(q); // question 5: 错误 (B) is right
        assertEquals(View.VISIBLE, pg.findViewById(R.id.layout_analysis).getVisibility());
        assertEquals(R.drawable.zhenti_select, bg(pg.findViewById(R.id.tv_optionb_icon)));
        assertFalse(pg.findViewById(R.id.layout_optiona).isClickable());
        assertEquals(View.GONE, pg.findViewById(R.id.btn_submit).getVisibility());
        pager(q).setCurrentItem(1, false);
        assertEquals(View.VISIBLE, page(q).findViewById(R.id.gf_gif).getVisibility()); // question 6, a GIF
        assertTrue(title(q).contains("2/12"));
        q.onBackPressed();

        c.pause().resume();
        Intent cont = continueStudy(c.get());
        assertEquals("信号灯", ((ZhentiStudyModel) cont.getSerializableExtra("zhenti")).getQuestionCategoryName());
        assertEquals(1, pager(pagerScreen(cont)).getCurrentItem()); // at the place left

        // subject 4 has studied nothing: its "continue" opens a chapter of its own, not of subject 1
        ActivityController<ZhentiStudyActivity> four = chapters(4);
        assertEquals("手势题6,灯光题8,装置题7,路况题8,仪表题6,多选题5,其他10,", names(four.get()));
        assertEquals(4, ((ZhentiStudyModel) continueStudy(four.get()).getSerializableExtra("zhenti")).getKem());
    }

    @Test
    public void subjectOneChaptersFollowTheCarType() throws Exception {
        TestSupport.saveSettings("A2B2");
        ActivityController<ZhentiStudyActivity> c = chapters(1);
        assertTrue(names(c.get()).endsWith("记分题12,货车专题2,2014年新增10,"));
        c.recreate(); // a configuration change: the kept loader hands its list to the new screen
        assertTrue(names(c.get()).endsWith("记分题12,货车专题2,2014年新增10,"));
        Activity q = pagerScreen(openRow(c.get(), 8));
        assertEquals(2, pager(q).getAdapter().getCount());
        assertEquals(14, question(q, 0).getId());

        Prefs.saveCarType(TestSupport.app(), "A1A3B1");
        assertTrue(names(chapters(1).get()).endsWith("记分题12,客车专题2,2014年新增10,"));
    }

    @Test
    public void copyingTheBankAgainAddsNoChapters() throws Exception {
        TestSupport.saveSettings("C1C2C3");
        // a start after an update copies the bank over the old one
        CopyDB.copyDb(TestSupport.app(), "jiaxiao.db", true);
        assertEquals(9, list(chapters(1).get()).getAdapter().getCount());
        assertEquals(7, list(chapters(4).get()).getAdapter().getCount());
    }
}
