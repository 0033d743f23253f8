/*
 * Checks how the reply parsers and the home-ad net engine decide whether to take a server reply.
 * Each reply is wrapped in an r root by xml() and parsed by a result-data class built for one
 * command, which judges it by its info tag's type, hasUpdate and timestamp. An accepted ad reply
 * writes its timestamp into Prefs, while refused ones leave the stored value at "0". The last test
 * runs HomeAdsNetEngine with no active network, so it reads the cache file named after the request
 * URL's hash code.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.cheyoohdriver.network.engine.HomeAdsNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.network.resultdata.HomeAdsResultData;
import com.android.cheyoohdriver.network.resultdata.VideoDlListResultData;
import com.android.cheyoohdriver.network.resultdata.VideoInfoResultData;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** The rules the backend jobs rest on: the replies' info tag and the cache decision. */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {

    /**
     * One ad element shared by the tests; it follows the info tag inside the r root, so an
     * accepted reply yields exactly one ad entry.
     */
    private static final String HOME_AD = "<ad ad_id=\"1\" ad_code=\"c\" title=\"t\" click_type=\"0\" pic_url=\"/a.png\"/>";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The cache directory is emptied because the offline test expects its first fetch to find
        // no cache file, and stored timestamps are reset so none leak between tests.
        TestSupport.clear(Config.CACHE_DIR);
    }

    private static InputStream xml(String s) {
        // Wraps the fragments in one r root so that the info tag and the ad elements form a single
        // well-formed document; the default charset suffices for these ASCII fragments.
        return new ByteArrayInputStream(("<r>" + s + "</r>").getBytes());
    }

    @Test
    public void anAdSlotReplyMustNameTheSlotAndKeepsItsOwnTimestamp() {
        Context c = TestSupport.app();
        // This parser is built for the exam top-text slot but gets a reply whose info type names
        // another slot, so parseData returns false and keeps no ads.
        BottomADViewBaseResultData other = new BottomADViewBaseResultData(c, "driver_ad_exam_top_text");
        assertFalse(other.parseData(xml("<info type=\"driver_ad_exam_note_bottom\" error=\"0\"/>" + HOME_AD)));
        assertEquals(0, other.getBottomAdCount());
        // A null stream is refused with false rather than an exception.
        assertFalse(other.parseData(null));

        BottomADViewBaseResultData data = new BottomADViewBaseResultData(c, "driver_ad_exam_top_text");
        assertTrue(data.parseData(xml("<info type=\"driver_ad_exam_top_text\" error=\"0\" timestamp=\"77\"/>" + HOME_AD)));
        assertEquals(1, data.getBottomAdCount());
        // The reply gives neither a display time nor a show type, so 3 and 1 are the parser's own
        // defaults.
        assertEquals(3f, data.getDisplayTime(), 0f);
        assertEquals(1, data.getShowType());
        // The timestamp is stored under the slot's own key; another slot's key still reads "0", so
        // slots never share a timestamp.
        assertEquals("77", Prefs.getAdTimestamp(c, "driver_ad_exam_top_text"));
        assertEquals("0", Prefs.getAdTimestamp(c, "driver_ad_app_startup"));
    }

    @Test
    public void homeAdsAreTakenOnlyWithAnUpdateAndATimestamp() {
        Context c = TestSupport.app();
        String info = "<info type=\"driver_ad_home_expand_item\" error=\"0\" ";
        // Each refused reply lacks one condition: hasUpdate is 0, hasUpdate is missing, or
        // timestamp is missing.
        assertFalse(new HomeAdsResultData(c).parseData(xml(info + "hasUpdate=\"0\" timestamp=\"5\"/>" + HOME_AD)));
        assertFalse(new HomeAdsResultData(c).parseData(xml(info + "timestamp=\"5\"/>" + HOME_AD)));
        assertFalse(new HomeAdsResultData(c).parseData(xml(info + "hasUpdate=\"1\"/>" + HOME_AD)));
        // None of the refused replies changed the stored home-ad timestamp.
        assertEquals("0", Prefs.getAdTimestamp(c));
        HomeAdsResultData data = new HomeAdsResultData(c);
        assertTrue(data.parseData(xml(info + "hasUpdate=\"1\" timestamp=\"5\"/>" + HOME_AD)));
        assertEquals(1, data.getAdsInfoDatas().size());
        assertEquals("5", Prefs.getAdTimestamp(c));
    }

    @Test
    public void homeAdsAndVideoListsRefuseAReplyOfAnotherCommand() {
        Context c = TestSupport.app();
        // The info tag meets every other acceptance condition, so only a mismatched type can cause
        // the refusals below.
        String update = " error=\"0\" hasUpdate=\"1\" timestamp=\"9\"/>";
        String video = "<video id=\"201\" subject=\"2\" title=\"t\"/>";
        HomeAdsResultData ads = new HomeAdsResultData(c);
        assertFalse(ads.parseData(xml("<info type=\"driver_ad_exam_note_bottom\"" + update + HOME_AD)));
        // A refused reply leaves the ad list null, not empty.
        assertNull(ads.getAdsInfoDatas());
        VideoInfoResultData videos = new VideoInfoResultData(c, 0, 2);
        // The types "videos" and "driver_videos" are not the commands these video parsers answer,
        // so both refuse the reply and keep their lists null.
        assertFalse(videos.parseData(xml("<info type=\"videos\"" + update + video)));
        assertNull(videos.getVideoInfoDatas());
        VideoDlListResultData list = new VideoDlListResultData(c, 0);
        assertFalse(list.parseData(xml("<info type=\"driver_videos\"" + update + video)));
        assertNull(list.getVideoDlList());
    }

    @Test
    public void offlineHomeAdsComeFromTheCacheFileAndABadOneIsDropped() throws Exception {
        Context c = TestSupport.app();
        // With no active network the engine goes to its cache instead of the server.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Config.SERVER_URL = "http://127.0.0.1:1/api?";
        // The cache file name is the decimal hash code of the request URL, the server URL plus
        // m=driver_ad_home_expand_item, so the test writes exactly the file the engine reads.
        File cache = new File(Config.CACHE_DIR, "" + "http://127.0.0.1:1/api?m=driver_ad_home_expand_item".hashCode());

        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", "5");
        // With no cache file the fetch fails and the engine rewrites the caller's timestamp param
        // from "5" to "0"; the same map is reused below.
        assertFalse(engine(params).getNetData(c));
        assertEquals("0", params.get("timestamp"));

        write(cache, "<r><info type=\"driver_ad_home_expand_item\" error=\"0\" hasUpdate=\"1\" timestamp=\"5\"/>"
                + HOME_AD + "</r>");
        HomeAdsNetEngine good = engine(params);
        // A well-formed cached reply that meets the home-ad rules makes the offline fetch succeed
        // with its one ad.
        assertTrue(good.getNetData(c));
        assertEquals(1, ((HomeAdsResultData) good.getResultData()).getAdsInfoDatas().size());

        // A truncated document fails to parse; the engine then deletes the cache file and the
        // stored home-ad timestamp ends at "0".
        write(cache, "<r><info type=\"driver_ad_home_expand_item\"");
        assertFalse(engine(params).getNetData(c));
        assertFalse(cache.exists());
        assertEquals("0", Prefs.getAdTimestamp(c));
    }

    /**
     * Builds a fresh engine for each fetch, sharing the caller's params map and a CacheStrategy
     * built with true.
     */
    private static HomeAdsNetEngine engine(Map<String, String> params) {
        HomeAdsNetEngine engine = new HomeAdsNetEngine(TestSupport.app());
        engine.setParams(params);
        engine.setCacheStrategy(new CacheStrategy(true));
        return engine;
    }

    private static void write(File f, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
