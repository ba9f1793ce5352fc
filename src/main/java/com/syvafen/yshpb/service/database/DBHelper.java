/*
 * Wraps an SQLite database that holds one table of download records, created in onCreate. Its
 * insert, delete, query and update helpers turn parallel column and value arrays into WHERE
 * clauses. Each write helper opens the writable database, runs inside a transaction, logs and
 * swallows errors, and closes the database afterwards. The query helpers leave the database open
 * so the returned Cursor stays usable. createSQL builds literal clauses: OR across many values for
 * one column, or AND across matched column and value pairs. delSql wraps a clause in a DELETE
 * statement.
 */
package com.syvafen.yshpb.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvafen.yshpb.util.LogX;

public class DBHelper extends SQLiteOpenHelper {

	static final String MP3PATH = "mp3Path";
	static final String LRCPATH = "lrcPath";
	/**
	 * 用于存放 创建mp3 在数据库中的id
	 */
	static final String MP3ID = "mp3Id";
	/**
	 * 用于存放 mp3 实际大小。
	 */
	static final String MP3SIZE = "mp3Size";
	static final String ID_COL = "id";
	static final String TABLE_PLAYHISTORY = "playhistory";
	private static final String TAG = "DBHelper";
	static final String MP3NAME = "mp3Name";
	/**
	 * 分类Id。分类名称
	 */
	static final String CATEGORYID = "categoryId";
	static final String CATEGORYTITLE = "categoryTitle";
	static final String SINGERNAME = "singerName";
	static final String SINGERHEADER = "singerHeader";
	static final String DURATION = "duration";
	/**
	 * Handle from the latest call; every public helper reassigns it before use.
	 */
	private SQLiteDatabase db = null;
	private static final String DATABASE_NAME = "QNFMDb.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, whose body is empty, so an existing
	 * table keeps its old columns.
	 */
	private static final int DATABASE_VERSION = 4;
	public static final String TABLE_MYDOWNLOAD = "table_mydownLoad";
	/**
	 * The leading space is harmless in ORDER BY; the newest id comes first.
	 */
	private static final String ORDERBY_DESC = " id desc";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		// Creates only TABLE_MYDOWNLOAD; on an error the transaction is not marked successful, so
		// endTransaction rolls it back.
		db.beginTransaction();
		try {
			db.execSQL("create table if not exists " + TABLE_MYDOWNLOAD
					+ "(id Integer primary key," + "mp3Id text,"
					+ "categoryId text," + "categoryTitle text,"
					+ "singerName text," + "mp3Name text,"
					+ "downloadPath text not null," + "mp3Size long,"
					+ "mp3SavePath text," + "mp3AlbumUrl text,"
					+ "status Integer," + "downloadedTime long)");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Rebuilds tableName with a new definition while keeping its rows: back up to table_test_temp,
	 * drop, recreate from toColmnDef, copy fromColmns into toColmns, then drop the backup. The
	 * backup must come first or the data is lost. For example, fromColmns "id, mp3Name" and
	 * toColmns "id, mp3Name" copy both columns and leave any new ones at their defaults.
	 * table_test_temp must not exist beforehand, since create if not exists would keep its older
	 * rows.
	 */
	protected void onUpgradeColmn(SQLiteDatabase db, String tableName,
			String toColmnDef, String fromColmns, String toColmns) {

		String sqlCreateBkTable = "create table if not exists table_test_temp as select * from "
				+ tableName;
		String sqlDropTable = "drop table if exists " + tableName;
		String sqlCreateTable = "create table if not exists " + tableName
				+ "(" + toColmnDef + ")";
		String sqlInsertDataToTable = "insert into " + tableName + " ("
				+ toColmns + ") select " + fromColmns
				+ " from table_test_temp";
		String sqlDropTmpTable = "drop table if exists table_test_temp";

		db.execSQL(sqlCreateBkTable);
		db.execSQL(sqlDropTable);
		db.execSQL(sqlCreateTable);
		db.execSQL(sqlInsertDataToTable);
		db.execSQL(sqlDropTmpTable);
	}

	/**
	 * Returns the new row id, or -1 when db.insert fails or throws; the finally block still closes
	 * the database after return -1.
	 */
	public long insert(String tableName, ContentValues values) {
		db = getWritableDatabase();
		long res = -1;
		db.beginTransaction();
		try {
			res = db.insert(tableName, null, values);
			db.setTransactionSuccessful();
			LogX.getInstance().d(TAG,
					new StringBuilder(String.valueOf(tableName)).append(" ::Insert: Insert Success!!")
							.toString());
		} catch (Exception e) {
			LogX.getInstance().d(TAG, new StringBuilder(String.valueOf(tableName)).append(" ::Insert: Insert Error!! ")
							.append(e.toString()).toString());

			return -1;
		} finally {
			db.endTransaction();
			close(db);
		}
		return res;
	}

	/**
	 * A null whereArgs deletes every row. One column with one value uses a bound argument. One
	 * column with several values becomes an OR list, e.g. {"mp3Id"} with {"a","b"} gives "mp3Id =
	 * 'a' or mp3Id = 'b'". Several columns become AND pairs, so whereArgsValues needs at least
	 * whereArgs.length entries.
	 */
	public void delete(String tableName, String[] whereArgs,
			String[] whereArgsValues) {
		db = getWritableDatabase();
		db.beginTransaction();
		try {
			if (whereArgs == null) {
				db.delete(tableName, null, null);
			} else if (whereArgs.length == 1) {

				if (whereArgsValues.length == 1) {
					db.delete(tableName, whereArgs[0] + " = ?", whereArgsValues);
				} else {
					db.execSQL(delSql(
							tableName,
							createSQL(whereArgs, whereArgsValues,
									whereArgsValues.length)));
				}

			} else {
				db.execSQL(delSql(
						tableName,
						createSQL(whereArgs, whereArgsValues, whereArgs.length)));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
			close(db);
		}
	}

	public void delete(String tableName, String selection) {
		db = getWritableDatabase();
		db.beginTransaction();
		try {
			// selection goes in verbatim after where, so it must be a complete non-empty
			// condition; otherwise the SQL error is only logged.
			db.execSQL(delSql(tableName, selection));
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
			close(db);
		}
	}

	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal.
	 */
	private String escapeValue(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * size sets how many values are read. {"mp3Id","status"} with {"7","1"} and size 2 gives "
	 * mp3Id = '7' and status = '1'". A null value becomes the quoted text 'null'.
	 */
	private String createSQL(String[] whereArgs, String[] whereArgsValues,
			int size) {

		StringBuffer sb = new StringBuffer(" ");

		if (whereArgs.length == 1) {
			for (int i = 0; i < size; i++) {
				sb.append(whereArgs[0] + " = '" + escapeValue(whereArgsValues[i]) + "'");
				if (i < size - 1) {
					sb.append(" or ");
				}
			}
		} else {
			for (int i = 0; i < size; i++) {
				sb.append(whereArgs[i] + " = '" + escapeValue(whereArgsValues[i]) + "'");
				if (i < size - 1) {
					sb.append(" and ");
				}
			}
		}
		return sb.toString();
	}

	private String delSql(String tableName, String strSql) {

		StringBuffer sb = new StringBuffer("delete from " + tableName
				+ " where " + strSql);

		return sb.toString();
	}

	/**
	 * The database is not closed here because the Cursor reads from it; the caller closes the
	 * Cursor.
	 */
	public Cursor query(String tableName, String selection, String orderBy) {
		Cursor cursor = null;
		db = getReadableDatabase();
		db.beginTransaction();
		try {
			// Rows come in orderBy order, or by id descending when orderBy is null; a failed
			// query returns null.
			cursor = db.query(tableName, null, selection, null, null, null,
					orderBy != null ? orderBy : ORDERBY_DESC);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return cursor;
	}

	/**
	 * Same as the three-argument query, but always ordered by id descending.
	 */
	public Cursor query(String tableName, String selection) {
		Cursor cursor = null;
		db = getReadableDatabase();
		db.beginTransaction();
		try {
			cursor = db.query(tableName, null, selection, null, null, null,
					ORDERBY_DESC);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return cursor;
	}

	/**
	 * A null column array returns all columns; the branches follow the same WHERE rules as
	 * delete(String, String[], String[]).
	 */
	public Cursor query(String tableName, String[] whereArgs,
			String[] whereArgsValues, String[] column, String orderBy) {

		if (orderBy == null) {
			orderBy = ORDERBY_DESC;
		}
		Cursor cursor = null;
		db = getReadableDatabase();
		db.beginTransaction();
		try {
			if (whereArgs == null) {
				cursor = db.query(tableName, column, null, null, null, null,
						orderBy);
			} else if (whereArgs.length == 1) {
				String selection = null;
				if (whereArgsValues.length == 1) {
					selection = whereArgs[0] + "= ?";
					cursor = db.query(tableName, column, selection,
							whereArgsValues, null, null, orderBy);
				} else {
					selection = createSQL(whereArgs, whereArgsValues,
							whereArgsValues.length);

					cursor = db.query(tableName, column, selection, null, null,
							null, orderBy);
				}
			} else {
				cursor = db.query(tableName, column, createSQL(whereArgs,
						whereArgsValues, whereArgs.length), null, null, null,
						orderBy);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return cursor;
	}

	public void update(String tableName, ContentValues values,
			String[] whereArgs, String[] whereArgsValues) {
		db = getWritableDatabase();
		db.beginTransaction();

		try {
			// A null whereArgs applies values to every row.
			if (whereArgs == null) {
				db.update(tableName, values, null, null);
			} else if (whereArgs.length == 1) {
				if (whereArgsValues.length == 1) {
					// A single value is quoted into the clause via escapeValue rather than passed
					// as a bound argument.
					db.update(
							tableName,
							values,
							whereArgs[0] + "='" + escapeValue(whereArgsValues[0]) + "'",
							null);
				} else {
					db.update(tableName, values,
							createSQL(whereArgs, whereArgsValues,
									whereArgsValues.length), null);
				}
			} else {
				db.update(
						tableName,
						values,
						createSQL(whereArgs, whereArgsValues, whereArgs.length),
						null);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.toString());
		} finally {
			db.endTransaction();
			close(db);
		}
	}

	public void closeDatabase() {
		try {
			// SQLiteOpenHelper.close closes whatever database the helper currently holds open;
			// errors are only logged.
			this.close();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		}
	}

	public void close(SQLiteDatabase db) {

		try {
			if (db != null && db.isOpen()) {
				db.close();
				// This clears only the parameter, not the field, and keeps the finally block from
				// closing a second time after a successful close.
				db = null;
			}
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

}
