// Stand-in for the Google Mobile Ads SDK class LoadAdError: why an ad load failed, a code and a
// message.
package com.google.android.gms.ads;

public final class LoadAdError {

	private final int _code;
	private final String _message;

	LoadAdError(int code, String message) {
		_code = code;
		_message = message;
	}

	@Override
	public String toString() {
		return "LoadAdError{code=" + _code + ", message=" + _message + "}";
	}
}
