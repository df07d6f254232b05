// Stand-in for the Firebase Cloud Messaging entry point: the token is a random id made once per
// process and handed back as an already completed task; no network.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {

	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
	private static String _token;

	private FirebaseMessaging() {
	}

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	public synchronized Task<String> getToken() {
		if (_token == null) {
			_token = UUID.randomUUID().toString();
		}
		return Tasks.forResult(_token);
	}
}
