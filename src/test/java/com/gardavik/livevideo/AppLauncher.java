package com.gardavik.livevideo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app on the host under Robolectric the way a launcher does: the stand-in server runs
 * in this process on 127.0.0.1:8080, the MAIN/LAUNCHER activity is resolved from the manifest and
 * launched in the app's own Application (GlobalConfig, as a user's launch runs it, not the tests' TestGlobalConfig),
 * the visible texts are printed and a PNG of the window is saved (target/screenshots/launcher.png, or
 * -Dlauncher.screenshot=FILE).
 *
 * <p>Not picked up by a plain {@code mvn test}; run it with {@code mvn -q test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = GlobalConfig.class)
public class AppLauncher {

    private boolean serverStarted;

    @After
    public void tearDown() {
        if (serverStarted) {
            stubserver.LiveVideoServer.stop();
        }
    }

    @Test
    public void launch() throws Exception {
        try {
            stubserver.LiveVideoServer.start(8080);
            serverStarted = true;
        } catch (java.net.BindException portTaken) {
            System.out.println("127.0.0.1:8080 is already served; the app uses that server");
        }
        // A fresh install knows only the placeholder server host; the login screen's server dialog
        // is where a user points it at the server, here the stand-in on loopback.
        GlobalConfig.getInstance().setServerIp("127.0.0.1");

        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        ComponentName component = intent.getComponent();
        Class<? extends Activity> activityClass =
                Class.forName(component.getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();

        System.out.println("Started " + component.flattenToShortString()
                + " in " + context.getClass().getSimpleName());
        List<Object[]> texts = new ArrayList<>(); // {y, x, text}
        collectVisibleTexts(decor, texts);
        texts.sort(Comparator.<Object[]>comparingInt(t -> (Integer) t[0]).thenComparingInt(t -> (Integer) t[1]));
        for (Object[] text : texts) {
            System.out.println("  | " + text[2]);
        }

        File png = new File(System.getProperty("launcher.screenshot", "target/screenshots/launcher.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new AssertionError("Bitmap.compress returned false");
            }
        }
        System.out.println("Screenshot " + bitmap.getWidth() + "x" + bitmap.getHeight()
                + " -> " + png.getAbsolutePath());
    }

    /** Texts of the TextViews that are shown and have a size, with their position on screen. */
    private static void collectVisibleTexts(View view, List<Object[]> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.getWidth() > 0 && view.getHeight() > 0) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                int[] xy = new int[2];
                view.getLocationOnScreen(xy);
                out.add(new Object[] {xy[1], xy[0], text.toString()});
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectVisibleTexts(group.getChildAt(i), out);
            }
        }
    }
}
