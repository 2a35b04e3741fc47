/*
 * Listens for incoming text messages while the service is alive, registering its receiver in
 * onCreate and unregistering it in onDestroy. Each message part is decoded from its raw PDU, and
 * its body is matched against fixed phrases. A match sends a broadcast on
 * SMSChargeProcess.SMS_ACTION with KEY_SMS set to true. Three of the four matches also carry a
 * booking status string and the sender number, which are stored on the MyApp object too.
 */
package railway.cellcom.gd.telecom.formal.ui.sms;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsMessage;
import android.util.Log;

import railway.cellcom.Environment;
import railway.cellcom.gd.telecom.formal.ui.MyApp;

public class ListenService extends Service {
	/**
	 * 监听短信来了的广播动作
	 */
	public static final String strACT = "android.provider.Telephony.SMS_RECEIVED";
	
	
	/**
	 * Kept so onDestroy unregisters the same receiver object that onCreate registered.
	 */
	private SMSMsgReceiver recv;
	
	public static final String KEY_PARAM = "PARAM";
	public static final String KEY_PHONE = "PHONE"; //电话
	
	/**
	 * 本服务的命名
	 */
	public static final String SvrId = "railway.cellcom.gd.telecom.ui.sms.ListenService";
	
	
	
	MyApp myapp;
	
	/* (non-Javadoc)
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// Nothing extra is done per start; since registration happens in onCreate, repeated
		// startService calls on a running service do not register the receiver again.
		super.onStart(intent, startId);
	}
	
	
	@Override
	public void onCreate() {
		/**
		 * 第一步是初始化IntentFilter，设置要监听的动作：
		 */
		IntentFilter filter = new IntentFilter(strACT);
		/**
		 * 第二步实例化BroadcastReceiver的派生类
		 */
		recv = new SMSMsgReceiver();
		/**
		 * 第三步就是注册
		 */
		this.registerReceiver(recv, filter);
		
		super.onCreate();
	}
	
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started and stopped, as SMSChargeProcess
		// does.
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(recv);
		super.onDestroy();
	}



	/**
	 * Inner, non-static class, so it can call the service's getApplicationContext and
	 * sendBroadcast and write myapp.
	 */
	public class SMSMsgReceiver extends BroadcastReceiver
	{

		
		@Override
		public void onReceive(Context context, Intent intent) {
			/**
			 * 首先验证intent的正确性
			 */
			if(intent.getAction().equals(strACT))
			{
				/**
				 * 获取短信内容
				 */
				Bundle bundle = intent.getExtras();
				
				if(bundle != null)
				{
					// The "pdus" extra holds one raw byte array per message part.
					Object[] pdus = (Object[]) bundle.get("pdus");
					
					
					Log.i("----------pdus.length=", pdus.length+"");
					
					// The cast requires the application class to be MyApp.
					myapp = (MyApp) getApplicationContext(); //得到一个MYApp引用
					
					
					SmsMessage[] msg = new SmsMessage[pdus.length];

					Log.i("----------msg.lengty=", msg.length+"");
					// Each part is classified on its own, so a phrase split across two parts of a
					// long message matches in neither.
					for(int i=0;i<pdus.length;i++)
					{
						msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						String phone = msg[i].getDisplayOriginatingAddress(); //显示的源地址
						/**
						 * 得到短信的内容
						 */
						String strmsg = msg[i].getDisplayMessageBody();
						Log.i("phone"+i, phone);
						Log.i("msg"+i, strmsg);

						// Branches are tested in order and at most one fires per part. The
						// exclusion phrases here are substrings of the phrases tested by the
						// second and third branches, so those messages fall through to their own
						// branches instead of this one.
						if(strmsg != null && (strmsg.indexOf("广铁北羊")!=-1||strmsg.indexOf("广铁集团")!=-1)
								&& strmsg.indexOf("即将定制")==-1 && strmsg.indexOf("成功定制")==-1 && strmsg.indexOf("您已定制了")==-1)
						{
							//短信自动发送成功
							//生成一个包含回复的信息的意图。
							//短信内容包含广铁北羊或广铁集团,并且不是定制提示短信
							System.out.println("aaaaaaaaaaaaaaaaa");
							// Carries no BOOKING or PHONE extras, so SMSChargeProcess's receiver
							// reads both as null before calling finishok.
							Intent yy = new Intent(SMSChargeProcess.SMS_ACTION);
							
							Bundle mBundle = new Bundle();
							mBundle.putBoolean(SMSChargeProcess.KEY_SMS,true);
							yy.putExtras(mBundle);
							Environment.reflushSMSContent(strmsg);

							sendBroadcast(yy);
						}
						else if(strmsg != null && strmsg.indexOf("即将定制华工信元提供的广铁订票")!=-1)
						{
							/**短信姓名确认请求*/
							//短信内容包含即将定制华工信元提供的广铁订票
							System.out.println("bbbbbbbbbbbbbbbbbbbb");
							// Status "booking_request": both the broadcast and MyApp receive the
							// status string and the sender number.
							Intent yy = new Intent(SMSChargeProcess.SMS_ACTION);//取得预约状态
							
							Bundle mBundle = new Bundle();
							mBundle.putBoolean(SMSChargeProcess.KEY_SMS,true);
							mBundle.putString(SMSChargeProcess.BOOKING, "booking_request");
							mBundle.putString(SMSChargeProcess.PHONE, phone);
							yy.putExtras(mBundle);
							//返回预约状态
							myapp.setBook_status("booking_request");
							myapp.setBook_phone(phone);
							
							//向activities发送广播
							sendBroadcast(yy);
						}
						else if(strmsg != null && strmsg.indexOf("您已成功定制华工信元提供的广铁订票")!=-1)
						{
							/**短信姓名确认成功*/
							//短信内容包含您已成功定制华工信元提供的广铁订票
							
							System.out.println("cccccccccccccccccc");
							// Same shape as the previous branch, with status "booking_success".
							Intent yy = new Intent(SMSChargeProcess.SMS_ACTION);//取得预约状态
							
							Bundle mBundle = new Bundle();
							mBundle.putBoolean(SMSChargeProcess.KEY_SMS,true);
							mBundle.putString(SMSChargeProcess.BOOKING, "booking_success");
							mBundle.putString(SMSChargeProcess.PHONE, phone);
							yy.putExtras(mBundle);
							//返回预约状态
							myapp.setBook_status("booking_success");
							myapp.setBook_phone(phone);
							
							//向activities发送广播
							sendBroadcast(yy);
						}
						else if(strmsg != null && strmsg.indexOf("已经定制了华工信元提供的广铁订票")!=-1)
						{
							/**短信姓名确认成功*/
							//短信内容包含已经定制了华工信元提供的广铁订票
							
							System.out.println("ddddddddddd");
							// Same shape again, with status "booking_successing"; MyApp is updated
							// before the broadcast is sent.
							Intent yyy = new Intent(SMSChargeProcess.SMS_ACTION);//取得预约状态
							
							Bundle mBundle = new Bundle();
							mBundle.putBoolean(SMSChargeProcess.KEY_SMS,true);
							mBundle.putString(SMSChargeProcess.BOOKING, "booking_successing");
							mBundle.putString(SMSChargeProcess.PHONE, phone);
							yyy.putExtras(mBundle);
							//返回预约状态
							myapp.setBook_status("booking_successing");
							myapp.setBook_phone(phone);
							
							//向activities发送广播
							sendBroadcast(yyy);
						}
					}
				}
			}
		}
		
	}
}
