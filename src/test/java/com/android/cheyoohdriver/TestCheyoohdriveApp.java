/*
 * Clears the app's static singletons before the real application start runs, so that each
 * Robolectric test begins without another test's state.
 */
package com.android.cheyoohdriver;

/**
 * The application of the test runs (robolectric.properties): Robolectric creates a new application
 * for every test, but the app's singletons are static, so they are dropped before the app's own
 * start (and its start thread) runs.
 */
public class TestCheyoohdriveApp extends CheyoohdriveApp {

    @Override
    public void onCreate() {
        try {
            TestSupport.clearSingletons();
        } catch (Exception e) {
            // onCreate cannot throw checked exceptions, so reflection failures are rethrown
            // unchecked and stop the test application's start.
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
