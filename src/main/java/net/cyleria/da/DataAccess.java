/*
 * Gives each data-access subclass a database from the shared DBHelper and wraps SQLite calls so
 * that failures are printed rather than thrown. execSQL and insert report success as a boolean,
 * and rawQuery returns a cursor already on its first row, or null. The property methods keep
 * key/value settings in the Settings table, which the constructor makes sure exists. Subclasses
 * create their own tables in their constructors and read through rawQuery with do-while loops.
 */
package net.cyleria.da;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import net.cyleria.util.StringUtils;

/**
 * 基于 SQLite 的本地数据存取对象基类
 *
 */
public class DataAccess
{
    protected Context mContext;
    /**
     * Null after close(), which makes execSQL and insert return false and rawQuery return null.
     */
    protected SQLiteDatabase db; // 数据库对象

    /**
     * isReadOnly chooses between getReadableDatabase and getWritableDatabase. Settings is created
     * here so the property methods work even when DBHelper.onCreate stopped early.
     */
    public DataAccess(Context context, boolean isReadOnly)
    {
        mContext = context;
        if (isReadOnly)
        {
            db = DBHelper.instance(context).getReadableDatabase();
        }
        else
        {
            db = DBHelper.instance(context).getWritableDatabase();
        }

        execSQL("CREATE TABLE IF NOT EXISTS Settings (PropKey TEXT PRIMARY KEY, PropValue TEXT);");
    }

    /**
     * Only drops this object's reference; the database itself stays with the shared helper.
     */
    public void close()
    {
        db = null;
    }

    public boolean execSQL(String sql)
    {
        try
        {
            if (db != null)
            {
                db.execSQL(sql);
                return true;
            }
        }
        catch (Exception x)
        {
            onException(x);
        }

        return false;
    }

    public boolean execSQL(String sql, Object[] bindArgs)
    {
        try
        {
            if (db != null)
            {
                db.execSQL(sql, bindArgs);
                return true;
            }
        }
        catch (Exception x)
        {
            onException(x);
        }

        return false;
    }

    /**
     * Returns a cursor positioned on its first row, or null when db is null, the query fails or it
     * finds no rows. Callers must close a non-null cursor and read it with do-while so the first
     * row is not skipped.
     */
    public Cursor rawQuery(String sql)
    {
        Cursor cursor = null;

        if (db != null)
        {
            try
            {
                cursor = db.rawQuery(sql, null);
                if (cursor != null && !cursor.moveToFirst())
                {
                    cursor.close();
                    cursor = null;
                }
            }
            catch (Exception x)
            {
                onException(x);
                cursor = null;
            }
        }

        return cursor;
    }

    /**
     * Same as rawQuery(String), but binds selectionArgs to the ? placeholders.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs)
    {
        Cursor cursor = null;

        if (db != null)
        {
            try
            {
                cursor = db.rawQuery(sql, selectionArgs);
                if (cursor != null && !cursor.moveToFirst())
                {
                    cursor.close();
                    cursor = null;
                }
            }
            catch (Exception x)
            {
                onException(x);
                cursor = null;
            }
        }

        return cursor;
    }

    public boolean insert(String tableName, ContentValues values)
    {
        if (db != null)
        {
            try
            {
                // The row id from db.insert is not checked, so true means only that no exception
                // escaped.
                db.insert(tableName, null, values);
                return true;
            }
            catch (Exception x)
            {
                onException(x);
            }
        }

        return false;
    }

    /**
     * Every wrapper here reports failures through this one hook; a subclass can override it to
     * change how errors are handled.
     */
    public void onException(Exception x)
    {
        x.printStackTrace();
    }

    /**
     * Current time in epoch milliseconds, used for the timestamp columns.
     */
    public static long now()
    {
        return Calendar.getInstance().getTimeInMillis();
    }

    //region 属性访问方法

    public String readPropertyValue(SQLiteDatabase db, String propKey)
    {
        // Queries the db passed in rather than the field, and returns null when the key has no
        // row.
        String sql = "SELECT PropValue FROM Settings WHERE PropKey=?";

        String value = null;
        Cursor cursor = db.rawQuery(sql, new String[]{propKey});
        // On a fresh cursor moveToNext moves to the first row, so this reads the single match if
        // there is one.
        if (cursor != null && cursor.moveToNext())
        {
            value = cursor.getString(0);
        }
        if (cursor != null)
        {
            cursor.close();
        }

        return value;
    }

    /**
     * Falls back to defaultValue whenever StringUtils.isNotEmpty rejects the value the
     * one-argument overload returned.
     */
    public String readPropertyValue(SQLiteDatabase db, String propKey, String defaultValue)
    {
        String value = readPropertyValue(db, propKey);
        if (!StringUtils.isNotEmpty(value))
        {
            value = defaultValue;
        }

        return value;
    }

    /**
     * PropKey is the primary key, so INSERT OR REPLACE overwrites an existing value instead of
     * adding a second row.
     */
    public void savePropertyValue(SQLiteDatabase db, String propKey, String propValue)
    {
        String sql = "INSERT OR REPLACE INTO Settings (" +
                "PropKey, PropValue) VALUES (?,?)";
        db.execSQL(sql, new String[]{propKey, propValue});
    }

    //endregion
}
