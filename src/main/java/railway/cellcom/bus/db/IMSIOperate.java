/*
 * Inserts, deletes and looks up IMSI name strings in IMSItable of the database opened through
 * IMSIdbAdapter. Each method opens the database, runs one statement and closes it again, so no
 * connection is held between calls. SQL errors propagate to the caller.
 */
package railway.cellcom.bus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class IMSIOperate {
	
	private IMSIdbAdapter imsidb;
	private SQLiteDatabase sql;
	
	public IMSIOperate(Context context){
		imsidb=new IMSIdbAdapter(context);
	}
	
	public void addIMSI(String name)throws Exception{
		sql=imsidb.getWritableDatabase();
		sql.execSQL("insert into IMSItable(IMSIName) values(?)",new Object[]{name});
		sql.close();		
	}
	
	public void deleteMark(String name)throws Exception{
		sql=imsidb.getWritableDatabase();
		sql.execSQL("delete from IMSItable where IMSIName =?",new Object[]{name});
		sql.close();
	}
	
	public boolean checkIMSI(String name)throws Exception{
		boolean flag=false;
		sql=imsidb.getReadableDatabase();
		// a null name never matches a row
		if(name!=null){
			Cursor cursor=sql.rawQuery("select IMSIName from IMSItable where IMSIName=?",new String[]{name});
			// Any matching row, including one of several duplicates, makes the result true.
			if(cursor.moveToNext()){
				flag=true;
			}
			cursor.close();
		}
		sql.close();
		return flag;	
	}

}
