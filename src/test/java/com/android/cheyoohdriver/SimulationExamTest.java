/*
 * Robolectric tests of the simulated exam, each starting from a reset app with the question bank
 * loaded and car type C1C2C3 saved. The local click launches whatever screen a view starts and
 * waits for a question pager to finish loading. examScreen reaches the exam's rules screen from
 * SubjectIndexActivity, and answer clicks the right or a wrong option of the shown question.
 * Results are checked through the intent sent to SimluationExamResultActicity, the saved records
 * counted by records, the error and guess counts, and the texts shown.
 */
package com.android.cheyoohdriver;

import static com.android.cheyoohdriver.QuestionScreens.fragment;
import static com.android.cheyoohdriver.QuestionScreens.idle;
import static com.android.cheyoohdriver.QuestionScreens.page;
import static com.android.cheyoohdriver.QuestionScreens.pager;
import static com.android.cheyoohdriver.QuestionScreens.question;
import static com.android.cheyoohdriver.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.SimluationExamResultActicity;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.ExamResultRecordModel;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.QuestionOptionType;
import com.android.cheyoohdriver.qes.activity.BaseQesPagerActivity;
import com.android.cheyoohdriver.qes.activity.SimulationExamQesPagerActivity;
import com.android.cheyoohdriver.utils.AnswerResultObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The simulated exam: its rules screen, the exam, the result and the records list. */
@RunWith(RobolectricTestRunner.class)
public class SimulationExamTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.waitForQuestionBank();
        // C1C2C3 is the car type that records and the error, guess and question queries below
        // pass, so it must match the saved settings.
        TestSupport.saveSettings("C1C2C3");
    }

    /** Clicks the view and shows the screen it starts; a question pager is waited on until loaded (or not). */
    static Activity click(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        final Activity next = TestSupport.launch(TestSupport.nextStarted(from));
        final View pager = next.findViewById(R.id.viewpager);
        final ViewGroup loading = (ViewGroup) next.findViewById(R.id.loading_view_layout);
        // The wait ends once the screen has no pager, the pager is visible, the loading layout has
        // dropped its children, or it shows visible text. That last case means a screen stuck on a
        // message is returned rather than waited on until the timeout.
        TestSupport.waitFor(() -> pager == null || pager.getVisibility() == View.VISIBLE
                || loading.getChildCount() == 0
                || TestSupport.visibleTexts(loading).length() > 0, 5000);
        return next;
    }

    static Activity examScreen(int subject) throws Exception {
        // Launches the subject screen for the given subject and clicks its simulated-exam entry,
        // which gives the exam's rules screen.
        return click(TestSupport.launch(new Intent(TestSupport.app(), SubjectIndexActivity.class)
                .putExtra("subject", subject)), R.id.layout_simulation_test);
    }

    /** Answers the shown question by clicking its options (and submit for a multiple choice). */
    static void answer(Activity a, boolean right) {
        int[] options = { R.id.layout_optiona, R.id.layout_optionb, R.id.layout_optionc, R.id.layout_optiond };
        int current = pager(a).getCurrentItem();
        String rightOption = question(a, current).getRightOption();
        View v = page(a);
        // Options are the digits '1' to '4', mapped to A to D by c - '1'. A wrong answer picks one
        // option other than the first right one: right "13" gives "2" and right "24" gives "1", so
        // a wrong pick never equals the right set.
        String chosen = right ? rightOption : rightOption.startsWith("1") ? "2" : "1";
        for (char c : chosen.toCharArray()) {
            v.findViewById(options[c - '1']).performClick();
        }
        // A right option longer than one digit marks a multiple choice, which needs submit; a
        // single choice is judged on the click.
        if (rightOption.length() > 1) {
            v.findViewById(R.id.btn_submit).performClick();
        }
        // 300 ms passes the 200 ms delayed page turn after a right answer, so the next call sees
        // the next question.
        idle(300);
    }

    static int records(int subject) {
        // Counts the saved exam records of the subject for C1C2C3 only.
        return ExamResultRecordModel.getAllRecordBySubject(TestSupport.app(), subject, "C1C2C3").size();
    }

    @Test
    public void examFromSubjectScreen() throws Exception {
        String four = texts(examScreen(4));
        assertTrue(four, four.contains("50题") && four.contains("30分钟") && four.contains("答错6题即不及格")
                && four.contains("暂无考试记录"));
        Activity rules = examScreen(1);
        String one = texts(rules);
        assertTrue(one, one.contains("100题") && one.contains("45分钟") && one.contains("答错11题即不及格"));

        // Starting the exam closes the rules screen, and every loaded question must be for the
        // saved car type.
        Activity exam = click(rules, R.id.btn_simulation_exam);
        assertTrue(rules.isFinishing());
        int size = pager(exam).getAdapter().getCount();
        for (int i = 0; i < size; i++) {
            assertTrue(question(exam, i).getCarType(), question(exam, i).getCarType().contains("C1C2C3"));
        }
        // After 3 s of clock, the countdown from 45 minutes reads 44:5x at the start of the
        // screen's texts.
        idle(3000);
        assertTrue(texts(exam), texts(exam).startsWith("‹ | 44:5"));

        answer(exam, true);
        assertEquals(1, pager(exam).getCurrentItem());
        // A wrong answer still moves on and is stored as an error question.
        answer(exam, false);
        assertEquals(2, pager(exam).getCurrentItem());
        assertEquals(1, ErrorQuestion.getErrorQuestionCount(exam, 1, "C1C2C3"));
        // Marking the third question as guessed before answering it right stores it as a guess;
        // the tally is then 2 right and 1 wrong.
        fragment(exam, 2).getView().findViewById(R.id.btn_guess).performClick();
        answer(exam, true);
        assertEquals(1, GuessQuestion.getGuessQuetionCount(exam, 1, "C1C2C3"));
        assertEquals("2", ((TextView) exam.findViewById(R.id.tv_right_size)).getText().toString());
        assertEquals("1", ((TextView) exam.findViewById(R.id.tv_error_size)).getText().toString());

        // The title view tagged 3 asks to hand in; with 3 of 100 questions answered, the dialog
        // reports 97 unanswered.
        exam.findViewById(R.id.title_layout).findViewWithTag(3).performClick();
        assertTrue(TestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("还有97道题未作答"));
        TestSupport.sure();
        Intent result = TestSupport.nextStarted(exam);
        assertEquals(SimluationExamResultActicity.class.getName(), result.getComponent().getClassName());
        // Subject 1 counts one point per right question, so 2 right gives 2; the time used stays
        // under ten seconds of exam clock.
        assertEquals(2, result.getIntExtra("score", -1));
        assertEquals(1, result.getIntExtra("subject", -1));
        assertTrue(result.getStringExtra("time").matches("00:0\\d"));
        assertEquals(1, records(1));
    }

    /** A full paper answered all right passes; with the last six wrong (88) it fails, handed in once. */
    @Test
    public void resultOnBothSidesOfThePassBand() throws Exception {
        // Subject 4 gives 50 questions; answering the last one hands in without a dialog, so the
        // screen is finishing after the loop.
        Activity exam = click(examScreen(4), R.id.btn_simulation_exam);
        int size = pager(exam).getAdapter().getCount();
        assertEquals(50, size);
        for (int i = 0; i < size; i++) {
            answer(exam, true);
        }
        assertTrue(exam.isFinishing());
        Activity result = TestSupport.launch(TestSupport.nextStarted(exam));
        assertEquals(1, records(4));
        String shown = texts(result);
        // The 00:15 time follows from the clock idled: 50 answers at 300 ms each make 15000 ms,
        // which is 15 s.
        assertTrue(shown, shown.contains("考试得分： | 100分 | 考试用时： | 00:15分钟"));
        assertTrue(shown, shown.contains("太棒了，科目四模拟考试成绩优秀"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.iv_good).getVisibility());

        ShadowLog.clear();
        // The log is cleared just before, so only this share click's subject-specific event can
        // match.
        result.findViewById(R.id.ll_share).performClick();
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("kemu_4_chengjifenxiang"));

        exam = click(examScreen(4), R.id.btn_simulation_exam);
        for (int i = 0; i < size; i++) {
            // 44 right at 2 points each gives 88. The six wrong answers cost 12 error points, past
            // the limit of 10, and the sixth of them is also the last question.
            answer(exam, i < size - 6);
        }
        Intent failed = TestSupport.nextStarted(exam);
        // No second result screen is started, though the error limit and the last question were
        // reached at once.
        assertNull(TestSupport.nextStarted(exam));
        assertEquals(88, failed.getIntExtra("score", -1));
        assertTrue(texts(TestSupport.launch(failed)).contains("很遗憾，科目四模拟考试没有通过"));
        assertEquals(2, records(4));
    }

    @Test
    public void recordsListOfSubjectAndCarType() throws Exception {
        // Of four records, only the two for subject 1 and C1C2C3 are expected in the list, the
        // newer first, with times such as "12:05" shown as minutes and seconds.
        new ExamResultRecordModel(1, "C1C2C3", "2024-03-01 10:00", "12:05", 95).insertExamResultRecord(TestSupport.app());
        new ExamResultRecordModel(1, "C1C2C3", "2024-03-02 09:30", "00:04", 3).insertExamResultRecord(TestSupport.app());
        new ExamResultRecordModel(4, "C1C2C3", "2024-03-03 08:00", "01:00", 60).insertExamResultRecord(TestSupport.app());
        new ExamResultRecordModel(1, "A2B2", "2024-03-04 08:00", "02:00", 70).insertExamResultRecord(TestSupport.app());
        String shown = texts(examScreen(1));
        assertTrue(shown, shown.endsWith("考试记录 | 2024-03-02 09:30 | 3分 | 00分04秒 | 2024-03-01 10:00 | 95分 | 12分05秒 | "));
    }

    // ---- the rules the exam rests on ----

    /** Hand-in past 10 error points (2 points a question in subject 4). */
    @Test
    public void autoHandInPastErrorLimit() throws Exception {
        Activity exam = click(examScreen(4), R.id.btn_simulation_exam);
        // Each wrong answer costs 2 error points. Five make 10, which is not yet past the limit;
        // the sixth makes 12 and hands in with score 0, since nothing was right.
        for (int i = 0; i < 5; i++) {
            answer(exam, false);
        }
        assertFalse(exam.isFinishing());
        answer(exam, false);
        assertTrue(exam.isFinishing());
        assertEquals(0, TestSupport.nextStarted(exam).getIntExtra("score", -1));
        assertNull(TestSupport.nextStarted(exam));
    }

    /** At the end of time the exam is handed in; back asks only once something is answered. */
    @Test
    public void handInAtEndOfTimeAndBackAsks() throws Exception {
        Activity exam = click(examScreen(1), R.id.btn_simulation_exam);
        // With nothing answered, back leaves at once without a dialog.
        exam.onBackPressed();
        assertTrue(exam.isFinishing());

        exam = click(examScreen(1), R.id.btn_simulation_exam);
        answer(exam, true);
        exam.onBackPressed();
        assertFalse(exam.isFinishing());
        // TestSupport.sure confirms the back dialog, and leaving this way starts no result screen.
        assertTrue(TestSupport.visibleTexts(TestSupport.sure().getWindow().getDecorView()).contains("您已答了1道题"));
        assertTrue(exam.isFinishing());
        assertNull(TestSupport.nextStarted(exam));

        exam = click(examScreen(1), R.id.btn_simulation_exam);
        answer(exam, true);
        // Idling the full 45 minutes runs the clock out; the handed-in time reads 44:59 and the
        // one right answer scores 1.
        idle(45 * 60 * 1000);
        assertTrue(exam.isFinishing());
        Intent result = TestSupport.nextStarted(exam);
        assertEquals(1, result.getIntExtra("score", -1));
        assertEquals("44:59", result.getStringExtra("time"));
        assertEquals(1, records(1));
    }

    /** Leaving the exam while its questions still load leaves no clock and no answer sheet behind. */
    @Test
    public void leaveWhileLoading() throws Exception {
        Intent intent = QuestionScreens.click(examScreen(1), R.id.btn_simulation_exam);
        ShadowChoreographer.setPaused(true); // the left screen's wait animation moves only with the clock
        Activity exam;
        synchronized (ExaminationQuestionsLibDB.class) { // the bank is read only once the exam is left
            ActivityController<SimulationExamQesPagerActivity> c =
                    Robolectric.buildActivity(SimulationExamQesPagerActivity.class, intent).create();
            exam = c.get();
            exam.onBackPressed();
            c.destroy();
        }
        // Waits until no thread runs code of a nested class of BaseQesPagerActivity, so work
        // started there has ended before the checks.
        TestSupport.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(e -> e.getClassName().startsWith(BaseQesPagerActivity.class.getName() + "$"))), 5000);
        // Two seconds of clock would move a countdown that had started, and it would then show as
        // 44: in the title.
        idle(2000);
        assertFalse(QuestionScreens.title(exam), QuestionScreens.title(exam).contains("44:"));
        // An empty answer list shows that the exam left no answers registered.
        assertTrue(AnswerResultObserver.newInstance(exam).getAnswerList().isEmpty());
    }

    /**
     * The undone-first exam takes the undone questions first and fills up from the done ones;
     * in subject 4 also the multiple-choice ones when all 45 single-choice ones are undone.
     */
    @Test
    public void undoneFirstOnASmallPool() throws Exception {
        Activity exam = click(examScreen(1), R.id.btn_simulation_exam);
        answer(exam, true);
        answer(exam, true);
        // Polls until exactly 2 subject 1 questions are marked done, because the done marks may
        // land after answer returns.
        TestSupport.waitFor(() -> Question.getAllQuestion(TestSupport.app(), 1, "C1C2C3", 0).stream()
                .filter(q -> q.getDownOrUndown() == 1).count() == 2, 3000);
        int size = pager(exam).getAdapter().getCount();

        Activity undone = click(examScreen(1), R.id.btn_simulation_undown);
        assertEquals(size, pager(undone).getAdapter().getCount());
        for (int i = 0; i < size; i++) {
            // The paper keeps its normal size: undone questions fill all but the last 2 places,
            // which hold the 2 done ones.
            assertEquals(i < size - 2 ? 0 : 1, question(undone, i).getDownOrUndown());
        }
        // Undone-first in subject 4 also gives 50; after one multiple-choice question is marked
        // done, 50 undone questions are still found.
        assertEquals(50, pager(click(examScreen(4), R.id.btn_simulation_undown)).getAdapter().getCount());
        Question.updateQuestionDown(TestSupport.app(), Question.getAllQuestion(TestSupport.app(), 4, "C1C2C3", 0)
                .stream().filter(q -> q.getOptionType() == QuestionOptionType.O_MULTIPLE).findFirst().get().getId());
        assertEquals(50, Question.getExamQuestionUnDown(TestSupport.app(), 4, "C1C2C3").size());
    }

    /** The comment and badge by band: below 90 failed, 90 to 98 passed, 99 and up excellent. */
    @Test
    public void commentBandEdges() throws Exception {
        // Each pair of scores sits on the two sides of a band edge (88 and 89 against 90, 98
        // against 99), and the good badge shows from 90 up.
        int[] scores = { 88, 89, 90, 98, 99, 100 };
        String[] comments = { "很遗憾", "很遗憾", "恭喜您通过了", "恭喜您通过了", "太棒了", "太棒了" };
        for (int i = 0; i < scores.length; i++) {
            Activity result = TestSupport.launch(new Intent(TestSupport.app(), SimluationExamResultActicity.class)
                    .putExtra("score", scores[i]).putExtra("time", "10:00").putExtra("subject", 1));
            assertTrue(scores[i] + texts(result), texts(result).contains(comments[i]));
            assertEquals(scores[i] >= 90, result.findViewById(R.id.iv_good).getVisibility() == View.VISIBLE);
        }
    }
}
