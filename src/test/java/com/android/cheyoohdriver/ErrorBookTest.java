/*
 * Follows wrong answers from order practice into the error book screen and its review pager, then
 * out again through single and bulk deletions. The helpers launch each screen from the intent the
 * previous click started, so the subject screen, the error book and the pager stay alive together.
 * The counts shown on the subject screen and the book are checked after each change made in the
 * pager. GuessReviewTest reuses these helpers statically.
 */
package com.android.cheyoohdriver;

import static com.android.cheyoohdriver.QuestionScreens.idle;
import static com.android.cheyoohdriver.QuestionScreens.page;
import static com.android.cheyoohdriver.QuestionScreens.pager;
import static com.android.cheyoohdriver.QuestionScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.qes.activity.BaseQesPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The error book: from a wrong answer in order practice to the review pager and its deletions. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** The subject screen of kem 1, its counts loaded. */
    static SubjectIndexActivity subjectScreen() throws Exception {
        // Settings with car type C1C2C3 are saved and the question bank loaded before the subject
        // screen opens.
        TestSupport.saveSettings("C1C2C3");
        TestSupport.waitForQuestionBank();
        final SubjectIndexActivity s = TestSupport.launch(
                new Intent(TestSupport.app(), SubjectIndexActivity.class).putExtra("subject", 1));
        // The scroll view becomes visible once the counts are loaded; waiting up to 10 seconds
        // keeps later assertions from reading stale count text.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        return s;
    }

    /** Clicks the row and opens the screen it starts; waits for a question pager's questions. */
    static Activity open(Activity from, int row) throws Exception {
        from.findViewById(row).performClick();
        // The click only records the started intent; the helper launches that activity itself.
        final Activity a = TestSupport.launch(TestSupport.nextStarted(from));
        // Only question pagers wait, until their viewpager is visible, so that a page exists
        // before a test clicks an option.
        if (a instanceof BaseQesPagerActivity) {
            TestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return a.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE;
                }
            }, 10000);
        }
        return a;
    }

    static void click(Activity pager, int option) throws Exception {
        page(pager).findViewById(option).performClick();
        // Idles after each answer so the page's follow-up work, such as moving on or updating
        // counts, runs before the next assertion.
        idle(300);
    }

    static String title(Activity a) {
        // The title bar's second child is the position text, for example "1/2" on the first of two
        // questions.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.title_layout)).getChildAt(1)).getText().toString();
    }

    /** Clicks the title's delete icon; returns the dialog it opened, or null. */
    static Dialog titleIcon(Activity pager) {
        ShadowDialog.reset();
        // The delete icon is the first child of the title bar's third child; resetting
        // ShadowDialog first makes a null result mean no dialog opened.
        ViewGroup actions = (ViewGroup) ((ViewGroup) pager.findViewById(R.id.title_layout)).getChildAt(2);
        actions.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Answers kem 1's first two questions wrong in order practice (1: right B; 2: right A). */
    static void twoWrongInPractice(SubjectIndexActivity s) throws Exception {
        Activity practice = open(s, R.id.layout_order_practice);
        // Question 1's right answer is B and question 2's is A, so choosing A then B adds two
        // wrong answers and the subject screen shows 2.
        click(practice, R.id.layout_optiona);
        pager(practice).setCurrentItem(1);
        click(practice, R.id.layout_optionb);
        assertEquals("2题", text(s, R.id.tv_error_qes_size));
    }

    @Test
    public void wrongPracticeAnswersAreReviewedAndDeleted() throws Exception {
        SubjectIndexActivity s = subjectScreen();
        s.findViewById(R.id.layout_error_qes).performClick();
        // With an empty error book the row only shows a toast and starts nothing.
        assertEquals("暂无错题", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted(s));

        twoWrongInPractice(s);
        Activity book = open(s, R.id.layout_error_qes);
        assertEquals("2题", text(book, R.id.tv_error_qes_size));
        // By default the remove-on-right switch is on and the delete switch off; the later tests
        // flip each.
        assertTrue(((CheckBox) book.findViewById(R.id.error_answer_right_switch)).isChecked());
        assertFalse(((CheckBox) book.findViewById(R.id.error_delete_switch)).isChecked());

        Activity pager = open(book, R.id.layout_error_qes);
        assertEquals("1/2", title(pager));
        Dialog d = titleIcon(pager);
        assertEquals("确定将本题移出错题吗？", ((TextView) d.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Confirming removes question 1 of 2: the title becomes 1/1 and both screens' counts drop
        // to 1.
        TestSupport.sure();
        assertEquals("1/1", title(pager));
        assertEquals("1题", text(book, R.id.tv_error_qes_size));
        assertEquals("1题", text(s, R.id.tv_error_qes_size));

        // Delete-all empties the book after confirmation; its row then starts no pager.
        book.findViewById(R.id.btn_delete_all).performClick();
        TestSupport.sure();
        assertEquals("已全部删除", ShadowToast.getTextOfLatestToast());
        assertEquals("0题", text(book, R.id.tv_error_qes_size));
        assertEquals("0题", text(s, R.id.tv_error_qes_size));
        book.findViewById(R.id.layout_error_qes).performClick();
        assertNull(TestSupport.nextStarted(book));
    }

    @Test
    public void aRightAnswerRemovesTheQuestionOnlyWhenTheSwitchSaysSo() throws Exception {
        SubjectIndexActivity s = subjectScreen();
        twoWrongInPractice(s);
        Activity book = open(s, R.id.layout_error_qes);
        // This click turns the remove-on-right switch off.
        book.findViewById(R.id.error_answer_right_switch).performClick();

        // switch off: a right answer keeps the question and moves on; a wrong one adds nothing
        Activity pager = open(book, R.id.layout_error_qes);
        // B is right for question 1, so the pager keeps it and moves on to 2/2.
        click(pager, R.id.layout_optionb);
        assertEquals("2/2", title(pager));
        // B is wrong for question 2, which is already in the book, so the count stays at 2.
        click(pager, R.id.layout_optionb);
        assertEquals("2题", text(book, R.id.tv_error_qes_size));
        assertEquals("2题", text(s, R.id.tv_error_qes_size));
        pager.finish();

        // switch on: each right answer takes its question out, the last closes the pager
        book.findViewById(R.id.error_answer_right_switch).performClick();
        pager = open(book, R.id.layout_error_qes);
        click(pager, R.id.layout_optionb);
        assertEquals("答对了，已自动移出错题", ShadowToast.getTextOfLatestToast());
        assertEquals("1/1", title(pager));
        assertEquals("1题", text(s, R.id.tv_error_qes_size));
        // A is right for the last question left, so the book empties and the pager finishes.
        click(pager, R.id.layout_optiona);
        assertTrue(pager.isFinishing());
        assertEquals("0题", text(book, R.id.tv_error_qes_size));
        assertEquals("0题", text(s, R.id.tv_error_qes_size));
    }

    @Test
    public void theDeleteIconAsksUnlessTheSwitchSaysNotAndDropsThePage() throws Exception {
        SubjectIndexActivity s = subjectScreen();
        twoWrongInPractice(s);
        Activity book = open(s, R.id.layout_error_qes);
        Activity pager = open(book, R.id.layout_error_qes);
        // Moves to the second page; idling lets the title follow to 2/2.
        pager(pager).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", title(pager));

        // Cancel in the dialog keeps both the page and the count.
        titleIcon(pager).findViewById(R.id.btn_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", title(pager));
        assertEquals("2题", text(book, R.id.tv_error_qes_size));

        // the last page goes: the pager shows the first question again, its title follows
        titleIcon(pager);
        TestSupport.sure();
        assertEquals("1/1", title(pager));
        // "6个月" is shown on the first question's page, proving the pager went back to it.
        assertTrue(TestSupport.visibleTexts(page(pager)).contains("6个月"));
        assertEquals("1题", text(book, R.id.tv_error_qes_size));

        // With the delete switch flipped, the icon removes the page with no dialog, and removing
        // the last question closes the pager.
        book.findViewById(R.id.error_delete_switch).performClick();
        assertNull(titleIcon(pager));
        assertTrue(pager.isFinishing());
        assertEquals("0题", text(book, R.id.tv_error_qes_size));
        assertEquals("0题", text(s, R.id.tv_error_qes_size));
    }
}
