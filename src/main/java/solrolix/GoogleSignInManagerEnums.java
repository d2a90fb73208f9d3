/*
 * Declares two sign-in commands and four events reporting sign-in or sign-out success or failure.
 */
package solrolix;

public enum GoogleSignInManagerEnums
{
    //COMMANDS
    REQUEST_GOOGLE_SIGN_IN,
    REQUEST_GOOGLE_SIGN_OUT,

    //EVENTS
    RETURN_GOOGLE_SIGN_IN_SUCCESS,
    RETURN_GOOGLE_SIGN_IN_FAILURE,
    RETURN_GOOGLE_SIGN_OUT_SUCCESS,
    RETURN_GOOGLE_SIGN_OUT_FAILURE
}
