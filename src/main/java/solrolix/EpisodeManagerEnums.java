package solrolix;

/**
 * Only constant is LOADING_STARTED, used as both command and event.
 */
public enum EpisodeManagerEnums
{
    //COMMANDS / EVENTS
    LOADING_STARTED
}
