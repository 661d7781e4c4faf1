/*
 * Stores application package names in one SQLite table, giving each row an autoincrement id, and
 * offers insert, read, update and delete by id. A private SQLiteOpenHelper subclass creates the
 * table when the database file is first made. open() builds the helper and the writable handle
 * that every data method uses, so open() must come before them and close() after.
 */
package connect.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseAdapter {
	
	
	 public static final String KEY_ID = "Id";
	 public static final String KEY_NAME_APPLICATION = "NameApplication";
	
	private static final String DATABASE_TABLE_APP = "Application";
	
	private static final String DATABASE_NAME = "FlashNotification1";
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Id is an autoincrement integer primary key, so SQLite assigns each inserted row a new id
	 * that is never reused; the name column rejects null.
	 */
	private static final String CREATE_TABLE_APP = "create table "
			+ DATABASE_TABLE_APP + " (" + KEY_ID
			+ " integer primary key autoincrement, " + KEY_NAME_APPLICATION
			+ " text not null);";

	private final Context mCtx;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * The Class DatabaseHelper.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Instantiates a new database helper.
		 * 
		 * @param context
		 *            the context
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_APP);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	public DatabaseAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Sets mDb, which every data method reads; it returns this so calls can chain, as in new
	 * DatabaseAdapter(ctx).open().
	 */
	public DatabaseAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails, for example on
	 * a null name.
	 */
	public long createValueTableNameApplication(String NameApplication) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME_APPLICATION, NameApplication);
		return mDb.insert(DATABASE_TABLE_APP, null, initialValues);
	}
	
	public Cursor getAllValueTableNameApplication() {
		return mDb.query(DATABASE_TABLE_APP, new String[] {
				KEY_ID, KEY_NAME_APPLICATION  }, null, null, null, null, null);
	}
	
	
	public Cursor getValueByIdTableNameApplication(long rowId) throws SQLException {

		// Selects the distinct name of the row with this id and moves to its first row; an unknown
		// id gives an empty cursor, so callers must check before reading.
		Cursor mCursor =
				mDb.query(true, DATABASE_TABLE_APP, new String[] {
								KEY_NAME_APPLICATION}, 
								KEY_ID+ "=" + rowId,
								 null, null, null, null, null);
				if (mCursor != null) {
					mCursor.moveToFirst();
				}
				return mCursor;
	}
	
	public boolean updateValueTableNoiDung(long rowId, String NameApplication
			) {
		ContentValues args = new ContentValues();

		args.put(KEY_NAME_APPLICATION, NameApplication);
		

		// True only when at least one row with that id changed; a missing id gives false.
		return mDb.update(DATABASE_TABLE_APP, args, KEY_ID + "=" + rowId, null) > 0;
	}
	
	public boolean deleteValueTableNameApplication(long rowId) {

		return mDb.delete(DATABASE_TABLE_APP, KEY_ID + "=" + rowId, null) > 0;
	}
	
	public Cursor getValueByIdTableBlock(long rowId) throws SQLException {
		

		Cursor mCursor =
				mDb.query(true, DATABASE_TABLE_APP, new String[] {
								KEY_NAME_APPLICATION }, 
								KEY_ID + "=" + rowId,
								 null, null, null, null, null);
				if (mCursor != null) {
					mCursor.moveToFirst();
				}
				return mCursor;
	}
}
