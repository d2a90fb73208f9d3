/*
 * The language, version and app id requests each have a return constant; the email, rate-us and
 * store requests do not.
 */
package solrolix;

public enum NativeInfoManagerEnums
{
    //COMMANDS / RESPONSES
    REQUEST_DEVICE_LANGUAGE,
    RETURN_DEVICE_LANGUAGE,
    REQUEST_APP_VERSION,
    RETURN_APP_VERSION,
    REQUEST_APP_ID,
    RETURN_APP_ID,
    REQUEST_SEND_EMAIL,
    REQUEST_OPEN_RATE_US,
    REQUEST_OPEN_PLAY_STORE
}
