/*
 * Shows the saved ticket-booking people as a list and returns the tapped entry's name and ID
 * number to the calling screen. onCreate starts memberIdcardQuery. Its worker thread posts to the
 * server, parses the reply into infos and dismisses a progress dialog. The dismiss listener then
 * either fills the list through fill and getListForSimpleAdapter or shows an error toast. Edit and
 * delete run the same request, parse and dismiss sequence from dialogs 1 and 2, and on success
 * query again to refresh the list. The worker threads and the UI thread share the dialog, Result
 * and infos fields.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.VerifyIdCard;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.MemberIdcardInfo;
import railway.cellcom.bus.MemberIdcardXmlParser;
import railway.cellcom.bus.ResultInfoXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

/**
 * 订票人员管理
 */
public class MemberIdcardSelect extends ListActivity {
	
	/**
	 * Progress dialog of the request in flight; each of the three request methods replaces it with
	 * a new one before starting its worker thread.
	 */
	ProgressDialog dialog = null;
	/**
	 * 请求结果码
	 */
	protected int Result;
	
	/**
	 * Map keys shared by fill and getListForSimpleAdapter; USERNAME is also the form field name
	 * posted by memberIdcardUpdate.
	 */
	private static final String USERNAME = "username";
	private static final String IDCARDS = "idcards";
	private static final String IMG_KEY = "img";
	private static final String GRADE_KEY = "grade";
	
	/**
	 * 常用订票人列表
	 */
	private ArrayList<MemberIdcardInfo> infos = new ArrayList<MemberIdcardInfo>();
	
	//启动自定义的alertDialog
    AlertDialog alertDialog_book;
    /**
     * Edit dialog built by buildDialog2; it stays open across clicks until removeDialog(2) runs
     * after a successful update.
     */
    AlertDialog alertDialog2;
    /**
     * Entry last chosen from the list; the edit and delete handlers read its id.
     */
    MemberIdcardInfo info = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws; so these two
		// calls stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.idcard_find_list);
		infos.clear();
		UBTrackerMgr.init(this);
		// The list stays empty until the query's worker finishes and its dismiss listener calls
		// fill.
		memberIdcardQuery();
		getListView().setDividerHeight(0);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id); 
		UBTrackerMgr.onEvent(this, "cydpr_xz_dj");
		// position indexes infos directly, which holds because fill builds the adapter rows from
		// infos in the same order.
		info = infos.get(position);
		System.out.println("postition="+position+",username="+info.getUsername()+",idcard="+info.getIdcard());
		String idcard = info.getIdcard();
		String name = info.getUsername();
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("idcard", idcard);
		// Result code 20 carries the chosen name and idcard extras back to the activity that
		// started this screen.
		setResult(20, intent); 
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UBTrackerMgr.onEventStart(this, "cydpr_ym");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UBTrackerMgr.onEventEnd(this, "cydpr_ym");
	}
	
	
	/**
	 * 重写Oncreatedialog方法，创建Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Ids 1, 2, 4 and 7 build dialogs; any other id returns null. showDialog caches what is
		// returned here per id, so each builder runs once until removeDialog is called for that
		// id.
		switch(id){
		case 1: //修改、删除
			dialog = buildDialog1(this);
			break;
		case 2: //修改常用订票人信息
			dialog = buildDialog2(this);
			break;
		case 4:
			dialog = buildDialog4(this);
			break;
		case 7:
			dialog = buildDialog7(this);
			break;
		default:
			break;
		}
		return dialog;
	}
	
	private Dialog buildDialog1(Context context){
		//修改、删除常用订票人的对话框
        LayoutInflater factory = getInflater();
        //绑定布局
        final View spinnerview = factory.inflate(R.layout.member_setting, null);
        ListView listView = (ListView)spinnerview.findViewById(R.id.ListView);
        //需要绑定的数据
        ArrayList<HashMap<String, Object>> mylist=new ArrayList<HashMap<String,Object>>();
		// Two rows: position 0 becomes the edit action and position 1 the delete action, matching
		// the click handler below.
		for(int i=0;i<2;i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			if(i==0)
			{
				map.put("ItemTitle", "修改");
			}
			if(i==1)
			{
				map.put("ItemTitle", "删除 ");
			}
			mylist.add(map);
		}
		// SimpleAdapter binds as many keys as there are view ids, so with one id only ItemTitle
		// reaches the row.
		SimpleAdapter mSchedule =new SimpleAdapter(this, mylist, R.layout.memberupdate_list,
    			new String[]{"ItemTitle","btn_up","btn_down"},
    			new int[]{R.id.ItemTitle});
        //绑定适配器
        listView.setAdapter(mSchedule);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(position == 0){
					showDialog(2);
				}
				if(position == 1){
					// Deletes the entry held in info and, on success, refreshes the list through
					// memberIdcardQuery.
					memberIdcardDelete(info.getId());
				}
				// Closes this action dialog by hand after either choice, since clicks inside it do
				// not dismiss it on their own.
				if(alertDialog_book != null){
					alertDialog_book.dismiss();
				}
			}
        });
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("请选择操作");
		builder.setView(spinnerview);
		
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			
			}
		});

		alertDialog_book = builder.create();
		
		// 替换对话框内部的Handler，使点击按钮后对话框不自动关闭
		try{
			// Reaches into AlertDialog internals by field name; if the fields are missing, the
			// exception is printed and the dialog keeps its default behaviour.
			Field field = alertDialog_book.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			Object obj = field.get(alertDialog_book);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			
			field.set(obj, new Handler());
		} catch(Exception e){
			e.printStackTrace();
		}
		// Attached to the builder after create, so it affects only dialogs built from this builder
		// later.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(final DialogInterface dialog) {
				dialog.cancel();
			}

		});

		return alertDialog_book;
	}
	
	private Dialog buildDialog2(Context context){
		//修改常用订票人信息
		LayoutInflater factory = getInflater();
		final View spinnerview = factory.inflate(R.layout.member_idcards_add, null);
		final EditText v_username = (EditText)spinnerview.findViewById(R.id.username);
		final EditText v_idcard = (EditText)spinnerview.findViewById(R.id.idcard);
		TextView regMsg = (TextView)spinnerview.findViewById(R.id.regmsg);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("修改常用订票人信息管理");
		builder.setView(spinnerview);
		
		builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String username = v_username.getText().toString().trim();
				String idcard = v_idcard.getText().toString().trim();
				// trim never returns null, so only an empty or all-space name takes this branch;
				// the toast shows while the dialog stays open for correction.
				if(username == null || username.length()<=0){
					CommonUI.showToast(MemberIdcardSelect.this, "用户名不能为空");
				}else{
					// The ID number is checked locally before any request is sent; only a passing
					// number reaches memberIdcardUpdate.
					boolean bf = verify.verify(idcard);
					if(!bf){
						CommonUI.showToast(MemberIdcardSelect.this, "身份证号码格式不对");
					}else{
						memberIdcardUpdate(username,idcard,info.getId());						
					}
				}
			}
		});
		
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				dialog.cancel();

			}

			
		});

		// As in buildDialog1, the handler swap keeps this dialog open after "修改"; it closes only
		// through removeDialog(2) once the update outcome is 0.
		alertDialog2 = builder.create();
		// 替换对话框内部的Handler，使点击按钮后对话框不自动关闭
		try{
			Field field = alertDialog2.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			Object obj = field.get(alertDialog2);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			
			field.set(obj, new Handler());
		} catch(Exception e){
			e.printStackTrace();
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(final DialogInterface dialog) {
				dialog.cancel();
			}
		});
		return alertDialog2;
	}
	
	private VerifyIdCard verify = new VerifyIdCard();
	
	private Dialog buildDialog4(Context context){//退出提示框                           
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("确定要退出本程序吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Finishes only this activity, not the whole app.
				finish();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				dialog.cancel();
			}
		});
		return builder.create();
	}
	
	MyApp myapp;
	private Dialog buildDialog7(Context context) {
		//显示错误对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		myapp = (MyApp)getApplicationContext();
		// The title is read from MyApp when the dialog is first built; later showDialog(7) calls
		// reuse that dialog and its text until removeDialog(7) is called.
		builder.setTitle(myapp.getDialogMessage());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		return builder.create();
	}
	
	
	private LayoutInflater getInflater() {
		// Uses the application context's inflater, so inflated views carry the application theme
		// rather than this activity's.
		LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}
	
	/**给数据网格适配器填充数据*/
	private void fill(ArrayList<MemberIdcardInfo> infos){
		//为适配器准备数据
		List<? extends Map<String,?>> list = getListForSimpleAdapter(infos);
		
		// Row views get username and ID number; IMG_KEY has no value in the maps, so nothing is
		// supplied for R.id.img.
		SimpleAdapter adapter = new SimpleAdapter(this,
			      list,
			      R.layout.member_idcard_list_item2,
			      new String[]{USERNAME,IDCARDS,IMG_KEY},
			      new int[]{R.id.username,R.id.idcard,R.id.img}
			);
		
		// A new adapter replaces the old one on every fill, so each refresh rebuilds all rows from
		// the passed list.
		setListAdapter(adapter); 
		adapter.notifyDataSetChanged();
	}
	
	//将List<MemberIdcardInfo>数据转换成List<Map<String, ?>>数据以使用simpleadapter
	private List<Map<String, Object>> getListForSimpleAdapter(ArrayList<MemberIdcardInfo> infos){
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		// A null or empty list yields an empty result, which fill shows as an empty list rather
		// than failing.
		if(infos != null && infos.size()>0){
			for(MemberIdcardInfo info : infos){
				Map<String, Object> item = new HashMap<String, Object>();
				item.put(USERNAME, info.getUsername());
				item.put(IDCARDS, info.getIdcard());
				res.add(item);
			}
			return res;
		}else{
			return res;
		}
	}
	
	/**
	 * 常用订票人信息修改
	 */
	private void memberIdcardUpdate(final String username,final String idcard,final String id){
		dialog = new ProgressDialog(this);
		// -2007 means no outcome yet. If the user cancels the progress dialog before the worker
		// sets the outcome, the listener does nothing.
		Result = -2007;
		// A one-element array lets the worker thread and the dismiss listener share a result that
		// is local to this call, instead of the Result field.
		final int[] outcome = {-2007};
		final ProgressDialog progress = dialog;
		dialog.setMessage("正在处理,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		// Dialog.dismiss called from the worker thread runs this listener on the UI thread, so
		// toasts and list refreshes are safe here.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() { 
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch(outcome[0]){
				case -2007:
					break;
				case 0://没有错误
					// Success drops the cached edit dialog, so the next showDialog(2) builds it
					// fresh with empty fields.
					removeDialog(2);
					//刷新列表
					memberIdcardQuery();
	        		break;
	        	default:
	        		// Error codes are turned into text by key, for example outcome -15 looks up
	        		// key "-15" in the error table.
	        		CommonUI.showToast(MemberIdcardSelect.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(outcome[0])));
					break;
				}
			}
		});
		
		dialog.show();
		Thread thread = new Thread() {

			@Override
			public void run(){
				InputStream inputStream = null;
				try {
					// Only the username is GBK URL-encoded; idcard and id go as given.
					inputStream = CommonBus.httpRequestPost(Environment.URL_MEMBER_IDCARD_INSERT_UPDATE,
							
							new String[][]{{USERNAME,URLEncoder.encode(username,"gbk")},
														{"idcard",idcard},{"id",id}});
					
				} catch (HttpHostConnectException e) {
					outcome[0] = -13;
					e.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					progress.dismiss();
					return;
				} catch (SocketException e) {
					outcome[0] = -14;
					e.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					progress.dismiss();
					return;
				} catch (SocketTimeoutException e) {
					outcome[0] = -15;
					e.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					progress.dismiss();
					return;
				} catch (ClientProtocolException e) {
					outcome[0] = -16;
					e.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					progress.dismiss();
					return;
				} catch (IOException e) {
					outcome[0] = -17;
					e.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
					progress.dismiss();
					return;
				} catch (Exception e) {
					outcome[0] = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					progress.dismiss();
					return;
				} 
					
				// -11 marks no response body, and -12 below marks an unreadable or unexpected
				// reply; the network failures above use -13 to -18.
				if(inputStream == null){
					outcome[0] = -11;
					progress.dismiss();
				} else {
					Object[] obj;
					try {
						obj = new ResultInfoXmlParser(inputStream)
										.doInBackground();
					} catch (Exception e) {
						outcome[0] = -12;
						progress.dismiss();
						return;
					}
					// The parser result is positional: index 0 is the state flag and index 1 the
					// error code.
					String state = (String) obj[0];
					String errorcode = (String) obj[1];
					// "Y" matches in any case, but "N" must match exactly. The errorcode must then
					// be a decimal integer, because it becomes the outcome.
					if (state != null && "Y".equalsIgnoreCase(state)) {
						outcome[0] = 0;
						progress.dismiss();
					} else {
						if ("N".equals(state)) {
							// For example state "N" with errorcode "103" sets outcome 103, and the
							// listener then shows the text for key "103".
							outcome[0] = Integer.parseInt(errorcode);
							progress.dismiss();
						} else {
							// A null state, or one that is neither Y-like nor exactly "N", counts
							// as an unexpected reply.
							outcome[0] = -12;
							progress.dismiss();
						}
					}
				}
			}
		};
		thread.start();
	}
	/**
	 * 常用订票人信息删除
	 */
	private void memberIdcardDelete(final String id){
		dialog = new ProgressDialog(this);
		// Unlike memberIdcardUpdate, this method keeps its outcome in the shared Result field,
		// which the listener reads when the dialog closes.
		Result = -2007;
		dialog.setMessage("正在处理,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() { 
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch(Result){
				case -2007:
					break;
				case 0://没有错误
					// Dialog 2 is removed here too, so a cached edit dialog is rebuilt after a
					// successful delete.
					removeDialog(2);
					//刷新列表
					memberIdcardQuery();
	        		break;
	        	default:
	        		CommonUI.showToast(MemberIdcardSelect.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
					break;
				}
			}
		});
		
		dialog.show();
		Thread thread = new Thread() {

			@Override
			public void run(){
				InputStream inputStream = null;
				try {
					// Only the entry's id is posted; the server reply has the same Y/N shape as
					// the update reply and is parsed by the same parser.
					inputStream = CommonBus.httpRequestPost(Environment.URL_MEMBER_IDCARD_DELETE,
							
							new String[][]{{"id",id}});
					
				} catch (HttpHostConnectException e) {
					Result = -13;
					e.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (SocketException e) {
					Result = -14;
					e.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e) {
					Result = -15;
					e.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				} catch (ClientProtocolException e) {
					Result = -16;
					e.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				} catch (IOException e) {
					Result = -17;
					e.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				} 
					
				if(inputStream == null){
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj;
					try {
						obj = new ResultInfoXmlParser(inputStream)
										.doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}
					String state =(String) obj[0];
					String errorcode = (String) obj[1];
					// Same decision as the update: "y" or "Y" gives 0, exactly "N" gives the
					// numeric error code, and anything else gives -12.
					if (state != null && "Y".equalsIgnoreCase(state)) {
						Result = 0;
						dialog.dismiss();
					} else {
						if ("N".equals(state)) {
							Result = Integer.parseInt(errorcode);
							dialog.dismiss();
						} else {
							Result = -12;
							dialog.dismiss();
						}
					}
				}
			}
		};
		thread.start();
	}
	/**
	 * 常用订票人信息查询
	 */
	private void memberIdcardQuery(){
		dialog = new ProgressDialog(this);
		// Result starts at 0, so if the dialog is dismissed before the worker sets a code, the
		// listener fills from the current infos.
		Result = 0;
		dialog.setMessage("正在查询,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() { 
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch(Result){
					case 0://没有错误
						// fill runs on the UI thread through the dismiss listener, after the
						// worker has replaced infos.
						fill(infos);
						break;
		        	default:
		        		CommonUI.showToast(MemberIdcardSelect.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
						break;
				}
			}
		});
		
		dialog.show();
		Thread thread = new Thread() {
		
		@Override
		public void run() {
			InputStream inputStream = null;
			try {
				
				// The query posts a single constant parameter pair; it carries no user data.
				inputStream = CommonBus.httpRequestPost(Environment.URL_MEMBER_IDCARD_SELECT,new String[][]{{"1","1"}});
			} catch (HttpHostConnectException e) {
				Result = -13;
				e.printStackTrace();
				Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
				dialog.dismiss();
				return;
			} catch (SocketException e) {
				Result = -14;
				e.printStackTrace();
				Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
				dialog.dismiss();
				return;
			} catch (SocketTimeoutException e) {
				Result = -15;
				e.printStackTrace();
				Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
				dialog.dismiss();
				return;
			} catch (ClientProtocolException e) {
				Result = -16;
				e.printStackTrace();
				Log.i("Railway.java->", "Http协议出错!");
				dialog.dismiss();
				return;
			} catch (IOException e) {
				Result = -17;
				e.printStackTrace();
				Log.i("Railway.java->", "请求服务转换时出错");
				dialog.dismiss();
				return;
			} catch (Exception e) {
				Result = -18;
				e.printStackTrace();
				Log.i("Railway.java->", "未知错误!");
				dialog.dismiss();
				return;
			} 
				
			if(inputStream == null){
				Result = -11;
				dialog.dismiss();
			} else {
				Object[] obj;
				try {
					obj = new MemberIdcardXmlParser(inputStream)
									.doInBackground();
				} catch (Exception e) {
					Result = -12;
					dialog.dismiss();
					return;
				}
				String state = (String) obj[0];//Y或N
				String errorcode = (String) obj[1];
				// Index 2 of the parser result holds the entries; it may be null, which leaves an
				// empty list.
				MemberIdcardInfo m_info[] = (MemberIdcardInfo[]) obj[2];
				// Only an exact "N" counts as failure here; "Y", null or any other state is
				// treated as success and replaces the list.
				if ("N".equals(state)) {
					Result = Integer.parseInt(errorcode);
					dialog.dismiss();
				} else {
					// A new list is built and then assigned, rather than appending to the old one,
					// so repeated queries never duplicate entries; a null array yields an empty
					// list.
					infos = new ArrayList<MemberIdcardInfo>();
					if(m_info != null){
						for(MemberIdcardInfo info : m_info){
							infos.add(info);
						}
					}
					dialog.dismiss();
				}
			}
		}
		};
		thread.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//自定义的一个 BaseAdapter
	 public class TrainsSectionListAdapter extends BaseAdapter {

	        private LayoutInflater inflater;
	   

	        public TrainsSectionListAdapter(Context context) {
	            inflater = LayoutInflater.from(context);
	           
	        }
         
	        @Override
	        public Object getItem(int position) {
	            return position;
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	       public View getView(int position, View myContactView, ViewGroup parent) {
	            myContactView = inflater.inflate(R.layout.trains_section_list_item, null);
	            return myContactView;
	        }
	      
	        @Override
	        public int getCount() {
	            return 0;
	        }
	    }
	// 以上是自定义的  BaseAdapter
	
	/**
	 * 创建选项菜单 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu comes from the shared main_index resource; its items are handled in
		// onMenuItemSelected.
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sys =new SysUtil(this);
		switch(item.getItemId()){
		case R.id.share:
			// Share opens the SMS composer with Environment.sharestr as the message body.
			Intent it=new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
		    startActivity(it);
			break;
		case R.id.backindex:
			// Both navigation items delegate to SysUtil; the switch has no default, so unknown
			// items fall through to the superclass call.
			sys.exit();
			break;
		case R.id.exit:
			sys.exitAll();
			break;
		} 
		return super.onMenuItemSelected(featureId, item);
	}
}
