// Stand-in for anko-sqlite's ManagedSQLiteOpenHelper (the library is not served): a plain SQLiteOpenHelper.
package org.jetbrains.anko.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class ManagedSQLiteOpenHelper extends SQLiteOpenHelper {
    public ManagedSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
