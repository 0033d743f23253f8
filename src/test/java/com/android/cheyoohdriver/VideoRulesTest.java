package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.cheyoohdriver.download.DownloadManager;
import com.android.cheyoohdriver.download.DownloadService;
import com.android.cheyoohdriver.download.IDlStateCallback;
import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.download.VideoDlModelDB;
import com.android.cheyoohdriver.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules of DownloadService and DlTask that the download jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {

    private DownloadService service;
    /** "id:state" of each state change the service reports; progress of a running task. */
    private final List<String> states = new ArrayList<String>();
    private final List<Integer> progress = new ArrayList<Integer>();
    private String lastSize;

    @Before
    public void setUp() throws Exception {
        VideoSupport.setUp();
        service = VideoSupport.service;
        service.setDlStateCallback(new IDlStateCallback() {
            @Override
            public void stateChange(VideoDlModel model) {
                if (model.getState() == 2 && model.getProgress() > 0) {
                    progress.add(model.getProgress());
                    lastSize = model.getCurrentSize();
                }
                String state = model.getId() + ":" + model.getState();
                if (states.isEmpty() || !state.equals(states.get(states.size() - 1))) {
                    states.add(state);
                }
            }

            @Override
            public void dlListState(int type) {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        VideoSupport.tearDown();
    }

    /**
     * One task runs at a time; when it ends the next waiting one starts. A bad URL or an HTTP
     * error ends as -2, an unreachable host as -1, or as 5 (paused by the network) when there is
     * no network.
     */
    @Test
    public void taskStates() throws Exception {
        VideoDlModel dead = model(203, "http://127.0.0.1:" + VideoSupport.deadPort() + "/files/203.mp4");
        VideoDlModel bad = model(201, "not a url");
        service.startTask(bad);
        service.startTask(model(202, VideoSupport.server.fileUrl("999.mp4")));
        service.startTask(dead);
        service.startTask(model(204, VideoSupport.server.fileUrl("204.mp4")));
        TestSupport.waitFor(() -> states.contains("204:6"), 5000);
        assertEquals("[201:2, 202:7, 203:7, 204:7, 201:-2, 202:2, 202:-2, 203:2, 203:-1, 204:2, 204:6]",
                states.toString());
        assertTrue(VideoSupport.sameAsServer(204));

        VideoSupport.setNetwork(VideoSupport.NONE);
        service.startTask(dead);
        TestSupport.waitFor(() -> states.contains("203:5"), 5000);
    }

    /**
     * A retry of a failed task takes the URL of the app's newest list, also when the caller
     * holds another copy of the video than the queue (the manager reads its own from the DB).
     */
    @Test
    public void retryTakesTheRefreshedUrl() throws Exception {
        VideoDlModel fresh = model(201, VideoSupport.server.fileUrl("201.mp4"));
        ((CheyoohdriveApp) service.getApplication()).setNetVideoMap(Collections.singletonList(fresh));
        VideoDlModel queued = model(201, "http://127.0.0.1:" + VideoSupport.deadPort() + "/files/201.mp4");
        service.startTask(queued);
        TestSupport.waitFor(() -> queued.getState() == -1, 5000);
        service.startTask(VideoDlModelDB.getInstance(service).query("201"));
        TestSupport.waitFor(() -> states.contains("201:6")
                || states.lastIndexOf("201:-1") > states.indexOf("201:-1"), 5000);
        assertEquals("201:6", states.get(states.size() - 1));
        assertTrue(VideoSupport.sameAsServer(201));
    }

    /**
     * The manager takes size (MiB text) and progress (bytes against the size text) from a
     * partial file; a resumed download counts the bytes on disk into its total. A server that
     * ignores the range sends the whole file, which replaces the partial one.
     */
    @Test
    public void sizeAndProgress() throws Exception {
        byte[] video = VideoSupport.serverVideo(202);
        new File(Config.VIDEO_DOWNLOAD_DIR).mkdirs();
        Files.write(VideoSupport.video(202, ".tmp").toPath(), Arrays.copyOf(video, 60000));
        VideoDlModel partial = model(202, VideoSupport.server.fileUrl("202.mp4"));
        partial.setState(4);
        DownloadManager.newInstance(service).initFileSize(partial);
        assertEquals("0.1M 57 4", partial.getCurrentSize() + " " + partial.getProgress() + " " + partial.getState());

        service.startTask(partial);
        TestSupport.waitFor(() -> states.contains("202:6"), 5000);
        assertTrue(VideoSupport.sameAsServer(202));
        // 60000 of 71130 bytes were on disk: from there up to 100, never beyond
        assertEquals(100, (int) Collections.max(progress));
        assertEquals("100 0.1M", progress.get(progress.size() - 1) + " " + lastSize);

        VideoSupport.server.ignoreRanges();
        Files.write(VideoSupport.video(201, ".tmp").toPath(), Arrays.copyOf(VideoSupport.serverVideo(201), 60000));
        service.startTask(model(201, VideoSupport.server.fileUrl("201.mp4")));
        TestSupport.waitFor(() -> states.contains("201:6"), 5000);
        assertTrue(VideoSupport.sameAsServer(201));
    }

    private static VideoDlModel model(int id, String url) {
        VideoDlModel m = new VideoDlModel();
        m.setId(id);
        m.setTitle("v" + id);
        m.setSize("0.1M");
        m.setVideoUrl(url);
        m.setCarType("C1C2C3");
        m.setSubject(2);
        return m;
    }
}
