/*
 * Checks the data and network code under the screens against the shipped question bank, which
 * setUp waits for after saving C1C2C3. It covers question queries by subject and car type, the
 * error book and exam record tables, the query string that NetTools builds and signs, the cmwap
 * check on the active network, and SimpleResultData's parse of an info tag. No server is started:
 * requests are only built, and replies are parsed from XML in memory.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.ExamResultRecordModel;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.network.resultdata.SimpleResultData;
import com.android.cheyoohdriver.utils.AES;
import com.android.cheyoohdriver.utils.NetTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules of the lower layers that the jobs rest on: question bank, tables, requests, replies. */
@RunWith(RobolectricTestRunner.class)
public class LowerLayersTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.saveSettings("C1C2C3");
        TestSupport.waitForQuestionBank();
    }

    @Test
    public void questionsOfSubjectAndCarTypeComeDecrypted() {
        // The same subject gives 100 questions for C1C2C3 and 102 for A2B2, so the car type
        // filters the rows and does not merely label them.
        List<Question> small = Question.getAllQuestion(TestSupport.app(), 1, "C1C2C3", 0);
        List<Question> truck = Question.getAllQuestion(TestSupport.app(), 1, "A2B2", 0);
        assertEquals(100, small.size());
        assertEquals(102, truck.size());
        for (Question q : small) {
            assertEquals(1, q.getKem());
            assertTrue(q.getCarType().contains("C1C2C3"));
            // Every question must contain at least one character in the range 一 to 龥. That is used
            // here as the sign that the text came back readable.
            assertTrue(q.getQuestion(), q.getQuestion().matches(".*[\\u4e00-\\u9fa5].*"));
        }
        // Subject 4 for A1A3B1 holds 50 questions.
        assertEquals(50, Question.getAllQuestion(TestSupport.app(), 4, "A1A3B1", 0).size());
    }

    @Test
    public void errorBookAndRecordsKeepSubjectAndCarType() {
        ErrorQuestion e = new ErrorQuestion();
        e.setErrorQuestionId(3);
        e.setKem(1);
        e.setCarType("C1C2C3");
        e.setErrorQuestionAns("2");
        assertTrue(ErrorQuestion.insertErrorQuestion(TestSupport.app(), e));
        // The count is filtered on both subject and car type. The same entry counts 0 under
        // subject 4 and 0 under A2B2.
        assertEquals(1, ErrorQuestion.getErrorQuestionCount(TestSupport.app(), 1, "C1C2C3"));
        assertEquals(0, ErrorQuestion.getErrorQuestionCount(TestSupport.app(), 4, "C1C2C3"));
        assertEquals(0, ErrorQuestion.getErrorQuestionCount(TestSupport.app(), 1, "A2B2"));
        // The error list joins back to the question, whose id is the stored error question id, 3.
        assertEquals(3, ErrorQuestion.getErrorQuestionList(TestSupport.app(), 1, "C1C2C3").get(0)
                .getQuestion().getId());
        assertTrue(ErrorQuestion.deleteById(TestSupport.app(), 3));
        assertEquals(0, ErrorQuestion.getErrorQuestionCount(TestSupport.app(), 1, "C1C2C3"));

        // One record is stored for subject 1 and one for subject 4. The query for subject 1 must
        // return only the first one, with score 92 and time 12:30.
        new ExamResultRecordModel(1, "C1C2C3", "2026-12-14 10:00", "12:30", 92)
                .insertExamResultRecord(TestSupport.app());
        new ExamResultRecordModel(4, "C1C2C3", "2026-12-14 11:00", "05:00", 80)
                .insertExamResultRecord(TestSupport.app());
        List<ExamResultRecordModel> records = ExamResultRecordModel.getAllRecordBySubject(
                TestSupport.app(), 1, "C1C2C3");
        assertEquals(1, records.size());
        assertEquals(92, records.get(0).getScore());
        assertEquals("12:30", records.get(0).getTime());
    }

    @Test
    public void requestParametersAreSortedAndSigned() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("subject", "2");
        params.put("carType", "0");
        // The URL value holds ':', '/' and a space, so the test can see it encoded in the query
        // but plain in the signed string.
        params.put("url", "http://a.example/x y");
        String query = NetTools.getParamsData(TestSupport.app(), 0, "driver_videos", params);
        // The test expects checksign to be the last parameter. Everything before it is what was
        // signed.
        String sent = query.substring(0, query.indexOf("&checksign="));
        List<String> keys = new ArrayList<String>();
        StringBuilder signed = new StringBuilder();
        // Each key is the text before the first '='. The keys must already be in ascending order
        // as sent, and they include the m, version, imei and target that NetTools adds itself.
        for (String pair : sent.split("&")) {
            keys.add(pair.substring(0, pair.indexOf('=')));
        }
        List<String> sorted = new ArrayList<String>(keys);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, keys);
        assertTrue(keys.containsAll(java.util.Arrays.asList("m", "version", "imei", "target")));
        assertTrue(sent.contains("m=driver_videos"));
        // ':' becomes %3A, '/' becomes %2F and the space becomes '+' in the query.
        assertTrue(sent.contains("url=http%3A%2F%2Fa.example%2Fx+y"));
        // toMap decodes the sent values back, and element 1 of sortConstructVars is the string
        // that is signed. It holds the value unencoded, "x y".
        signed.append(NetTools.sortConstructVars(0, toMap(sent))[1]);
        assertTrue(signed.toString().contains("url=http://a.example/x y"));
        // checksign is the MD5 of the signed string, then "&", then the key from getSecrectKey.
        // The 11 skips the length of "&checksign=".
        assertEquals(AES.md5(signed + "&" + NetTools.getSecrectKey()),
                query.substring(query.indexOf("&checksign=") + 11));
    }

    @Test
    public void cmwapIsMobileDataThroughTheCmwapAccessPoint() {
        // An active, connected mobile network whose extra info is set, standing for the access
        // point name.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo("cmwap");
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
        assertTrue(NetTools.isCmwap(TestSupport.app()));
        shadowOf(info).setExtraInfo("cmnet");
        // Both parts are required: "cmnet" on mobile gives false, and so does "cmwap" on Wi-Fi.
        assertFalse(NetTools.isCmwap(TestSupport.app()));
        shadowOf(info).setExtraInfo("cmwap");
        shadowOf(info).setConnectionType(ConnectivityManager.TYPE_WIFI);
        assertFalse(NetTools.isCmwap(TestSupport.app()));
    }

    @Test
    public void infoTagMustNameTheCommandAndCarryAnError() {
        // parseData is true only when the type matches the command given to the constructor and
        // error holds a number. A type of "videos", a missing error or an error of "x" each gives
        // false.
        assertTrue(parse("<r><info type=\"share_success\" error=\"0\" detail=\"ok\"/></r>"));
        assertFalse(parse("<r><info type=\"videos\" error=\"0\"/></r>"));
        assertFalse(parse("<r><info type=\"share_success\"/></r>"));
        assertFalse(parse("<r><info type=\"share_success\" error=\"x\"/></r>"));
        SimpleResultData data = new SimpleResultData("share_success");
        data.parseData(stream("<r><info type=\"share_success\" error=\"3\" detail=\"busy\"/></r>"));
        // A nonzero error is still parsed: the code is 3, and detail becomes the error tip.
        assertEquals(3, data.getErrorCode());
        assertEquals("busy", data.getErrorTip());
    }

    private static boolean parse(String xml) {
        return new SimpleResultData("share_success").parseData(stream(xml));
    }

    private static ByteArrayInputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes());
    }

    /**
     * Splits on '&' and on the first '=' of each pair, then URL-decodes each value as UTF-8. UTF-8
     * is always supported, but the checked exception still has to be caught, and it is rethrown as
     * an AssertionError.
     */
    private static Map<String, String> toMap(String query) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            try {
                map.put(pair.substring(0, i), java.net.URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
        return map;
    }
}
