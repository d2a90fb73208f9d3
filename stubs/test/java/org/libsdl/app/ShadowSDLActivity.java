/*
 * Stand-in for the native engine (libmain.so: SDL plus the game), which cannot be had here. A
 * Robolectric shadow of SDLActivity's native methods: it keeps every call the app makes into the
 * engine, for tests to read, and prints each as "engine <- <manager> <NAME> <data>".
 */
package org.libsdl.app;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(SDLActivity.class)
public class ShadowSDLActivity extends ShadowActivity {

    /** One call into the engine; id is -1 for SDLActivity's own natives. */
    public static class Message {
        public final String manager;
        public final int id;
        public final String name;
        public final String data;

        Message(String manager, int id, String name, String data) {
            this.manager = manager;
            this.id = id;
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return "engine <- " + manager + " " + name + " " + data;
        }
    }

    public static final List<Message> sMessages = new CopyOnWriteArrayList<Message>();

    static void receive(String manager, int id, String name, String data) {
        Message message = new Message(manager, id, name, data);
        sMessages.add(message);
        System.out.println(message);
    }

    @Implementation
    protected static void nativePause() {
        // Only records the call, whereas SDL's real nativePause pauses the native engine.
        receive("SDLActivity", -1, "nativePause", "");
    }

    @Implementation
    protected static void nativeResume() {
        receive("SDLActivity", -1, "nativeResume", "");
    }

    @Implementation
    protected static void ReportLocalIp(String ip) {
        receive("SDLActivity", -1, "ReportLocalIp", ip);
    }

    @Implementation
    protected static void SetRootedDevice(int rooted) {
        receive("SDLActivity", -1, "SetRootedDevice", String.valueOf(rooted));
    }
}
