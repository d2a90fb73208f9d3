/*
 * Stand-in for what Android and the native engine do at the start: launches SplashScreenActivity,
 * follows the intent it starts into SlateMathV2Activity, then hands the engine requests of the file
 * named by -Dengine.script (one a line: "<manager> <ENUM_NAME or id> [data]") to
 * nativeHandleMessageFromApp; the engine stand-in prints what comes back. Then it pauses, stops and
 * destroys the activity. Run: mvn -q test -Dtest=EngineStart -Dengine.script=<file>
 */
package org.libsdl.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EngineStart {

    /** Launches SplashScreenActivity and sets up the SlateMathV2Activity it starts. */
    static ActivityController<SlateMathV2Activity> launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(SlateMathV2Activity.class, next).setup();
    }

    @Test
    public void start() throws Exception {
        ActivityController<SlateMathV2Activity> main = launch();

        String script = System.getProperty("engine.script");
        if (script != null) {
            for (String line : Files.readAllLines(Paths.get(script))) {
                String[] parts = line.trim().split(" ", 3);
                if (parts.length < 2) {
                    continue;
                }
                String data = parts.length > 2 ? parts[2] : "";
                System.out.println("engine -> " + line.trim());
                SlateMathV2Activity.nativeHandleMessageFromApp(parts[0], messageId(parts[0], parts[1]), data);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        main.pause().stop().destroy();
    }

    static int messageId(String manager, String name) throws ClassNotFoundException {
        if (name.matches("-?\\d+")) {
            return Integer.parseInt(name);
        }
        for (Object value : Class.forName("solrolix." + manager + "Enums").getEnumConstants()) {
            if (((Enum<?>) value).name().equals(name)) {
                return ((Enum<?>) value).ordinal();
            }
        }
        throw new IllegalArgumentException("no " + name + " in " + manager);
    }
}
