/*
 * Stores a train-ticket app's local data in one SQLite file, railway.db: booking rows keyed by a
 * text uid, a saved login, and city and area lists with a version number for them. Callers must
 * call open before anything else, since it sets the mDb handle every other method uses, and close
 * when done. The booking methods build on each other: updateNote and getBookingEntityById check
 * existence first, fetchNote positions a cursor, and assembleBookingEntity turns the cursor's
 * current row into an entity. The city, area and login tables are refilled by dropping and
 * recreating them, not by row updates.
 */
package railway.cellcom.bus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import railway.cellcom.bus.AreaListInfo;
import railway.cellcom.bus.CityListInfo;
import railway.cellcom.bus.db.uid.RegistoryUID;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingEntity;

/**
 * Database access helper for bookings, the last login and the city/area base
 * data.
 */
public class MyDbAdapter {

	/**
	 * Column names of the booking table, shared by the insert, update and query methods so the
	 * ContentValues keys and cursor lookups match the schema in DATABASE_CREATE.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_UID = "uid";
	public static final String KEY_TRAINDATE = "traindate";
	public static final String KEY_FROMSTATION = "fromstation";
	public static final String KEY_TOSTATION = "tostation";
	public static final String KEY_CHECI = "checi";
	public static final String KEY_NUMBER = "number";
	public static final String KEY_SEATTYPE = "seattype";
	public static final String KEY_CARD = "card";
	public static final String KEY_IDMODE = "idmode";
	public static final String KEY_ORDERNO = "orderno";
	public static final String KEY_FLAG = "flag";
	public static final String KEY_LOGTIME = "logtime";

	private static final String TAG = "NotesDbAdapter";

	/**
	 * Database creation sql statement
	 */
	private static final String DATABASE_CREATE = "create table booking ("
			+ "_id integer primary key autoincrement,"
			+ "  uid text , traindate text , fromstation text , tostation text ,"
			+ " checi text , number text , seattype text , card text ,"
			+ " idmode text , orderno text , flag integer , logtime datetime default CURRENT_TIMESTAMP );";

	/***************** 登录表 *****************************************************/
	private static final String Table_Railway_Login = "railway_login";
	/**
	 * IF NOT EXISTS lets saveLoginInfo run this again right after dropping the table, and lets
	 * onCreate run it on a fresh file.
	 */
	private static final String Create_RAILWAY_LOGIN = "create table if not exists "
			+ Table_Railway_Login
			+ " (id integer primary key autoincrement, username text not null, password text not null,autologin text null);";

	/****************** 基础数据相关表（城市基本数据,服务器版本等重要砝码） ***************************/
	private static final String DATABASE_CITY_TABLE = "strain_ticket_city";
	/**
	 * Has no IF NOT EXISTS, so it succeeds only where the table is absent; InitRoadMsg drops the
	 * table before running it.
	 */
	private static final String DATABASE_CITY = "create table "
			+ DATABASE_CITY_TABLE
			+ " (cid integer primary key, cityname text not null,idx integer not null);";
	private static final String DATABASE_AREA_TABLE = "strain_ticket_area";
	/**
	 * cid ties each area to a city, and getAreaList filters on it.
	 */
	private static final String DATABASE_AREA = "create table "
			+ DATABASE_AREA_TABLE
			+ " (aid integer primary key, cid integer not null, areaname text not null,idx integer not null);";
	private static final String DATABASE_VERSION_TABLE = "strain_ticket_version";// 版本号

	/**
	 * IF NOT EXISTS lets getEdition run this on every call to make sure the table exists.
	 */
	private static final String DATABASE_version = "create table IF NOT EXISTS "
			+ DATABASE_VERSION_TABLE
			+ "(_id integer primary key autoincrement, version float not null);";

	private static final String DATABASE_NAME = "railway.db";
	private static final String DATABASE_TABLE = "booking";
	/**
	 * Raising this number makes onUpgrade drop and recreate every table on the next open.
	 */
	private static final int DATABASE_VERSION = 2;

	private final Context mCtx;

	/**
	 * Creates the five tables on first open. On a version change it drops all of them and rebuilds
	 * them, which loses every stored row.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
			db.execSQL(Create_RAILWAY_LOGIN);

			db.execSQL(DATABASE_CITY);
			db.execSQL(DATABASE_AREA);
			db.execSQL(DATABASE_version);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS booking");
			db.execSQL("DROP TABLE IF EXISTS " + Table_Railway_Login);

			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_CITY_TABLE); // 清空city表
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_AREA_TABLE); // 清空area表
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_VERSION_TABLE);

			onCreate(db);
		}
	}

	/**
	 * Both fields are set only by open. Every data method uses mDb, so calling any of them before
	 * open throws NullPointerException.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public MyDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public MyDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		// Closing the helper closes the database that mDb refers to, so open must be called again
		// before further use.
		mDbHelper.close();
	}

	/**
	 * Insert a booking, assigning a new uid if it has none. Returns the new
	 * rowId, or -1 to indicate failure.
	 * 
	 */
	public long createNote(BookingEntity item) {
		// A null item returns -1, the same value SQLiteDatabase.insert returns on failure.
		long res = -1l;
		if (item == null) {
			res = -1l;
		} else {

			// The generated uid is written back into the caller's item, so afterwards
			// item.getUid() holds the key the row was stored under.
			if (item.getUid() == null) {
				item.setUid(RegistoryUID.nextUid());
			}
			ContentValues initialValues = new ContentValues();

			initialValues.put(KEY_UID, item.getUid());
			initialValues.put(KEY_TRAINDATE, item.getTraindate());
			initialValues.put(KEY_FROMSTATION, item.getFromstation());
			initialValues.put(KEY_TOSTATION, item.getTostation());
			initialValues.put(KEY_CHECI, item.getCheci());
			initialValues.put(KEY_NUMBER, item.getNumber());
			initialValues.put(KEY_SEATTYPE, item.getSeattype());
			initialValues.put(KEY_CARD, item.getCard());
			initialValues.put(KEY_IDMODE, item.getIdmode());
			initialValues.put(KEY_ORDERNO, item.getOrderno());
			initialValues.put(KEY_FLAG, item.getFlag());

			// _id and logtime are left out so that SQLite fills them: _id by autoincrement and
			// logtime by its CURRENT_TIMESTAMP default.
			res = mDb.insert(DATABASE_TABLE, null, initialValues);
		}
		return res;
	}

	/**
	 * Delete the booking with the given uid
	 * 
	 * @param uid
	 *            uid of booking to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteNote(String uid) {
		boolean res = false;
		// The uid column is not unique, so this removes every row with that uid; the method
		// returns true if at least one row was removed.
		int del = mDb.delete(DATABASE_TABLE, KEY_UID + "=?",
				new String[] { uid });
		if (del > 0) {
			res = true;
		}
		return res;
	}

	/**
	 * Return a Cursor over the list of all bookings in the database
	 * 
	 * @return Cursor over all bookings
	 */

	public Cursor fetchAllNotes() {

		// With no selection and no ORDER BY, this returns all rows in an order SQLite does not
		// fix. The caller must close the cursor.
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_UID,
				KEY_TRAINDATE, KEY_FROMSTATION, KEY_TOSTATION, KEY_CHECI,
				KEY_NUMBER, KEY_SEATTYPE, KEY_CARD, KEY_IDMODE, KEY_ORDERNO,
				KEY_FLAG, KEY_LOGTIME }, null, null, null, null, null);
	}

	/**
	 * Return a Cursor positioned at the booking that matches the given uid
	 * 
	 * @param uid
	 *            uid of booking to retrieve
	 * @return Cursor positioned to matching booking, if found
	 * @throws SQLException
	 *             if booking could not be found/retrieved
	 */
	public Cursor fetchNote(String uid) throws SQLException {

		Cursor mCursor =

		mDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_UID,
				KEY_TRAINDATE, KEY_FROMSTATION, KEY_TOSTATION, KEY_CHECI,
				KEY_NUMBER, KEY_SEATTYPE, KEY_CARD, KEY_IDMODE, KEY_ORDERNO,
				KEY_FLAG, KEY_LOGTIME }, KEY_UID + "=?", new String[] { uid },
				null, null, null, null);
		// If nothing matches, the cursor is empty and moveToFirst leaves it with no current row,
		// so reading from it fails. getBookingEntityById avoids this by checking existence first.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Update the booking matching the given uid with the values of the
	 * entity, provided the entity's own uid exists
	 * 
	 * @param uid
	 *            uid of booking to update
	 * @return true if the booking was successfully updated, false otherwise
	 */
	public boolean updateNote(String uid, BookingEntity item) {
		boolean bResult = false;
		// The existence check uses the entity's uid, while the WHERE clause below uses the uid
		// argument. When the two differ, the rows matching the argument get the entity's uid
		// written over their own.
		if ((item != null) && (item.getUid() != null)
				&& (isBookingEntityExist(item.getUid()))) {
			ContentValues args = new ContentValues();
			args.put(KEY_UID, item.getUid());
			args.put(KEY_TRAINDATE, item.getTraindate());
			args.put(KEY_FROMSTATION, item.getFromstation());
			args.put(KEY_TOSTATION, item.getTostation());
			args.put(KEY_CHECI, item.getCheci());
			args.put(KEY_NUMBER, item.getNumber());
			args.put(KEY_SEATTYPE, item.getSeattype());
			args.put(KEY_CARD, item.getCard());
			args.put(KEY_IDMODE, item.getIdmode());
			args.put(KEY_ORDERNO, item.getOrderno());
			args.put(KEY_FLAG, item.getFlag());

			int ur = mDb.update(DATABASE_TABLE, args, KEY_UID + "=?",
					new String[] { uid });

			if (ur > 0) {
				bResult = true;
			}
		}

		return bResult;
	}

	/**
	 * Returns true when at least one booking row has this uid, and closes the query cursor in both
	 * branches.
	 */
	public boolean isBookingEntityExist(String uid) {
		boolean res = false;
		Cursor cur = mDb.query(DATABASE_TABLE, new String[] { KEY_UID }, KEY_UID
				+ "=?", new String[] { uid }, null, null, null);
		if ((cur != null) && (cur.getCount() > 0)) {
			if (!cur.isClosed()) {
				cur.close();
			}
			res = true;
		} else {
			if (!cur.isClosed()) {
				cur.close();
			}
			res = false;
		}
		return res;
	}

	/**
	 * Updates the row keyed by the entity's own uid. A null item throws NullPointerException here,
	 * before the null check in the two-argument form is reached.
	 */
	public boolean updateNote(BookingEntity item) {
		return updateNote(item.getUid(), item);
	}

	public BookingEntity getBookingEntityById(String uid) {
		BookingEntity res = null;
		// Checking first guarantees that fetchNote's cursor sits on a row. If several rows share
		// the uid, the first one returned is used, and the method returns null when none match.
		if (isBookingEntityExist(uid)) {
			Cursor cur = fetchNote(uid);
			res = assembleBookingEntity(cur);
			if (!cur.isClosed()) {
				cur.close();
			}
		}
		return res;
	}

	/**
	 * Reads the cursor's current row by column name, so the cursor must sit on a row and must
	 * include every booking column. A null cursor yields an entity with no fields set.
	 */
	private BookingEntity assembleBookingEntity(Cursor cur) {
		BookingEntity res = new BookingEntity();
		if (cur != null) {
			res.setRowId(cur.getString(cur.getColumnIndex(KEY_ROWID)));
			res.setUid(cur.getString(cur.getColumnIndex(KEY_UID)));
			res.setTraindate(cur.getString(cur.getColumnIndex(KEY_TRAINDATE)));
			res.setFromstation(cur.getString(cur
					.getColumnIndex(KEY_FROMSTATION)));
			res.setTostation(cur.getString(cur.getColumnIndex(KEY_TOSTATION)));
			res.setCheci(cur.getString(cur.getColumnIndex(KEY_CHECI)));
			res.setNumber(cur.getString(cur.getColumnIndex(KEY_NUMBER)));
			res.setSeattype(cur.getString(cur.getColumnIndex(KEY_SEATTYPE)));
			res.setCard(cur.getString(cur.getColumnIndex(KEY_CARD)));
			res.setIdmode(cur.getString(cur.getColumnIndex(KEY_IDMODE)));
			res.setOrderno(cur.getString(cur.getColumnIndex(KEY_ORDERNO)));
			// flag is stored in an integer column and read back as a long.
			res.setFlag(cur.getLong(cur.getColumnIndex(KEY_FLAG)));
			res.setLogtime(cur.getString(cur.getColumnIndex(KEY_LOGTIME)));
		}
		return res;
	}

	/**
	 * Returns at most count entities, taken from the first rows in cursor order: count 5 with 3
	 * rows gives 3 entities, and count 2 with 3 rows gives 2. A negative count makes the ArrayList
	 * constructor throw IllegalArgumentException.
	 */
	public List<BookingEntity> listBookingEntity(int count) {
		List<BookingEntity> res = new ArrayList<BookingEntity>(count);
		Cursor cur = fetchAllNotes();
		for (int i = 0; i < count && i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			res.add(assembleBookingEntity(cur));
		}
		cur.close();
		return res;
	}

	/**
	 * synchronized locks on this adapter, so calls through one instance run one at a time.
	 */
	public synchronized String newUid() {
		return RegistoryUID.nextUid();
	}

	/******************************** 记录最近一次登录的帐号和密码 *****************/
	public void saveLoginInfo(String username, String password,
			String autologin //是否需要自动登录的标志
	) {
		// Dropping and recreating the table before the insert keeps at most one saved login.
		if (username != null && password != null) {
			mDb.execSQL("DROP TABLE IF EXISTS railway_login"); // 清空表

			mDb.execSQL(Create_RAILWAY_LOGIN);
			ContentValues initialValues = new ContentValues();
			initialValues.put("username", username);
			initialValues.put("password", password);
			initialValues.put("autologin", autologin);

			mDb.insert(Table_Railway_Login, null, initialValues);
		}else if(!"E".equalsIgnoreCase(autologin)) {
			mDb.execSQL("DROP TABLE IF EXISTS railway_login"); // 清空表
		}

	}

	// 获取保存登录信息
	public String[] getLogins() {
		String[] logins = new String[] { "", "", "" };
		// Returns three empty strings when saveLoginInfo has dropped the table or the table holds
		// no rows. Otherwise it fills index 0 with the username, 1 with the password and 2 with
		// autologin, all from the first row.
		if (tabIsExist(Table_Railway_Login)) {
			Cursor EditionQuery = mDb.query(Table_Railway_Login,
					new String[] { "id asc,username,password,autologin" },
					null, null, null, null, null);
			if (EditionQuery.getCount() == 0) {
				logins[0] = "";
				logins[1] = "";
				logins[2] = "";
			} else {
				EditionQuery.moveToPosition(0);
				// Column 0 of the result is the id, so the three fields are read from indices 1 to
				// 3.
				logins[0] = EditionQuery.getString(1);
				logins[1] = EditionQuery.getString(2);
				logins[2] = EditionQuery.getString(3);
			}

			// 测试代码
			System.out.println("logins[0]=" + logins[0]);
			// Prints the password as asterisks whenever it has any characters, and prints it as-is
			// only when it is null or empty.
			System.out.println("logins[1]="
					+ (logins[1] == null || logins[1].length() == 0 ? logins[1] : "******"));
			System.out.println("logins[2]=" + logins[2]);

			EditionQuery.close();
		}
		return logins;
	}

	// 修改记住密码
	public void setAutoLogin(String t) {
		// Sets autologin on every row; only saveLoginInfo inserts one, so there is at most one.
		// The table must exist, since SQLite rejects an update on a missing table.
		mDb.execSQL("update " + Table_Railway_Login + " set autologin=?",
				new Object[] { t });
	}

	// 判断表是否存在 true为存在，false为不存在
	public boolean tabIsExist(String tabName) {
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			// sqlite_master lists the tables in the database. The name is trimmed and bound as a
			// parameter, and the count is above 0 only when the table exists. Any exception leaves
			// the result false.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			int count = 0;
			cursor = mDb.rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);

				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/***********************************
	 * 基础数据库相关操作方法（城市基本数据,服务器版本等重要砝码） 初始化城市
	 * 
	 * @param citylist
	 */
	public void InitRoadMsg(List<CityListInfo> citylist,
			List<AreaListInfo> arealist) {
		// Each list replaces its own table independently: a null list leaves the table as it is,
		// and an empty list leaves the table empty.
		if (citylist != null) {
			// 初始化城市列表
			mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_CITY_TABLE); // 清空表
			mDb.execSQL(DATABASE_CITY);

			CityListInfo city = null;
			for (int i = 0; i < citylist.size(); i++) {
				city = citylist.get(i);
				ContentValues initialValues = new ContentValues();
				initialValues.put("cid", city.getCid());
				initialValues.put("cityname", city.getCityname());
				// idx arrives as text and is parsed here. A non-numeric value throws
				// NumberFormatException mid-loop, and the rows already inserted stay because no
				// transaction wraps the loop.
				initialValues.put("idx", Integer.parseInt(city.getIdx()));
				mDb.insert(DATABASE_CITY_TABLE, null, initialValues);
			}
		}

		if (arealist != null) {
			// 初始化地区列表
			mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_AREA_TABLE); // 清空表
			mDb.execSQL(DATABASE_AREA);

			AreaListInfo area = null;
			for (int i = 0; i < arealist.size(); i++) {
				area = arealist.get(i);
				ContentValues initialValues = new ContentValues();
				initialValues.put("aid", area.getAid());
				initialValues.put("cid", area.getCid());
				initialValues.put("areaname", area.getAreaname());
				initialValues.put("idx", Integer.parseInt(area.getIdx()));
				mDb.insert(DATABASE_AREA_TABLE, null, initialValues);
			}
		}

	}

	// 获取当前版本号
	public float getEdition() {
		// Makes sure the version table exists before it is queried.
		mDb.execSQL(DATABASE_version);

		float edition = 0;
		Cursor EditionQuery = mDb.query(DATABASE_VERSION_TABLE, new String[] {
				"_id asc,version" }, null, null, null, null, null);
		// An empty table is seeded with a 0.0 row so that setEdition's update has a row to change;
		// in that case the method returns 0.
		if (EditionQuery.getCount() == 0) {

			ContentValues initialValues = new ContentValues();
			initialValues.put("version", 0.0f);
			mDb.insert(DATABASE_VERSION_TABLE, null, initialValues);

		} else {
			// Keeps the value of the last row in cursor order, so rows 1.0 then 2.5 give 2.5.
			for (int i = 0; i < EditionQuery.getCount(); i++) {
				EditionQuery.moveToPosition(i);
				edition = EditionQuery.getFloat(1);
			}
		}
		EditionQuery.close();

		return edition;
	}

	/**
	 * 修改版本号
	 * 
	 * @param edition
	 */
	public void setEdition(Float edition) {

		Cursor EditionQuery = mDb.query(DATABASE_VERSION_TABLE, new String[] {
				"_id asc,version" }, null, null, null, null, null);
		// Seeds a 0.0 row when the table is empty, because the update below changes existing rows
		// only.
		if (EditionQuery.getCount() == 0) {

			ContentValues initialValues = new ContentValues();
			initialValues.put("version", 0.0f);
			mDb.insert(DATABASE_VERSION_TABLE, null, initialValues);

		}

		EditionQuery.close();
		// The Float is concatenated into the SQL, so 3.5f gives "set version=3.5" on every row. A
		// null edition gives "set version=null", which the not-null column rejects.
		mDb.execSQL("update " + DATABASE_VERSION_TABLE + " set version="
				+ edition);
	}

	// 获取城市列表
	public ArrayList<CityListInfo> getCityList() {
		// Rows come sorted by idx. cid is read as an integer and turned back into text for
		// CityListInfo.
		Cursor CityQuery = mDb.query(DATABASE_CITY_TABLE, new String[] {
				"cid,cityname,idx asc", }, null, null, null, null, "idx");
		ArrayList<CityListInfo> citylist = new ArrayList<CityListInfo>();

		for (int i = 0; i < CityQuery.getCount(); i++) {
			CityQuery.moveToPosition(i);
			CityListInfo city = new CityListInfo();
			city.setCid(CityQuery.getInt(0) + "");
			city.setCityname(CityQuery.getString(1));
			city.setIdx(CityQuery.getString(2));
			citylist.add(city);
		}

		CityQuery.close();
		return citylist;
	}

	// 获取地区列表
	public ArrayList<AreaListInfo> getAreaList(int cid) {
		// The integer cid goes straight into the selection, so only that city's areas are
		// returned.
		Cursor AreaQuery = mDb.query(DATABASE_AREA_TABLE, new String[] {
				"aid,areaname,cid,idx asc", }, "cid=" + cid, null, null, null,
				"idx");
		ArrayList<AreaListInfo> arealist = new ArrayList<AreaListInfo>();
		// 增加一个全部地区选项
		AreaListInfo areaAll = new AreaListInfo();
		areaAll.setAid(0 + "");
		areaAll.setAreaname("全部");
		areaAll.setCid(0 + "");
		areaAll.setIdx(0 + "");
		arealist.add(areaAll);

		for (int i = 0; i < AreaQuery.getCount(); i++) {
			AreaQuery.moveToPosition(i);
			AreaListInfo area = new AreaListInfo();
			area.setAid(AreaQuery.getInt(0) + "");
			area.setAreaname(AreaQuery.getString(1));
			// Only aid, name and cid are copied; idx is used for sorting but is not set on the
			// entity.
			area.setCid(AreaQuery.getString(2));
			arealist.add(area);
		}

		AreaQuery.close();
		return arealist;
	}
}
