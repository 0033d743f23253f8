/*
 * Checks three lookups the settings and city screens rest on, without opening any screen. They are
 * the count string Utils.getQesSize reads for a car type and subject, the order and header links
 * of the list CityRule.getCityList builds, and the prefix filter of CitySearchWordsAdapter. The
 * filter completes asynchronously, so filter() waits for its listener before reading the adapter's
 * objects and joining their names.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.widget.Filter;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.adapter.CitySearchWordsAdapter;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.utils.CarType;
import com.android.cheyoohdriver.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the settings and city jobs rest on: counts per car type, the city asset, the search filter. */
@RunWith(RobolectricTestRunner.class)
public class CityRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void qesSizeReadsTheCountsOfItsOwnCarType() {
        // Resources that answer each string with its id show which count string was read.
        final Resources real = TestSupport.app().getResources();
        // Shares the real assets, metrics and configuration and overrides only getString, so
        // getQesSize, which must parse the string as an int, returns the id of the string it read.
        final Resources ids = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return String.valueOf(id);
            }
        };
        // Wrapping the app context passes these resources to getQesSize while every other call
        // goes to the app.
        Context c = new ContextWrapper(TestSupport.app()) {
            @Override
            public Resources getResources() {
                return ids;
            }
        };
        assertEquals(R.string.car_subject_four, Utils.getQesSize(c, CarType.SMALL_CAR, 4));
        assertEquals(R.string.bus_subject_one, Utils.getQesSize(c, CarType.BUS, 1));
        assertEquals(R.string.bus_subject_four, Utils.getQesSize(c, CarType.BUS, 4));
        assertEquals(R.string.truck_subject_one, Utils.getQesSize(c, CarType.TRUCK, 1));
        assertEquals(R.string.truck_subject_four, Utils.getQesSize(c, CarType.TRUCK, 4));
        // Truck with subject 2 maps to no count string and gives 0.
        assertEquals(0, Utils.getQesSize(c, CarType.TRUCK, 2));
    }

    @Test
    public void cityListHasTheLocationRowsThenEachHeaderWithItsCities() {
        ArrayList<CityRule> list = CityRule.getCityList(TestSupport.app());
        // Row 0 is a header and row 1 is the location row, a city-type entry with code "-1".
        assertEquals(CityRule.TYPE_INITIALS, list.get(0).getType());
        assertEquals(CityRule.TYPE_CITY, list.get(1).getType());
        assertEquals("-1", list.get(1).getCityCode());
        CityRule b = list.get(2);
        // belongTo holds the index of the entry's header: header B at index 2 points to itself and
        // 北京 at index 3 points to 2, just as row 7 points to header C at 6.
        assertEquals("B " + CityRule.TYPE_INITIALS + " 2", b.getName() + " " + b.getType() + " " + b.getBelongTo());
        CityRule beijing = list.get(3);
        assertEquals("北京 101010100 beijing 2", beijing.getName() + " " + beijing.getCityCode() + " "
                + beijing.getPy() + " " + beijing.getBelongTo());
        assertEquals("C", list.get(6).getName());
        assertEquals(6, list.get(7).getBelongTo());
        // A located name matches the city it starts with; one not in the list matches nothing.
        assertSame(list.get(rowOf(list, "哈尔滨")), CityRule.getCityRule("哈尔滨市", list));
        assertNull(CityRule.getCityRule("纽约", list));
    }

    @Test
    public void searchMatchesNameOrPinyinPrefixInAnyCaseAndOffersOnlyCities() throws Exception {
        CitySearchWordsAdapter adapter = new CitySearchWordsAdapter(TestSupport.app(),
                CityRule.getCityList(TestSupport.app()));
        // Chinese input matches names by prefix, giving the two cities that start with 南 in list
        // order.
        assertEquals("[南京, 南宁]", filter(adapter, "南"));
        // Header "B" and the location row (no pinyin) are not offered.
        assertEquals("[北京, 保定, 包头]", filter(adapter, "B"));
        // A prefix of the location row's progress text finds nothing, so that row is never offered
        // by name either.
        assertEquals("[]", filter(adapter, "正在"));
    }

    private static int rowOf(List<CityRule> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static String filter(CitySearchWordsAdapter adapter, String prefix) throws Exception {
        // A one-slot array lets the anonymous listener set a flag that the polling lambda reads.
        final boolean[] done = { false };
        adapter.getFilter().filter(prefix, new Filter.FilterListener() {
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        TestSupport.waitFor(() -> done[0], 5000);
        List<String> names = new ArrayList<String>();
        // Once filtering is complete getObjects holds the matches, and List.toString joins their
        // names, for example "[南京, 南宁]".
        for (CityRule rule : adapter.getObjects()) {
            names.add(rule.getName());
        }
        return names.toString();
    }
}
