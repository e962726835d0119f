/*
 * Stores each search, with its province, city and district, in DepartmentSearchHistory and reads
 * back the most recent distinct ones as LocationInfo objects. Each add inserts a timestamped row,
 * and clearHistory empties the table by dropping and recreating it.
 */
package net.cyleria.da;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.cyleria.model.LocationInfo;

/**
 * 部门查询历史记录表访问对象
 *
 */
public class DepartmentSearchHistory extends DataAccess
{
    public DepartmentSearchHistory(Context context)
    {
        super(context, false);

        // 部门查询历史表
        execSQL(DBHelper.SQL_CreateDepartmentSearchHistory);
    }

    /**
     * The loop checks the size before calling moveToNext, so at most MAX_COUNT (20) entries come
     * back; the search text goes into address.
     */
    public List<LocationInfo> loadAsLocationList()
    {
        final int MAX_COUNT = 20;

        List<LocationInfo> list = new ArrayList<>();

        String sql = "SELECT DISTINCT Text, Province, City, District FROM DepartmentSearchHistory ORDER BY SearchAt DESC";
        Cursor cursor = rawQuery(sql);
        if (cursor != null)
        {
            do
            {
                LocationInfo loc = new LocationInfo();
                loc.address = cursor.getString(0);
                loc.province = cursor.getString(1);
                loc.city = cursor.getString(2);
                loc.district = cursor.getString(3);
                list.add(loc);
            }
            while (list.size() < MAX_COUNT && cursor.moveToNext());

            cursor.close();
        }

        return list;
    }

    public void clearHistory()
    {
        // Recreating the table right after the drop keeps later add and load calls working on a
        // table that exists.
        execSQL(DBHelper.SQL_DropDepartmentSearchHistory);
        execSQL(DBHelper.SQL_CreateDepartmentSearchHistory);
    }

    /**
     * A repeated search is stored as a new row; DISTINCT in loadAsLocationList merges the copies
     * when reading.
     */
    public void add(String searchText, String province, String city, String district)
    {
        ContentValues values = new ContentValues();
        values.put("SearchAt", now());
        values.put("Text", searchText);
        values.put("Province", province);
        values.put("City", city);
        values.put("District", district);
        insert("DepartmentSearchHistory", values);
    }
}
