/*
 * The one test builds the chosen screen, waits with Box.waitFor for the state worth capturing,
 * then walks the decor view for its texts and draws it into a bitmap. Box.login runs and the
 * server's replies are registered before any activity is built, so the screens' first requests
 * find a user and an answer.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a3733.gamebox.R;
import com.a3733.gamebox.bean.BeanGame;
import com.a3733.gamebox.download.DetailDownloadButton;
import com.a3733.gamebox.magic.CloudPluginMagic2;
import com.a3733.gamebox.magic.SharedPreferMagic;
import com.a3733.gamebox.ui.MainActivity;
import com.a3733.gamebox.ui.game.GameDetailActivity;
import com.a3733.plugin.cloud.cloud.CloudPlayActivity;
import com.a3733.plugin.cloud.magic.CloudMagic;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StandInApiServer;
import testsupport.Box;

/**
 * The start command: runs the app under Robolectric against the stand-in API server, prints what the
 * screen shows and saves a screenshot to target/screens/SCREEN.png. -Dscreen picks the screen:
 * main (the launcher, default), cloud (cloud play of a game, started from the box) or detail (a game's
 * detail screen, its download run through to the install button).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void start() throws Exception {
        // Any value other than cloud or detail falls through to the main screen.
        String screen = System.getProperty("screen", "main");
        try (StandInApiServer server = Box.server()) {
            Box.login("demo-token");
            server.reply("api/user/info", "{\"code\":1,\"data\":{\"user_id\":\"u1\",\"token\":\"demo-token\",\"nickname\":\"玩家一号\"}}");
            Activity activity;
            if ("cloud".equals(screen)) {
                // Cloud type 0 is set before startCloud runs.
                SharedPreferMagic.getInstance().setCloudType(0);
                server.reply("api/cloud_mounted/loadYw", "{\"code\":1,\"time\":1,\"data\":{\"info\":{\"id\":\"e1\",\"title\":\"云手机1\"},"
                        + "\"loading_end\":\"加载完成\",\"is_show_home_btn\":1,\"start_params\":\"p\",\"uuid\":\"u\"}}");
                server.reply("api/cloud_mounted/jumpLog", "{\"code\":1}");
                Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
                BeanGame game = new BeanGame();
                game.setId("g1");
                game.setTitle("示例游戏");
                CloudPluginMagic2.INSTANCE.startCloud(host, game, "");
                CloudMagic.INSTANCE.initCloudLabel();
                // Robolectric records the intent the host started instead of launching it, so the
                // cloud activity is built from that intent here.
                Intent intent = shadowOf(host).getNextStartedActivity();
                CloudPlayActivity cloud = Robolectric.buildActivity(CloudPlayActivity.class, intent).setup().get();
                // Captured only once the cloud screen's container is visible.
                Box.waitFor(() -> cloud.binding.container.getVisibility() == View.VISIBLE);
                activity = cloud;
            } else if ("detail".equals(screen)) {
                server.reply("api/game/checkGame", "{\"code\":1,\"msg\":\"ok\"}");
                // 300,000 bytes is about 293 KB (300000 / 1024 ≈ 293.0), matching size_a below.
                server.file("files/demo.apk", new byte[300_000]);
                // down_a points at the file just registered, so the download comes from this
                // server.
                BeanGame game = new com.google.gson.Gson().fromJson("{\"id\":\"g1\",\"title\":\"示例游戏\",\"size_a\":\"293K\","
                        + "\"package_name\":\"com.demo.game\",\"down_a\":\"" + server.baseUrl() + "files/demo.apk\"}", BeanGame.class);
                Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
                GameDetailActivity.start(host, game);
                GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                        shadowOf(host).getNextStartedActivity()).setup().get();
                DetailDownloadButton button = detail.findViewById(R.id.downloadButton);
                button.performClick();
                // The download has run through once the button shows the install label.
                Box.waitFor(() -> "安装".equals(button.getButtonText()));
                activity = detail;
            } else {
                activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                View shown = activity.getWindow().getDecorView();
                Box.waitFor(() -> texts(shown).contains("玩家一号")); // the user-info reply, drawn
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
            System.out.print(texts(root));
            // The bitmap takes the decor view's laid-out size; native graphics mode lets draw put
            // real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screens/" + screen + ".png");
            // Creates target/screens when it does not exist yet; the result is not checked.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("== screenshot: " + out.getAbsolutePath());
        }
    }

    /** The texts the view shows, a line each. */
    private static String texts(View view) {
        // A view that is not VISIBLE adds nothing, and its children are not walked.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // An empty TextView adds no line; each text is indented two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are walked in order, depth first, so lines follow the view tree.
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
