/*
 * Collects a real name and ID card number for the user whose phone number is already held in
 * MyApp, registers them as a member, then logs in and fills MyApp with the returned profile. The
 * button handler validates the input and calls memberReg, which shows a progress dialog and posts
 * the form on a background thread. That thread stores an outcome code in the shared Result field
 * and dismisses the dialog. The dialog's dismiss listener turns Result into a toast, and on
 * registration success starts memberLogin, which follows the same pattern and closes the activity
 * once login succeeds.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.VerifyIdCard;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.MemberLoginInfo;
import railway.cellcom.bus.MemberLoginXmlParser;
import railway.cellcom.bus.ResultInfoXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;

import us.melretix.bearing.BearingAgent;

public class UserInformation extends Activity 
{
	/**
	 * Checks the ID card string before any request is sent; a failed check stops submission with a
	 * toast.
	 */
	private VerifyIdCard verify = new VerifyIdCard();
	/**
	 * Replaced by each memberReg and memberLogin call; the worker threads dismiss whatever dialog
	 * this field holds, not a local copy.
	 */
	ProgressDialog dialog = null;
	Button button01 = null;
	/**
	 * Form values as last read by the click handler; username, password and email are overwritten
	 * with fixed values on each click, and phone comes from MyApp rather than from an editable
	 * field.
	 */
	private String username = "", password = "", password2 = "", realname = "",
			idcard = "", email = "", phone = "";
	EditText usernameET;
	EditText passwordET;
	EditText password2ET;
	EditText realnameET;
	EditText idcardET;
	EditText emailET;
	TextView phoneET;
	
	/**
	 * Outcome code shared between the worker thread, which writes it before dismissing the dialog,
	 * and the dismiss listener on the UI thread, which reads it: 0 is success, -2007 means no
	 * outcome yet, -11 to -18 are local failures, and other values come from the server's error
	 * code.
	 */
	protected int Result;
	
	MyApp myapp;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 不显示标题，开启进度条功能 */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both window features must be requested before setContentView below, or Android throws.
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.input_booking_visitor);
		UBTrackerMgr.init(this);

		usernameET = (EditText)findViewById(R.id.username);
		passwordET = (EditText)findViewById(R.id.password);
		password2ET =(EditText)findViewById(R.id.password2);
		realnameET = (EditText)findViewById(R.id.realname);
		idcardET = (EditText)findViewById(R.id.idcard);
		emailET = (EditText)findViewById(R.id.email);
		phoneET = (TextView)findViewById(R.id.phone);
		
		myapp = (MyApp)getApplication();
		
		// The phone number is only displayed, so an empty value in MyApp blocks registration in
		// the click handler.
		phone = myapp.getPhone_user();
		phoneET.setText(phone);
		
		button01 = (Button) findViewById(R.id.Button01);

		button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用户名、密码和邮箱使用固定默认值，只采集姓名和身份证号
				username = "none";
				password = "123456";
				password2 = "123456";
				realname = realnameET.getText().toString().trim();
				idcard = idcardET.getText().toString().trim();
				email = "123456@163.com";
				System.out.println("username="+username+"&password=******&password2=******"
						+"&realname="+realname+"&idcard="+idcard+"&email="+email+"&phone="+phone);
				// Checks run in the order name, ID card, phone, and only the first failure is
				// reported; for example, an empty name together with a bad ID card shows just the
				// name message.
				if (!(realname != null && realname.length() > 0)) {
					CommonUI.showToast(UserInformation.this, "姓名不能为空");
				} else if (!verify.verify(idcard)) {
					CommonUI.showToast(UserInformation.this, "身份证号码格式不对");
				} else if (phone != null && phone.length() > 0) {
					// Passes the fixed username, password and email set above, not the contents of
					// usernameET, passwordET or emailET.
					memberReg(username, password, realname, idcard, email, phone);
				} else {
					CommonUI.showToast(UserInformation.this, "手机不能为空");
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		LogMgr.showLog("埋点------>userInfomation onResume");
		// Starts the page event that onPause ends under the same key, so the two calls stay paired
		// for each visible period.
		UBTrackerMgr.onEventStart(this, "wsgrzl_ym");
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		LogMgr.showLog("埋点------>userInfomation onResume");
		UBTrackerMgr.onEventEnd(this, "wsgrzl_ym");
	}
	
	/**
	 * 会员注册
	 * @param username
	 * @param password
	 * @param realname
	 * @param idcard
	 * @param email
	 * @param phone
	 */
	private void memberReg(final String username,final String password,final String realname,
			final String idcard,final String email,final String phone)
	{
		dialog = new ProgressDialog(this);		
		// Reset before the dialog is shown, so a user cancel, which dismisses the dialog before
		// the thread sets a code, falls into the -2007 case and shows nothing.
		Result = -2007;
		dialog.setMessage("正在处理,请稍候...");
		dialog.setIndeterminate(true);
		
	    //设置进度圈是否可以被用户取消  		
		dialog.setCancelable(true);
		//对话框消失事件启动监听器
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Runs on the UI thread after the worker dismisses the dialog; for example, a
				// server reply of N with error code -3 sets Result to -3, reaches default, and the
				// text is looked up in ERRORCODE_Key_Value under the key "-3".
				switch(Result)
				{
				case -2007:
					//dismiss正在执行流程中...
					break;
	            case 0:	//注册成功，接着登录
	            	myapp.setFirstreg("Y");
	            	// Logs in with the entered real name as the username and the fixed password
	            	// that registration just sent.
	            	memberLogin(realname, password, null, "E");
	            	
	            	break;
	            case -18:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_18_Message);					
					break;
				case -17:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_17_Message);					
					break;
				case -16:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_16_Message);					
					break;
				case -15:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_15_Message);					
					break;
				case -14:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_14_Message);					
					break;
				case -13:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_13_Message);					
					break;
				case -12:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_12_Message);
					break;
				case -11:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_11_Message);					
					break;
				default:
					CommonUI.showToast(UserInformation.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
					break;
				}
			}
		});

		dialog.show();
		
		// Network and parsing run off the UI thread; each failure path sets Result and dismisses
		// the dialog before returning.
		new Thread()
		{			
			@Override
			public void run()
			{
				InputStream is = null;
				// The form posts realname GBK URL-encoded, the ID card upper-cased so any letters
				// go in upper case, and password, email and phone unchanged.
				try
				{
					is = CommonBus.httpRequestPost
					(
						Environment.URL_MEMBER_REG, 
						new String[][]{
							{"realname", URLEncoder.encode(realname, "gbk")},
							{"password", password},
							{"realname", URLEncoder.encode(realname, "gbk")},
							{"idcard", idcard.toUpperCase()},
							{"email", email},
							{"phone", phone}
						}
					);
					// A null stream means the server sent no body; this is reported as -11.
					if(is == null)//服务器没有返回数据
					{
						Result = -11;
						dialog.dismiss();
						return;
					}					
					
				}			
				catch (HttpHostConnectException ex)
				{				
					// HttpHostConnectException is caught before SocketException, and all of these
					// before IOException and Exception, because Java rejects a catch for a subtype
					// placed after its supertype; each type maps to its own code from -13 to -18.
					Result = -13;
					ex.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				}				
				catch (SocketException ex)
				{
					Result = -14;
					ex.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				}
				catch (SocketTimeoutException ex)
				{						
					Result = -15;
					ex.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				}
				catch (ClientProtocolException ex)
				{
					Result = -16;
					ex.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				}
				catch (IOException ex)
				{
					Result = -17;
					ex.printStackTrace();	
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				}		
				catch (Exception ex)
				{
					Result = -18;
					ex.printStackTrace();	
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				
				//开始解析数据...
				Object[] objs;
				try
				{
					//解析会员注册返回来的数据
					objs = new ResultInfoXmlParser(is).doInBackground();
				}
				catch (Exception ex) 
				{
					// Any parser exception, such as malformed XML, is reported as -12.
					Result = -12;
					
					//关闭异步任务框
					dialog.dismiss();
					
					return;					
				}
					
				//取值
				String strIsSucceed = (String)objs[0];
				String errorCode = (String)objs[1];					
				
				// The flag matches Y in either case, while the failure branch below needs an exact
				// upper-case N.
				if(strIsSucceed != null && "Y".equalsIgnoreCase(strIsSucceed))
				{		
					Result = 0;
											
					//关闭异步任务框
					dialog.dismiss();
				}
				else if("N".equals(strIsSucceed))
				{
					// The server code is used directly as Result, so it must be a decimal integer
					// string.
					Result = Integer.parseInt(errorCode);
					
					//关闭异步任务框
					dialog.dismiss();						
				}
			}			
		}.start();
	
	}
	
	private void memberLogin(final String username,final String password,final String ispass,final String islogin)
	{
		//显示提示框
		dialog = new ProgressDialog(this);		
		// Reset for the login request; the registration dismissal that called this method has
		// already read its own value.
		Result = -2007;
		dialog.setMessage("正在登录,请稍候...");
		dialog.setIndeterminate(true);
		
	    //设置进度圈是否可以被用户取消  		
		dialog.setCancelable(true);
		//对话框消失事件启动监听器
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				switch(Result)
				{
				case -2007:
					//dismiss正在登录流程中...
					break;
				case 0:	//登录成功
					// On success this activity closes after the toast and the event are sent.
					myapp=(MyApp)getApplicationContext();
					CommonUI.showToast(UserInformation.this, "完善资料成功,请继续操作!");
					UBTrackerMgr.onEvent(UserInformation.this, "wsgrzlcg_dj");
					finish();					
					break;
				// -2 has its own case but shows the same looked-up text as default.
				case -2:
					CommonUI.showToast(UserInformation.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
					break;
				case -18:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_18_Message);					
					break;
				case -17:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_17_Message);					
					break;
				case -16:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_16_Message);					
					break;
				case -15:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_15_Message);					
					break;
				case -14:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_14_Message);					
					break;
				case -13:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_13_Message);					
					break;
				case -12:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_12_Message);
					break;
				case -11:
					CommonUI.showToast(UserInformation.this, Environment.ERROR_11_Message);					
					break;
				default:
					System.out.println("默认不登录。" + username + ",password=******" + ",Result=" + Result);
					CommonUI.showToast(UserInformation.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
					break;
				}
			}
		});

		dialog.show();
		
		new Thread()
		{			
			@Override
			public void run()
			{
				InputStream is = null;
				try
				{
					System.out.println("username=>" + username + "  password=>******");
					
					is = CommonBus.httpRequestPost(Environment.URL_MEMBER_LOGIN, new String[][]{{"username", URLEncoder.encode(username, "gbk")},{"password", password}});
					if(is == null)//服务器没有返回数据
					{
						Result = -11;
						dialog.dismiss();
						return;
					}
				}
				catch (HttpHostConnectException ex)
				{				
					Result = -13;
					ex.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				}
				catch (SocketException ex)
				{
					Result = -14;
					ex.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				}
				catch (SocketTimeoutException ex)
				{						
					Result = -15;
					ex.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				}
				catch (ClientProtocolException ex)
				{
					Result = -16;
					ex.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				}
				catch (IOException ex)
				{
					Result = -17;
					ex.printStackTrace();	
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				}		
				catch (Exception ex)
				{
					Result = -18;
					ex.printStackTrace();	
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;	
				}

				//开始解析数据...
				Object[] objs;
				try
				{
					//解析用户登录返回来的数据
					objs = new MemberLoginXmlParser(is).doInBackground();	
				}
				catch (Exception ex) 
				{					
					Result = -12;
					dialog.dismiss();
					return;
				}
				
				//取值
				String strIssucceed = (String)objs[0];
				String errorCode = (String)objs[1];
				// objs[2] is the array of profile rows; only its first element is used below.
				MemberLoginInfo[] loginInfoes = (MemberLoginInfo[])objs[2];
				
				if(strIssucceed != null && "Y".equalsIgnoreCase(strIssucceed))
				{
					Result = 0;
					ArrayList<MemberLoginInfo> rowinfoes = null;
					rowinfoes = new ArrayList<MemberLoginInfo>();
					if(loginInfoes != null)
					{
						for (MemberLoginInfo loginInfo : loginInfoes)
						{
							rowinfoes.add(loginInfo);
						}
					}
					// A Y reply with no profile rows is treated as a parse failure, -12, so no
					// MyApp fields are set.
					if(rowinfoes.isEmpty())
					{
						Result = -12;
						dialog.dismiss();
						return;
					}
					myapp = (MyApp)getApplicationContext();
					myapp.setMid(rowinfoes.get(0).getMid());
					myapp.setUsername(rowinfoes.get(0).getUsername());						
					// The password is stored from the request argument, not from the row.
					myapp.setPassword(password);
					myapp.setIdcard(rowinfoes.get(0).getIdcard());
					myapp.setRealname(rowinfoes.get(0).getRealname());
					myapp.setEmail(rowinfoes.get(0).getEmail());
					myapp.setPhone_user(rowinfoes.get(0).getPhone());
					myapp.setMoney(rowinfoes.get(0).getMoney());
					myapp.setLogtime(rowinfoes.get(0).getLogtime());
					myapp.setCombo(rowinfoes.get(0).getCombo());
					myapp.setComboetime(rowinfoes.get(0).getComboetime());
					// Islogin is set after all profile fields and before the dismiss that lets the
					// listener close the activity.
					myapp.setIslogin("Y");	
					System.out.println("会员状态："+myapp.getCombo());
								
					dialog.dismiss();
				}
				else if("N".equals(strIssucceed))
				{						
					// As in registration, the server code becomes Result and is shown through the
					// listener's switch.
					Result = Integer.parseInt(errorCode);
					dialog.dismiss();
				}
			}			
		}.start();	
	}
}
