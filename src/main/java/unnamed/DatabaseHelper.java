/*
 * Opens the version-1 database named by DatabaseManager. On first creation it builds the registry
 * table that records each user table's name and its column type codes as a blob; errors during
 * creation are printed and ignored.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DatabaseHelper extends SQLiteOpenHelper
{
    DatabaseHelper(Context context)
    {
        super(context, DatabaseManager.databaseName, null, 1);
    }

    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            String str = "CREATE TABLE " + DatabaseManager.tableInfoTable + " ("
                    + DatabaseManager.tableNameColumn + "  TEXT NOT NULL, "
                    + DatabaseManager.tableTypeColumn + " BLOB NOT NULL )";

            Log.i("haiyang:createDB=", str);
            db.execSQL(str);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion)
    {
    }
}
