/*
 * Constants shared by the push module: preferences file name, message type codes, broadcast
 * actions, intent extras and the permission that guards sync broadcasts. Implementing classes such
 * as PingResp and PushMessageChecker use them unqualified.
 */
package us.melretix.bearing.push2;

public interface Push {
    /**
     * 保存订阅用的SharedPreferences的名字
     */

    String SHARED_PREFERENCES_NAME = "bearing_push";
    /**
     * Type codes distinguish a plain message (0) from a notification (1).
     */
    int TYPE_PUSH_MESSAGE = 0x00;
    int TYPE_PUSH_NOTIFICTION = 0x01;
    String ACTION_CHECK_TIME = "bearing.action.check_time";
    String ACTION_RECONNECT = "bearing.action.reconnect";
    String ACTION_SYNC_SUB = "bearing.action.sync_sub";

    String EXTRA_SHOW_PUSH_DATA = "bearing.extra.show_push_data";
    String EXTRA_SHOW_PUSH_TYPE = "bearing.extra.show_push_type";
    String EXTRA_SHOW_PUSH_APPID = "bearing.extra.show_push_appid";
    //Action 都必须以当前的应用包名 加前缀
    String ACTION_SHOW_PUSH = ".action.SHOW_NOTIFICATION";

    String EXTRA_SUBSCRIBE_PACKAGE = "bearing.extra.subscribe.package";
    String EXTRA_SUBSCRIBE_TOPIC = "bearing.extra.subscribe.topic";

    /**
     * PushMessageChecker passes this as the receiver permission when sending ACTION_SYNC_SUB.
     */
    String PERMISSION_NAME = "bearing.permission.push.service";

}
