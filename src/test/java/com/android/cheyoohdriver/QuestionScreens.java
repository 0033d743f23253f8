/*
 * Helpers that drive the app's question screens under Robolectric for the tests. They launch a
 * subject screen or a question pager through TestSupport and wait until its data is shown. They
 * then read the pager's adapter, its fragments' "question" arguments and views by id. Waits poll
 * through TestSupport.waitFor with a 5000 timeout, while idle moves the main looper's clock so
 * delayed posts such as page turns run. Reads assume the pager has loaded, so pagerScreen or an
 * equal wait must come before pager, fragment, page or question.
 */
package com.android.cheyoohdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.adapter.QusetionListPagerAdapter;
import com.android.cheyoohdriver.model.Question;

import java.time.Duration;

/** Steps shared by the question-screen tests: the subject screen, its rows, the question pager. */
class QuestionScreens {

    /** SubjectIndexActivity as the home screen starts it, once its counts are shown. */
    static Activity subject(int subject) throws Exception {
        // The subject number goes in the "subject" extra; the wait then holds until the
        // tv_practice_size count text is no longer empty.
        final Activity a = TestSupport.launch(new Intent(TestSupport.app(), SubjectIndexActivity.class)
                .putExtra("subject", subject));
        TestSupport.waitFor(() -> text(a, R.id.tv_practice_size).length() > 0, 5000);
        return a;
    }

    /** Clicks the view; the intent of the screen it started, or null. */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return TestSupport.nextStarted(a);
    }

    /** Launches a question pager and waits until its questions are loaded. */
    static Activity pagerScreen(Intent intent) throws Exception {
        final Activity p = TestSupport.launch(intent);
        // An adapter count above zero marks the loaded question list; the 50 ms idle then lets
        // posts queued by that load run before callers read pages.
        TestSupport.waitFor(() -> pager(p).getAdapter().getCount() > 0, 5000);
        idle(50);
        return p;
    }

    static ViewPager pager(Activity a) {
        return (ViewPager) a.findViewById(R.id.viewpager);
    }

    static Fragment fragment(Activity a, int i) {
        // The cast holds only for pagers backed by QusetionListPagerAdapter; the fragment at index
        // i carries its question in its arguments.
        return ((QusetionListPagerAdapter) pager(a).getAdapter()).getItem(i);
    }

    /** The view of the page shown. */
    static View page(Activity a) {
        return fragment(a, pager(a).getCurrentItem()).getView();
    }

    static Question question(Activity a, int i) {
        return (Question) fragment(a, i).getArguments().getSerializable("question");
    }

    /** Runs the main looper with the clock moved on (the pager turns a page 200 ms after a right answer). */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String title(Activity a) {
        return TestSupport.visibleTexts(a.findViewById(R.id.title_layout));
    }

    /** The drawable resource a view's background was made from. */
    static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
