/*
 * Five playback and button commands, then three responses for time updates, video clicks and skip
 * clicks.
 */
package solrolix;

public enum VideoManagerEnums
{
    //COMMANDS
    REQUEST_PLAY_VIDEO,
    REQUEST_PAUSE_VIDEO,
    REQUEST_HIDE_VIDEO,
    REQUEST_ADD_BUTTON_TO_VIDEO,
    REQUEST_REMOVE_BUTTON_TO_VIDEO,

    //RESPONSES
    RESPONSE_VIDEO_TIME_UPDATE,
    RESPONSE_VIDEO_CLICKED,
    RESPONSE_VIDEO_SKIP_CLICKED
}
