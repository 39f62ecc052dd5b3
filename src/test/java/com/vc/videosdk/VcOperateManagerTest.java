/*
 * Drives VcOperateManager against a StandInRelay begun for each test, calling each operation with
 * the instance id, the relay's address, an IP, the strings tk and dev and a timeout, then reading
 * the JSON requests the relay received. run wraps an operation with a listener that queues every
 * result, takes the first within 10 s and then checks that no second one follows. lastRequest and
 * lastData read the newest request the relay saw, so they are called only after run returns.
 * tearDown closes all WebSocketManager connections before closing the relay.
 */
package com.vc.videosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.vc.videosdk.custom.OperatorListener;
import com.vc.videosdk.custom.PreviewOperatorListener;
import com.vc.videosdk.xlog.XLogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.relay.StandInRelay;

@RunWith(RobolectricTestRunner.class)
public class VcOperateManagerTest {

    static final String ID = "inst-1";
    static final String IP = "10.0.0.8";
    StandInRelay relay;
    /**
     * One shared instance for all tests; setUp calls init with the application before each test.
     */
    VcOperateManager manager = VcOperateManager.getInstance();

    /** One result: code, message, data. */
    static class Result {
        /**
         * Code the listener reported: 0 on success in these tests, -1 for a closed or unreachable
         * socket, -2 when no reply comes in time, -4 for a longitude that is not a number.
         */
        final int code;
        final String message;
        final String data;

        Result(int code, String message, String data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    @Before
    public void setUp() throws Exception {
        manager.init(RuntimeEnvironment.getApplication());
        relay = StandInRelay.begin();
    }

    @After
    public void tearDown() throws Exception {
        WebSocketManager.Companion.getInstance().closeAll();
        relay.close();
    }

    /** Runs an operation, waits for its one result, and checks that no second one follows. */
    Result run(Consumer<OperatorListener> operation) throws Exception {
        BlockingQueue<Result> results = new LinkedBlockingQueue<>();
        // The listener ignores the request and instance ids and keeps code, message and data.
        operation.accept((requestId, instanceId, code, message, data) -> results.add(new Result(code, message, data)));
        // poll gives null after 10 s, so a missing result shows up as a NullPointerException when
        // the test reads its fields.
        Result result = results.poll(10, TimeUnit.SECONDS);
        // Gives a duplicate report 150 ms to arrive before the queue is checked for emptiness.
        Thread.sleep(150);
        assertTrue("one report a request", results.isEmpty());
        return result;
    }

    JSONObject lastRequest() {
        List<JSONObject> received = relay.received();
        // The newest request is last in the list; with nothing received the index is -1 and get
        // throws.
        return received.get(received.size() - 1);
    }

    JSONObject lastData() throws Exception {
        return lastRequest().getJSONObject("data");
    }

    String a() {
        return relay.address();
    }

    @Test
    public void clipboardCarriesItsTextAndTheToken() throws Exception {
        Result r = run(l -> manager.clipBoard(ID, a(), IP, "tk", "dev", "copied", 5000, l));
        assertEquals(0, r.code);
        assertEquals("sys_clipboard", lastRequest().getString("type"));
        assertEquals("copied", lastData().getString("content"));
        // The token reaches the relay as an authorization value; the first one the relay recorded
        // is checked.
        assertEquals("tk", relay.authorizations().get(0));
    }

    @Test
    public void appOperationsCarryThePackage() throws Exception {
        // types[i] is the request type expected from operations.get(i), so both lists must keep
        // the same order.
        String[] types = {"app_data_clean", "app_disable", "app_enable", "app_uninstall", "app_start", "app_stop"};
        List<Consumer<OperatorListener>> operations = Arrays.asList(
                l -> manager.cleanAppData(ID, a(), IP, "tk", "dev", "com.game", 5000, l),
                l -> manager.disableApp(ID, a(), IP, "tk", "dev", "com.game", 5000, l),
                l -> manager.enableApp(ID, a(), IP, "tk", "dev", "com.game", 5000, l),
                l -> manager.unInstallApp(ID, a(), IP, "tk", "dev", "com.game", 5000, l),
                l -> manager.startApp(ID, a(), IP, "tk", "dev", "com.game", 5000, l),
                l -> manager.stopApp(ID, a(), IP, "tk", "dev", "com.game", 5000, l));
        for (int i = 0; i < types.length; i++) {
            Result r = run(operations.get(i));
            assertEquals(types[i], 0, r.code);
            assertEquals(types[i], lastRequest().getString("type"));
            assertEquals("com.game", lastData().getString("package_name"));
            // App operations are answered with empty data.
            assertEquals("", r.data);
        }
    }

    @Test
    public void hiddenAppsAreHiddenShownAndListed() throws Exception {
        // Hides two packages, then shows one again, so the hidden list read back holds only c.d,
        // as a JSON array in the data string.
        run(l -> manager.hideApp(ID, a(), IP, "tk", "dev", new ArrayList<>(Arrays.asList("a.b", "c.d")), 5000, l));
        run(l -> manager.displayApp(ID, a(), IP, "tk", "dev", new ArrayList<>(Collections.singletonList("a.b")), 5000, l));
        Result list = run(l -> manager.getHideAppList(ID, a(), IP, "tk", "dev", 5000, l));
        assertEquals(0, list.code);
        assertEquals("[\"c.d\"]", new JSONArray(list.data).toString());
    }

    @Test
    public void rootsPreviewSettingAndLocationCarryTheirArguments() throws Exception {
        run(l -> manager.rootApp(ID, a(), IP, "tk", "dev", 1, Collections.singletonList("a.b"), 5000, l));
        // root_switch and package_list carry the switch and the packages given to rootApp.
        assertEquals(1, lastData().getInt("root_switch"));
        assertEquals("a.b", lastData().getJSONArray("package_list").getString(0));
        run(l -> manager.systemRoot(ID, a(), IP, "tk", "dev", 0, 5000, l));
        // Joining type and switch checks both in one assertion.
        assertEquals("sys_root 0", lastRequest().getString("type") + " " + lastData().getInt("root_switch"));
        run(l -> manager.setAppPreView(ID, a(), IP, "tk", "dev", "a.b", 2, 5000, l));
        assertEquals(2, lastData().getInt("opt"));
        Result location = run(l -> manager.virtualLocation(ID, a(), IP, "tk", "dev", "116.4", "39.9", 5000, l));
        assertEquals(0, location.code);
        assertEquals("116.4", lastData().getString("longitude"));
        // A longitude that does not parse as a number is answered with -4.
        Result bad = run(l -> manager.virtualLocation(ID, a(), IP, "tk", "dev", "east", "39.9", 5000, l));
        assertEquals(-4, bad.code);
    }

    @Test
    public void resolutionDpiAndOrientationAreSetAndReadBack() throws Exception {
        run(l -> manager.sysResolution(ID, a(), IP, "tk", "dev", "1080", "1920", 5000, l));
        // assertEquals(Object, Object) passes only if get returns an Integer, so width and dpi,
        // given as strings, must be sent as JSON numbers.
        assertEquals(1080, lastData().get("width"));
        run(l -> manager.sysDpi(ID, a(), IP, "tk", "dev", "480", 5000, l));
        assertEquals(480, lastData().get("dpi"));
        // The config read back holds the height set by sysResolution and the dpi set by sysDpi.
        JSONObject config = new JSONObject(run(l -> manager.getStreamQualityConfig(ID, a(), IP, "tk", "dev", 5000, l)).data);
        assertEquals(1920, config.getInt("height"));
        assertEquals(480, config.getInt("dpi"));

        run(l -> manager.setScreenOrientation(ID, a(), IP, "tk", "dev", 1, 5000, l));
        Result orientation = run(l -> manager.getScreenOrientation(ID, a(), IP, "tk", "dev", 5000, l));
        assertEquals(1, new JSONObject(orientation.data).getInt("orientation"));

        // After sysNewDevice the orientation read back is 0 again, where it was 1 before.
        Result fresh = run(l -> manager.sysNewDevice(ID, a(), IP, "tk", "dev", 5000, l));
        assertEquals(0, fresh.code);
        orientation = run(l -> manager.getScreenOrientation(ID, a(), IP, "tk", "dev", 5000, l));
        assertEquals(0, new JSONObject(orientation.data).getInt("orientation"));
    }

    @Test
    public void aScreenshotIsTakenAndItsFileDownloaded() throws Exception {
        // Screenshots report through a four-argument callback, not an OperatorListener, so run is
        // not used here.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shots");
        BlockingQueue<String> shot = new LinkedBlockingQueue<>();
        manager.sysScreenshot(ID, a(), IP, "tk", "dev", 1, false, 5000, dir,
                (ok, message, requestId, path) -> shot.add(ok + " " + path));
        String result = shot.poll(10, TimeUnit.SECONDS);
        // The result must be "true " followed by a path inside dir.
        assertTrue(result, result.startsWith("true " + dir.getAbsolutePath()));
        // substring(5) drops the five characters of "true " to leave the path; the downloaded file
        // must not be empty.
        assertTrue(new File(result.substring(5)).length() > 0);
    }

    @Test
    public void previewFramesArriveAsBitmapsAndStopIsAnswered() throws Exception {
        BlockingQueue<Bitmap> frames = new LinkedBlockingQueue<>();
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // Start results and frames come through one listener with separate callbacks, frames
        // arriving as Bitmaps.
        manager.sysPreviewStart(ID, a(), IP, "tk", "dev", 5000, new PreviewOperatorListener() {
            @Override
            public void previewData(Bitmap bitmap) {
                frames.add(bitmap);
            }

            @Override
            public void operatorResult(String requestId, String instanceId, int code, String type, String message) {
                results.add(code + " " + type);
            }
        });
        // Start is answered first with code 0 and its type, then three frames must each arrive as
        // a bitmap of nonzero width.
        assertEquals("0 sys_preview_start", results.poll(10, TimeUnit.SECONDS));
        for (int i = 0; i < 3; i++) {
            assertTrue(frames.poll(10, TimeUnit.SECONDS).getWidth() > 0);
        }
        // Stop goes the ordinary OperatorListener way through run.
        Result stop = run(l -> manager.sysPreviewStop(ID, a(), IP, "tk", "dev", 5000, l));
        assertEquals(0, stop.code);
        assertEquals("sys_preview_stop", lastRequest().getString("type"));
    }

    @Test
    public void aClosedSocketGivesMinusOneAndNoReplyMinusTwoAfterWhichTheInstanceStillAnswers() throws Exception {
        // CLOSE_EARLY gives -1; SILENT gives no reply, so a 300 ms timeout gives -2 with the
        // timeout message.
        relay.setMode(StandInRelay.Mode.CLOSE_EARLY);
        assertEquals(-1, run(l -> manager.startApp(ID, a(), IP, "tk", "dev", "a.b", 5000, l)).code);
        relay.setMode(StandInRelay.Mode.SILENT);
        Result late = run(l -> manager.startApp(ID, a(), IP, "tk", "dev", "a.b", 300, l));
        assertEquals(-2, late.code);
        assertEquals("callback_message_time_out", late.message);
        relay.setMode(StandInRelay.Mode.ANSWER);
        // After both failures the same instance is answered again with code 0.
        assertEquals(0, run(l -> manager.stopApp(ID, a(), IP, "tk", "dev", "a.b", 5000, l)).code);
        // An address with nothing listening on loopback port 1 is also reported as -1.
        assertEquals(-1, run(l -> manager.startApp(ID, "127.0.0.1:1", IP, "tk", "dev", "a.b", 5000, l)).code);
    }

    @Test
    public void theLogGoesToLogcatAndTheDaysFile() throws Exception {
        XLogUtil.INSTANCE.d("hello log");
        // The log file name ends with today's date in yyyy-MM-dd form, under vc_sdk on external
        // storage.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File file = new File(Environment.getExternalStorageDirectory(), "vc_sdk/VcVideoLog-" + day + ".log");
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to 5 s of real time.
        while (!file.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20); // the file printer writes on its own thread
        }
        assertTrue(file.getPath(), file.exists());
    }
}
