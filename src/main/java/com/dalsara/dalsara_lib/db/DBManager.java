package com.dalsara.dalsara_lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalsara.dalsara_lib.model.DBPlaylistModel;
import com.dalsara.dalsara_lib.model.DBPlaylistModelList;
import com.dalsara.dalsara_lib.model.EntryModel;
import com.dalsara.dalsara_lib.util.Util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * Database manager
 * 
 *
 */
public class DBManager {

	// Database fields
	private SQLiteDatabase database;
	/**
	 * Every public method opens a writable database, does its work and closes it again, so nothing
	 * stays open between calls.
	 */
	private MySQLiteHelper helper;

	/**
	 * @param context
	 */
	public DBManager(Context context) {
		helper = new MySQLiteHelper(context);
	}

	/**
	 * Open database and start transaction
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		// Ends any transaction still open from an earlier open() before starting a new one, so
		// each public method below runs as a transaction of its own.
		close();

		// Open database and begin transactions
		database = helper.getWritableDatabase();
		database.beginTransaction();
	}

	/**
	 * Set transaction is successful and close the database.
	 */
	public void close() {
		// Commits whatever ran since open(). Every public method calls this from finally. Once the
		// helper has closed the database, isOpen() is false and a second call does nothing.
		if (database != null && database.isOpen()) {
			database.setTransactionSuccessful();
			database.endTransaction();
			helper.close();
		}
	}

	/**
	 * To get list EntryModel
	 * 
	 * @param isBookmark
	 *            : get list from tb_bookmark or tb_history
	 * @return EntryModel
	 */
	public List<EntryModel> getEntryModelList(boolean isBookmark) {
		try {
			open();
			List<EntryModel> historyList = new ArrayList<EntryModel>();

			Cursor cursor;
			if (isBookmark) {
				cursor = database.rawQuery(MySQLiteHelper.SELECT_BOOKMARK_ORDER, null);
			} else {
				cursor = database.rawQuery(MySQLiteHelper.SELECT_HISTORY_ORDER, null);
			}
			// On an empty table moveToFirst fails and isAfterLast is already true, so an empty
			// list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EntryModel entryModel = toEntryModel(cursor);
				historyList.add(entryModel);
				cursor.moveToNext();
			}

			// Make sure to close the cursor
			cursor.close();

			return historyList;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return null;
	}

	/**
	 * Check video model is exist
	 * 
	 * @param tubeId
	 * @return boolean
	 */
	public boolean checkVideoModel(String tubeId) {
		boolean isExist = false;
		try {
			open();
			// Looks only in tb_bookmark. History rows are not counted.
			Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_BOOKMARK
					+ " B WHERE B." + MySQLiteHelper.COLUMN_TUBE_ID + " = ?", new String[] { tubeId });
			if (cursor.moveToFirst()) {
				isExist = true;
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return isExist;
	}

	/**
	 * Convert cursor into EntryModel
	 * 
	 * @param cursor
	 * @return EntryModel
	 */
	private EntryModel toEntryModel(Cursor cursor) {
		EntryModel entryModel = new EntryModel();
		// The indices follow the create-table column order shared by tb_bookmark and tb_history: 0
		// _tube_id, 1 _title, 2 _thumbnail, 3 _duration, 4 _view_count, 5 _update.
		entryModel.getMediaGroup().getId().setValue(cursor.getString(0));
		entryModel.getTitle().setValue(cursor.getString(1));
		entryModel.getMediaGroup().addItemThumbnail(cursor.getString(2));
		entryModel.getMediaGroup().getDuration().setSeconds(cursor.getString(3));
		entryModel.getViewCount().setViewCount(cursor.getString(4));
		entryModel.setUpdate(cursor.getString(5));
		entryModel.setConnect(true);
		return entryModel;
	}

	/**
	 * Delete one video at once in tb_bookmark or tb_history.
	 * 
	 * @param isBookmark
	 *            : from tb_bookmark or tb_history
	 * @param tubeId
	 *            : tube id
	 */
	public void deleteEntryModel(boolean isBookmark, String tubeId) {
		try {
			open();
			String deleteQuery;
			if (isBookmark) {
				deleteQuery = MySQLiteHelper.DELETE_BOOKMARK;
			} else {
				deleteQuery = MySQLiteHelper.DELETE_HISTORY;
			}

			database.execSQL(deleteQuery, new String[] { tubeId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

	}

	/**
	 * Delete all video in tb_bookmark or tb_history.
	 * 
	 * @param isBookmark
	 *            : from tb_bookmark or tb_history
	 * 
	 */
	public void deleteVidelModelList(boolean isBookmark) {
		try {
			open();
			String deleteQuery;
			if (isBookmark) {
				deleteQuery = MySQLiteHelper.DELETE_BOOKMARK_ALL;
			} else {
				deleteQuery = MySQLiteHelper.DELETE_HISTORY_ALL;
			}

			// No condition, so every row of the chosen table is removed.
			database.execSQL(deleteQuery);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

	}

	/**
	 * Insert a item in tb_history or tb_bookmark
	 * 
	 * @param isBookmark
	 *            : from tb_bookmark or tb_history
	 * @param entry
	 *            : EntryModel
	 */
	public void insertOrReplaceVideoModel(boolean isBookmark, EntryModel entry) {
		try {
			open();
			String insertQuery;
			if (isBookmark) {
				insertQuery = MySQLiteHelper.DATABASE_INSERT_BOOKMARK;
			} else {
				insertQuery = MySQLiteHelper.DATABASE_INSERT_HISTORY;
			}

			// Get current date for update in history table
			Date date = new Date();

			// Both tables are keyed on _tube_id, so saving the same video again replaces its row.
			// History gets the current time as _update, while bookmarks keep the entry's own
			// value. The entry needs at least one thumbnail. Otherwise get(0) throws, the
			// exception is caught and printed, and no row is written.
			database.execSQL(insertQuery, new String[] {
					entry.getMediaGroup().getId().getValue(),
					entry.getTitle().getValue(),
					entry.getMediaGroup().getThumbnail().get(0).getUrl(),
					entry.getMediaGroup().getDuration().getSeconds(),
					entry.getViewCount().getViewCount(),
					isBookmark ? entry.getUpdate() : Util.SQL_DATE_FORMAT.format(date)});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

	}

	/**
	 * Insert a new playlist.
	 * 
	 * @param playlist
	 */
	public void insertDBPlaylistModel(DBPlaylistModel playlist) {
		try {
			open();
			// _id is left out. As an INTEGER PRIMARY KEY it is filled in by SQLite.
			database.execSQL(MySQLiteHelper.DATABASE_INSERT_PLAYLIST, new String[] { playlist.getTitle(),
					playlist.getDescription() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Delete an existing playlist
	 * 
	 * @param listId
	 *            id of table playlist.
	 */
	public void deletePlaylistModel(String listId) {
		try {
			open();
			// Removes only the tb_playlist row. Its items are removed separately through
			// deleteVideoInPlaylistByListId.
			database.execSQL(MySQLiteHelper.DELETE_PLAYLIST, new String[] { listId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Get list All playlist in database
	 * 
	 * @return list playlist
	 */
	public DBPlaylistModelList getPlaylistModel() {
		try {
			open();
			DBPlaylistModelList list = new DBPlaylistModelList();
			Cursor cursor = database.rawQuery(MySQLiteHelper.SELECT_PLAYLIST_ORDER, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DBPlaylistModel playlistModel = toPlaylistModel(cursor);
				list.addItem(playlistModel);
				cursor.moveToNext();
			}

			// Make sure to close the cursor
			cursor.close();

			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return null;
	}

	/**
	 * Convert cursor into playlist model
	 * 
	 * @param cursor
	 * @return playlist model
	 */
	private DBPlaylistModel toPlaylistModel(Cursor cursor) {
		DBPlaylistModel playlistModel = new DBPlaylistModel();
		playlistModel.setId(cursor.getString(0));
		playlistModel.setTitle(cursor.getString(1));
		playlistModel.setDescription(cursor.getString(2));
		return playlistModel;
	}

	// ////////////////////////////
	// PLAYLIST'S ITEM LIST //
	// ////////////////////////////

	/**
	 * Get list items in a playlist.
	 * 
	 * @param listId
	 *            id of tb_playlist.
	 * @return
	 */
	public List<EntryModel> getEntryInPlaylist(String listId) {
		try {
			open();
			List<EntryModel> historyList = new ArrayList<EntryModel>();
			// The ? binds tb_item_list._id, the owning playlist's id, so only that playlist's
			// items come back, sorted by title.
			Cursor cursor = database.rawQuery(MySQLiteHelper.SELECT_ITEM_LIST_ORDER, new String[] { listId });

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EntryModel entryModel = toPlaylistEntryModel(cursor);
				historyList.add(entryModel);
				cursor.moveToNext();
			}
			// Make sure to close the cursor
			cursor.close();
			return historyList;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return null;
	}

	/**
	 * Check video model is exist in playlist
	 * 
	 * @param videoId
	 * @return boolean
	 */
	public boolean checkVideoInPlayList(String videoId) {
		boolean isExist = false;
		try {
			open();
			// Matches _tube_id across every playlist, not within one.
			Cursor cursor = database.rawQuery(MySQLiteHelper.SELECT_ITEM_LIST_BYID, new String[] { videoId });
			if (cursor.moveToFirst()) {
				isExist = true;
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return isExist;
	}

	/**
	 * insert a playlist item into an exist playlist.
	 * 
	 * @param entry
	 *            : item in playlist.
	 * @param listId
	 *            : id of tb_playlist.
	 * @throws RuntimeException
	 *             when the item is not saved, for example an entry without a thumbnail.
	 */
	public void insertVideoInPlayList(EntryModel entry, String listId) {
		try {
			open();
			// _item_id is not supplied, so SQLite gives each call a new key and every call adds a
			// row.
			database.execSQL(MySQLiteHelper.DATABASE_INSERT_ITEM_LIST, new String[] { entry.getMediaGroup().getId().getValue(),
					listId, entry.getTitle().getValue(), entry.getMediaGroup().getThumbnail().get(0).getUrl(),
					entry.getMediaGroup().getDuration().getSeconds(), entry.getViewCount().getViewCount(), entry.getUpdate() });
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			close();
		}

	}

	/**
	 * Convert playlist item cursor into Entry Model.
	 * 
	 * @param cursor
	 * @return
	 */
	private EntryModel toPlaylistEntryModel(Cursor cursor) {
		EntryModel entryModel = new EntryModel();
		// tb_item_list column order is 0 _item_id, 1 _tube_id, 2 _id (the playlist, not read), 3
		// _title up to 7 _update. dbId holds the row key that deleteVideoInPlaylist takes.
		entryModel.setDbId(cursor.getString(0));
		entryModel.getMediaGroup().getId().setValue(cursor.getString(1));
		entryModel.getTitle().setValue(cursor.getString(3));
		entryModel.getMediaGroup().addItemThumbnail(cursor.getString(4));
		entryModel.getMediaGroup().getDuration().setSeconds(cursor.getString(5));
		entryModel.getViewCount().setViewCount(cursor.getString(6));
		entryModel.setUpdate(cursor.getString(7));
		entryModel.setConnect(true);
		return entryModel;
	}

	/**
	 * Delete a playlist item inside a playlist .
	 * 
	 * @param itemId
	 */
	public void deleteVideoInPlaylist(String itemId) {
		try {
			open();
			// The value is matched against _item_id, the row key stored as dbId by
			// toPlaylistEntryModel, not against _tube_id.
			database.execSQL(MySQLiteHelper.DELETE_ITEM_LIST_BY_LIST_ITEMID, new String[] { itemId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

	}

	/**
	 * Delete a playlist item inside a playlist by the list id (FK).
	 * 
	 * @param listId
	 */
	public void deleteVideoInPlaylistByListId(String listId) {
		try {
			open();
			database.execSQL(MySQLiteHelper.DELETE_ITEM_LIST_BY_LIST_ID, new String[] { listId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

}
