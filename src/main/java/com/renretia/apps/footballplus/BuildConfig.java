package com.renretia.apps.footballplus;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.renretia.apps.footballplus.italy.free";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "italyFreeFlavor";
	public static final int VERSION_CODE = 439;
	public static final String VERSION_NAME = "4.4.1";
}
