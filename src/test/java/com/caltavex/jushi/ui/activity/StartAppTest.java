/*
 * Starts the app from the launcher intent in its manifest and follows the splash screen, served by
 * the test server, to the main screen. It then declines the update dialog and visits each bottom
 * tab, printing the visible texts of each and saving a PNG of each tab. A second test holds the
 * splash's config request past its timeout and checks that the late answer starts no second main
 * screen. The texts and collect helpers walk the view tree and keep only views actually on screen.
 * statusBar switches Robolectric's status bar through reflection: the first test turns it on and
 * the @After method turns it off again.
 */
package com.caltavex.jushi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.config.SplashConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README start command: the app started from the manifest's launcher entry, the splash's
 * init/config answered by the stand-in server, then the main screen it opens. Prints what each
 * tab shows and saves a screenshot of each into the build folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void startsToTheMainScreenAndShowsEachTab() throws Exception {
        // The status bar is switched on before any activity is built, so the window layout
        // includes it.
        statusBar("STANDARD_STATUS_BAR");
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent is taken from the package manager, so the test follows the
        // manifest's launcher entry rather than naming the splash class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes what
        // it returns, so the intent must be saved when it first appears.
        Intent[] next = new Intent[1];
        TestServer.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The stored privacy address shows that the config answer was applied before the main
        // screen opened.
        assertTrue(SplashConfig.getInstance().getLawUrl().endsWith("page/privacy.html"));
        System.out.println("Splash: init/config answered, opening " + next[0].getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // the start's update check offers 1.1; the user puts it off
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog's cancel button is the one expected to read "以后再说"; clicking it must close
        // the dialog and leave the main screen running.
        TextView later = ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel);
        assertEquals("以后再说", later.getText().toString());
        later.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        View categories = main.findViewById(R.id.main_tabs);
        // Waits for more than one category tab and at least one visible title in the pager, so the
        // feed has loaded, not only the tab bar.
        TestServer.idleUntil(() -> texts(categories, 0).size() > 1 && texts(main.findViewById(R.id.main_pager), R.id.tv_name).size() > 0);
        System.out.println("Main tabs: " + texts((View) main.findViewById(R.id.tab_home).getParent(), 0));
        System.out.println("Home categories: " + texts(categories, 0));
        View feed = main.findViewById(R.id.main_pager);
        System.out.println("Feed: banner " + texts(feed, R.id.focus_item_tv) + ", first titles " + texts(feed, R.id.tv_name));
        assertEquals("电视剧", texts(categories, 0).get(1));
        screenshot(main, "start-home.png");

        main.findViewById(R.id.tab_channel).performClick();
        // The tab switch is handled through the main looper, so it is idled before the tiles are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> tiles = texts(main.findViewById(R.id.channel_container), 0);
        System.out.println("Channel tiles: " + tiles);
        assertEquals(5, tiles.size());
        // The home category strip must not be shown once the channel tab is selected.
        assertFalse(categories.isShown());
        screenshot(main, "start-channel.png");

        main.findViewById(R.id.tab_topic).performClick();
        // The topic list is checked for null first because its view may not exist until the topic
        // tab has been built.
        TestServer.idleUntil(() -> main.findViewById(R.id.topic_home_list) != null
                && texts(main.findViewById(R.id.topic_home_list), 0).size() > 0);
        System.out.println("Topics: " + texts(main.findViewById(R.id.topic_home_list), 0));
        screenshot(main, "start-topic.png");

        main.findViewById(R.id.tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("My: " + texts((View) main.findViewById(R.id.menu_setting).getParent(), 0));
        assertTrue(main.findViewById(R.id.menu_setting).isShown());
        screenshot(main, "start-my.png");
    }

    @Test
    public void aConfigAnswerAfterTheTimeoutOpensNoSecondMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resets the shared SplashConfig singleton's privacy setting, which an earlier test may
        // have filled, before the late answer is awaited below.
        SplashConfig.getInstance().setPrivacy("");
        // The held socket keeps the splash's request unanswered. Both the server socket and the
        // accepted connection are closed by try-with-resources.
        try (ServerSocket slow = TestServer.holdRequests(app)) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            try (Socket held = slow.accept()) {
                // Advancing the looper clock by four seconds passes the splash's wait, so the main
                // screen must already be started without a config answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
                // init/config answers late
                TestServer.answerLate(held);
            }
            // The privacy address changing is the sign that the late answer has been processed;
            // only then is the absence of a second start meaningful.
            TestServer.idleUntil(() -> SplashConfig.getInstance().getLawUrl().endsWith("page/privacy.html"));
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    /** Texts on screen under root (with the given id, or all when 0). */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // A view that is not shown, or whose visible rectangle is empty, such as an off-screen
        // pager page, is skipped together with all its children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // An id of 0 accepts every TextView; empty texts are left out either way.
        if (v instanceof TextView && (id == 0 || v.getId() == id) && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Robolectric keeps its system bars from test to test. */
    @After
    public void removeStatusBar() throws Exception {
        statusBar("NO_STATUS_BAR");
    }

    /**
     * Robolectric has no status bar unless asked; the app lays its window out under the status
     * bar and draws its own tint there, so the screen is shown as on a phone (SystemUi is
     * Robolectric's, not public).
     */
    private static void statusBar(String behavior) throws Exception {
        // SystemUi and its nested StatusBarBehavior enum are not public, so they are reached by
        // name through reflection.
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
        Method forDefault = systemUi.getDeclaredMethod("systemUiForDefaultDisplay");
        Method set = systemUi.getDeclaredMethod("setStatusBarBehavior",
                Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"));
        // behavior names one of the enum's constants, which is read as a static field.
        Field value = systemUi.getDeclaredField(behavior);
        forDefault.setAccessible(true);
        set.setAccessible(true);
        value.setAccessible(true);
        // The default display's SystemUi object comes from a static method and then has the chosen
        // behaviour set on it.
        set.invoke(forDefault.invoke(null), value.get(null));
    }

    /** Draws the window into a PNG in the build folder (the parent of test-classes). */
    private static void screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the qualifiers in the
        // class's @Config.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File config = new File(StartAppTest.class.getResource("/com/android/tools/test_config.properties").toURI());
        // The properties file lies in test-classes/com/android/tools. The five parent steps go to
        // tools, android, com, test-classes and then the folder holding test-classes.
        File file = new File(config.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
