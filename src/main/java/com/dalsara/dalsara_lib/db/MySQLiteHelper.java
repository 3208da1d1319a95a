/*
 * Defines the SQLite schema and the SQL strings that DBManager runs for bookmarks, watch history,
 * playlists and playlist items, and creates the tables when the database file is first made.
 * DBManager builds a helper and calls getWritableDatabase, which runs onCreate on a new file or
 * onUpgrade when DATABASE_VERSION rises. Readers index cursor columns by position after select *,
 * so the column order in the create statements and the queries here must stay in step.
 */
package com.dalsara.dalsara_lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The database contain tb_bookmark, tb_history and tb_playlist.
 * 
 *
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	// SQLite database
	public static final String TABLE_BOOKMARK = "tb_bookmark";
	public static final String TABLE_HISTORY = "tb_history";
	public static final String TABLE_PLAYLIST = "tb_playlist";
	public static final String TABLE_ITEM_LIST = "tb_item_list";

	// SQLite database column
	public static final String COLUMN_TUBE_ID = "_tube_id";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TITLE = "_title";
	public static final String COLUMN_THUMNAIL = "_thumbnail";
	public static final String COLUMN_DURATION = "_duration";
	public static final String COLUMN_VIEWCOUNT = "_view_count";
	public static final String COLUMN_UPDATE = "_update";
	public static final String COLUMN_DESCRIPTION = "_description";
	public static final String COLUMN_ITEM_ID = "_item_id";

	// SQLite query
	public static final String SELECT_BOOKMARK = "select * from " + TABLE_BOOKMARK;
	/**
	 * History is ordered newest first by _update, which is stored as text, so rows sort by string
	 * comparison and come out in time order only while the stored date strings sort lexically in
	 * time order.
	 */
	public static final String SELECT_BOOKMARK_ORDER = "select * from " + TABLE_BOOKMARK + " order by "
			+ MySQLiteHelper.COLUMN_TITLE + " asc";
	public static final String SELECT_HISTORY = "select * from " + TABLE_HISTORY;
	public static final String SELECT_HISTORY_ORDER = "select * from " + TABLE_HISTORY + " order by "
			+ MySQLiteHelper.COLUMN_UPDATE + " desc";
	public static final String SELECT_PLAYLIST_ORDER = "select * from " + TABLE_PLAYLIST + " order by "
			+ MySQLiteHelper.COLUMN_TITLE + " asc";
	public static final String SELECT_ITEM_LIST_BYID = "select * from " + TABLE_ITEM_LIST + " where "
			+ COLUMN_TUBE_ID + " = ?";
	/**
	 * The _id column of tb_item_list holds the owning playlist's id, so this returns every item of
	 * one playlist, sorted by title.
	 */
	public static final String SELECT_ITEM_LIST_ORDER = "select * from " + TABLE_ITEM_LIST + " where "
			+ TABLE_ITEM_LIST + "." + COLUMN_ID + "=? order by " + COLUMN_TITLE + " asc";

	public static final String DELETE_BOOKMARK = "delete from " + TABLE_BOOKMARK + " where " + COLUMN_TUBE_ID
			+ "=?";
	public static final String DELETE_BOOKMARK_ALL = "delete from " + TABLE_BOOKMARK;
	public static final String DELETE_HISTORY = "delete from " + TABLE_HISTORY + " where " + COLUMN_TUBE_ID + "=?";
	public static final String DELETE_HISTORY_ALL = "delete from " + TABLE_HISTORY;
	public static final String DELETE_PLAYLIST = "delete from " + TABLE_PLAYLIST + " where " + COLUMN_ID + "=?";
	/**
	 * _item_id is the row's own key, so this removes a single entry, while
	 * DELETE_ITEM_LIST_BY_LIST_ID below removes all items of one playlist through _id.
	 */
	public static final String DELETE_ITEM_LIST_BY_LIST_ITEMID = "delete from " + TABLE_ITEM_LIST + " where "
			+ COLUMN_ITEM_ID + "=?";
	public static final String DELETE_ITEM_LIST_BY_TUBEID = "delete from " + TABLE_ITEM_LIST + " where "
			+ COLUMN_TUBE_ID + "=?";
	public static final String DELETE_ITEM_LIST_BY_LIST_ID = "delete from " + TABLE_ITEM_LIST + " where "
			+ COLUMN_ID + "=?";

	/**
	 * Because _tube_id is the primary key of tb_bookmark and tb_history, insert or replace drops
	 * any row with the same tube id and writes the new values, so a video appears at most once per
	 * table and re-adding a history entry refreshes its _update.
	 */
	public static final String DATABASE_INSERT_BOOKMARK = "insert or replace into " + TABLE_BOOKMARK + " ("
			+ COLUMN_TUBE_ID + ", " + COLUMN_TITLE + ", " + COLUMN_THUMNAIL + ", " + COLUMN_DURATION
			+ ", " + COLUMN_VIEWCOUNT + ", " + COLUMN_UPDATE + ") values (?, ?, ?, ?, ?, ?)";
	public static final String DATABASE_INSERT_HISTORY = "insert or replace into " + TABLE_HISTORY + " ("
			+ COLUMN_TUBE_ID + ", " + COLUMN_TITLE + ", " + COLUMN_THUMNAIL + ", " + COLUMN_DURATION
			+ ", " + COLUMN_VIEWCOUNT + ", " + COLUMN_UPDATE + ") values (?, ?, ?, ?, ?, ?)";
	public static final String DATABASE_INSERT_PLAYLIST = "insert into " + TABLE_PLAYLIST + " ("
			+ COLUMN_TITLE + ", " + COLUMN_DESCRIPTION + ") values (?, ?)";
	/**
	 * _item_id is left out, so SQLite assigns it as the integer primary key; the seven
	 * placeholders follow this column list, not the table's column order.
	 */
	public static final String DATABASE_INSERT_ITEM_LIST = "insert or replace into " + TABLE_ITEM_LIST + " ("
			+ COLUMN_TUBE_ID + ", " + COLUMN_ID + ", " + COLUMN_TITLE + ", " + COLUMN_THUMNAIL + ", "
			+ COLUMN_DURATION + ", " + COLUMN_VIEWCOUNT + ", " + COLUMN_UPDATE + ") values (?, ?, ?, ?, ?, ?, ?)";

	private static final String DATABASE_NAME = "db_yersin_tube.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops every
	 * table along with its data.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// If any statement throws, the exception is caught and printed, setTransactionSuccessful
		// is skipped, and endTransaction rolls the drops and creates back.
		try {
			database.beginTransaction();
			// Dropping first lets onCreate run from onUpgrade or on a file that already holds
			// these tables.
			database.execSQL("drop table if exists " + TABLE_BOOKMARK);
			database.execSQL("drop table if exists " + TABLE_HISTORY);
			database.execSQL("drop table if exists " + TABLE_ITEM_LIST);
			database.execSQL("drop table if exists " + TABLE_PLAYLIST);

			// Columns are listed in the order DBManager reads them by index: 0 tube id, 1 title, 2
			// thumbnail, 3 duration, 4 view count, 5 update.
			database.execSQL("create table " + TABLE_BOOKMARK + " (" + COLUMN_TUBE_ID
					+ " VARCHAR(20) PRIMARY KEY NOT NULL, " + COLUMN_TITLE + " VARCHAR(50), " + COLUMN_THUMNAIL
					+ " VARCHAR(50), " + COLUMN_DURATION + " VARCHAR(20), " + COLUMN_VIEWCOUNT
					+ " VARCHAR(30), " + COLUMN_UPDATE + " VARCHAR(30));");
			database.execSQL("create table " + TABLE_HISTORY + " (" + COLUMN_TUBE_ID
					+ " VARCHAR(20) PRIMARY KEY NOT NULL, " + COLUMN_TITLE + " VARCHAR(50), " + COLUMN_THUMNAIL
					+ " VARCHAR(50), " + COLUMN_DURATION + " VARCHAR(20), " + COLUMN_VIEWCOUNT
					+ " VARCHAR(30), " + COLUMN_UPDATE + " VARCHAR(30));");
			database.execSQL("create table " + TABLE_PLAYLIST + " (" + COLUMN_ID
					+ " INTEGER PRIMARY KEY NOT NULL, " + COLUMN_TITLE + " VARCHAR(50), " + COLUMN_DESCRIPTION
					+ " VARCHAR(100));");
			// This column order fixes the positions DBManager reads with select *: 0 item id, 1
			// tube id, 2 playlist id, then 3 title through 7 update. SQLite checks the declared
			// foreign key only when foreign key enforcement is turned on for the connection.
			database.execSQL("create table " + TABLE_ITEM_LIST + " (" + COLUMN_ITEM_ID
					+ " INTEGER PRIMARY KEY NOT NULL, " + COLUMN_TUBE_ID + " VARCHAR(20), " + COLUMN_ID
					+ " INTEGER NOT NULL, " + COLUMN_TITLE + " VARCHAR(50), " + COLUMN_THUMNAIL
					+ " VARCHAR(50), " + COLUMN_DURATION + " VARCHAR(20), " + COLUMN_VIEWCOUNT
					+ " VARCHAR(30), " + COLUMN_UPDATE + " VARCHAR(30), FOREIGN KEY (" + COLUMN_ID
					+ ") REFERENCES " + TABLE_PLAYLIST + " (" + COLUMN_ID + "));");
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Old rows are lost whatever the two version numbers are: the tables are dropped and
		// onCreate rebuilds them empty.
		Log.w(MySQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		db.execSQL("drop table if exists " + TABLE_BOOKMARK);
		db.execSQL("drop table if exists " + TABLE_HISTORY);
		db.execSQL("drop table if exists " + TABLE_ITEM_LIST);
		db.execSQL("drop table if exists " + TABLE_PLAYLIST);
		onCreate(db);
	}

}
