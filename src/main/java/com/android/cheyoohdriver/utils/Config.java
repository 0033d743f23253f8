/*
 * Holds application-wide storage paths, server addresses and image-loader display options as
 * static fields. All values are computed once at class load from the external storage root. The
 * fields are not final, so reassigning SDCARD_DIR later does not change the paths already derived
 * from it. DownloadApkTsk saves its files under APK_DOWNLOAD_DIR.
 */
package com.android.cheyoohdriver.utils;

import android.os.Environment;

import com.android.cheyoohdrive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class Config {

    // SD卡根目录 /mnt/sdcard
    public static String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

    // APK 安装文件保存位置（/mnt/sdcard/download/.apks）
    public static String APK_DOWNLOAD_DIR = SDCARD_DIR + "/download/.apks";

    // 应用根目录
    public static String ROOT_DIR = SDCARD_DIR + "/cheyoohdriver";
    
    /**
     * The leading dot in ".video" and ".imagecache" hides these folders from ordinary directory
     * listings.
     */
    public static String VIDEO_DOWNLOAD_DIR = ROOT_DIR + "/.video";
    // 缓存在本地的数据
    public static String CACHE_DIR = ROOT_DIR + "/cache";
    
    public static String IMAGE_DIR = ROOT_DIR + "/.imagecache";
    
    public static String SHARE_PIC_PATH = ROOT_DIR + "/share.png";
    
    public static String WEBSITE_URL = "http://m.website.example/page3.html";

    // 接口地址，包含"?"，参数接在其后
    public static String SERVER_URL = "http://127.0.0.1:8866/driver/api?";
    
    /**
     * Shared loader options: images are cached on disk, the view is cleared before each load,
     * icon_divider is shown on failure, and images are stretched to the exact target size.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheOnDisc(true)
	.resetViewBeforeLoading(true)        
	.showImageOnFail(R.drawable.icon_divider)   
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.build();
    
    // assets://
    public static String ASSETS_DIR = "assets://";
}
