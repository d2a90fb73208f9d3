package org.libsdl.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.function.Predicate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as EngineStart does (launcher, then the activity it starts) and talks to it as the
 * engine does, reading the answers the engine stand-in kept.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<SlateMathV2Activity> controller;
    protected SlateMathV2Activity activity;

    @Before
    public void startApp() {
        // sMessages is static and outlives each test, so it is emptied before every launch.
        ShadowSDLActivity.sMessages.clear();
        controller = EngineStart.launch();
        activity = controller.get();
    }

    /** Sends a request to the manager that its enum belongs to, as the engine does. */
    protected static void send(Enum<?> msg, String data) {
        // The message id is the enum ordinal, so reordering an enum changes every id after the
        // moved constant.
        SlateMathV2Activity.nativeHandleMessageFromApp(manager(msg), msg.ordinal(), data);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** Idles the main looper until the condition holds, for work the app does on other threads. */
    protected static void waitFor(Condition condition) throws Exception {
        // The condition is tried at most 250 times, 20 ms apart (about 5 s). On timeout this
        // returns quietly, and the assertion that follows reports the failure.
        for (int i = 0; i < 250 && !condition.holds(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The data of the last message the engine got that matches, or null when none came. */
    private static String lastMatching(Predicate<ShadowSDLActivity.Message> matches) {
        String data = null;
        for (ShadowSDLActivity.Message m : ShadowSDLActivity.sMessages) {
            if (matches.test(m)) {
                // Later matches overwrite earlier ones, so the newest message wins.
                data = m.data;
            }
        }
        return data;
    }

    /** The data of the last message the engine got from this manager under this id, or null. */
    protected static String last(String manager, int id) {
        return lastMatching(m -> m.manager.equals(manager) && m.id == id);
    }

    protected static String last(Enum<?> msg) {
        return last(manager(msg), msg.ordinal());
    }

    /** The last call of one of SDLActivity's natives, e.g. "nativePause", or null. */
    protected static String lastNative(String name) {
        // Native calls are recorded under id -1, which keeps them apart from manager messages.
        return lastMatching(m -> m.id == -1 && m.name.equals(name));
    }

    /** The view added last to the SDL layout. */
    protected View lastAdded() {
        return activity.getLayout().getChildAt(activity.getLayout().getChildCount() - 1);
    }

    private static String manager(Enum<?> msg) {
        // For example, NetworkManagerEnums gives "NetworkManager".
        return msg.getDeclaringClass().getSimpleName().replace("Enums", "");
    }
}
