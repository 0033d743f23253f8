/*
 * Fetches one ad feed, chosen by the command string given to the constructor, such as one of the
 * constants below. That one string picks the server command, the result parser and the key of the
 * stored timestamp, so each feed keeps its own last-seen time. Each request sends that timestamp.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.utils.Prefs;

import java.util.HashMap;
import java.util.Map;

public class ADNetEngine extends BaseNetEngine {

    /**
     * app的活动页信息
     */
    public static final String CMD_AD_HOME_EXPAND = "driver_ad_home_expand_item";

    /**
     * 开屏广告
     */
    public static final String CMD_AD_SCREE = "driver_ad_app_startup";

    /**
     * 题库考题首页底部广告信息
     */
    public static final String CMD_AD_EXAM_NOTE_BOTTOM = "driver_ad_exam_note_bottom";

    /**
     * 模拟考试首页底部广告信息
     */
    public static final String CMD_AD_TIRO_NOTE_BOTTOM = "driver_ad_tiro_note_bottom";

    /**
     * 领取驾照广告信息
     */
    public static final String CMD_AD_RECEIVE_LICENSE_BOTTOM = "driver_ad_receive_license_bottom";

    /**
     * 题库考题顶部文字广告信息
     */
    public static final String CMD_AD_EXAM_TOP_TEXT = "driver_ad_exam_top_text";

    /**
     * 题库考题中部广告信息
     */
    public static final String CMD_AD_EXAM_ANALYSIS_TEXT = "driver_ad_exam_analysis_text";

    /**
     * 题库考题底部文字广告信息
     */
    public static final String CMD_AD_EXAM_BOTTOM_TEXT = "driver_ad_exam_bottom_text";

    /**
     * Command for this engine; it is also passed to the parser and used as the timestamp key, so
     * these three always stay in step.
     */
    private String cmd;
    private Map<String, String> params;

    /**
     * 广告接口
     *
     * @param cmd cmd为CMD_AD_HOME_EXPAND为app的活动页信息
     */
    public ADNetEngine(Context context, String cmd) {
        this.cmd = cmd;
        params = new HashMap<String, String>();
        // mHttpMethod is not assigned here, so the value left by BaseNetEngine is used.
        mResultData = new BottomADViewBaseResultData(context, cmd);
    }

    @Override
    protected String getCommand() {
        return cmd;
    }

    @Override
    protected Map<String, String> getParams(Context c) {
        // The timestamp is read again on every call, so a value saved after an earlier response is
        // sent with the next request. A different command reads a different entry.
        String time = Prefs.getAdTimestamp(c, cmd);
        params.put("timestamp", time);
        return params;
    }
}
