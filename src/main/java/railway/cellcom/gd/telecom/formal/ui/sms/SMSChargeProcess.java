/*
 * Sends one text message, whose number and body come from MyApp, behind a progress dialog, then
 * returns a result to the calling activity. Once the system reports the send as accepted, it
 * starts ListenService and a timer. A reply broadcast on SMS_ACTION calls finishok, while the
 * timer firing sets Result to 2 and dismisses the dialog. The dialog's dismiss listener turns
 * Result into the returned extras. A launching intent with KEY_SMS true skips sending and returns
 * success at once.
 */
package railway.cellcom.gd.telecom.formal.ui.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

import railway.cellcom.gd.telecom.formal.ui.MyApp;

import us.melretix.bearing.BearingAgent;

public class SMSChargeProcess extends Activity {
	/**
	 * 收到回复短信后的广播动作
	 */
	public static final String SMS_ACTION = "android.provider.Telephony.SMS_ACTION";
	
	/**
	 * Extra keys shared with ListenService; their values match the literal "BOOKING" and "phone"
	 * keys in the bundle finishok returns.
	 */
	public static final String KEY_SMS = "SMS";
	public static final String BOOKING = "BOOKING";
	public static final String PHONE = "phone";
	
	/**
	 * 短信发送结果的广播动作
	 */
	private static final String SENT_SMS_ACTION = "railway.cellcom.gd.telecom.ui.sms.SMSChargeProcessRequest.SENT_SMS_ACTION";
	
	/**
	 * 提醒短信监听服务
	 */
	private Intent serviceintent;
	
	/**
	 * Outcome code read by the dismiss listener: -1 while pending or after a failed send, 0 after
	 * a reply, 2 after the timeout; the starting value 1 also counts as success.
	 */
	int Result = 1;
	String content ="";
	public  String numAddr = "" ;
	public  String text = "" ;
	/**
	 * Static, so it can still hold a dialog from an earlier instance, which the KEY_SMS path in
	 * onCreate dismisses.
	 */
	static ProgressDialog dialog = null;	
	/** 等待回复短信的时间(毫秒) */
	public static long replyTimeout = 60000;
	public String booking;
	public String phone;
	
	/**
	 * Runs when ListenService broadcasts a matching reply. Result is set to 0 before the dismiss,
	 * so the dismiss listener also sees success; the booking status and phone the receiver
	 * captured go back to the caller.
	 */
	public void finishok(){
		
		Result = 0;
		//运行成功
		dialog.dismiss();
		Intent backIntent = new Intent();
		Bundle stringBundle = new Bundle();
		stringBundle.putBoolean("isSMSSuccess", true);
		stringBundle.putString("BOOKING", booking);
		stringBundle.putString("phone", phone);
		System.out.println("iskkkkkkkkkkkkkkkkkkk");
		backIntent.putExtras(stringBundle);
		setResult(RESULT_OK, backIntent);
		stopService(serviceintent);
		finish();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean SMS = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		/**
		 * 接受传入的参数
		 */
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null){
			SMS = bundle.getBoolean(KEY_SMS);
			booking = bundle.getString(BOOKING);
			phone = bundle.getString(PHONE);
		}
		System.out.println("1111111111111111booking="+booking+"|phone="+phone);
		/**
		 * 第一步是初始化IntentFilter，设置要监听的动作：
		 */
		IntentFilter filter = new IntentFilter(SMS_ACTION);
		/**
		 * 第二步实例化BroadcastReceiver的派生类
		 */
		BroadcastReceiver recv = new BroadcastReceiver(){
			
			@Override 
			public void onReceive(Context context, Intent intent) {
				/**
				 * 首先验证intent的正确性
				 */
				if(intent.getAction().equals(SMS_ACTION))
				{
					Bundle bundle = intent.getExtras();
					if (bundle != null){
						booking = bundle.getString(BOOKING);
						phone = bundle.getString(PHONE);
					}
					System.out.println("222222222222222booking="+booking+"|phone="+phone);
					finishok();
				}
			}
		};
		
		
		this.registerReceiver(recv, filter);
		
		
		
		// Reply already received: the result carries only isSMSSuccess, without booking status or
		// phone.
		if(SMS){
			Result = 0;
			if(dialog != null) dialog.dismiss();
			
			
			//已收到短信，执行结束操作
			Intent backIntent = new Intent();
			Bundle stringBundle = new Bundle();
			stringBundle.putBoolean("isSMSSuccess", true);
			System.out.println("iskkkkkkkkkkkkkkkkkkk");
			backIntent.putExtras(stringBundle);
			setResult(RESULT_OK, backIntent);
			
			finish();	
		}else{					
			//开始进行第一步操作
			dialog = new ProgressDialog(this);
			SendRegist();
		}
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Pausing the activity stops the listening service, so replies stop being matched while it
		// is in the background.
		Intent i =  new Intent(SMSChargeProcess.this , ListenService.class);
		stopService(i);
		super.onPause();
		BearingAgent.onPause(this);
	}

	private void SendRegist() {
		// Marks the send as pending; if the user cancels the dialog before Result changes, the
		// listener reports failure with -1.
		Result = -1;
		dialog.setMessage("正在发送,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			boolean flag = false;

			@Override
			public void onDismiss(DialogInterface dialog) {
				// For example, a timeout leaves Result at 2, giving isSMSSuccess false and result
				// 2, while 0 or 1 give true.
				switch (Result) {
				case 0:
					Result = 0;
					flag = true;
					break;
				case 1:
					Result = 1;
					flag = true;
					break;
				case 2:
					/**
					 * 短信回复超时
					 */
					Result = 2;
					flag = false;
					break;
				default:
					Result = -1;
					flag = false;
					break;
				}
				Intent backIntent = new Intent();
				Bundle stringBundle = new Bundle();
				stringBundle.putBoolean("isSMSSuccess", flag);
				stringBundle.putLong("result",Result);
				System.out.println("flag============"+flag+"--------result="+Result);
				backIntent.putExtras(stringBundle);
				setResult(RESULT_OK, backIntent);
				finish();

			}
		});

		dialog.show();
		new Thread() {
			public void run() {
				SmsManager smsMgr = SmsManager.getDefault();
				// send intent
				Intent sentIntent = new Intent(SENT_SMS_ACTION);
				// The system fires this broadcast after the send attempt, with the outcome as its
				// result code.
				PendingIntent sentPI = PendingIntent.getBroadcast(
						getApplicationContext(), 0, sentIntent, 0);
				// Registered before sendTextMessage so the sent report cannot arrive before a
				// receiver exists.
				registerReceiver(new BroadcastReceiver() {
					public void onReceive(Context _context, Intent _intent) {
						switch (getResultCode()) {
						case Activity.RESULT_OK:
							/**
							 * 开始计数
							 */
							Timer timer = new Timer();
							// After replyTimeout the timer thread stops the service, sets Result
							// to 2 and dismisses the dialog.
							timer.schedule(new TimerTask() {
								public void run() {
									stopService(serviceintent);
									
									Result = 2;
									dialog.dismiss();
								}
							}, replyTimeout); // 等待返回结果的超时时间
							
							
							/******* 将Intent跳转到服务部分 ****************/
							serviceintent = new Intent(SMSChargeProcess.this,
									ListenService.class);
							startService(serviceintent);
							break;
							
						
						default:
							Result = -1;
							dialog.dismiss();
							break;
						}
					}
				}, new IntentFilter(SENT_SMS_ACTION));

				MyApp myapp = (MyApp)getApplicationContext();
				String text = myapp.getSMS_TEXT();//获取全局变量
				String numAddr = myapp.getSMS_NUMBERADDR();//获取全局变量
				
				System.out.println("text============"+text+"--------numAddr="+numAddr);

				try {
					// No delivery intent is passed, so only the sent status is observed.
					smsMgr.sendTextMessage(numAddr, null, text, sentPI, null);
					// 成功的话可以在第一个接受器处得到提示

				} catch (Exception e) {
					Log.e(getClass().getSimpleName(), "SendException", e);
					// A send error reports failure with -1 through the dismiss listener.
					Result = -1;
					dialog.dismiss();

				}
			};
		}.start();
	}
}
