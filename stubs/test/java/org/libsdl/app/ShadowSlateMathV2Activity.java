/*
 * Stand-in for the native engine's side of SlateMathV2Activity.nativeSendMessageToApp: keeps and
 * prints each message as "engine <- <manager> <ENUM_NAME>(<id>) <data>", the name taken from
 * solrolix.<manager>Enums where there is one, else the raw id.
 */
package org.libsdl.app;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SlateMathV2Activity.class)
public class ShadowSlateMathV2Activity extends ShadowSDLActivity {

    @Implementation
    protected static int nativeSendMessageToApp(String manager, int msg, String data) {
        String name = String.valueOf(msg);
        try {
            Object[] names = Class.forName("solrolix." + manager + "Enums").getEnumConstants();
            if (msg >= 0 && msg < names.length) {
                name = names[msg] + "(" + msg + ")";
            }
        } catch (ClassNotFoundException e) {
        }
        receive(manager, msg, name, data);
        return 0;
    }
}
