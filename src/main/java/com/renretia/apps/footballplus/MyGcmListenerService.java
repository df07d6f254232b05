/*
 * Handles Firebase messaging callbacks: each data message becomes a local notification that opens
 * MainActivity, and a token refresh runs push registration again. Exceptions in either callback
 * are logged and swallowed.
 */
package com.renretia.apps.footballplus;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renretia.apps.footballplus.activities.MainActivity;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.Notifier;

import java.util.Map;

public class MyGcmListenerService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		try {
			Map<String, String> payload = remoteMessage.getData();
			// Both the title and message keys must be present; a missing one makes get return
			// null, toString then throws, and the catch logs it without notifying.
			Notifier.Notify(this, payload.get("title").toString(), payload.get("message").toString(), MainActivity.class);
		} catch (Exception e) {
			Globals.log(e);
		}
	}
	
	@Override
	public void onNewToken (String token) {
		try {			
			Notifier.registerPush(this);
		} catch (Exception e) {
			Globals.log(e);
		}
	}
}
