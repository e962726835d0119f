/*
 * Keeps the slide-show list from the server in SlideShows and the download progress of each image
 * in SlideShowCaches, keyed by image URL. The constructor loads the saved version, its fetch time
 * and the cache directory from Settings into fields. saveSlideShows replaces the list and saves a
 * new version, while saveCachedFile records download state. Joining the two tables gives slides
 * with their local file names, and calling cleanupUselessCaches before getUsefulCaches yields the
 * file names the current list still uses.
 */
package net.cyleria.da;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.cyleria.model.CachedSlideShow;
import net.cyleria.model.SlideShow;
import net.cyleria.util.StringUtils;

/**
 * 轮播图片访问对象
 *
 */
public class SlideShowData extends DataAccess
{
    private String dbVersion;       // 当前版本号
    private long dbVersionAt;       // 版本从服务端获取到的时间
    private String imageCacheDir;   // 轮播图缓存文件所在的目录

    public SlideShowData(Context context)
    {
        super(context, false);

        // 轮播图列表
        execSQL(DBHelper.SQL_CreateSlideShows);

        // 轮播图缓存数据表
        execSQL(DBHelper.SQL_CreateSlideShowCaches);

        // Null when no cache directory has been saved.
        imageCacheDir = readPropertyValue(db, "SlideShow.CacheDir");

        // The version defaults to "0", and its time to 0, when nothing is stored.
        dbVersion = readPropertyValue(db, "SlideShow.Version", "0");
        dbVersionAt = Long.valueOf(readPropertyValue(db, "SlideShow.VersionAt", "0"));
    }

    //region 版本号

    public String getDbVersion()
    {
        return dbVersion;
    }

    /**
     * Changes only the in-memory value; saveSlideShows is what writes the version to Settings.
     */
    public void setVersion(String value)
    {
        this.dbVersion = value;
    }

    /**
     * True only for a non-empty server version equal to the stored one; for example, a server
     * sending "0" matches the default before any list was saved.
     */
    public boolean isVersion(String serverVersion)
    {
        return (StringUtils.isNotEmpty(serverVersion) && serverVersion.equals(dbVersion));
    }

    //endregion

    //region 轮播图片缓存目录

    public String getImageCacheDir()
    {
        return imageCacheDir;
    }

    /**
     * Writes to Settings only on a change: null to null or "a" to "a" does nothing, while "a" to
     * null or null to "a" updates both the field and the setting.
     */
    public void setImageCacheDir(String value)
    {
        if ((value == null && imageCacheDir != null) ||
                (value != null && !value.equals(imageCacheDir)))
        {
            imageCacheDir = value;
            savePropertyValue(db, "SlideShow.CacheDir", value);
        }
    }

    //endregion

    //region 轮播图片列表

    public List<SlideShow> loadSlideShows()
    {
        List<SlideShow> list = new ArrayList<>();

        String sql = "SELECT Title, ImageUrl, Link, ResId FROM SlideShows ORDER BY ImageIndex";
        // Returns an empty list when there are no rows; the order follows ImageIndex, which is the
        // order of the list that was saved.
        Cursor cursor = rawQuery(sql);
        if (cursor != null)
        {
            do
            {
                SlideShow ss = new SlideShow();
                ss.setTitle(cursor.getString(0));
                ss.setImageUrl(cursor.getString(1));
                ss.setLink(cursor.getString(2));
                ss.setResId(cursor.getLong(3));

                list.add(ss);
            }
            while (cursor.moveToNext());
            cursor.close();
        }

        return list;
    }

    /**
     * Replaces the stored list. The old rows are deleted, the table is made to exist, and the
     * version and its time are saved. Then each item is inserted with its index as ImageIndex and
     * with the same GetAt and Version. If the table was missing, the DELETE fails quietly and the
     * create step makes the table.
     */
    public void saveSlideShows(String serverVersion, List<SlideShow> list)
    {
        // 删除轮播图片列表
        execSQL("DELETE FROM SlideShows;");

        // 创建轮播图片列表
        execSQL(DBHelper.SQL_CreateSlideShows);

        try
        {
            dbVersion = serverVersion;
            dbVersionAt = now();
            savePropertyValue(db, "SlideShow.Version", dbVersion);
            savePropertyValue(db, "SlideShow.VersionAt", Long.toString(dbVersionAt));

            for (int i = 0; i < list.size(); i++)
            {
                SlideShow item = list.get(i);
                ContentValues values = new ContentValues();
                values.put("ImageIndex", i);
                values.put("Title", item.getTitle());
                values.put("ImageUrl", item.getImageUrl());
                values.put("Link", item.getLink());
                values.put("ResId", item.getResId());
                values.put("GetAt", dbVersionAt);
                values.put("Version", dbVersion);
                db.insert("SlideShows", null, values);
            }
        }
        catch (Exception x)
        {
            onException(x);
        }
    }

    //endregion

    //region 轮播图片缓存信息

    public List<CachedSlideShow> loadCachedSlideShows()
    {
        List<CachedSlideShow> list = new ArrayList<>();

        // The inner join keeps only slides that have a cache row. The result's ImageUrl is the
        // local cache file name, while HttpImageUrl carries the remote URL. Title, Link and ResId
        // come from SlideShows, since the cache table has no such columns.
        String sql = "SELECT Title, C.CacheFileName AS ImageUrl, Link, ResId, " +
                "SlideShows.ImageUrl AS HttpImageUrl, " +
                "C.FileSize, C.Cached " +
                "FROM SlideShows INNER JOIN SlideShowCaches C ON SlideShows.ImageUrl = C.ImageUrl " +
                "ORDER BY ImageIndex";
        Cursor cursor = rawQuery(sql);
        if (cursor != null)
        {
            do
            {
                CachedSlideShow ss = new CachedSlideShow();
                ss.setTitle(cursor.getString(0));
                ss.setImageUrl(cursor.getString(1));
                ss.setLink(cursor.getString(2));
                ss.setResId(cursor.getLong(3));
                ss.setHttpImageUrl(cursor.getString(4));
                ss.setFileSize(cursor.getLong(5));
                ss.setCachedSize(cursor.getLong(6));
                list.add(ss);
            }
            while (cursor.moveToNext());
            cursor.close();
        }

        return list;
    }

    public void saveCachedFile(CachedSlideShow item)
    {
        // ImageUrl is the primary key, so a later save for the same URL replaces its progress row.
        // Complete is stored as 1 or 0, and CacheAt as the current time.
        String sql = "INSERT OR REPLACE INTO " +
                "SlideShowCaches (ImageUrl, CacheFileName, Complete, FileSize, Cached, CacheAt) " +
                "VALUES (?,?,?,?,?,?)";
        execSQL(sql, new Object[]{item.getHttpImageUrl(), item.getCachedFileName(), item.isComplete() ? (1) : (0),
                item.getFileSize(), item.getCachedSize(),
                DataAccess.now()});
    }

    /**
     * 删除某个无效的缓存文件信息
     *
     * @param imageUrl 轮播图片网址
     */
    public void deleteAbsentCache(String imageUrl)
    {
        // Removes only the row for that URL; other cache rows are untouched.
        String sql = "DELETE FROM SlideShowCaches WHERE ImageUrl=?";
        execSQL(sql, new Object[]{imageUrl});
    }

    /**
     * 清除缓存文件信息表中不再使用的记录
     */
    public void cleanupUselessCaches()
    {
        // 删除在轮播图片列表中已经不包含的图片
        String sql = "DELETE FROM SlideShowCaches WHERE ImageUrl NOT IN (SELECT ImageUrl FROM SlideShows);";
        // Run after saveSlideShows so that cache rows for images dropped from the new list are
        // removed.
        execSQL(sql);
    }

    /**
     * 返回缓存文件信息表中记录的缓存文件名
     *
     * @return 缓存文件
     */
    public HashSet<String> getUsefulCaches()
    {
        // Reads every cache row, so calling cleanupUselessCaches first limits the set to the
        // current list; equal file names merge into one entry.
        HashSet<String> files = new HashSet<>();

        String sql = "SELECT CacheFileName FROM SlideShowCaches;";
        Cursor cursor = rawQuery(sql);
        if (cursor != null)
        {
            do
            {
                 files.add(cursor.getString(0));
            }
            while (cursor.moveToNext());
            cursor.close();
        }

        return files;
    }

    //endregion
}
