/*
 * Checks the guess record: in a kem 1 simulation exam an answer given after pressing the guess
 * button is saved, and the guess book and its review pager show and delete it. It reuses
 * ErrorBookTest's launch and click helpers and QuestionScreens' view lookups, reading counts from
 * the live subject and guess book screens after each step. The review page's expected tip and icon
 * backgrounds are worked out from the exam's own question rather than fixed in the test.
 */
package com.android.cheyoohdriver;

import static com.android.cheyoohdriver.ErrorBookTest.click;
import static com.android.cheyoohdriver.ErrorBookTest.open;
import static com.android.cheyoohdriver.ErrorBookTest.title;
import static com.android.cheyoohdriver.ErrorBookTest.titleIcon;
import static com.android.cheyoohdriver.QuestionScreens.bg;
import static com.android.cheyoohdriver.QuestionScreens.page;
import static com.android.cheyoohdriver.QuestionScreens.pager;
import static com.android.cheyoohdriver.QuestionScreens.question;
import static com.android.cheyoohdriver.QuestionScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.model.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The saved guesses: marked with the guess button in a simulation exam, then reviewed. */
@RunWith(RobolectricTestRunner.class)
public class GuessReviewTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** The kem 1 simulation exam, opened from the subject screen through the rules screen. */
    static Activity exam(SubjectIndexActivity s) throws Exception {
        // The subject row opens the rules screen, whose button then starts the exam pager.
        return open(open(s, R.id.layout_simulation_test), R.id.btn_simulation_exam);
    }

    @Test
    public void aGuessInTheExamIsReviewedAndDeleted() throws Exception {
        SubjectIndexActivity s = ErrorBookTest.subjectScreen();
        s.findViewById(R.id.layout_guess_qes).performClick();
        assertEquals("暂无猜题记录", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted(s));

        Activity exam = exam(s);
        // The question is captured before answering so the review page can be checked against its
        // options and right answer.
        Question q = question(exam, pager(exam).getCurrentItem());
        page(exam).findViewById(R.id.btn_guess).performClick();
        click(exam, R.id.layout_optiona);
        assertEquals("1题", text(s, R.id.tv_guess_qes_size));

        Activity book = open(s, R.id.layout_guess_qes);
        assertEquals("1题", text(book, R.id.tv_guess_qes_size));
        Activity pager = open(book, R.id.layout_guess_qes);
        assertEquals("1/1", title(pager));
        View p = page(pager);
        // A non-empty option C means four choices, so the tip names letter A; otherwise it is a
        // two-choice question and the tip quotes the first choice.
        boolean four = q.getOptionC().length() > 0;
        assertEquals("您上次猜的答案是：" + (four ? "A" : "'正确'"), text(pager, R.id.tv_tip));
        assertEquals(View.VISIBLE, p.findViewById(R.id.layout_analysis).getVisibility());
        int[] icons = { R.id.tv_optiona_icon, R.id.tv_optionb_icon, R.id.tv_optionc_icon, R.id.tv_optiond_icon };
        // The right option is a 1-based index: if it is 1 the guessed A gets the right icon,
        // otherwise A gets the error icon; for example right 3 puts check_right on the third icon.
        int right = Integer.parseInt(q.getRightOption());
        assertEquals(right == 1 ? R.drawable.check_right : R.drawable.check_error, bg(p.findViewById(icons[0])));
        assertEquals(R.drawable.check_right, bg(p.findViewById(icons[right - 1])));

        titleIcon(pager);
        TestSupport.sure();
        // Deleting the only guess shows a success toast and closes the pager, and both counts drop
        // to 0.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pager.isFinishing());
        assertEquals("0题", text(book, R.id.tv_guess_qes_size));
        assertEquals("0题", text(s, R.id.tv_guess_qes_size));
    }

    @Test
    public void onlyMarkedAnswersAreSavedAndTheSwitchAndDeleteAllFollow() throws Exception {
        SubjectIndexActivity s = ErrorBookTest.subjectScreen();
        Activity exam = exam(s);
        // the guess button pressed twice takes the mark back: nothing saved
        page(exam).findViewById(R.id.btn_guess).performClick();
        page(exam).findViewById(R.id.btn_guess).performClick();
        // Pressing guess twice unmarks the question, so answering A saves nothing.
        click(exam, R.id.layout_optiona);
        assertEquals("0题", text(s, R.id.tv_guess_qes_size));
        // a marked answer is saved whether right or wrong
        page(exam).findViewById(R.id.btn_guess).performClick();
        click(exam, R.id.layout_optiona);
        page(exam).findViewById(R.id.btn_guess).performClick();
        click(exam, R.id.layout_optionb);
        assertEquals("2题", text(s, R.id.tv_guess_qes_size));

        Activity book = open(s, R.id.layout_guess_qes);
        book.findViewById(R.id.guess_answer_right_switch).performClick();
        Activity pager = open(book, R.id.layout_guess_qes);
        // With this switch flipped the icon opens no dialog and removes one of the two guesses,
        // leaving 1/1 and a count of 1.
        assertNull(titleIcon(pager));
        assertEquals("1/1", title(pager));
        assertEquals("1题", text(book, R.id.tv_guess_qes_size));
        pager.finish();

        // After confirmation delete-all empties both counts, and the row again shows the empty
        // toast.
        book.findViewById(R.id.btn_delete_all).performClick();
        TestSupport.sure();
        assertEquals("0题", text(book, R.id.tv_guess_qes_size));
        assertEquals("0题", text(s, R.id.tv_guess_qes_size));
        book.findViewById(R.id.layout_guess_qes).performClick();
        assertEquals("暂无猜题记录", ShadowToast.getTextOfLatestToast());
    }
}
