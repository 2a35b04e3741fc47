/*
 * Shows the stored push messages as a list. onCreate reads every row from PushNewsOperate into
 * pushnews_List, sorts it and binds it through NewsCenterAdapter, or reveals a placeholder when
 * there are none. A long press asks for confirmation and then deletes the message from the
 * database and from the shared list; a plain tap returns to Railway.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import railway.cellcom.bus.PushNews;
import railway.cellcom.bus.db.PushNewsOperate;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.Railway;

public class MemberNewsCenter extends Activity implements AdapterView.OnItemLongClickListener {

	private ListView  newscenter_list;
	private ArrayList<PushNews> pushnews_List = new ArrayList<PushNews>();
	private LinearLayout nonepush;
	PushNewsOperate pno  ;
	NewsCenterAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.member_newscenter_list);
		
		this.getIntent();
		newscenter_list=(ListView)findViewById(R.id.newscenter_lv);
		newscenter_list.setDividerHeight(0);
		nonepush=(LinearLayout)findViewById(R.id.nonepush);
		// The placeholder stays hidden unless the query yields no rows.
		nonepush.setVisibility(View.GONE);
		
		pno = new PushNewsOperate(this);
			
		pushnews_List.clear();
		try{
			Cursor cursor = pno.selectPushNews();
			// The inner finally closes the cursor even when reading a row throws.
			try{
			while(cursor.moveToNext()){
				PushNews pn = 
					new PushNews();
					pn.setPushId(cursor.getString(cursor.getColumnIndex("pushId")));
					pn.setPushnewsTime(cursor.getString(cursor.getColumnIndex("pushTime")));
					pn.setPushnewsContent(cursor.getString(cursor.getColumnIndex("pushContent")));
					pushnews_List.add(pn);
			}
			}finally{
				cursor.close();
			}
			// When the list is empty no adapter is created, so adapter stays null.
			if(pushnews_List.size()>0&&pushnews_List!=null){
				Collections.sort(pushnews_List,new sortByTime());
				adapter = new NewsCenterAdapter(this, pushnews_List);
				newscenter_list.setAdapter(adapter);
			}else{
				System.out.println("显示文字！！！！！！！！！！");
				nonepush.setVisibility(View.VISIBLE);
			}
		
		}catch(Exception e){
			// A failed query or read is only logged; the list is then left unbound and the
			// placeholder stays hidden.
			e.printStackTrace();
		}
		newscenter_list.setOnItemLongClickListener(this);
		newscenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MemberNewsCenter.this, Railway.class);
				// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing Railway instance
				// on the stack, returning to it instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
			}
		});
	}
	
	
	
	/**
	 * Wraps the same list object as pushnews_List, so removals made in the activity show up after
	 * notifyDataSetChanged.
	 */
	public class NewsCenterAdapter extends ArrayAdapter<PushNews>{

		private Context context;
		private ArrayList<PushNews> pushnewsList;

		NewsCenterAdapter(Context context , ArrayList<PushNews> pushnewsList){
			super(context,R.layout.member_newscenter_listitem,pushnewsList);
			this.context = context;
			this.pushnewsList = pushnewsList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled rows are reused, and only their two text views are rebound.
			if(view ==null){
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.member_newscenter_listitem, parent,false);
			}
			TextView pushnews_time = (TextView)view.findViewById(R.id.pushnews_time);
			TextView pushnews_content = (TextView)view.findViewById(R.id.pushnews_content);
			pushnews_time.setText(pushnewsList.get(position).getPushnewsTime());
			pushnews_content.setText(pushnewsList.get(position).getPushnewsContent());
			return view;
		}

	}
	
	
	



	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int itemid, long id) {
		// Copied into a final local so the anonymous listener can read the position.
		final int itemid1=itemid;
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);
		dialog.setTitle("温馨提示");
		dialog.setMessage("是否确定删除透传消息？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				try{
						System.out.println(pushnews_List.get(itemid1).getPushId());
						// The row is deleted from the database by push id first, then removed from
						// the list, and the adapter is notified last so the view matches the list;
						// any exception is only logged.
						pno.deletePushNews(pushnews_List.get(itemid1).getPushId());
						pushnews_List.remove(itemid1);
						adapter.notifyDataSetChanged();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// Returning true consumes the long press so the item click does not also fire.
		return true;
	}
}
