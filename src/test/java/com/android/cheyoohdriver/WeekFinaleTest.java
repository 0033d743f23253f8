package com.android.cheyoohdriver;

import static com.android.cheyoohdriver.QuestionScreens.pager;
import static com.android.cheyoohdriver.SimulationExamTest.answer;
import static com.android.cheyoohdriver.SimulationExamTest.click;
import static com.android.cheyoohdriver.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.ExamQuesSettingActivity;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The weekly paper: made from the settings, on a Monday's first start or when empty. */
@RunWith(RobolectricTestRunner.class)
public class WeekFinaleTest {

    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.waitForQuestionBank();
        TestSupport.saveSettings("C1C2C3");
        zone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Makes the default clock read the given day of the week (a zone offset of whole days). */
    static void today(int day) {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        int now = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        TimeZone.setDefault(new SimpleTimeZone((day - now + 7) % 7 * 24 * 3600 * 1000, "test"));
    }

    /** A start of the app: CheyoohdriveApp.onCreate, waiting on the thread it starts. */
    static void startApp() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ((CheyoohdriveApp) TestSupport.app()).onCreate();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) {
                t.join(10000);
            }
        }
    }

    static int undone(int subject) {
        return Question.getWeekFinaleQesSize(TestSupport.app(), subject, ExaminationQuestionsLibDB.UNDOWN, "C1C2C3");
    }

    static Activity subjectScreen() throws Exception {
        final Activity a = TestSupport.launch(new Intent(TestSupport.app(), SubjectIndexActivity.class)
                .putExtra("subject", 1));
        TestSupport.waitFor(() -> texts(a).contains("未做"), 5000);
        return a;
    }

    @Test
    public void weeklyPaperFromSettingsOverSeveralSittings() throws Exception {
        today(Calendar.WEDNESDAY);
        final Activity settings = TestSupport.launch(new Intent(TestSupport.app(), ExamQuesSettingActivity.class));
        settings.findViewById(R.id.bt_sure).performClick();
        TestSupport.waitFor(() -> settings.isFinishing(), 10000);
        assertEquals(100, undone(1));
        assertEquals(50, undone(4));

        Activity subject = subjectScreen();
        assertTrue(texts(subject), texts(subject).contains("还有100题未做"));
        Activity week = click(subject, R.id.layout_week_exam);
        assertTrue(texts(week), texts(week).startsWith("‹ | 1/100 | 出题概率："));
        answer(week, true);
        answer(week, true);
        assertEquals(2, pager(week).getCurrentItem());
        assertTrue(texts(subject), texts(subject).contains("还有98题未做"));
        week.onBackPressed();
        assertTrue(week.isFinishing());

        week = click(subject, R.id.layout_week_exam);
        assertEquals(2, pager(week).getCurrentItem());
        assertTrue(texts(week), texts(week).startsWith("‹ | 3/100"));
    }

    /**
     * A Monday's first start makes a new paper (unanswered, opening at its first question, even
     * after the practice answers were cleared to NULL); later starts that Monday keep the paper;
     * a start on another day arms the next Monday.
     */
    @Test
    public void mondayRule() throws Exception {
        today(Calendar.MONDAY);
        startApp();
        assertEquals(100, undone(1));
        List<Question> paper = Question.getWeekFinaleQes(TestSupport.app(), 1, "C1C2C3");
        Question.updateWeekFinaleQes(TestSupport.app(), paper.get(0).getId(), paper.get(0).getRightOption());
        Prefs.saveSkimIndex(TestSupport.app(), 1, 4, "C1C2C3", Prefs.WEEK_FINALE);
        startApp();
        assertEquals(99, undone(1));

        today(Calendar.TUESDAY);
        startApp();
        assertEquals(99, undone(1));
        Question.clearQesAnswer(TestSupport.app(), "C1C2C3", 1);
        today(Calendar.MONDAY);
        startApp();
        assertEquals(100, undone(1));
        assertEquals(0, pager(click(subjectScreen(), R.id.layout_week_exam)).getCurrentItem());
    }

    /** An answer is saved as the text given, letters too, and marks the question done. */
    @Test
    public void answerSavedAsGiven() throws Exception {
        Question q = Question.getAllQuestion(TestSupport.app(), 1, "C1C2C3", 0).get(0);
        Question.clearWeekFinaleQes(TestSupport.app(), 1, "C1C2C3");
        Question.insertWeekFinaleQes(TestSupport.app(), q);
        assertTrue(Question.updateWeekFinaleQes(TestSupport.app(), q.getId(), "AC"));
        Question saved = Question.getWeekFinaleQes(TestSupport.app(), 1, "C1C2C3").get(0);
        assertEquals("AC 1", saved.getYourAnswer() + " " + saved.getDownOrUndown());
    }

    /** With no paper made yet the weekly screen stays open on its empty pager instead of failing. */
    @Test
    public void weeklyScreenWithoutPaper() throws Exception {
        Question.clearWeekFinaleQes(TestSupport.app(), 1, "C1C2C3");
        Activity week = click(subjectScreen(), R.id.layout_week_exam);
        assertEquals(0, pager(week).getAdapter().getCount());
        assertTrue(pager(week).getVisibility() == View.GONE && !week.isFinishing());
        assertTrue(texts(week).contains(week.getString(R.string.ptr1_loading_error)));
    }
}
