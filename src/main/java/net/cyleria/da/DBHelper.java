/*
 * Opens one shared SQLite database for the app and creates its tables when the file is first made.
 * The static instance method hands out a single helper, which DataAccess and its subclasses use to
 * get readable or writable databases. The public SQL constants are also run again by those
 * subclasses as CREATE TABLE IF NOT EXISTS, so each table exists before it is used.
 */
package net.cyleria.da;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{
    /**
     * Process-wide helper that instance() builds lazily; it stays null until the first call.
     */
    static DBHelper instance;

    /**
     * Synchronized so that concurrent first calls build only one helper; the helper keeps the
     * context from that first call, and later contexts are ignored.
     */
    public static synchronized DBHelper instance(Context context)
    {
        if (instance == null)
        {
            instance = new DBHelper(context, "HoauLocal.db", null, 1);
        }

        return instance;
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler)
    {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Runs only when the database file is first created. All five statements share one try, so if
     * one throws, the tables after it are skipped and the error is only printed; the subclass
     * constructors create any missing table later.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            // 创建系统参数属性表
            db.execSQL(SQL_CreateSettings);

            // 部门查询历史表
            db.execSQL(SQL_CreateDepartmentSearchHistory);

            // 轮播图列表
            db.execSQL(SQL_CreateSlideShows);

            // 轮播图缓存
            db.execSQL(SQL_CreateSlideShowCaches);

            // 产品介绍表
            db.execSQL(SQL_CreateProductIntroduce);
        }
        catch (Exception x)
        {
            x.printStackTrace();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
    }

    /**
     * Does nothing, so raising the version passed in instance() changes no existing tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    //region SQL脚本

    public static final String SQL_CreateSettings = "CREATE TABLE IF NOT EXISTS Settings (" +
            "PropKey TEXT PRIMARY KEY, " +
            "PropValue TEXT);";

    /**
     * SearchAt holds epoch milliseconds from DataAccess.now(), and reads order rows by it, newest
     * first.
     */
    public static final String SQL_CreateDepartmentSearchHistory = "CREATE TABLE IF NOT EXISTS DepartmentSearchHistory (" +
            "SearchAt LONG, " + // 查询时间
            "Text TEXT, " + // 查询文本
            "Province TEXT, " + // 省
            "City TEXT, " + // 市
            "District TEXT);"; // 县区

    // 清空查询历史
    public static final String SQL_DropDepartmentSearchHistory = "DROP TABLE IF EXISTS DepartmentSearchHistory;";

    // 轮播图片列表
    public static final String SQL_CreateSlideShows = "CREATE TABLE IF NOT EXISTS SlideShows (" +
            "ImageIndex INT, " + // 图片顺序号
            "Title TEXT, " + // 图片标题
            "ImageUrl TEXT, " + // 轮播图片网址
            "Link TEXT, " + // 点击图片后跳转到的网址
            "ResId LONG, " + // 资源标识
            "GetAt LONG, " + // 获取时间
            "Version TEXT);"; // 服务端版本号

    // 删除轮播图列表
    public static final String SQL_DropSlideShows = "DROP TABLE IF EXISTS SlideShows;";

    // 轮播图片缓存
    public static final String SQL_CreateSlideShowCaches = "CREATE TABLE IF NOT EXISTS SlideShowCaches (" +
            "ImageUrl TEXT PRIMARY KEY, " + // 轮播图网址
            "CacheFileName TEXT, " + // 对应的缓存文件名
            "Complete INT, " + // 是否已缓存完整文件
            "FileSize LONG, " + // 总文件长度
            "Cached LONG, " + // 已缓存文件长度
            "CacheAt LONG);"; // 缓存信息更新时间

    /**
     * Column names here are lower-case, and sortNum stores each item's list position so that reads
     * come back in saved order.
     */
    public static final String SQL_CreateProductIntroduce = "CREATE TABLE IF NOT EXISTS ProductIntroduce (" +
            "version TEXT, " + // 版本
            "title TEXT, " + // 标题
            "imageUrl TEXT, " + //图片路径
            "link TEXT, " + //链接路径
            "sortNum integer);";//排序

    //endregion
}
