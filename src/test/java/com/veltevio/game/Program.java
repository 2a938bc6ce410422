package com.veltevio.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.jalrirel.utils.ConfigUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;

/**
 * Starts the program as Android does and runs its loopers: used by Start and by the tests.
 */
public final class Program {

    private Program() {
    }

    /** The stand-in server at the config's host, with the log collector pointed at it too. */
    public static SdkServer server() throws IOException {
        String host = ConfigUtils.getConfigData(RuntimeEnvironment.getApplication()).optString("host");
        com.bravavan.data.sdk.WebApi.AdsNotify = host + "/log";
        return SdkServer.start(host);
    }

    /** Launches the manifest's launcher activity and follows each activity it starts; the last. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = start(intent);
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    /** Creates and resumes the activity that Android resolves for the intent. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock going on, until done holds; false after 5 s. */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    /** Runs the loopers until the engine has been given nothing new for a while. */
    public static void settle() throws InterruptedException {
        int seen = -1;
        for (int still = 0; still < 40; ) {
            step();
            int now = Cocos2dxJavascriptJavaBridge.evaluated.size();
            still = now == seen ? still + 1 : 0;
            seen = now;
        }
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(15);
    }
}
