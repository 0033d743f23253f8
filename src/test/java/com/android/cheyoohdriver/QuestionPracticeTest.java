/*
 * Drives the subject screen, the practice pagers and the answer sheet on the shipped bank, with
 * C1C2C3 saved and the bank ready before each test. The helpers come from QuestionScreens:
 * subject, click, pagerScreen, page, pager, fragment, question, text, bg, idle and title. Answers
 * are given by clicking option layouts. They are then checked on screen (the page moving, the
 * analysis shown, icon backgrounds) and in the database through Question, ErrorQuestion and
 * GuessQuestion. waitFor is used where a saved answer shows up only after the click. The last
 * tests cover how answer text is stored and how InnerView breaks wide characters into lines.
 */
package com.android.cheyoohdriver;

import static com.android.cheyoohdriver.QuestionScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.ManagerAnswerResultActivity;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.view.InnerView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The subject screen, order and random practice and the answer sheet, on the shipped bank; then
 * the rules under them: multiple-choice checking and guesses.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionPracticeTest {

    private final Context app = TestSupport.app();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.saveSettings("C1C2C3");
        TestSupport.waitForQuestionBank();
    }

    private static String target(Intent i) {
        // Keeps only the text after the last dot, so ".activity.ZhentiStudyActivity" becomes
        // "ZhentiStudyActivity".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void subjectScreenShowsCountsAndEachRowOpensItsScreen() throws Exception {
        ErrorQuestion e = new ErrorQuestion();
        e.setErrorQuestionId(3);
        e.setKem(1);
        e.setCarType("C1C2C3");
        // Subject 1 now has one error question and subject 4 none, so the two passes of the loop
        // expect different error counts and different error-row behaviour.
        ErrorQuestion.insertErrorQuestion(app, e); // one question in the error book of subject 1
        for (int subject : new int[] { 1, 4 }) {
            Activity s = subject(subject);
            String size = subject == 1 ? "100题" : "50题";
            assertEquals(size, text(s, R.id.tv_practice_size));
            assertEquals(size, text(s, R.id.tv_random_practice_size));
            assertEquals(subject == 1 ? "1题" : "0题", text(s, R.id.tv_error_qes_size));
            assertEquals("还有0题未做", text(s, R.id.tv_week_exam_size));
            assertEquals("0题", text(s, R.id.tv_guess_qes_size));

            // These parallel arrays give, for each row, the view to click, the class that must
            // open and its questionListType. Only the first five rows pass the subject; the others
            // give the default 0.
            int[] rows = { R.id.layout_sub_zhenti, R.id.layout_order_practice, R.id.layout_random_practice,
                    R.id.layout_simulation_test, R.id.layout_week_exam, R.id.layout_sub_biguomiji,
                    R.id.layout_sub_traffic_sign };
            String[] targets = { "ZhentiStudyActivity", "OrderPracticeQesPagerActivity",
                    "RadomPracticeQesPagerActivity", "SimulationExamActivity", "WeekFinaleQesPagerActivity",
                    "ExpandableAnimListActivity", "TraficSignAndMarkCategoryActivity" };
            int[] listTypes = { 0, 1, 2, 0, 5, 0, 0 };
            for (int k = 0; k < rows.length; k++) {
                Intent i = click(s, rows[k]);
                assertEquals(targets[k], target(i));
                assertEquals(listTypes[k], i.getIntExtra("questionListType", 0));
                assertEquals(k < 5 ? subject : 0, i.getIntExtra("subject", 0));
            }
            // The random practice size equals the subject's question count, 100 or 50.
            assertEquals(subject == 1 ? 100 : 50, click(s, R.id.layout_random_practice).getIntExtra("size", 0));
            Intent i = click(s, R.id.layout_error_qes);
            if (subject == 1) {
                assertEquals("ErrorQuestionActivity", target(i));
                assertEquals(1, i.getIntExtra("size", 0));
            } else {
                // With no error questions, the click starts nothing, so click returns null, and a
                // toast is shown instead.
                assertNull(i);
                assertEquals("暂无错题", ShadowToast.getTextOfLatestToast());
            }
            assertNull(click(s, R.id.layout_guess_qes));
            assertEquals("暂无猜题记录", ShadowToast.getTextOfLatestToast());
        }
        // the practice count follows the saved car type: the truck chapter adds two questions
        Prefs.saveCarType(app, "A2B2");
        // A fresh subject screen is needed, as the count is read when the screen is set up.
        assertEquals("102题", text(subject(1), R.id.tv_practice_size));
    }

    @Test
    public void orderPracticeMovesOnWhenRightMarksWhenWrongAndResumes() throws Exception {
        Activity s = subject(1);
        Activity p = pagerScreen(click(s, R.id.layout_order_practice));
        // A right answer moves the pager to the next page at once, and the title shows the new
        // place, 2 of 100.
        page(p).findViewById(R.id.layout_optionb).performClick(); // question 1: B is right
        idle(300);
        assertEquals(1, pager(p).getCurrentItem());
        assertTrue(title(p).contains("2/100"));

        // The page is held before the wrong answer, because the pager stays on it. Analysis, the
        // marked icons and locked options all belong to that page.
        View pg = page(p);
        pg.findViewById(R.id.layout_optionb).performClick(); // question 2: 正确 (A) is right
        idle(300);
        assertEquals(1, pager(p).getCurrentItem());
        assertEquals(View.VISIBLE, pg.findViewById(R.id.layout_analysis).getVisibility());
        assertEquals(R.drawable.check_error, bg(pg.findViewById(R.id.tv_optionb_icon)));
        assertEquals(R.drawable.check_right, bg(pg.findViewById(R.id.tv_optiona_icon)));
        assertFalse(pg.findViewById(R.id.layout_optiona).isClickable());
        assertEquals(1, ErrorQuestion.getErrorQuestionCount(app, 1, "C1C2C3"));

        // Option B is stored as "2" for both questions, and the bank is reread until the save has
        // landed.
        TestSupport.waitFor(() -> "2".equals(Question.getAllQuestion(app, 1, "C1C2C3", 0).get(1).getYourAnswer())
                && "2".equals(Question.getAllQuestion(app, 1, "C1C2C3", 0).get(0).getYourAnswer()), 5000);
        p.onBackPressed();
        final Activity again = pagerScreen(click(s, R.id.layout_order_practice));
        // Reopening resumes at index 2, the page after the last one answered, and question 2 still
        // shows its analysis.
        assertEquals(2, pager(again).getCurrentItem());
        assertEquals(View.VISIBLE, fragment(again, 1).getView().findViewById(R.id.layout_analysis).getVisibility());
        // the next page, question 4, shows its picture
        TestSupport.waitFor(() -> ((ImageView) fragment(again, 3).getView().findViewById(R.id.iv_image))
                .getDrawable() != null, 5000);

        // the answers and the place are kept per car type
        Prefs.saveCarType(app, "A2B2");
        // Under A2B2 the pager has 102 pages, starts at 0 and shows no answer, because answers and
        // place are kept per car type.
        Activity truck = pagerScreen(click(subject(1), R.id.layout_order_practice));
        assertEquals(102, pager(truck).getAdapter().getCount());
        assertEquals(0, pager(truck).getCurrentItem());
        assertEquals(View.GONE, fragment(truck, 1).getView().findViewById(R.id.layout_analysis).getVisibility());
    }

    @Test
    public void randomPracticeDrawsTheSubjectAndKeepsNothing() throws Exception {
        Activity p = pagerScreen(click(subject(1), R.id.layout_random_practice));
        assertEquals(100, pager(p).getAdapter().getCount());
        Set<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < 100; i++) {
            ids.add(question(p, i).getId());
        }
        // The drawn set must contain these ids. The test does not depend on the order of the draw.
        assertTrue(ids.containsAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 18)));

        int[] options = { R.id.layout_optiona, R.id.layout_optionb, R.id.layout_optionc, R.id.layout_optiond };
        // getRightOption is 1-based. If the right answer is 1, option B is clicked; otherwise
        // option A is, so the pick is always wrong. For example, right 3 leads to A.
        int right = Integer.parseInt(question(p, 0).getRightOption());
        page(p).findViewById(options[right == 1 ? 1 : 0]).performClick();
        idle(300);
        // A wrong answer keeps the pager on page 0 and adds an error question, as in order
        // practice.
        assertEquals(0, pager(p).getCurrentItem());
        assertEquals(View.VISIBLE, page(p).findViewById(R.id.layout_analysis).getVisibility());
        assertEquals(1, ErrorQuestion.getErrorQuestionCount(app, 1, "C1C2C3"));
        pager(p).setCurrentItem(1, false);
        // right - 1 indexes the options array, so right 2 clicks B. A right answer moves from page
        // 1 to page 2.
        page(p).findViewById(options[Integer.parseInt(question(p, 1).getRightOption()) - 1]).performClick();
        idle(300);
        assertEquals(2, pager(p).getCurrentItem());

        // Random practice stores no answers in the bank and leaves the order-practice place at 0.
        for (Question q : Question.getAllQuestion(app, 1, "C1C2C3", 0)) {
            assertTrue(TextUtils.isEmpty(q.getYourAnswer()));
        }
        assertEquals(0, Prefs.getLastSkimIndex(app, 1, "C1C2C3", "orderPractice"));
    }

    @Test
    public void answerSheetShowsStatesJumpsAndClearsAfterAsking() throws Exception {
        Activity p = pagerScreen(click(subject(1), R.id.layout_order_practice));
        page(p).findViewById(R.id.layout_optionb).performClick(); // right
        idle(300);
        page(p).findViewById(R.id.layout_optionb).performClick(); // wrong
        Intent sheetIntent = click(p, R.id.iv_result_index);
        assertEquals("ManagerAnswerResultActivity", target(sheetIntent));
        // Type 2 gives the sheet the bar that has the clear button.
        assertEquals(2, sheetIntent.getIntExtra("type", 0)); // the bar with "clear"
        ActivityController<ManagerAnswerResultActivity> c =
                Robolectric.buildActivity(ManagerAnswerResultActivity.class, sheetIntent).setup();
        final Activity sheet = c.get();
        final GridView grid = (GridView) sheet.findViewById(R.id.gv_answer_index);
        // The grid fills after layout. The wait needs at least three cells before the first three
        // are read.
        TestSupport.waitFor(() -> grid.getChildCount() > 2, 5000);
        // The cells show question 1 right, question 2 wrong and question 3 not done. The right
        // count is "1".
        assertEquals(R.drawable.answer_index_right, bg(grid.getChildAt(0)));
        assertEquals(R.drawable.answer_index_error, bg(grid.getChildAt(1)));
        assertEquals(R.drawable.answer_index_miss, bg(grid.getChildAt(2)));
        assertEquals("1", text(sheet, R.id.tv_right_size));

        // Tapping cell 5 finishes the sheet. Its result, handed back to practice, moves the pager
        // to index 5.
        grid.getChildAt(5).performClick();
        assertTrue(sheet.isFinishing());
        shadowOf(p).receiveResult(sheetIntent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        assertEquals(5, pager(p).getCurrentItem());
        // The first sheet is destroyed before question 6 is answered, so its right count must stay
        // at "1".
        c.pause().stop().destroy();
        page(p).findViewById(R.id.layout_optionb).performClick(); // question 6: right
        assertEquals("1", text(sheet, R.id.tv_right_size)); // a closed sheet no longer follows
        TestSupport.waitFor(() -> "2".equals(Question.getAllQuestion(app, 1, "C1C2C3", 0).get(5).getYourAnswer()), 5000);

        Intent second = click(p, R.id.iv_result_index);
        Activity sheet2 = TestSupport.launch(second);
        // Clear all only asks first. The sheet stays open until TestSupport.sure confirms.
        sheet2.findViewById(R.id.iv_clear_all).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sheet2.isFinishing());
        TestSupport.sure();
        shadowOf(p).receiveResult(second, Activity.RESULT_OK, shadowOf(sheet2).getResultIntent());
        idle(50);
        // After the clear, the pager is back at 0, every stored answer is null, options take
        // clicks again, and a reopened practice starts at 0.
        assertEquals(0, pager(p).getCurrentItem());
        for (Question q : Question.getAllQuestion(app, 1, "C1C2C3", 0)) {
            assertNull(q.getYourAnswer());
        }
        assertTrue(page(p).findViewById(R.id.layout_optiona).isClickable());
        assertEquals(0, pager(pagerScreen(click(subject(1), R.id.layout_order_practice))).getCurrentItem());
    }

    /**
     * Options are clicked in the order given, then submitted. Clicking an option that is already
     * chosen takes it back.
     */
    private static void choose(View page, int... options) {
        for (int id : options) {
            page.findViewById(id).performClick();
        }
        page.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void multipleChoiceIsRightOnlyWithExactlyTheRightOptions() throws Exception {
        Activity p = pagerScreen(click(subject(4), R.id.layout_order_practice));
        // Choosing A and B but not D is wrong. The pager stays, D gets the zhenti_select
        // background as the option missed, and subject 4 gets one error question.
        pager(p).setCurrentItem(9, false); // question 28: A, B and D are right
        View pg = page(p);
        choose(pg, R.id.layout_optiona, R.id.layout_optionb);
        idle(300);
        assertEquals(9, pager(p).getCurrentItem());
        assertEquals(View.VISIBLE, pg.findViewById(R.id.layout_analysis).getVisibility());
        assertEquals(R.drawable.zhenti_select, bg(pg.findViewById(R.id.tv_optiond_icon))); // the one missed
        assertEquals(1, ErrorQuestion.getErrorQuestionCount(app, 4, "C1C2C3"));

        pager(p).setCurrentItem(10, false); // question 29: A and C are right
        // B chosen and taken back again
        choose(page(p), R.id.layout_optionc, R.id.layout_optionb, R.id.layout_optiona, R.id.layout_optionb);
        idle(300);
        assertEquals(11, pager(p).getCurrentItem());
        assertEquals(1, ErrorQuestion.getErrorQuestionCount(app, 4, "C1C2C3"));
        TestSupport.waitFor(() -> "13".equals(Question.getAllQuestion(app, 4, "C1C2C3", 0).get(10).getYourAnswer()), 5000);
    }

    @Test
    public void aGuessOnAMultipleChoiceQuestionIsKept() throws Exception {
        Activity rules = TestSupport.launch(click(subject(4), R.id.layout_simulation_test));
        Activity exam = pagerScreen(click(rules, R.id.btn_simulation_exam));
        // Index 11 falls on a multiple-choice question of the simulation paper.
        pager(exam).setCurrentItem(11, false); // kem 4 papers end with the multiple-choice questions
        View pg = page(exam);
        // The guess button is pressed before answering, so the submitted answer is kept as a guess
        // for subject 4.
        pg.findViewById(R.id.btn_guess).performClick();
        choose(pg, R.id.layout_optiona);
        idle(300);
        assertEquals(1, GuessQuestion.getGuessQuetionCount(app, 4, "C1C2C3"));
    }

    /** An answer is saved as the text given, letters too. */
    @Test
    public void answerSavedAsGiven() {
        int id = Question.getAllQuestion(app, 1, "C1C2C3", 0).get(0).getId();
        // No check is made against the option numbers: "AC" is stored and read back unchanged.
        assertTrue(Question.updateQuestionAnswer(app, id, "AC"));
        assertEquals("AC", Question.getAllQuestion(app, 1, "C1C2C3", 0).get(0).getYourAnswer());
    }

    @Test
    @Config(qualifiers = "w60dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void questionTextTakesALineForEachWideCharacterAndFollowsANewText() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        InnerView q = new InnerView(a);
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(q); // laid out before any text
        idle(100);
        // Measured before any text is set, from the height of the empty view.
        int oneLine = q.getHeight() - 10;
        q.setText("一二三四五"); // 18 px characters in 30 px, one a line
        idle(100);
        // Five wide characters, one per line, must make the view taller than five of those lines.
        assertTrue(q.getHeight() > 5 * oneLine);
    }
}
