/*
 * Wraps one row read by DatabaseManager.queryRecords as a map from column name to value, plus the
 * table it came from. Changes are written back through the DatabaseManager singleton. Reads and
 * edits go through getField, setField and setValues on the map, while save and remove find the
 * stored row by its "_id" entry, so that entry must be present.
 */
package unnamed;

import android.content.ContentValues;

import java.util.HashMap;

public class BookRecord
{
    private String tableName;

    private HashMap fields;

    BookRecord(HashMap fields, String tabName)
    {
        this.fields = fields;
        this.tableName = tabName;
    }


    /**
     * A column whose stored value was read back as null, such as a blob equal to the null marker,
     * is reported as missing.
     */
    public Object getField(String name)
    {
        if (this.fields == null)
        {
            throw new NullPointerException("This record is null.");
        }
        Object value;
        value = (Object) this.fields.get(name);
        if (value == null)
        {
            throw new NullPointerException("Field: \"" + name
                    + "\" doesn't be found.");
        }
        return value;
    }

    /**
     * Every column, _id included, is converted by its registered type code and written in one
     * UPDATE on the row with the matching _id.
     */
    public void save()
    {
        DatabaseManager db = DatabaseManager.getInstance();
        ContentValues values = new ContentValues();
        String[] columns = db.getColumnNames(this.tableName);
        byte[] types = db.getColumnTypes(this.tableName);
        for (int i = 0; i < types.length; i++)
        {
            Object value = this.fields.get(columns[i]);
            db.putValue(values, columns[i], types[i], this.fields.get(columns[i]));
        }
        db.updateRows(this.tableName, "_id=" + this.fields.get("_id"), values);
    }


    public void setField(String name, Object value)
    {
        if (this.fields == null)
        {
            throw new NullPointerException(
                    "This record is null.");
        }
        // Only keys that already hold a non-null value can be replaced, so the map never gains new
        // columns.
        if (this.fields.get(name) == null)
        {
            throw new NullPointerException("Field: \"" + name
                    + "\" doesn't be found.");
        }
        fields.put(name, value);
    }

    /**
     * Values skip the _id column: for columns (_id, title, page) pass two values, which go to
     * title and page.
     */
    public void setValues(Object[] values)
    {
        String[] names = DatabaseManager.getInstance().getColumnNames(
                this.tableName);
        if (names.length != values.length + 1)
        {
            throw new IllegalArgumentException(
                    "The number of fields is incorrect.");
        }
        for (int i = 1; i < names.length; i++)
        {
            this.setField(names[i], values[i - 1]);
        }
    }

    public void remove()
    {
        DatabaseManager db = DatabaseManager.getInstance();
        db.deleteRows(this.tableName, "_id=" + this.fields.get("_id"));
    }
}
