/*
 * Keeps one shared writable SQLite database and stores tables whose column types are given as
 * small codes, kept in a registry table so values can be converted in both directions. init must
 * run once before getInstance. createTable then writes the schema and its registry row,
 * insertRecord and BookRecord.save convert values with putValue, and queryRecords reads rows back
 * through readValue into BookRecord objects. When the database failed to open, most operations log
 * a message and return null, zero or false instead of throwing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;

public class DatabaseManager
{
    private static SQLiteDatabase database;
    static DatabaseHelper helper;

    Context context;
    static String databaseName = "comicDB1";
    static String tableInfoTable = "table_name";
    static String tableNameColumn = "tableName";
    static String tableTypeColumn = "tableType";
    private static DatabaseManager instance = null;

    /**
     * Indexed by type code: codes 0 to 4 are stored as integers, 5 and 6 as text, and 7 as a blob;
     * a code outside 0 to 7 throws here.
     */
    private static final String columnTypes[] = { "INTEGER NOT NULL",
            "INTEGER NOT NULL", "INTEGER NOT NULL", "INTEGER NOT NULL",
            "INTEGER NOT NULL", "TEXT NOT NULL",
            "TEXT NOT NULL",
            "BLOB NOT NULL" };

    /**
     * Booleans are stored as these integers, and readValue turns any other stored integer into
     * null.
     */
    private int trueValue = 1;

    private int falseValue = 0;

    // stored in place of a null blob
    private byte[] nullMarker = { 127, 127, 127, 127 };

    /**
     * The static fields are set here, so if opening fails, database stays null and later calls
     * take their logged fallback paths.
     */
    private DatabaseManager(Context c)
    {
        context = c;
        try
        {
            DatabaseManager.helper = new DatabaseHelper(context);
            DatabaseManager.database = DatabaseManager.helper
                    .getWritableDatabase();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Throws until init has been called once.
     */
    static DatabaseManager getInstance()
    {
        if (instance == null)
        {
            throw new NullPointerException("DataBasees is null.");
        }
        return instance;
    }

    /**
     * Later calls ignore the given context and return the first instance.
     */
    public static DatabaseManager init(Context c)
    {

        if (instance == null)
        {
            instance = new DatabaseManager(c);
        }
        return instance;
    }


    /**
     * Converts one cursor cell by its type code: 0 to 3 are read as byte, short, int and long, 4
     * as a Boolean, 5 as the first character of the text, 6 as text and 7 as a blob; unknown codes
     * fall back to text.
     */
    private Object readValue(Cursor cursor, int columnIndex, byte type)
    {
        Object ret = null;
        switch (type)
        {
            case 0:
                ret = (byte)cursor.getInt(columnIndex);
                break;
            case 1:
                ret = cursor.getShort(columnIndex);
                break;
            case 2:
                ret = cursor.getInt(columnIndex);
                break;
            case 3:
                ret = cursor.getLong(columnIndex);
                break;
            case 4:
                int value = cursor.getInt(columnIndex);
                if (value == trueValue)
                    ret = Boolean.valueOf(true);
                else if (value == falseValue)
                    ret = Boolean.valueOf(false);
                else
                    ret = null;
                break;

            case 5:
                String str = cursor.getString(columnIndex);
                ret = str.charAt(0);
                break;
            case 6:
                ret = cursor.getString(columnIndex);
                break;
            case 7:
                byte[] byteArray = cursor.getBlob(columnIndex);
                // A blob reads as null only when it matches the marker byte for byte, which is the
                // same marker putValue writes for a null blob.
                boolean isMarker = (byteArray.length == nullMarker.length);
                if (isMarker)
                {
                    for (int i = 0; i < nullMarker.length; i++)
                    {
                        if (byteArray[i] != nullMarker[i])
                        {
                            isMarker = false;
                            break;
                        }
                    }
                }
                ret = isMarker ? null : byteArray;
                break;
            default:
                ret = cursor.getString(columnIndex);
        }
        return ret;
    }


    /**
     * Insert failures are logged, not thrown, so callers cannot tell whether the row was written.
     */
    private void insertRow(String tableName, ContentValues values)
    {
        SQLiteDatabase db = DatabaseManager.database;
        if (db == null)
        {
            Log.i("Exception: ", "Database name is null.");
        } else
        {
            try
            {
                db.insert(tableName, null, values);

            } catch (SQLException e)
            {
                Log.i("Exception: ", e.getMessage());
            }
        }
    }

    /**
     * With isId false, the first name and type are skipped, so value[i] goes to names[i + 1]: for
     * names (_id, title, page), value[0] fills title. With isId true, all columns, _id included,
     * are filled.
     */
    ContentValues buildValues(String[] names, byte[] types, Object[] value,
                              Boolean isId)
    {
        ContentValues v = new ContentValues();
        int offset = isId ? 0 : 1;
        for (int i = 0; i < names.length - offset; i++)
        {
            Log.i("sqlite", "i= " + i);
            putValue(v, names[i + offset], types[i + offset], value[i]);
        }
        return v;
    }

    /**
     * Mirrors readValue: codes 0 to 2 expect an Integer, 3 a Long, and 4 a Boolean written as 1 or
     * 0. Code 5 expects a Character written as one-character text, 6 a String, and 7 a byte array,
     * where null is replaced by the marker.
     */
    void putValue(ContentValues values, String name, byte type, Object value)
    {
        switch (type)
        {
            case 0:
                values.put(name, (Integer) value);
                break;
            case 1:
                values.put(name, (Integer) value);
                break;
            case 2:
                values.put(name, (Integer) value);
                break;
            case 3:
                values.put(name, (Long) value);
                break;
            case 4:
                values.put(name, (Boolean) value ? trueValue : falseValue);
                break;
            case 5:
                values.put(name, ((Character) value).toString());
                break;
            case 6:
                values.put(name, ((String) value));
                break;
            case 7:
                byte[] byteArray = (byte[]) (value == null ? nullMarker : value);
                values.put(name, byteArray);
                break;
            default:
                values.put(name, value.toString());
        }

    }

    /**
     * Deletes every row but keeps the table and its registry entry.
     */
    public void clearTable(String name)
    {
        SQLiteDatabase db = DatabaseManager.database;
        if (db == null)
        {
            Log.i("Exception: ", "Database name is null.");
        } else
        {
            try
            {
                db.execSQL("DELETE FROM " + name);
            } catch (Exception e)
            {
                Log.i("Exception: ", e.getMessage());
            }
        }
    }


    /**
     * The where clause is passed as raw SQL with no arguments, so callers build it themselves, for
     * example "_id=5".
     */
    void deleteRows(String tableName, String where)
    {
        SQLiteDatabase db = DatabaseManager.database;
        if (db == null)
        {
            Log.i("Exception: ", "Database name is null.");
        } else
        {
            try
            {
                db.delete(tableName, where, null);
            } catch (SQLException e)
            {
                Log.i("Exception: ", e.getMessage());
            }
        }
    }

    void updateRows(String tableName, String where, ContentValues values)
    {
        SQLiteDatabase db = DatabaseManager.database;
        if (db == null)
        {
            Log.i("Exception: ", "Database name is null.");
        } else
        {
            try
            {
                db.update(tableName, values, where, null);
            } catch (SQLException e)
            {
                Log.i("Exception: ", e.getMessage());
            }
        }

    }

    /**
     * Table names starting with a digit are rejected, and a name already in the registry leaves
     * everything unchanged; names and types must have equal length.
     */
    public void createTable(String tableName, byte[] types, String[] names)
    {
        char ch = tableName.charAt(0);
        if (ch >= '0' && ch <= '9')
        {
            Log.i("Exception: ",
                    "The name of the table can't begin with the number.");
        } else
        {
            // Existence is judged by the registry table, not by the SQLite schema.
            if (this.tableExists(tableName))
            {
            } else
            {
                SQLiteDatabase db = DatabaseManager.database;
                if (db != null)
                {
                    // create main table
                    if (types.length != names.length)
                    {
                        Log.i("Exception: ",
                                "the number of types is dismatch with the number of names");
                    } else
                    {
                        char c = 0;
                        StringBuffer sb = new StringBuffer();
                        // Each column becomes "name TYPE, " and the last two characters are
                        // trimmed below, so names (title, page) with types (6, 2) give "title TEXT
                        // NOT NULL, page INTEGER NOT NULL".
                        for (c = 0; c < types.length; c++)
                        {
                            sb.append(names[c] + " " + columnTypes[types[c]]
                                    + ", ");
                        }
                        String part = sb.toString();
                        String str = "CREATE TABLE IF NOT EXISTS " + tableName
                                + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + part.subSequence(0, part.length() - 2) + ")";
                        Log.i("sqlite", "sqlite str :  " + str);
                        Log.i("sqlite", "length = " + str.length());
                        db.execSQL(str);

                        // register the column types, with the _id column's type first
                        ContentValues v = new ContentValues();
                        // Prepending code 2 for the auto-increment _id keeps the registered codes
                        // aligned with getColumnNames, which lists _id first; types (6, 2) are
                        // stored as (2, 6, 2).
                        byte[] btype = new byte[types.length + 1];
                        btype[0] = 2;
                        System.arraycopy(types, 0, btype, 1, types.length);
                        v.put(DatabaseManager.tableNameColumn, tableName);
                        v.put(DatabaseManager.tableTypeColumn, btype);
                        this.insertRow(DatabaseManager.tableInfoTable, v);
                    }
                } else
                {
                    Log.i("Exception: ", "Database name is null.");
                }
            }
        }

    }

    /**
     * data covers every column except _id, which SQLite assigns; a wrong count throws instead of
     * being logged.
     */
    public void insertRecord(String tableName, Object[] data)
    {
        String[] columnNames = this.getColumnNames(tableName);
        byte[] columnTypes = this.getColumnTypes(tableName);
        if (data.length == columnNames.length - 1)
        {
            ContentValues v = this.buildValues(columnNames, columnTypes, data,
                    new Boolean(false));
            this.insertRow(tableName, v);
        } else
        {
            throw new IllegalArgumentException(
                    "The number of data is incorrect.");
        }

    }

    /**
     * The column name and sort direction are spliced into ORDER BY as written, and a null column
     * keeps the database's default order. Returns null rather than an empty array when the table
     * has no rows, the database is missing or the query fails.
     */
    public BookRecord[] queryRecords(String tableName, String column,
                                     boolean descending)
    {
        BookRecord[] records;
        Cursor cr = null;
        SQLiteDatabase db = DatabaseManager.database;
        if (db == null)
        {
            Log.i("Exception: ", "Database name is null.");
            records = null;
        } else
        {
            try
            {
                byte[] columnTypes = this.getColumnTypes(tableName);
                if (column == null)
                {
                    cr = db.query(tableName, null, null, null, null, null, null);
                } else
                {
                    String direction = descending ? "DESC" : "ASC";
                    cr = db.query(tableName, null, null, null, null, null,
                            column + " " + direction);
                }

                if (cr != null && cr.getCount() != 0)
                {
                    cr.moveToFirst();
                    records = new BookRecord[cr.getCount()];
                    int index = 0;
                    do
                    {
                        HashMap<String, Object> fieldMap = new HashMap<String, Object>();
                        String[] columnNames = cr.getColumnNames();
                        // Type codes are matched by position j, which lines up because a query of
                        // all columns returns them in declaration order, the same order as the
                        // registry blob.
                        for (int j = 0; j < columnNames.length; j++)
                        {
                            int columnIndex = cr.getColumnIndex(columnNames[j]);
                            Object value = this.readValue(cr, columnIndex,
                                    columnTypes[j]);
                            fieldMap.put(columnNames[j], value);
                            records[index] = new BookRecord(fieldMap, tableName);

                        }
                        index++;
                    } while (cr.moveToNext());
                    cr.close();
                } else
                {
                    if (cr != null)
                        cr.close();
                    cr = null;
                    records = null;
                }

            } catch (SQLException e)
            {
                if (cr != null)
                    cr.close();
                Log.i("Exception: ", e.getMessage());
                cr = null;
                records = null;
            }
        }
        return records;
    }


    /**
     * Any failure, including a missing registry table, is treated as the table not existing.
     */
    public boolean tableExists(String tableName)
    {
        boolean ret;
        SQLiteDatabase db = DatabaseManager.database;
        if (db == null)
        {
            Log.i("Exception: ", "Database name is null.");
            ret = false;
        } else
        {
            Cursor c = null;
            try
            {
                c = db.query(DatabaseManager.tableInfoTable, null,
                        tableNameColumn + " = ?", new String[] { tableName },
                        null, null, null);
                if (c.getCount() > 0)
                {
                    Log.i("sqlite: ", "c = " + c.getCount());
                    c.close();
                    ret = true;
                } else
                {
                    c.close();
                    ret = false;
                }

            } catch (Exception e)
            {
                if (c != null)
                    c.close();
                ret = false;
            }
        }
        return ret;
    }

    public BookRecord[] selectAll(String tableName)
    {
        return this.queryRecords(tableName, null, false);
    }


    /**
     * Runs a full query only to read the header, so the names include _id and follow table order;
     * there is no null check, so this throws if the database never opened.
     */
    String[] getColumnNames(String tabName)
    {
        SQLiteDatabase db = DatabaseManager.database;
        Cursor cursor = db.query(tabName, null, null, null, null, null, null);
        String[] columnNames = cursor.getColumnNames();
        cursor.close();
        return columnNames;
    }

    /**
     * Returns the blob registered by createTable, with one code per column and _id first, or null
     * for a table that was never registered.
     */
    byte[] getColumnTypes(String tabName)
    {
        byte[] result = null;
        SQLiteDatabase db = DatabaseManager.database;
        Cursor cursor = db.query(DatabaseManager.tableInfoTable, new String[] {
                        DatabaseManager.tableNameColumn,
                        DatabaseManager.tableTypeColumn},
                DatabaseManager.tableNameColumn + " = ?", new String[] { tabName },
                null, null, null);
        if (cursor.getCount() == 0)
        {
            result = null;
        } else
        {
            cursor.moveToFirst();
            int index = cursor
                    .getColumnIndex(DatabaseManager.tableTypeColumn);
            result = cursor.getBlob(index);
        }
        cursor.close();
        return result;
    }

    /**
     * Counts by querying every row; a failed query logs and returns 0, the same as an empty table.
     */
    public int getRowCount(String tableName)
    {
        int ret;
        SQLiteDatabase db = DatabaseManager.database;
        if (db == null)
        {
            Log.i("Exception: ", "Database name is null.");
            ret = 0;
        } else
        {
            Cursor cursor = null;

            try
            {
                cursor = db.query(tableName, null, null, null, null, null, null);
                ret = cursor.getCount();
                cursor.close();

            } catch (SQLException e)
            {
                if (cursor != null)
                    cursor.close();
                Log.i("Exception: ", e.getMessage());
                ret = 0;
            }
        }
        return ret;
    }

}
