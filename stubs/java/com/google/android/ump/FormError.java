// Stand-in for the User Messaging Platform error type: the callers only receive it, and this
// stand-in never fails, so none is ever made.
package com.google.android.ump;

public final class FormError {

	private FormError() {
	}
}
