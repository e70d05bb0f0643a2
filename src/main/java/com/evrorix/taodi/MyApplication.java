package com.evrorix.taodi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class MyApplication extends Application {
    private static Context appContext;

    /**
     * Null until onCreate below runs, so getPreferences called earlier would throw.
     */
    public static Context getContext() {
        return appContext;
    }

    public static SharedPreferences getPreferences() {
        Context context = getContext();
        getContext();
        return context.getSharedPreferences("preferences", 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
