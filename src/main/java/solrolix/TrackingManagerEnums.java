/*
 * Two command constants, one per tracking service, with no response constants.
 */
package solrolix;

public enum TrackingManagerEnums
{
    //COMMANDS
    REQUEST_TRACK_MIXPANEL_EVENT,
    REQUEST_TRACK_APPS_FLYER_EVENT
}
