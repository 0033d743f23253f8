/*
 * Parses an XML reply with a pull parser, walking every event until the end of the document. An
 * "info" element goes through parseInfoTag, which needs a non-zero hasUpdate and a timestamp or
 * parsing stops with false. Each "video" element's attributes become a VideoStudyModel appended to
 * the list. The accepted timestamp is saved under the car type and subject given to the
 * constructor, and callers read the collected list afterwards through getVideoInfoDatas.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;
import android.util.Xml;

import com.android.cheyoohdriver.model.VideoStudyModel;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.Prefs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class VideoInfoResultData extends BaseResultData {

    /**
     * Stays null until the first video element is seen, so a reply with no videos leaves
     * getVideoInfoDatas returning null rather than an empty list.
     */
    private ArrayList<VideoStudyModel> mVideoInfoList = null;
    private Context mContext;
    private int mCarType = 0;
    private int mSubject = 2;

    public VideoInfoResultData(Context context, int carType, int subject) {
        mContext = context;
        mCarType = carType;
        mSubject = subject;
        mExpectPageType = "driver_videos";
    }

    public ArrayList<VideoStudyModel> getVideoInfoDatas() {
        return mVideoInfoList;
    }

    @Override
    public boolean parseData(InputStream dataInput) {
        boolean ret = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(dataInput, "UTF-8");
            int event = parser.getEventType();
            long startTime = System.currentTimeMillis();
            // 获取文档的情况,判断是否到达了文档的结束
            VideoStudyModel model;
            while (event != XmlPullParser.END_DOCUMENT) {
                Map<String, String> map;
                switch (event) {
                    // 检查到有标签的开始
                    case XmlPullParser.START_TAG:
                        // 拿到当前小标签的名字
                        String tagName = parser.getName();
                        if ("info".equals(tagName)) {
                            map = getXmlAttributes(parser);
                            // An info tag that fails the checks ends parsing at once with false;
                            // any videos already added before it stay in the list.
                            if (!parseInfoTag(map)) {
                                return false;
                            }
                        } else if ("video".equals(tagName)) {
                            if (mVideoInfoList == null) {
                                mVideoInfoList = new ArrayList<VideoStudyModel>();
                            }
                            map = getXmlAttributes(parser);
                            model = VideoStudyModel.buildFromXmlMap(map);
                            mVideoInfoList.add(model);
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
            long endTime = System.currentTimeMillis();
            LogUtil.e("parse file use  time ", endTime-startTime+"");
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected boolean parseInfoTag(Map<String, String> map) {
        // The update and timestamp checks run only after the base class has accepted the info
        // attributes.
        if (super.parseInfoTag(map)) {
            // check if has update data
            String hasUpdate = map.get("hasUpdate");
            if (hasUpdate == null) {
                return false;
            }
            // Integer.valueOf throws NumberFormatException on non-numeric text, which escapes to
            // parseData's catch; hasUpdate="0" returns false, so a reply without new data counts
            // as a failed parse.
            int update = Integer.valueOf(hasUpdate);
            if (update == 0) {
                return false;
            }
            String timestamp = map.get("timestamp");
            if (timestamp == null) {
                return false;
            }
            // The timestamp is stored as soon as the info tag is accepted, before any later video
            // tags are parsed, so it stays saved even if a later tag throws.
            Prefs.saveTimestamp(mContext, mCarType, mSubject, timestamp);
            return true;
        }
        return false;
    }
}
