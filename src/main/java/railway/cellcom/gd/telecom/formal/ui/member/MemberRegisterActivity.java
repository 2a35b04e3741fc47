/*
 * Decides, when launched, whether the user must fill in member details, be charged for a monthly
 * package, or first be offered the service, and finally forwards to MemberBookingInputAuto with
 * the launching extras. onCreate routes by the isRegister and needMember extras and by the
 * username and combo held in MyApp. Registration runs registerDialog, then memberReg, then
 * memberLogin. Charging runs fee, wapSecondConfirm, isBillQueue and feeMonth, with wapbookQuery as
 * a fallback. Each network step shows a ProgressDialog, does its work on a new Thread, writes a
 * code into the shared Result field and dismisses the dialog, and that dialog's dismiss listener
 * switches on Result to choose the next step or to finish.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import railway.cellcom.bus.BookingFindXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.MemberLoginInfo;
import railway.cellcom.bus.MemberLoginXmlParser;
import railway.cellcom.bus.ResultInfoXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.charge.FeeWapMonth;

import us.melretix.bearing.BearingAgent;

public class MemberRegisterActivity extends Activity{

	/**
	 * Extras of the launching intent, copied whole into memberIntent so the booking screen
	 * receives the same parameters.
	 */
	Bundle mbundle;
	boolean isRegister;
	/**
	 * Also read by feeMonth and memberLogin: when true, a successful charge does not open the
	 * booking screen, and a successful login goes on to charging.
	 */
	boolean needMember=false;
	/**
	 * Progress dialog of the step now running; every step assigns a new one here, and its worker
	 * thread dismisses whatever this field holds at that moment.
	 */
	ProgressDialog dialog;
	/**
	 * Status handed from a worker thread to a dismiss listener: -2007 means no outcome yet and is
	 * ignored, 0 is success, other negatives are local errors, and further values are server error
	 * codes shown through the ERRORCODE_Key_Value lookup.
	 */
	int Result;
	Intent memberIntent;
	MyApp myapp;
	/**
	 * msgdialog holds the latest dialog from showMessage or showMessageToWifiOrCtnet; msgdialog3
	 * holds the charge confirmation so the success paths can close it.
	 */
	AlertDialog msgdialog,msgdialog3;
	String uBTracker;
	/**
	 * Analytics event names, filled by showDialog only for one uBTracker value and otherwise left
	 * null so no events are sent.
	 */
	String mark,mark1,mark2;
	VerifyIdCard verify;

	/**
	 * The registration form built by registerDialog.
	 */
	private AlertDialog alertDialog2;
	/**
	 * Result of the last attempt to switch the APN; onActivityResult reads it after the user
	 * returns from system settings.
	 */
	boolean isCTWAP = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added; this screen shows only
		// dialogs.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		UBTrackerMgr.init(this);
		mbundle=this.getIntent().getExtras();
		isRegister = getIntent().getBooleanExtra("isRegister", false);
		needMember=getIntent().getBooleanExtra("needMember",false);
		uBTracker = getIntent().getStringExtra("UBTracker");
		myapp=(MyApp)getApplicationContext();
		memberIntent = new Intent(this,MemberBookingInputAuto.class);
		memberIntent.putExtras(mbundle);
		LogMgr.showLog("username--XXX--->"+myapp.getUsername());
		if(isRegister){
			LogMgr.showLog("进来了吗？");
			// A username that is null or blank after trimming counts as missing, so "  " leads to
			// the registration form.
			if(myapp.getUsername()==null||("").equalsIgnoreCase(myapp.getUsername().trim())||myapp.getUsername().trim().length()<1){
				registerDialog();
			}else{
				// A user who is already registered has nothing to do here, so the activity closes
				// at once.
				finish();
			}
		}else if(needMember){
			if(myapp.getUsername()==null||("").equalsIgnoreCase(myapp.getUsername().trim())||myapp.getUsername().trim().length()<1){
				registerDialog();
			}else{
				// Any combo other than "Y" (null, empty or another letter) means the user has no
				// monthly package and must be charged; "Y" finishes straight away.
				if(myapp.getCombo()==null||!"Y".equalsIgnoreCase(myapp.getCombo().trim())||myapp.getCombo().trim().length()<1||myapp.getCombo().trim().equals("")){
				    LogMgr.showLog("进来了吗XXXX？");
				   // Local flag deciding whether fee() starts below; it stays true only on a
				   // mobile connection that is on CTWAP or was switched to it.
				   boolean isCTWAPs=true;
				   // On Wi-Fi the user is told to change the connection, an APN switch is tried in
				   // the background, and charging is not started on this path.
				   if(MyUtil.checkWifi(this)){
					   showMessageToWifiOrCtnet("wifi");
					   if(!MyUtil.checkCTWAP(this))
					   isCTWAP=MyUtil.setAPNnew(this);
					   // Runs on every Wi-Fi path, since only the setAPNnew call above is guarded
					   // by the inner if.
					   isCTWAPs=false;
					   }else{
					   // On mobile data not using CTWAP, a switch is tried; if it fails, the CTNET
					   // prompt opens APN settings and charging is skipped.
					   if(!MyUtil.checkCTWAP(this)){
						   CommonUI.showToast(this,"本功能须在互联星空CTWAP连接状态下使用,正在自动切换,请稍候");
						   isCTWAPs=MyUtil.setAPNnew(this);
						   if(!isCTWAPs){
							   showMessageToWifiOrCtnet("ctnet");	
						   }
						   
			}
			}  
			   if(isCTWAPs)fee();
				}else{
					finish();
				}
			}
		}else{
			showDialog();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1310){
			if(resultCode==0){
				LogMgr.showLog("isCTWaps--11-->"+isCTWAP);
				if(!isCTWAP){
					showMessageToWifiOrCtnet("ctnet");	
				}
			}
		}
	}


	/**
	 * Shows a progress dialog for three seconds on a worker thread, then sets Result to 0 so the
	 * dismiss listener opens wapSecondConfirm; if the sleep is interrupted Result becomes -2 and
	 * the screen closes with a toast.
	 */
	private void fee(){


		dialog = new ProgressDialog(this) ;
		dialog.setMessage("正在操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Result values: -2 and -1 end with their own toasts, 0 goes to the confirmation,
				// and any other value ends with a server-busy toast.
				switch(Result){			
				case -2:
					CommonUI.showToast(MemberRegisterActivity.this, "请选择互联星空进行计费");
					finish();
					break;
				case -1:
					CommonUI.showToast(MemberRegisterActivity.this, "计费失败");
					finish();
					break;
				case 0:
					wapSecondConfirm(MemberRegisterActivity.this);
					break;
				default:
					CommonUI.showToast(MemberRegisterActivity.this, "服务器忙,请稍候再试");
					finish();
					break;
				}
				dialog.dismiss();
			}
		});
		// The back key closes both the dialog and the activity; returning false leaves the key
		// event unconsumed.
		dialog.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					finish();
				}
				return false;
			}
			
		});
		dialog.show();
		new Thread(){
			public void run() {
				try{

					Thread.sleep(3000);
					Result=0;
					dialog.dismiss();
				
					
				}catch (Exception e) {
					Result=-2;
					dialog.dismiss();
					e.printStackTrace();
				}
				
			}
		}.start();
		
		
	}
	/**
	 * Asks the server for the billing queue state before charging; Result starts at -2007 so a
	 * dismissal before the thread reports does nothing in the listener.
	 */
	public void isBillQueue(final String type){
		Result=-2007;
		dialog = new ProgressDialog(this) ;
		dialog.setMessage("正在操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				// -11 means an empty response, -12 a parse failure, -13 to -18 are the caught
				// exceptions below, 0 continues to feeMonth, 1 shows the queue message, and any
				// other code is turned into text through ERRORCODE_Key_Value.
				switch(Result){			
				case -2007:
					break;
				case -11:
					CommonUI.showToast(MemberRegisterActivity.this,Environment.ERROR_11_Message); 
					finish();
					break;
				case -12:
					CommonUI.showToast(MemberRegisterActivity.this,Environment.ERROR_12_Message);
					finish();
					break;
				case -13:
					CommonUI.showToast(MemberRegisterActivity.this, Environment.ERROR_13_Message);
					finish();
					break;
				case -14:
					CommonUI.showToast(MemberRegisterActivity.this, Environment.ERROR_14_Message); 
					finish();
					break;
				case -15:
					CommonUI.showToast(MemberRegisterActivity.this, Environment.ERROR_15_Message);
					finish();
					break;
				case -16:
					CommonUI.showToast(MemberRegisterActivity.this, Environment.ERROR_16_Message); 
					finish();
					break;
				case -17:
					CommonUI.showToast(MemberRegisterActivity.this, Environment.ERROR_17_Message); 
					finish();
					break;
				case -18:
					CommonUI.showToast(MemberRegisterActivity.this, Environment.ERROR_18_Message); 
					finish();
					break;
				case 0:
						feeMonth();
					break;
				case 1:
					showMessage("温馨提示", "计费正在排队中,请稍候再试","N");
					break;
				default:
					CommonUI.showToast(MemberRegisterActivity.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,String.valueOf(Result)),1);
					finish();
					break;
				}
			}
		});
		dialog.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					finish();
				}
				return false;
			}
			
		});
		dialog.show();
		new Thread(){
			public void run() {
				// No form parameters are sent with this request.
				String[][] params=null;
				InputStream content=null;
				try{			
					content=CommonBus.httpRequestPost(Environment.URL_BILL_QUEUE, params);
	
				}catch(HttpHostConnectException e){
					Result=-13;
					e.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
	
					dialog.dismiss();
					return;
				}catch (SocketException e) {
					Result=-14;
					e.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e) {
					Result=-15;
					e.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
	
					dialog.dismiss();
					return;
				}catch (ClientProtocolException e) {
					Result=-16;
					e.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");

					dialog.dismiss();
					return;
				} catch (IOException e) {
					Result=-17;
					e.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				}catch (Exception e) {
					Result=-18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				// A null stream means no body came back; this is reported as -11 and no parsing is
				// tried.
				if(content==null){
					Result=-11;
					dialog.dismiss();
					return;
				}else{
					Object[] results=null;
						try{
							BookingFindXmlParser parser=new BookingFindXmlParser(content);
							results=parser.doInBackground();
						}catch(Exception e){
							Result=-12;
							dialog.dismiss();
							return;
						}
					// Only the exact string "N" yields Result 1 (the queue message); any other
					// value, including null, yields 0 and charging proceeds.
					String isQueue=(String)results[0];
					if("N".equals(isQueue)){
						Result=1;
						dialog.dismiss();
					}else{
						Result=0;
						dialog.dismiss();
					}

					


				}
				
			}
		}.start();
		}
	

	
	/**
	 * Charges the monthly package through FeeWapMonth.fee on a worker thread; on 0 it records
	 * combo "Y" in MyApp, opens the booking screen unless needMember is set, returns RESULT_OK and
	 * finishes, and on -55 it asks the server through wapbookQuery.
	 */
	private void feeMonth(){
		dialog = new ProgressDialog(this) ;
		dialog.setMessage("正在操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				switch(Result){		
				// -55 is not final: the subscription state is queried, and that query's result
				// decides success or failure.
				case -55:
					wapbookQuery("baoyue");									
					break;
				case -2:
					CommonUI.showToast(MemberRegisterActivity.this, "请选择互联星空进行计费");
					finish();
					break;
				case -1:
					CommonUI.showToast(MemberRegisterActivity.this, "计费失败");
					finish();
					break;
				case 0:
					if(msgdialog3!=null)msgdialog3.dismiss();
					myapp=(MyApp)MemberRegisterActivity.this.getApplicationContext();
					myapp=(MyApp)MemberRegisterActivity.this.getApplicationContext();
					myapp.setCombo("Y");
				    myapp.setComboetime("包月用户");
				    CommonUI.showToast(MemberRegisterActivity.this, "包月成功");
				    if(!needMember)
						startActivity(memberIntent);	
				    LogMgr.showLog("来到这里了吗");
					setResult(RESULT_OK);
					finish();
					
					break;
				default:
					CommonUI.showToast(MemberRegisterActivity.this, "服务器忙,请稍候再试");
					finish();
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					finish();
				}
				return false;
			}
			
		});
		dialog.show();
		new Thread(){
			public void run() {
				try{
					Result=FeeWapMonth.fee(null);
					System.out.println(Result+"......................");
					// All three branches dismiss in the same way; the listener alone decides what
					// each code means.
					if(Result==0){

						dialog.dismiss();
					}else if(Result==-55){
						dialog.dismiss();
					}else{
						
						dialog.dismiss();						
					}
				}catch (Exception e) {
					// Any exception from the charge, including a runtime one, is reported as -2.
					Result=-2;
					dialog.dismiss();
					e.printStackTrace();
				}
				
			}
		}.start();
		
		
	}
	
	/**
	 * Queries whether the monthly product is active; the reply "Y" counts as success and is
	 * handled like feeMonth's 0, except that the booking screen is always opened and no result is
	 * set; any other reply, null included, becomes 1 and ends with the balance message.
	 */
	private void wapbookQuery(final String type){
		dialog = new ProgressDialog(this) ;
		Result=-2007;
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				switch(Result){	
				case -2007:
					break;
				case 0:
					if(msgdialog3!=null)msgdialog3.dismiss();
					myapp=(MyApp)MemberRegisterActivity.this.getApplicationContext();
					myapp=(MyApp)MemberRegisterActivity.this.getApplicationContext();
					myapp.setCombo("Y");
				    myapp.setComboetime("包月用户");
				    CommonUI.showToast(MemberRegisterActivity.this, "包月成功");
					startActivity(memberIntent);	
					finish();
					
					break;
				case 1:
					showMessage("温馨提示","        扣费失败,请确保您当前的话费余额是否足够!","N");
					finish();
					break;
					default:
						showMessage("温馨提示","        扣费失败,请确保您当前的话费余额是否足够!","N");
						finish();
						CommonUI.showToast(MemberRegisterActivity.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,String.valueOf(Result)));
						finish();
						break;
					}

			}
		});
		dialog.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					finish();
				}
				return false;
			}
			
		});
		dialog.show();
		new Thread(){
			public void run(){
				String[][] param={
						{"productID",""},
						{"type","baoyue"}
				};
				// httpPostQuery returns the body as a string; since it is called outside a try
				// block, it declares no checked exception.
				String str = CommonBus.httpPostQuery(Environment.URL_WAPBOOK_SELECT, param);
				System.out.println("str============"+str);
				if("Y".equalsIgnoreCase(str)){
					Result=0;
					dialog.dismiss();
				}else{
					Result=1;
					dialog.dismiss();
				}
			}
		}.start();
	}

	
	/**
	 * Shows the member notice; on OK it repeats onCreate's network check, resetting isCTWAP first,
	 * and starts fee() only on the non-Wi-Fi path when CTWAP is active or the switch worked;
	 * Cancel finishes.
	 */
	public void showMessage1(){
		isCTWAP=true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.queue_title_tip));
		builder.setMessage(getString(R.string.member_notice));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				   
				   // On Wi-Fi only the prompt and a background APN switch run; fee() is inside the
				   // else branch below, so it is not reached here.
				   if(MyUtil.checkWifi(MemberRegisterActivity.this)){
					   showMessageToWifiOrCtnet("wifi");
					   
					   if(!MyUtil.checkCTWAP(MemberRegisterActivity.this))
					   isCTWAP=MyUtil.setAPNnew(MemberRegisterActivity.this);
					   
					   }else{
					   if(!MyUtil.checkCTWAP(MemberRegisterActivity.this)){
						   CommonUI.showToast(MemberRegisterActivity.this,"本功能须在互联星空CTWAP连接状态下使用,正在自动切换,请稍候");
						   isCTWAP=MyUtil.setAPNnew(MemberRegisterActivity.this);
						   if(!isCTWAP){
							   showMessageToWifiOrCtnet("ctnet");	
						   }
						   
					   }   if(isCTWAP)fee();
				   }
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				   finish();
			}
			
		});  builder.create().show();
		
	}
	
	/**
	 * type "wifi" or "ctnet" selects the message text; any other value leaves the message empty.
	 * OK logs the ctwap_qr event, then opens general settings for result under code 1310 for
	 * "wifi", or APN settings without a result for "ctnet".
	 */
	public void showMessageToWifiOrCtnet(final String type){
		String about="温馨提示";
		String message="";
		if("wifi".equalsIgnoreCase(type)){
			message="尊敬的用户,本项功能需在互联星空CTWAP连接方式下使用,您当前的网络连接方式为WIFI,请手动到“设置”中,切换连接后,再登录使用。";

		}else if("ctnet".equalsIgnoreCase(type)){
			message="尊敬的用户,本项功能需在互联星空CTWAP连接方式下使用,您当前的网络连接方式为CTNET,请手动到“设置”中,切换连接后,再登录使用。";
		}   
		// Inflated from the application-context inflater with a null root, so the layout is not
		// attached to any parent.
		final View view=getInflater().inflate(R.layout.railway_message,null);
		final TextView tip=(TextView)view.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
	    builder.setTitle(about);	
	    builder.setView(view);
	    tip.setText(message);
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
	    	public void onClick(DialogInterface dialog, int whichButton) { 
	    		msgdialog.dismiss();
	    		UBTrackerMgr.onEvent(MemberRegisterActivity.this, "ctwap_qr");
	    		if("wifi".equalsIgnoreCase(type)){
	    			android.content.Intent intent = new android.content.Intent(Settings.ACTION_SETTINGS);
	    			MemberRegisterActivity.this.startActivityForResult(intent, 1310);
	    			}else if("ctnet".equalsIgnoreCase(type)){
	   			    
	    			android.content.Intent intent = new android.content.Intent(Settings.ACTION_APN_SETTINGS);
	    			MemberRegisterActivity.this.startActivity(intent);
	    		}


	    	}
	    });
	    msgdialog=builder.create();
		 try{
			 // Uses reflection to swap the Handler inside the dialog's internal mAlert object for
			 // a new plain Handler, so a button press no longer closes the dialog by itself and
			 // the click handlers dismiss it where it should close; any reflection failure is only
			 // printed.
			 java.lang.reflect.Field field=msgdialog.getClass().getDeclaredField("mAlert");
			 field.setAccessible(true);
			 Object obj=field.get(msgdialog);
			 field=obj.getClass().getDeclaredField("mHandler");
			 field.setAccessible(true);
			 field.set(obj, new Handler());
		 }catch(Exception e){
			 e.printStackTrace();
		 }            
	     // Cancelling the dialog, for example with back, ends the whole activity and not just the
	     // prompt.
	     msgdialog.setOnCancelListener(new OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
	        	    	 
	     });			
	    msgdialog.show();

	}
	/**
	 * Asks the user to confirm the monthly charge; OK starts isBillQueue, and Cancel or back
	 * closes the activity. The dialog is kept in msgdialog3 because, with the handler swap below,
	 * it stays open until a success path dismisses it.
	 */
	private void wapSecondConfirm(final Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.waring);	
		builder.setMessage(getText(R.string.booking2));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				myapp = (MyApp)getApplicationContext();
				isBillQueue("baoyue");
			}					
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton){
				if(msgdialog3!=null)msgdialog3.dismiss();
				finish();
			}
			
		});		
		msgdialog3 = builder.create();

		try{
			java.lang.reflect.Field field=msgdialog3.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			Object obj=field.get(msgdialog3);
			field=obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		}catch(Exception e){
			e.printStackTrace();
		}
        
        msgdialog3.setOnCancelListener(new OnCancelListener(){

		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
			finish();
		}
        	    	 
        });
		msgdialog3.show();
	}
	/**
	 * Sends the registration form: username and realname are URL-encoded as GBK and idcard is
	 * upper-cased, so a trailing lower-case x is sent as X. On success the returned code is stored
	 * as the member id, and the dismiss listener then logs in.
	 */
	private void memberReg(
			final String username,
			final String password,
			final String realname,
			final String idcard,
			final String email,
			final String phone){
		dialog = new ProgressDialog(this) ;
		Result=-2007;
		dialog.setMessage("正在处理,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				// -11 is an empty response, -12 any failure to send or parse, -13 and -14 are
				// server codes with their own toasts, 0 logs in, and other codes go through the
				// error lookup.
				switch(Result){			
				case -2007:
						break;
				case -11:
					CommonUI.showToast(MemberRegisterActivity.this, "服务器忙,请稍候再查询"); 
					finish();
					break;
				case -12:
					CommonUI.showToast(MemberRegisterActivity.this, "解析数据失败");
					finish();
					break;
				case -13:
					CommonUI.showToast(MemberRegisterActivity.this, "注册失败");
					finish();
					break;
				case -14:
					CommonUI.showToast(MemberRegisterActivity.this, "注册的用户名已存在");
					finish();
					break;
				case 0:
					myapp=(MyApp)getApplicationContext();
					// The follow-up login uses the entered real name as username together with the
					// password sent at registration, with firstreg set to "Y".
					myapp.setLogins_username(realname);
					myapp.setLogins_password(password);
					myapp.setFirstreg("Y");
					memberLogin(myapp.getLogins_username(),myapp.getLogins_password(),null,"E");
					break;
				default:
					CommonUI.showToast(MemberRegisterActivity.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,String.valueOf(Result)));
					finish();
					break;
				}
			}
		});
		dialog.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					finish();
				}
				return false;
			}
			
		});
		dialog.show();
		new Thread(){
			public void run() {
								
				try{
					InputStream content = null;
					try{
						String[][] params={
							{"username",URLEncoder.encode(username,"gbk")},
								{"password",password},
								{"realname",URLEncoder.encode(realname,"gbk")},
								{"idcard",idcard.toUpperCase()},
								{"email",email},
								{"phone",phone}
						};
						content=CommonBus.httpRequestPost(Environment.URL_MEMBER_REG, params);
						if(content==null){
							Result=-11;
							dialog.dismiss();
							return;
						}						
					}catch(Exception e){
						Result=-12;
						dialog.dismiss();
						return;
					}
					ResultInfoXmlParser resultInfoXmlParser=new ResultInfoXmlParser(content);
					Object[] results=resultInfoXmlParser.doInBackground();
					String isSuccess=(String)results[0];
					String errorcode=(String)results[1];

					// On "Y" the second field carries the new member id, not an error code.
					if(isSuccess!=null&&"Y".equalsIgnoreCase(isSuccess)){
						Result=0;
						myapp.setMid(errorcode);
						dialog.dismiss();
					}else if("N".equals(isSuccess)){
						// On "N" the second field is the numeric error code; a value that is not a
						// number throws, and the outer catch turns it into -12.
						Result=Integer.parseInt(errorcode);
						dialog.dismiss();
					}else{
						Result=-12;
						dialog.dismiss();
					}
				}catch(Exception e){
					e.printStackTrace();
					Result=-12;
					dialog.dismiss();
				}
			}
		}.start();
		
	}
	
	/**
	 * 会员登录,成功后保存会员信息
	 */
	private void memberLogin(final String username,final String password,final String ispass,final String islogin){
		// The dialog cannot be cancelled by touch; the back key dismisses it without closing the
		// activity, and with Result still at -2007 the listener then ignores the dismissal.
		dialog = new ProgressDialog(this) ;
		Result=-2007;
		dialog.setMessage("正在登录,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Same local codes as isBillQueue; -2 and -1 close silently, 0 continues, and
				// other server codes show a message whose OK closes the screen.
				switch(Result){		
				case -2007:
					break;
				case -11:
					CommonUI.showToast(MemberRegisterActivity.this,Environment.ERROR_11_Message);
					finish();
					break;
				case -12:
					CommonUI.showToast(MemberRegisterActivity.this,Environment.ERROR_12_Message);
					finish();
					break;
				case -13:
					CommonUI.showToast(MemberRegisterActivity.this, Environment.ERROR_13_Message); 
					finish();
					break;
				case -14:
					CommonUI.showToast(MemberRegisterActivity.this, Environment.ERROR_14_Message);
					finish();
					break;
				case -15:
					CommonUI.showToast(MemberRegisterActivity.this, Environment.ERROR_15_Message);
					finish();
					break;
				case -16:
					CommonUI.showToast(MemberRegisterActivity.this, Environment.ERROR_16_Message); 
					finish();
					break;
				case -17:
					CommonUI.showToast(MemberRegisterActivity.this, Environment.ERROR_17_Message); 
					finish();
					break;
				case -18:
					CommonUI.showToast(MemberRegisterActivity.this, Environment.ERROR_18_Message); 
					finish();
					break;
				case -2:
					finish();
					
					break;
				case -1:
					finish();
					break;
				case 0:
					System.out.println("登录成功");			
					myapp=(MyApp)getApplication();
					// Shows the notice stored in MyApp unless its type is null or "F": type "Y"
					// opens it with isclose "N" and type "N" with isclose "Y"; either way
					// showMessage finishes the activity when OK is pressed.
					if(myapp.getPlacard_type()!=null&&!("F").equalsIgnoreCase(myapp.getPlacard_type())){
					       if(("Y").equalsIgnoreCase(myapp.getPlacard_type())){
					    	  showMessage("温馨提示",myapp.getPlacard_content(),"N");
					       }else if(("N").equalsIgnoreCase(myapp.getPlacard_type())){
					    	  showMessage("温馨提示",myapp.getPlacard_content(),"Y");
					       }
				    }
					// With needMember set, a new login goes straight on to charging instead of
					// opening the booking screen.
					if(needMember){
						fee();
					}else{
					startActivity(memberIntent);	
					finish();
					}
					break;
				default:
					System.out.println("默认不登录"+username+"   "+Result);
					showMessage("温馨提示",MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,String.valueOf(Result)), "Y");
					break;
				}
			}
		});
		dialog.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
				}
				return false;
			}
			
		});
		dialog.show();
		new Thread(){
			public void run() {
				InputStream content = null;
				try{
					String[][] params={
							{"username",URLEncoder.encode(username,"gbk")},
							{"password",password}
					};
					content=CommonBus.httpRequestPost(Environment.URL_MEMBER_LOGIN, params);
				}catch(HttpHostConnectException e){
					Result=-13;
					e.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				}catch (SocketException e) {
					Result=-14;
					e.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e) {
					Result=-15;
					e.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
	
					dialog.dismiss();
					return;
				}catch (ClientProtocolException e) {
					Result=-16;
					e.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
	
					dialog.dismiss();
					return;
				} catch (IOException e) {
					Result=-17;
					e.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
	
					dialog.dismiss();
					return;
				} catch (Exception e) {
					Result=-18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
	
					dialog.dismiss();
					return;
				}
				
				if(content==null){
					Result=-11;
					dialog.dismiss();
				}else{
					Object[] results = null;
					try{
						MemberLoginXmlParser memberLoginXmlParser=new MemberLoginXmlParser(content);
						results=memberLoginXmlParser.doInBackground();
					}catch(Exception e){
						Result=-12;
						dialog.dismiss();
						return;
					}
					// Parser output is positional: [0] the success flag, [1] the error code, [2]
					// the MemberLoginInfo records.
					String isSuccess=(String)results[0];
					String errorcode=(String)results[1];
					MemberLoginInfo[] memberLoginInfos=(MemberLoginInfo[])results[2];
					if(isSuccess!=null&&"Y".equalsIgnoreCase(isSuccess)){
						Result=0;
						ArrayList<MemberLoginInfo> infos=new ArrayList<MemberLoginInfo>();
						if(memberLoginInfos!=null){
							for(MemberLoginInfo memberLoginInfo:memberLoginInfos){
								infos.add(memberLoginInfo);
							}
						}
						myapp = (MyApp)MemberRegisterActivity.this.getApplicationContext();
						// The member fields of MyApp are taken from the first record returned.
						myapp.setMid(infos.get(0).getMid());
						myapp.setUsername(infos.get(0).getUsername());
						myapp.setPassword(password);
						myapp.setIdcard(infos.get(0).getIdcard());
						myapp.setRealname(infos.get(0).getRealname());
						myapp.setEmail(infos.get(0).getEmail());
						myapp.setPhone_user(infos.get(0).getPhone());
						myapp.setMoney(infos.get(0).getMoney());
						myapp.setLogtime(infos.get(0).getLogtime());
						myapp.setCombo(infos.get(0).getCombo());	
						myapp.setComboetime(infos.get(0).getComboetime());
						Log.i("Railway.memberLogin", "会员状态:"+myapp.getCombo());	
						/********** 包月用户处理 **********/
						if((myapp.getCombo()==null||!"Y".equalsIgnoreCase(myapp.getCombo()))
								&&myapp.getCombo_request()!=null
								&&"Y".equalsIgnoreCase(myapp.getCombo_request())){
							myapp.setCombo("Y");
							myapp.setComboetime("包月会员");
							myapp.setCombo_request("N");
						}
						/********** 包月用户处理 **********/						
						dialog.dismiss();
					}else if("N".equals(isSuccess)){
						Result=Integer.parseInt(errorcode);
						dialog.dismiss();
					}


				}
				
			}
		}.start();
	}

	/**
	 * Shows a scrollable message. OK with isclose "Y" just finishes; "M" opens Member_login and
	 * finishes; any other value dismisses msgdialog and finishes, so each OK path ends the
	 * activity, as does cancelling.
	 */
	public void showMessage(final String about,final String message,final String isclose){
		View view=getInflater().inflate(R.layout.railway_message_scroll,null);
		TextView tip=(TextView)view.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
	    builder.setTitle(about);	
	    builder.setView(view);
	    tip.setText(message);
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
	    	public void onClick(DialogInterface dialog, int whichButton) { 
	    		if("Y".equalsIgnoreCase(isclose)){
	    			    finish();
                }else if("M".equalsIgnoreCase(isclose)){
                	if(msgdialog!=null)msgdialog.dismiss();
                    Intent i = new Intent(MemberRegisterActivity.this,Member_login.class);
           	     	startActivity(i);
           	     	finish();
                }else{
	    			if(msgdialog!=null)msgdialog.dismiss();
	    			finish();
	    		}
	    	}
	    });
	    msgdialog=builder.create(); 
		 try{
			 java.lang.reflect.Field field=msgdialog.getClass().getDeclaredField("mAlert");
			 field.setAccessible(true);
			 Object obj=field.get(msgdialog);
			 field=obj.getClass().getDeclaredField("mHandler");
			 field.setAccessible(true);
			 field.set(obj, new Handler());
		 }catch(Exception e){
			 e.printStackTrace();
		 }    
	    msgdialog.setOnCancelListener(new OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				if(msgdialog!=null)msgdialog.dismiss();
				finish();
			}
	    });
	    msgdialog.show();
	}
	/**
	 * Shows the real-name form, with the phone number filled from MyApp and shown read-only.
	 * Submitting needs a non-empty name, an ID number accepted by VerifyIdCard.verify and a
	 * non-empty phone, then calls memberReg with fixed username, password and email values.
	 */
	private void registerDialog(){
		View view=getInflater().inflate(R.layout.reg,null);	
		myapp=(MyApp)getApplicationContext();
		verify=new VerifyIdCard();
		final EditText v_realname = (EditText)view.findViewById(R.id.realname);
		final EditText v_idcard = (EditText)view.findViewById(R.id.idcard);
		final TextView v_phone = (TextView)view.findViewById(R.id.phone);
		TextView msg = (TextView)view.findViewById(R.id.regmsg);
		v_phone.setText(myapp.getPhone_user());
		msg.setText("        尊敬的用户："+
				"\n\t\t目前火车购票实行实名制，为保障您的权益，提供更贴心的服务，现需要您填写真实的个人资料。如您提供的资料不真实或不完整，不准确，造成无法顺利订票或取票，本软件不承担相关责任。");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("完善会员资料");
		builder.setView(view);
		builder.setPositiveButton("注册",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int whichButton){
					String username="none";
					String password="123456";
					String realname=v_realname.getText().toString().trim();
					String idcard=v_idcard.getText().toString().trim();
					String email="none";
					String phone=v_phone.getText().toString().trim();
					
					if(realname!=null&&realname.length()>0){
						// A failed check only shows a toast; because of the handler swap below,
						// the form stays open so the user can correct it.
						if(!verify.verify(idcard)){
							CommonUI.showToast(MemberRegisterActivity.this, "身份证号码格式不对");
						}else{
							if(phone!=null&&phone.length()>0){
								
								memberReg(username,password,realname, idcard, email, phone);
								// The form is dismissed only here and in the missing-phone branch,
								// once the input has passed the name and ID checks.
								dialog.dismiss();
								
							}else{
								showMessage("温馨提示","客户端无法获取手机号码,请检查网络设置后重启客户端","Y");
								dialog.dismiss();
							}
						}
					}else{
						CommonUI.showToast(MemberRegisterActivity.this, "姓名不能为空");
					}
				}
		});
		alertDialog2 = builder.create();
		try{
			 java.lang.reflect.Field field=alertDialog2.getClass().getDeclaredField("mAlert");
			 field.setAccessible(true);
			 Object obj=field.get(alertDialog2);
			 field=obj.getClass().getDeclaredField("mHandler");
			 field.setAccessible(true);
			 field.set(obj, new Handler());
		 }catch(Exception e){
			 e.printStackTrace();
		 }    
		// Backing out of the form ends the activity, since it cannot continue without
		// registration.
		alertDialog2.setOnCancelListener(new OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}

	});
		alertDialog2.show();
	}
	
	/**
	 * The offer dialog used when neither flag is set. Its analytics names are filled only when
	 * uBTracker is "hcpyd". "Try it" shows the usage notice until it has been accepted for good,
	 * then the registration form or the booking screen; "No thanks" finishes.
	 */
	private void showDialog(){
		
		if(MyUtil.isNotNull(uBTracker)){
			if(uBTracker.equalsIgnoreCase("hcpyd")){
				mark="xtfm_fc";
				mark1="xtfm_wxss_dj";
				mark2="xtfm_blxx_dj";
			}

	    if(MyUtil.isNotNull(mark))
	    UBTrackerMgr.onEvent(this, mark);
		}
	    
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.queue_title_tip));
		builder.setMessage(getString(R.string.notice2));
		builder.setNeutralButton("我想试试",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(MyUtil.isNotNull(mark1))
				UBTrackerMgr.onEvent(MemberRegisterActivity.this, mark1);
			    boolean agreement = PreferenceManager.getDefaultSharedPreferences(MemberRegisterActivity.this).getBoolean("agreement", false);
			    if(!agreement){
			                    showUsingNotice();
			    }else if(myapp.getUsername()==null||"".equalsIgnoreCase(myapp.getUsername())){
			    registerDialog();
			    }else{startActivity(memberIntent);finish();}
				
			}		
		});
		
		builder.setNegativeButton("不了，谢谢", new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		          if(MyUtil.isNotNull(mark2))
		        	  UBTrackerMgr.onEvent(MemberRegisterActivity.this, mark2);
				    dialog.dismiss();
				   finish();
			}
			
		});
		
		builder.create().show();
		
	}
	private LayoutInflater getInflater() {
		// Uses the application context, so layouts are inflated without this activity's theme.
		LayoutInflater inflater = (LayoutInflater) MemberRegisterActivity.this
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}
	
    /**
     * Shows the HTML usage notice. Both buttons then continue to registration or booking; "Don't
     * show again" also saves the agreement preference, which showDialog checks so the notice is
     * skipped next time.
     */
    private void showUsingNotice(){
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("使用须知");
	    builder.setMessage(
	    		Html.fromHtml(getString(R.string.yuyue_notice3)));
	    builder.setPositiveButton("已了解",new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		if(myapp.getUsername()==null||("").equalsIgnoreCase(myapp.getUsername().trim())||myapp.getUsername().trim().length()<1){
					registerDialog();
				}else{
					startActivity(memberIntent);
		        	finish();
				}
	        	dialog.dismiss();
	        }
	    });
	    
	    builder.setNegativeButton("不再显示",new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
		    
	    	SharedPreferences sp =  
	    PreferenceManager.getDefaultSharedPreferences(MemberRegisterActivity.this);  
		SharedPreferences.Editor editor =sp.edit();  
		editor.putBoolean("agreement", true);  
		// commit() writes the preference synchronously before the next screen opens.
		editor.commit();
		    if(myapp.getUsername()==null||("").equalsIgnoreCase(myapp.getUsername().trim())||myapp.getUsername().trim().length()<1){
				registerDialog();
			}else{
				startActivity(memberIntent);
            	finish();
			}
	        	dialog.dismiss();
	        }
	    });
	    builder.create().show();
    
	  
    }
    
    
    
    @Override
    protected void onResume() {
    	super.onResume();
		// The analytics session and the timed wsgrzlcg_dj event start here and end in onPause
		// under the same name, so each visible period is measured as one span.
		BearingAgent.onResume(this);
		LogMgr.showLog("埋点---->memberRegisterActivity onResume");
		UBTrackerMgr.onEventStart(this, "wsgrzlcg_dj");
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
		BearingAgent.onPause(this);
		LogMgr.showLog("埋点---->memberRegisterActivity onPause");
		UBTrackerMgr.onEventEnd(this, "wsgrzlcg_dj");
    }

}
