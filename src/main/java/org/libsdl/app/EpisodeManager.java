/*
 * Removes the activity's splash image when the native app reports that loading has started, and
 * answers every command, known or not, with true.
 */
package org.libsdl.app;

import solrolix.EpisodeManagerEnums;

public class EpisodeManager extends CommunicationResponder {
	@Override
	public boolean handleMessageFromApp(int command, String message) {
		if (command == EpisodeManagerEnums.LOADING_STARTED.ordinal()) {
			SlateMathV2Activity.getActivity().removeSplashImage();
		}
		return true;
	}
}
