package com.android.cheyoohdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.HomeActivity;
import com.android.cheyoohdriver.download.DownloadService;
import com.android.cheyoohdriver.utils.Config;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stub.backend.StubServer;

/** What the video tests share: the server, home with its bound service, the network, files. */
class VideoSupport {
    static final int WIFI = 1, MOBILE = 0, NONE = -1;

    static StubServer server;
    static DownloadService service;

    /** A C1C2C3 user on Wi-Fi, no video files or caches of another test, the server up. */
    static void setUp() throws Exception {
        service = TestSupport.reset();
        TestSupport.saveSettings("C1C2C3");
        TestSupport.clear(Config.VIDEO_DOWNLOAD_DIR);
        TestSupport.clear(Config.CACHE_DIR);
        setNetwork(WIFI);
        server = TestSupport.startServer();
    }

    static void tearDown() throws Exception {
        server.releaseFiles();
        server.stop();
        TestSupport.waitFor(() -> !downloadThreadRunning(), 5000);
    }

    /** Home as the app starts it, bound to the DownloadService of setUp. */
    static HomeActivity startHome() throws Exception {
        Application app = (Application) TestSupport.app();
        HomeActivity home = TestSupport.launch(new Intent(app, HomeActivity.class));
        // the list of all videos, which download-all needs
        TestSupport.waitFor(() -> ((CheyoohdriveApp) app).getNetVideoModel(204) != null, 5000);
        return home;
    }

    /** Taps item pos of home's title menu ("更多"). */
    static void menu(HomeActivity home, int pos) throws Exception {
        ArrayList<View> more = new ArrayList<View>();
        home.findViewById(R.id.title_layout).findViewsWithText(more, "更多", View.FIND_VIEWS_WITH_TEXT);
        more.get(0).performClick();
        shadowOf((Application) TestSupport.app()).getLatestListPopupWindow().performItemClick(pos);
        TestSupport.waitFor(() -> true, 0);
    }

    static void setNetwork(int type) {
        ShadowConnectivityManager s = shadowOf(TestSupport.app().getSystemService(ConnectivityManager.class));
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, type == WIFI);
        NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, type == MOBILE);
        s.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        s.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        s.setActiveNetworkInfo(type == WIFI ? wifi : type == MOBILE ? mobile : null);
    }

    private static NetworkInfo info(int type, boolean on) {
        return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** A connectivity change: the broadcast, then (Android's part) the service starts it asks for. */
    static void networkChange(int type) throws Exception {
        setNetwork(type);
        TestSupport.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> true, 0);
        Intent start;
        while ((start = shadowOf((Application) TestSupport.app()).getNextStartedService()) != null) {
            service.onStartCommand(start, 0, 1);
        }
        TestSupport.waitFor(() -> true, 0);
    }

    /** A loopback port that nothing listens on. */
    static int deadPort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        s.close();
        return s.getLocalPort();
    }

    static File video(int id, String suffix) {
        return new File(Config.VIDEO_DOWNLOAD_DIR, id + suffix);
    }

    static byte[] serverVideo(int id) throws Exception {
        return Files.readAllBytes(new File(StubServer.DATA_DIR, "videos/" + id + ".mp4").toPath());
    }

    /** True when <id>.mp4 holds exactly the server's video. */
    static boolean sameAsServer(int id) throws Exception {
        File f = video(id, ".mp4");
        return f.exists() && Arrays.equals(Files.readAllBytes(f.toPath()), serverVideo(id));
    }

    static boolean downloadThreadRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().endsWith("download.DlTask")) {
                    return true;
                }
            }
        }
        return false;
    }
}
