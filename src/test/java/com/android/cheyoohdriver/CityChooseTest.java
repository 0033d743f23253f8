/*
 * Drives the settings screen and the city picker through Robolectric as a user would: views are
 * clicked or touched with synthetic motion events, and the main looper is idled so posted work and
 * location results run. The picker's list holds the location row, letter headers and cities, all
 * as CityRule items. A chosen city finishes the picker with RESULT_OK and city_name and city_code
 * extras, which assertChosen checks. The settings test hands that result back to the settings
 * screen itself and waits for it to start the home screen.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.CityChooseActivity;
import com.android.cheyoohdriver.activity.ExamQuesSettingActivity;
import com.android.cheyoohdriver.activity.HomeActivity;
import com.android.cheyoohdriver.adapter.CitySearchWordsAdapter;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.utils.Prefs;
import com.baidu.location.LocationClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The settings screen and the city picker as a user runs them: list, letter bar, search, location. */
@RunWith(RobolectricTestRunner.class)
public class CityChooseTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The location stand-in fails until a test gives it a city.
        LocationClient.setMockCity(null);
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next second, enough for the work these screens
        // post after a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger down and up at (x, y) of the view. */
    private static void touch(View v, float x, float y) {
        // Both events share down time t; the up event follows 50 ms later, a plain tap, and idle()
        // then lets the click handler run.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the shown row of the list that holds the name. */
    private static void tapRow(ListView list, String name) {
        int pos = rowOf(list, name);
        // getChildAt counts only rows on screen, so the adapter position is shifted by the first
        // visible position; a row off screen gives null and the tap fails.
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        // The tap goes to the list itself at a quarter of the row's width and the row's vertical
        // middle, so the list's own click handling picks the row.
        touch(list, row.getWidth() / 4f, row.getTop() + row.getHeight() / 2f);
    }

    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // Letter headers such as "X" and "B" are CityRule items too, so rowOf finds them by
            // name as well.
            if (name.equals(((CityRule) list.getItemAtPosition(i)).getName())) {
                return i;
            }
        }
        // Throwing rather than returning -1 makes a missing row fail the test at once.
        throw new AssertionError("no row " + name);
    }

    private static CityChooseActivity openPicker() throws Exception {
        return TestSupport.launch(new Intent(TestSupport.app(), CityChooseActivity.class));
    }

    private static void assertChosen(Activity picker, String name, String code) {
        // A choice must both finish the picker and hand back RESULT_OK with the name and code
        // extras.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(name, shadowOf(picker).getResultIntent().getStringExtra("city_name"));
        assertEquals(code, shadowOf(picker).getResultIntent().getStringExtra("city_code"));
    }

    @Test
    public void choosingCarTypeAndCityFromTheListSavesBothAndOpensHome() throws Exception {
        TestSupport.waitForQuestionBank();
        final Activity setting = TestSupport.launch(new Intent(TestSupport.app(), ExamQuesSettingActivity.class));
        TextView tip = (TextView) setting.findViewById(R.id.tv_city_choose);
        assertEquals(setting.getString(R.string.city_choose_tip), tip.getText().toString());
        // With no city chosen yet, confirm is refused and the toast repeats the city tip.
        setting.findViewById(R.id.bt_sure).performClick();
        assertEquals(setting.getString(R.string.city_choose_tip), ShadowToast.getTextOfLatestToast());

        // The bus icon picks the car type saved at the end as A1A3B1.
        setting.findViewById(R.id.iv_bus).performClick();
        setting.findViewById(R.id.rl_city_choose).performClick();
        Intent pick = TestSupport.nextStarted(setting);
        Activity picker = TestSupport.launch(pick);
        // The letter bar brings section X into view; then the user taps 西安.
        View letters = picker.findViewById(R.id.city_choose_filter);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        // Before the letter bar is used, 西安 lies below the last visible row, so its later tap
        // proves the bar scrolled it into view.
        assertTrue(list.getLastVisiblePosition() < rowOf(list, "西安"));
        // The touch lands at 85% of the bar's height, which must map to the letter X for the next
        // assertion to hold.
        touch(letters, letters.getWidth() / 2f, letters.getHeight() * 8.5f / 10);
        assertEquals(rowOf(list, "X"), list.getFirstVisiblePosition());
        tapRow(list, "西安");
        assertChosen(picker, "西安", "101110101");

        // Robolectric does not deliver the picker's result by itself, so it is passed to the
        // settings screen with the same request intent.
        shadowOf(setting).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("西安", ((TextView) setting.findViewById(R.id.tv_cur_city)).getText().toString());
        setting.findViewById(R.id.bt_sure).performClick();
        final Intent[] next = new Intent[1];
        // The home screen starts later, so the test polls for up to 10 seconds; the one-slot array
        // lets the lambda hand back the intent it found.
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(setting)) != null, 10000);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertEquals("A1A3B1", Prefs.getCarType(setting));
        assertEquals("西安", Prefs.getCityName(setting));
        assertEquals("101110101", Prefs.getCityCode(setting));
    }

    @Test
    public void searchByPinyinPrefixOffersTheCity() throws Exception {
        LocationClient.setMockCity("沈阳市");
        Activity picker = openPicker();
        idle();
        // A failed retry renames the location row; the search does not offer it.
        LocationClient.setMockCity(null);
        ((ListView) picker.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.city_func).performClick();
        idle();
        final AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.city_choose_search_edit);
        final CitySearchWordsAdapter adapter = (CitySearchWordsAdapter) search.getAdapter();
        search.requestFocus();
        search.setText("shen");
        // Filtering completes off the click's call, so the test waits until the adapter holds the
        // two cities whose pinyin starts with "shen".
        TestSupport.waitFor(() -> adapter.getCount() == 2, 5000);
        // Robolectric keeps the window's visibility GONE, so the widget leaves the drop-down shut.
        search.showDropDown();
        assertEquals("深圳", adapter.getItem(0));
        assertEquals("沈阳", adapter.getItem(1));
        idle();
        // Selecting position 1 and completing picks the second suggestion, 沈阳, which finishes the
        // picker with its code.
        search.setListSelection(1);
        search.performCompletion();
        assertChosen(picker, "沈阳", "101070101");
    }

    @Test
    public void locationRowFillsInTheCityOrShowsTheFailureAndRetries() throws Exception {
        // Opening the picker starts a location request, which fails once the looper idles since no
        // city is set.
        Activity picker = openPicker();
        ListView list = (ListView) picker.findViewById(R.id.listview);
        idle();
        // The stand-in has no city: the row says so and offers the retry button.
        View row = list.getChildAt(1);
        assertEquals("定位失败，请检查您的网络", ((TextView) row.findViewById(R.id.city_name)).getText().toString());
        View retry = row.findViewById(R.id.city_func);
        assertEquals(View.VISIBLE, retry.getVisibility());

        LocationClient.setMockCity("北京市");
        retry.performClick();
        // Right after the click the row's model already holds the in-progress text, before the
        // looper delivers the located city.
        assertEquals("正在定位城市...", ((CityRule) list.getItemAtPosition(1)).getName());
        idle();
        // The row view is fetched again after the adapter redraws it; the located "北京市" is shown
        // as the list's city "北京".
        row = list.getChildAt(1);
        assertEquals("北京", ((TextView) row.findViewById(R.id.city_name)).getText().toString());
        touch(list, row.getWidth() / 4f, row.getTop() + row.getHeight() / 2f);
        assertChosen(picker, "北京", "101010100");
    }

    @Test
    public void headerAndStatusRowsCannotBeChosen() throws Exception {
        Activity picker = openPicker();
        ListView list = (ListView) picker.findViewById(R.id.listview);
        idle();
        // "B" is a letter header, so tapping it must leave the picker open with no result intent.
        tapRow(list, "B");
        assertFalse(picker.isFinishing());
        assertNull(shadowOf(picker).getResultIntent());
    }
}
