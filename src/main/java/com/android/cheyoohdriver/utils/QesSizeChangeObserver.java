/*
 * Keeps one shared instance that holds a list of size-change listeners and three counts (error,
 * guess and weekly questions). Callers store the counts through setters and then call
 * notifyDataChange, which calls each registered listener. clearObservers resets everything.
 */
package com.android.cheyoohdriver.utils;

import com.android.cheyoohdriver.inteface.IQesSizeChange;

import java.util.ArrayList;
import java.util.List;

public class QesSizeChangeObserver {

    private static QesSizeChangeObserver dataChangeObserver;

    private List<IQesSizeChange> dataChangeImpls = new ArrayList<IQesSizeChange>();

    private int errorQesSize;

    public int getErrorQesSize() {
        return errorQesSize;
    }

    public void setErrorQesSize(int errorQesSize) {
        this.errorQesSize = errorQesSize;
    }

    public int getGuessQesSize() {
        return guessQesSize;
    }

    public void setGuessQesSize(int guessQesSize) {
        this.guessQesSize = guessQesSize;
    }

    public int getWeeklyQesSize() {
        return weeklyQesSize;
    }

    public void setWeeklyQesSize(int weeklyQesSize) {
        this.weeklyQesSize = weeklyQesSize;
    }

    private int guessQesSize;

    private int weeklyQesSize;

    /**
     * Synchronized so that two first calls made at the same moment still get the same single
     * instance.
     */
    public static synchronized QesSizeChangeObserver newInstance() {
        if (null == dataChangeObserver) {
            dataChangeObserver = new QesSizeChangeObserver();
        }
        return dataChangeObserver;
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice, and removeObserver
     * removes only its first occurrence.
     */
    public void addObserver(IQesSizeChange dataChangeImpl) {
        dataChangeImpls.add(dataChangeImpl);
    }

    public void removeObserver(IQesSizeChange dataChangeImpl) {
        dataChangeImpls.remove(dataChangeImpl);
    }

    /**
     * Drops every listener and zeroes all three counts in one step.
     */
    public void clearObservers() {
        dataChangeImpls.clear();
        errorQesSize = 0;
        guessQesSize = 0;
        weeklyQesSize = 0;
    }



    /**
     * Listeners run in the order they were added. A listener must not add or remove observers
     * while this loop runs, because the ArrayList iterator would throw
     * ConcurrentModificationException.
     */
    public void notifyDataChange() {
        for (IQesSizeChange dataChangeImpl : dataChangeImpls) {
            dataChangeImpl.notifyDataChange();
        }
    }

    public void clearObserver(IQesSizeChange qesSizeChange) {
        for (IQesSizeChange dataChangeImpl : dataChangeImpls) {
            if (dataChangeImpl.equals(qesSizeChange)) {
                // The break right after the remove is required: going on with the for-each loop
                // after changing the list would throw ConcurrentModificationException. Only the
                // first equal entry is removed.
                dataChangeImpls.remove(dataChangeImpl);
                break;
            }
        }
    }
}
