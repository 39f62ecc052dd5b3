/*
 * Checks the form fields that each HttpApi call posts, and how a reply becomes either onSuccess or
 * an error code on a ResponseListener. setUp first logs in with token "tok" and sets cloud type 2.
 * It then starts the cloud plugin on a host activity, takes the activity that start launched,
 * initialises the cloud labels and points the shared api at the test server's base URL. After this
 * setup the cloud calls post under api/ecloud_by/. The report calls post under api/event and
 * api/game. Heard keeps what a listener was told, and await polls until either outcome has
 * arrived.
 */
package com.a3733.plugin.cloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.a3733.gamebox.magic.CloudPluginMagic2;
import com.a3733.gamebox.magic.SharedPreferMagic;
import com.a3733.plugin.cloud.bean.BeanCloudApkInfo;
import com.a3733.plugin.cloud.bean.BeanCloudEquipment;
import com.a3733.plugin.cloud.bean.JBeanBase;
import com.a3733.plugin.cloud.magic.CloudMagic;
import com.a3733.plugin.cloud.utils.SecurityUtil;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInApiServer;
import testsupport.Box;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

    StandInApiServer server;
    Activity host;
    /**
     * The shared instance; init in setUp binds it to each test's own server URL.
     */
    HttpApi api = HttpApi.getInstance();

    /** What a listener heard. */
    static class Heard<T> extends ResponseListener<T> {
        /**
         * All three stay null until a callback fires; code is boxed, so null means "no error yet",
         * which differs from the error code 0 that a test expects.
         */
        T ok;
        Integer code;
        String msg;

        @Override
        public void onSuccess(T t) {
            ok = t;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            code = errorCode;
            msg = errorMessage;
        }

        /**
         * Returns this, so a call can be made, awaited and read in one expression.
         */
        Heard<T> await() {
            Box.waitFor(() -> ok != null || code != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Box.server();
        Box.login("tok");
        SharedPreferMagic.getInstance().setCloudType(2);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        CloudPluginMagic2.INSTANCE.startCloud(host, null, "");
        // Removes the activity that startCloud launched from the host's started queue.
        shadowOf(host).getNextStartedActivity();
        CloudMagic.INSTANCE.initCloudLabel();
        api.init(host, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Waits until the server has recorded a request on path and returns the first one's fields;
     * each path here is called once, so that is also the only request.
     */
    Map<String, String> lastRequest(String path) {
        Box.waitFor(() -> !server.requests(path).isEmpty());
        return server.requests(path).get(0).fields;
    }

    @Test
    public void eachCallPostsItsFieldsWithTheCommonOnesAndTheToken() {
        // Only jumpLog gets a reply; the other calls are checked by the fields they post, not by
        // what their listeners hear.
        String base = "api/ecloud_by/";
        server.reply(base + "jumpLog", "{\"code\":1}");
        api.cloudHeartbeat(host, "g1", new Heard<>());
        assertEquals("g1", lastRequest(base + "jumpLog").get("app_id"));
        assertEquals("tok", lastRequest(base + "jumpLog").get("token"));
        // Besides its own app_id, the call carries the login token and a from value of "6".
        assertEquals("6", lastRequest(base + "jumpLog").get("from"));

        api.getCloudEquipment(host, true, "e1", "g1", "pkg", 2, 5, new Heard<>());
        Map<String, String> page = lastRequest(base + "loadPage");
        // With true the call goes to loadPage with refresh "1"; the ints 2 and 5 become times and
        // sun_times. The false call below goes to loadYw with refresh "0".
        assertEquals("e1 g1 pkg 2 5 1", String.join(" ", page.get("equip_id"), page.get("app_id"),
                page.get("game_package_name"), page.get("times"), page.get("sun_times"), page.get("refresh")));
        api.getCloudEquipment(host, false, "", "g1", "pkg", 0, 1, new Heard<>());
        assertEquals("0", lastRequest(base + "loadYw").get("refresh"));

        api.refreshCloudGame(host, "e1", "pkg", new Heard<>());
        assertEquals("pkg", lastRequest(base + "appOperate").get("game_package_name"));
        api.requestEquipApp(host, "e1", "a1", new Heard<>());
        assertEquals("a1", lastRequest(base + "uninstallApp").get("app_id"));
        BeanCloudApkInfo apk = new BeanCloudApkInfo();
        apk.setPackage_name("pkg");
        apk.setVersion_code(7);
        api.reportApkInfo(host, "e1", "g1", apk, new Heard<>());
        assertEquals("7", lastRequest(base + "updateGameVer").get("apk_version_code"));
        // These three reports take no host or listener.
        api.reportDebugEvent(3, "logs");
        assertEquals("3", lastRequest("api/event/debug").get("typeId"));
        api.reportDownloadAdded("g1", "9", "apk");
        assertEquals("9", lastRequest("api/game/downloadAdded").get("classId"));
        api.reportDownloadDone("g1", "9");
        assertEquals("g1", lastRequest("api/game/downloadDone").get("gameId"));
    }

    /**
     * Makes one jumpLog call with a fresh listener and blocks until either outcome arrives.
     */
    Heard<JBeanBase> heartbeat() {
        Heard<JBeanBase> heard = new Heard<>();
        api.cloudHeartbeat(host, "g1", heard);
        return heard.await();
    }

    @Test
    public void repliesAreDecodedOrGiveTheirErrorCodes() throws Exception {
        String path = "api/ecloud_by/jumpLog";
        server.reply(path, "{\"code\":1,\"msg\":\"ok\"}");
        assertEquals("ok", heartbeat().ok.getMsg());

        // A code of 0 goes to onError with the server's code and msg passed unchanged.
        server.reply(path, "{\"code\":0,\"msg\":\"失败了\"}");
        Heard<JBeanBase> failed = heartbeat();
        assertEquals(0, (int) failed.code);
        assertEquals("失败了", failed.msg);

        // Each failure has its own code: an empty body and an HTTP 500 both give -10005, a
        // non-JSON body gives -10003, and a dropped connection gives -10001.
        server.reply(path, "");
        assertEquals(-10005, (int) heartbeat().code);
        server.replyStatus(path, 500);
        assertEquals(-10005, (int) heartbeat().code);
        server.reply(path, "<html>");
        assertEquals(-10003, (int) heartbeat().code);
        server.drop(path);
        assertEquals(-10001, (int) heartbeat().code);

        // code 3: the data is compressed and encrypted with the client's own key and iv
        String data = SecurityUtil.zipAndEncrypt("{\"info\":{\"id\":\"e9\",\"title\":\"T\"}}", api.key, api.iv);
        // The newlines in the encoded data are escaped so that the body stays a valid JSON string.
        server.reply("api/ecloud_by/loadYw", "{\"code\":3,\"data\":\"" + data.replace("\n", "\\n") + "\"}");
        Heard<BeanCloudEquipment> equipment = new Heard<>();
        api.getCloudEquipment(host, false, "", "g1", "pkg", 0, 1, equipment);
        assertEquals("e9", equipment.await().ok.getData().info.id);
        assertNull(equipment.code);
        // data that does not decode is a parse error, not the still-encoded reply
        server.reply(path, "{\"code\":3,\"data\":\"bm90IHNlYWxlZA==\"}");
        assertEquals(-10003, (int) heartbeat().code);

        // parseList decodes a JSON array into a list of the given class.
        assertEquals("e9", api.parseList("[{\"id\":\"e9\"}]", BeanCloudEquipment.Info.class).get(0).id);
    }
}
