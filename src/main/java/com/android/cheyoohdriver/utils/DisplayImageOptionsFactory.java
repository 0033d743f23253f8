/*
 * A lazily created, synchronized singleton. It copies the app's shared image options and puts one
 * placeholder resource into the loading, empty-uri and failure states. Each call builds a new
 * options object, so Config.options itself is not changed.
 */
package com.android.cheyoohdriver.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Builds image options from Config.options with a chosen placeholder picture.
 */
public class DisplayImageOptionsFactory {

    private static DisplayImageOptionsFactory sInstance;

    private DisplayImageOptionsFactory() {
    }

    /**
     * Created on the first call; synchronized so that two threads cannot create two instances.
     */
    public static synchronized DisplayImageOptionsFactory newInstacne() {
        if (sInstance == null) {
            sInstance = new DisplayImageOptionsFactory();
        }
        return sInstance;
    }

    /**
     * The placeholder is shown while loading, for an empty uri and when loading fails.
     */
    public DisplayImageOptions createDisplayImageOptions(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .cloneFrom(Config.options)
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .build();
    }
}
