/*
 * Carries one video's download record and sends its database work to VideoDlModelDB. An instance
 * is built from a VideoBaseModel plus car type and subject, or from an XML attribute map. The
 * static helpers wrap the VideoDlModelDB singleton and turn the int id into the string key it
 * expects. DownloadService calls them as tasks change state.
 */
package com.android.cheyoohdriver.download;

import android.content.Context;

import com.android.cheyoohdriver.model.VideoBaseModel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Download entry for one video, keyed by id in both the queue and the database. state holds the
 * DlState code DownloadService acts on, such as WAITING, URL_LINKING, DOWNLOADING or DOWNLOADED.
 */
public class VideoDlModel extends VideoBaseModel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * A new model starts as UNDOWNLOAD with "0.0M" downloaded and progress 0 until DownloadService
	 * updates it.
	 */
	private int state = DlState.UNDOWNLOAD;
	private String currentSize = "0.0M";
	/**
	 * VideoDlModelDB.insert overwrites this with the current time in milliseconds, as text, just
	 * before the row is written.
	 */
	private String downloadTime;
	public static final String SUBJECT = "subject";
	private int progress;
	private String carType;
	private int subject;
	
	public VideoDlModel(){
		super();
	}
	
	/**
	 * Only the shared video fields are copied, so state, progress and size text keep their
	 * defaults.
	 */
	public VideoDlModel(VideoBaseModel model,String carType,int subject){
		this.videoId = model.getId();
		this.title = model.getTitle();
		this.size = model.getSize();
		this.videoUrl = model.getVideoUrl();
		this.time = model.getTime();
		this.picUrl = model.getPicUrl();
		this.carType = carType;
		this.subject = subject;
	}
	
	public void setCurrentSize(String currentSize) {
		this.currentSize = currentSize;
	}
	public String getCurrentSize() {
		return currentSize;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	
	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public String getDownloadTime() {
		return downloadTime;
	}
	public void setDownloadTime(String downloadTime) {
		this.downloadTime = downloadTime;
	}
	
	@Override
	public String toString() {
		return "VideoDlmodel [id=" + videoId + ", title=" + title + ", size="
				+ size + ", dlUrl=" + videoUrl + ", state=" + state
				+ ", carType=" + carType + ", subject=" + subject
				+ ", progress=" + progress +"]";
	}

	public static VideoDlModel buildFromXmlMap(Map<String, String> attrMap) {
		if (attrMap == null)
			return null;
		else {
			VideoDlModel  model = new VideoDlModel();
			// Integer.valueOf throws NumberFormatException when id or subject is missing or not a
			// number. State is not read from the map, so it stays UNDOWNLOAD.
			model.setId(Integer.valueOf(attrMap.get("id")));
			model.setTitle(attrMap.get("title"));
			model.setVideoUrl(attrMap.get("videoUrl"));
			model.setSubject(Integer.valueOf(attrMap.get("subject")));
			model.setSize(attrMap.get("size"));
			return model;
		}
	}
	
	/**
	 * 数据库操作
	 * */
	public static void insertModel(Context context, VideoDlModel model) {
		VideoDlModelDB.getInstance(context).insert(model);
	}
	public static void updateState(Context context,int id,int state){
		// The id is passed on as its decimal string. isExist is the one helper that passes the int
		// itself.
		VideoDlModelDB.getInstance(context).updateState(id+"",state);
	}
	public static void updateDownloadTime(Context context,int id,String downloadTime,int state){
		// Writes the download time and the state in a single update.
		VideoDlModelDB.getInstance(context).updateDownloadTime(id+"",downloadTime,state);
	}
	
	public static void remove(Context context,int id){
		VideoDlModelDB.getInstance(context).remove(id+"");
	}
	
	public static List<VideoDlModel> queryAll(Context context,int subject, String carType){
		return VideoDlModelDB.getInstance(context).queryAll(subject, carType);
	}
	public static boolean isExist(Context context, int id) {
		return VideoDlModelDB.getInstance(context).isExist(id);
	}
	
	public static boolean updateDlUrl(Context context,int id ,String url){
		return VideoDlModelDB.getInstance(context).updateDlUrl(id+"", url);
	}
	public static void umengStatisticVideo(Context c,String event,VideoDlModel model){
		HashMap<String, String> map =new HashMap<String, String>();
		// Sends one analytics event with a single "video" attribute that joins the title and the
		// car type with ";".
		map.put("video", model.getTitle() + ";" + "车类型 " + model.getCarType());
		MobclickAgent.onEvent(c, event, map);
	}
}
