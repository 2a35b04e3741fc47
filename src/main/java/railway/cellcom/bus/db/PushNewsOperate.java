/*
 * Adds, deletes and lists rows of a pushnews table through IMSIdbAdapter. Add and delete each get
 * a writable database, run one parameterized statement, and close the database straight away.
 */
package railway.cellcom.bus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PushNewsOperate {
	private SQLiteDatabase sql;
	private IMSIdbAdapter pushdb;

	public PushNewsOperate(Context context){
		pushdb= new IMSIdbAdapter(context);
	}
	/**
	 * 增加推送封送数据
	 * @param pushId 主键
	 * @param pushContent 推送内容
	 * @throws Exception
	 */
	public void addPushNews(String pushId ,String pushTime, String pushContent)throws Exception{
		sql=pushdb.getWritableDatabase();
		sql.execSQL("insert into pushnews(pushId,pushTime,pushContent) values(?,?,?)",new Object[]{pushId,pushTime,pushContent});
		sql.close();
	}
	/**
	 * 删除推送封送数据
	 * @param pushId    唯一id
	 * @throws Exception
	 */
	public void deletePushNews(String pushId) throws Exception {
		sql=pushdb.getWritableDatabase();
		sql.execSQL("delete from pushnews where pushId = ?",new Object[]{pushId});
		sql.close();
	}
	/**
	 * 查询所有推送封送数据
	 * @return 包含 pushId、pushTime、pushContent 的游标
	 * @throws Exception
	 */
	public Cursor selectPushNews() throws Exception{
		sql=pushdb.getReadableDatabase();
		// The database stays open here because the returned cursor reads from it; the caller owns
		// the cursor and must close it.
		Cursor result = sql.rawQuery("select pushnews.pushId,pushnews.pushTime,pushContent from pushnews",new String[]{});
		return result;
	}
}
