/*
 * Keeps booking-time base data and its version number in a second SQLite file, railway2.db.
 * Callers open the adapter first, which sets the mDb handle every method uses, and close it when
 * done. initRailwayMsg refills the table, getInfoOrderByList reads it back sorted, and getEdition
 * and setEdition track the data's version.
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

import railway.cellcom.bus.InfoOrderBy;

public class RailwayDbAdapter {

	private static final String DATABASE_BASEINFO_ORDERBY_TABLE = "dp_baseinfo_orderby";
	private static final String DATABASE_EDITION_TABLE = "railway_edition"; // 记录 城市表和订票时间 服务器版本号(同步手机用)

	/**
	 * IF NOT EXISTS lets getEdition run this on every call. The edition column is text, so numbers
	 * are stored as text and getFloat converts them back when they are read.
	 */
	private static final String DATABASE_EDITION = "create table IF NOT EXISTS "
			+ DATABASE_EDITION_TABLE
			+ " (_id integer primary key autoincrement, edition text not null);";
	/****************** 订票时间 相关表（预售期，现车购票时间,详细请查看InfoOrderBy类） ***************************/
	private static final String DATABASE_BASEINFO_ORDERBY = "create table "
			+ DATABASE_BASEINFO_ORDERBY_TABLE
			+ " (station text not null,type text not null,"
			+ "start_time text not null,stop_time text not null,"
			+ "start_day text not null,stop_day text not null,"
			+ "start_time_un text null,scope text null,"
			+ "order_by text null,logtime text null);";

	private static final String DATABASE_NAME = "railway2.db";
	/**
	 * Raising this number makes onUpgrade drop both tables and recreate them, which discards their
	 * rows.
	 */
	private static final int DATABASE_VERSION = 1;
	private final Context mCtx;

	private static final String TAG = "RoadDbAdapter";

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			System.out.println("预订票时间：sql==" + DATABASE_BASEINFO_ORDERBY);
			db.execSQL(DATABASE_BASEINFO_ORDERBY);

			db.execSQL(DATABASE_EDITION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS "
					+ DATABASE_BASEINFO_ORDERBY_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_EDITION_TABLE);

			onCreate(db);
		}
	}

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public RailwayDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public RailwayDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**************************************************** 订票时间相关基础数据 ******************************************************************/

	public void initRailwayMsg(InfoOrderBy[] orderBys) {
		// A null or empty array leaves the existing table untouched.
		if (orderBys != null && orderBys.length > 0) {
			// The drop, the recreate and the inserts share one transaction. If any insert returns
			// -1, the method returns before setTransactionSuccessful, so endTransaction rolls
			// everything back, including the drop, and the old rows remain.
			mDb.beginTransaction();
			try {
			mDb.execSQL("DROP TABLE IF EXISTS "
					+ DATABASE_BASEINFO_ORDERBY_TABLE); // 清空表
			mDb.execSQL(DATABASE_BASEINFO_ORDERBY);
			for (InfoOrderBy info : orderBys) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("station", info.getStation());
				initialValues.put("type", info.getType());
				initialValues.put("start_time", info.getStartTime());
				initialValues.put("stop_time", info.getStopTime());
				initialValues.put("start_day", info.getStartDay());
				initialValues.put("stop_day", info.getStopDay());
				initialValues.put("start_time_un", info.getStartTimeUn());
				initialValues.put("scope", info.getScope());
				initialValues.put("order_by", info.getOrderBy());
				initialValues.put("logtime", info.getLogtime());
				if (mDb.insert(DATABASE_BASEINFO_ORDERBY_TABLE, null, initialValues) == -1) {
					return;
				}
			}
			mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
	}

	// 获取订票时间(排序等特殊处理)信息列表
	public ArrayList<InfoOrderBy> getInfoOrderByList() {
		// order_by is a text column, so it sorts as text: "10" comes before "9". logtime is not
		// selected, so the returned entries have no logtime set.
		Cursor cursor = mDb
				.query(DATABASE_BASEINFO_ORDERBY_TABLE,
						new String[] { "station,type,start_time,stop_time,start_day,stop_day,start_time_un,scope,order_by" },
						null, null, null, null, " order_by asc ");
		ArrayList<InfoOrderBy> list = new ArrayList<InfoOrderBy>();

		System.out.println("\u5f00\u59cb\u67e5\u8be2\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u83b7\u53d6\u8ba2\u7968\u65f6\u95f4(\u6392\u5e8f\u7b49\u7279\u6b8a\u5904\u7406)\u4fe1\u606f");

		// The cursor indices follow the selected column list, from 0 for station to 8 for
		// order_by.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			InfoOrderBy info = new InfoOrderBy();
			info.setStation(cursor.getString(0));
			info.setType(cursor.getString(1));
			info.setStartTime(cursor.getString(2));
			info.setStopTime(cursor.getString(3));
			info.setStartDay(cursor.getString(4));
			info.setStopDay(cursor.getString(5));
			info.setStartTimeUn(cursor.getString(6));
			info.setScope(cursor.getString(7));
			info.setOrderBy(cursor.getString(8));

			System.out.println("名称：：" + cursor.getString(0) + "   排序："
					+ cursor.getString(8) + "   预售期结束时间：："
					+ cursor.getString(5));

			list.add(info);
		}
		cursor.close();
		return list;
	}

	/**
	 * Creates the table if needed. When the table is empty it seeds a 0.0 row and returns 0;
	 * otherwise it returns the value of the last row in cursor order.
	 */
	public float getEdition() {
		mDb.execSQL(DATABASE_EDITION);

		float edition = 0;
		Cursor EditionQuery = mDb.query(DATABASE_EDITION_TABLE, new String[] {
				"_id asc,edition" }, null, null, null, null, null);
		if (EditionQuery.getCount() == 0) {

			ContentValues initialValues = new ContentValues();
			initialValues.put("edition", 0.0f);
			mDb.insert(DATABASE_EDITION_TABLE, null, initialValues);

		} else {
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

		System.out.println("修改版本号 sql===>>>" + "update "
				+ DATABASE_EDITION_TABLE + " set edition=" + edition);
		// Changes every existing row but inserts none, so on an empty table it does nothing;
		// getEdition seeds the row it updates. The Float is concatenated unquoted, so 2.0f gives
		// "set edition=2.0", while null gives "set edition=null", which the not-null column
		// rejects.
		mDb.execSQL("update " + DATABASE_EDITION_TABLE + " set edition="
				+ edition);
	}

}
