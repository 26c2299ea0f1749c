/*
 * Installs the crash handler as the process-wide default when the application starts.
 */
package com.talmevo.library.app;

import android.app.Application;

public class BaseApplication extends Application {
	
	@Override
	public void onCreate() {
		CrashHandler crashHandler = CrashHandler.getInstance();  
		crashHandler.init(this);
	}
}
