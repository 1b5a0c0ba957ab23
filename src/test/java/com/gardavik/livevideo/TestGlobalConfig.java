package com.gardavik.livevideo;

/**
 * The app's GlobalConfig for the tests (robolectric.properties names it). Its CrashHandler ends
 * the JVM on any uncaught exception, also one left over from an earlier test's background thread
 * once the next test's application is created, so the handler it replaced comes back at once.
 */
public class TestGlobalConfig extends GlobalConfig {

    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
    }
}
