/*
 * Base for the handlers that trade numbered commands with the native app. Each subclass answers
 * handleMessageFromApp, and its replies go through sendMessageToApp, which tags them with the
 * subclass's simple name and passes them to SlateMathV2Activity.nativeSendMessageToApp.
 */
package org.libsdl.app;

public abstract class CommunicationResponder {

	protected SlateMathV2Activity mActivity;

	protected static final String TAG = "SlateMathV2-Java";

	public void setActivity(SlateMathV2Activity activity) {
		mActivity = activity;
	}

	public SlateMathV2Activity getActivity() {
		return mActivity;
	}

	public abstract boolean handleMessageFromApp(int command, String message);

	protected void sendMessageToApp(int command, String message) {
		// A FileManager instance sends "FileManager" as the manager name.
		String className = getClass().getSimpleName();
		sendMessageToApp(className, command, message);
	}

	void sendMessageToApp(String manager, int command, String data) {
		SlateMathV2Activity.nativeSendMessageToApp(manager, command, data);
	}
}
