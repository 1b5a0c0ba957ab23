package de.greenrobot.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one open helper of the friend-list cache database. Writers lock on {@link #lock}.
 */
public class DbHelper {
    public static final Object lock = new Object();
    private static SQLiteOpenHelper helper;

    public static synchronized SQLiteOpenHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "friends-db", null);
        }
        return helper;
    }
}
