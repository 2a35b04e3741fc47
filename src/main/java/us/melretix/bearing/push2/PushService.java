/*
 * Keeps one MQTT connection to a push broker for every app that uses it, and passes each decrypted
 * message to the app that owns its topic as a broadcast. onCreate builds the broker URL from
 * Setting.PushSetting and the client id from ANDROID_ID, and records this app's topic. If another
 * process already runs PushService, it only broadcasts a subscribe request; otherwise it registers
 * the receivers that drive connection and subscription. connect opens the client on a worker
 * thread, and arriving messages go through getPayload and onMessage. After a failure, an alarm
 * fires "bearing.action.reconnect" with longer waits as reConnectTime grows. mClient, mPushSetting
 * and mPingResp are static and shared with the receivers.
 */
package us.melretix.bearing.push2;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.provider.Settings;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.bearing.Setting;
import us.melretix.bearing.util.Base64;
import us.melretix.bearing.util.Log;

public class PushService extends Service implements Push {
    public static String MSG_ID = UUID.randomUUID().toString();
    private static final String LogTag = PushService.class.getCanonicalName();
    private String BROKER_URL;
    /**
     * Counts failed attempts since the last successful connect and subscribe; nextWaitingTime
     * reads it, and the connect thread sets it back to 0.
     */
    private int reConnectTime = 0;
    private String androidID;
    /**
     * Both flags start false; onReconnect and the reconnect receiver act only while at least one
     * of them is true.
     */
    public boolean wifiIsOpen;
    public boolean mobileIsOpen;
    private PushMessageChecker mChecker;
    /**
     * Static, so every receiver reaches the same client through getClient; it stays null until
     * connect builds it and again after disconnect or onDestroy.
     */
    private static MqttClient mClient;
    private BroadcastReceiver builtInNotificationReceiver;
    private BroadcastReceiver networkStatusReceiver;
    private BroadcastReceiver reconnectReceiver;
    private BroadcastReceiver subscribeReceiver;
    private BroadcastReceiver packageReceiver;
    private BroadcastReceiver syncSubscribeReceiver;
    /**
     * connect opens the socket only when this is CONNECTED; while it is null the client is built
     * but never connected.
     */
    public NetworkInfo.State mNetworkState;
    private static Setting.PushSetting mPushSetting;
    public static String[] appIDs;
    private String appID;
    /**
     * Static so the static updatePingResp can restart it; it must exist before any message
     * arrives.
     */
    private static PingResp mPingResp;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LogTag, "推送开始初始化");
        mChecker = new PushMessageChecker(this);
        mPushSetting = new Setting.PushSetting(this);
        appIDs = mChecker.getTopicFilters();
        // 拼接成协议
        BROKER_URL = "tcp://" + mPushSetting.getPushServerIP() + ":" + mPushSetting.getPushServerPort();
        // 转换成UUID
        androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A name-based UUID of the ANDROID_ID bytes is the same on every start, so the broker
        // always sees one stable client id for this device.
        androidID = UUID.nameUUIDFromBytes(androidID.getBytes()).toString();

        Log.d(LogTag, "android id:" + androidID);
        // Runs before the running-service check, so this app's topic is recorded whichever branch
        // follows.
        getAppID();

        // Only a PushService in another process counts; that instance owns the connection, so this
        // one just asks it to subscribe, and only receivers holding the permission get the
        // request.
        if(isServiceRunning(this)) {
            // 已经运行了,直接发送订阅请求
            Log.d(LogTag, "有服务在运行了~只发送订阅");
            Intent sub = new Intent("bearing.push.sub");
            sub.putExtra("bearing.extra.subscribe.topic", appID);
            sub.putExtra("bearing.extra.subscribe.package", getPackageName());
            sendBroadcast(sub, "bearing.permission.push.service");
        }else {
            // 木有运行,配置订阅
            Log.d(LogTag, "木有找到服务运行,直接启动一个");
            // onCreate never calls connect itself; connecting starts from the receivers registered
            // here.
            initReceiver();
        }
        mPingResp = new PingResp(this);
    }

    private void getAppID() {
        ApplicationInfo info = null;
        try {
            info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            PushMessageChecker mChecker = new PushMessageChecker(this);
            // The topic is the manifest meta-data value BEARING_APPLICATION_ID; subTopic pairs it
            // with this package so onMessage can map it back.
            appID = info.metaData.getString("BEARING_APPLICATION_ID");
            mChecker.subTopic(appID, getPackageName());
            Log.d(LogTag, "applicationID:" + Arrays.toString(mChecker.getTopicFilters()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    private static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Its own entry has this process's pid and is skipped, so a single running instance
            // returns false.
            if (PushService.class.getCanonicalName().equalsIgnoreCase(service.service.getClassName())) {
                if(service.pid != android.os.Process.myPid()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // passed here is not used.
        return START_STICKY;
    }

    public MqttClient getClient(){
        return mClient;
    }

    private void initReceiver() {
        IntentFilter myIntentFilter = new IntentFilter("bearing.push.sub");
        subscribeReceiver = new SubscribeBroadcastReceiver(this);
        // The permission argument limits delivery to subscribe requests whose senders hold
        // "bearing.permission.push.service".
        this.registerReceiver(subscribeReceiver, myIntentFilter, "bearing.permission.push.service", null);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Install and remove broadcasts carry a package: URI, so without this data scheme the
        // filter would match none of them.
        packageFilter.addDataScheme("package");

        // 注册订阅信息,监听是否有程序安装
        packageReceiver = new PackageBroadcastReceiver(this);
        registerReceiver(packageReceiver, packageFilter);
        // 系统网络状态监听
        networkStatusReceiver = new NetworkBroadcastReceiver(this);
        registerReceiver(networkStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // 断线重连
        reconnectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(wifiIsOpen || mobileIsOpen) {
                    Log.d(LogTag, "reconnect is start...");
                    // The old client is closed and dropped, so connect builds a new one with the
                    // same client id.
                    if(mClient != null){
                        try { mClient.close(); } catch (MqttException e) { }
                    }
                    mClient = null;
                    connect();
                }
            }
        };
        registerReceiver(reconnectReceiver, new IntentFilter("bearing.action.reconnect"));

        syncSubscribeReceiver = new SyncSubscribeBroadcastReceiver(this);
        registerReceiver(syncSubscribeReceiver, new IntentFilter(ACTION_SYNC_SUB));

    }

    /*
     * Called when the service is closed.
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        Log.d(LogTag, "推送onDestroy");
        if(builtInNotificationReceiver != null){
            unregisterReceiver(builtInNotificationReceiver);
        }
        if(networkStatusReceiver != null){
            unregisterReceiver(networkStatusReceiver);
        }
        if(reconnectReceiver != null){
            unregisterReceiver(reconnectReceiver);
        }
        if(subscribeReceiver != null){
            unregisterReceiver(subscribeReceiver);
        }
        if(packageReceiver != null){
            unregisterReceiver(packageReceiver);
        }
        if(syncSubscribeReceiver != null){
            unregisterReceiver(syncSubscribeReceiver);
        }
        // Clearing the static client lets a later instance start with a new connection.
        if(mClient != null){
            disconnectNow(mClient);
            mClient = null;
        }
        super.onDestroy();
    }

    public void connect(){
        Log.d(LogTag, " start connect");

        try {
            // An existing client is reused; the callback below is set again on every call.
            if(mClient == null){
                mClient = new MqttClient(BROKER_URL, androidID, new MemoryPersistence());
            }
            // 设置事件回调
            mClient.setCallback(new MqttCallback() {
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // Payload bytes are decoded with the platform default charset before Base64
                    // decoding in getPayload.
                    String payload = new String(message.getPayload());
                    String topicName = topic;
                    updatePingResp();
                    onMessage(topicName, payload);
                }
                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    if(null != token){
                        Log.d(LogTag, "deliveryComplete:" + token.toString());
                    }
                }
                @Override
                public void connectionLost(Throwable cause) {
                    Log.e(LogTag, "哦也,connectionLost...");
                    // onReconnect runs before the increment, so the wait it schedules uses the
                    // count from before this loss.
                    disconnectNow(mClient);
                    onReconnect();
                    reConnectTime++;
                }
            });
            // 网络已连接时才连接
            if(mNetworkState == NetworkInfo.State.CONNECTED ){
                // MqttClient.connect blocks on the network, so it runs on a worker thread, not on
                // the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mClient.connect();
                            if (mClient.isConnected()){
                                Log.d(LogTag, "push service is connected");
                                Log.d(LogTag, "push service is subscribe > " + Arrays.toString(mChecker.getTopicFilters()));
                                // Subscribes to every topic filter the checker holds, covering
                                // this app and those added through subscribe requests.
                                mClient.subscribe(mChecker.getTopicFilters());
                                Log.d(LogTag, "push service is subscribe");
                                // A successful subscribe resets the backoff and restarts the ping
                                // timer.
                                reConnectTime = 0;
                                mPingResp.reStart();
                                updatePingResp();
                            }
                        } catch (MqttSecurityException e) {
                            e.printStackTrace();
                        } catch (MqttException e) {
                            e.printStackTrace();
                            reConnectTime++;
                            disconnectNow(mClient);
                            onReconnect();
                        } catch (NullPointerException npe){
                            npe.printStackTrace();
                            Log.e(LogTag, "推送服务出错了..", npe);
                            reConnectTime++;
                            disconnectNow(mClient);
                            onReconnect();
                        }
                    }
                }).start();

            }
        } catch (MqttException e) {
            Log.e(LogTag, "推送服务出错了..", e);
            reConnectTime++;
            disconnectNow(mClient);
            onReconnect();
        }
    }

    private void onMessage(String topicName, String payload) {
        // A null package means no app owns this topic, and the message is dropped.
        String packageName = mChecker.getPackageByTopic(topicName);
        String p = getPayload(payload);
        Log.d(LogTag, String.format("topic > %s ; payload > %s ; package > %s ; permission > %s" , topicName, p, packageName, "bearing.permission.push.service"));
        if (packageName != null) {
            try {
                // A payload that failed to decrypt is "" here, so the JSON parse throws and is
                // caught below; a valid one looks like {"type":1,"data":"..."}.
                JSONObject message = new JSONObject(p);
                // 获取推送的数据
                int type = message.getInt("type");
                String data = message.getString("data");

                // For a package com.example.app the action is
                // "com.example.app.action.SHOW_NOTIFICATION", so only that app's receiver matches.
                Intent intent = new Intent(packageName + ".action.SHOW_NOTIFICATION");
                intent.putExtra("bearing.extra.show_push_appid", topicName);
                intent.putExtra("bearing.extra.show_push_type", type);
                intent.putExtra("bearing.extra.show_push_data", data);
                Log.d(LogTag, "推送消息到达:" + intent.toString());
                // Ordered and permission-protected, so receivers holding the permission get the
                // message one after another.
                sendOrderedBroadcast(intent, "bearing.permission.push.service");
                Log.d(LogTag, "推送消息已经广播:" + intent.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onReconnect() {
        if(wifiIsOpen || mobileIsOpen){
            Log.d(LogTag, "oy:now is no." + reConnectTime + " times to reconnect & wait " + nextWaitingTime());
            // 用闹钟定时发送重连广播
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("bearing.action.reconnect"), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager;
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Calendar wakeUpTime = Calendar.getInstance();
            wakeUpTime.add(Calendar.SECOND, nextWaitingTime());
            // RTC_WAKEUP fires even while the device sleeps and delivers the broadcast that
            // reconnectReceiver handles.
            alarmManager.set(AlarmManager.RTC_WAKEUP, wakeUpTime.getTimeInMillis(), pendingIntent);
        }else{
            Log.d(LogTag, "网络关闭,重试机制无效.") ;
        }
    }

    private int nextWaitingTime(){
        // Returns seconds: counts 0 to 10 give 30, 11 to 13 give 60, 14 to 20 give 300, and above
        // 20 give 600; a count of 12 waits 60 seconds.
        return reConnectTime > 20 ? 10 * 60: reConnectTime > 13 ? 5 * 60 : reConnectTime > 10 ? 60:30;
    }

    public void disconnect() {
        if(mClient != null){
            disconnectNow(mClient);
            mClient = null;
        }
    }

    /** Drops the connection at once; paho 1.2.5 throws if it is already down, which is ignored. */
    static void disconnectNow(MqttClient client) {
        try { client.disconnectForcibly(0, 1000); } catch (MqttException e) { }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Needs onCreate to have set mPushSetting and mPingResp first. A stored time of 0 means none
     * was recorded, and the timer is restarted only if the last update was under 660000 ms ago,
     * which is 11 minutes.
     */
    public static void updatePingResp() {
        // 在心跳时间内则重新计时
        if(mPushSetting.getLastUpdateTime() != 0){
            if(System.currentTimeMillis() - mPushSetting.getLastUpdateTime() < 660000L){
                mPingResp.reStart();
            }
        }
        // 回调时间调整
        mPushSetting.updatePingResp();
    }

    private final static String key = "YOUR_PUSH_PAYLOAD_KEY";
    private static String getPayload(String payload){
        String decryptPayload = "";
        try {
            // The 16-byte MD5 digest of the key string becomes the AES-128 key.
            byte[] keyb = key.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] thedigest = md.digest(keyb);
            SecretKey secretKey = new SecretKeySpec(thedigest, "AES/ECB/PKCS7Padding");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Any caught exception leaves decryptPayload as "", which callers get in place of the
            // message.
            byte[] decryptByte = cipher.doFinal(Base64.decode(payload, 0));
            decryptPayload = new String(decryptByte);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return decryptPayload;
    }

}
