/*
 * Opens the SQLite database holding two tables: one of IMSI names, and one of push messages with
 * id, time and content.
 */
package railway.cellcom.bus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IMSIdbAdapter extends SQLiteOpenHelper {

	private final static String DBNAME = "railway.IMSI";
	/**
	 * Raising this version makes onUpgrade drop both tables, losing every stored row, and then
	 * recreate them empty.
	 */
	private final static int VERSION = 3;

	/**
	 * Lets the caller choose the database name, cursor factory and version instead of the
	 * defaults.
	 */
	public IMSIdbAdapter(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public IMSIdbAdapter(Context context) {
		super(context, DBNAME, null, VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		System.out.println("生成消息推送表***********************");
		// The "if not exists" clauses keep repeated runs harmless, including the call from
		// onUpgrade after its drops.
		db.execSQL("create table if not exists IMSItable(id integer primary key autoincrement,IMSIName varchar(100) not null)");
		db.execSQL("create table if not exists pushnews(_id integer primary key autoincrement,pushId varchar(50) not null,pushTime varchar(50) not null,pushContent varchar(1000) not null)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		db.execSQL("drop table if exists IMSItable");
		db.execSQL("drop table if exists pushnews");
		onCreate(db);

	}
}
