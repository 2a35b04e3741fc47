/*
 * Device and install snapshot stamped with its creation time on construction; toPost joins twelve
 * values with pipes into one line for the installation list.
 */
package us.melretix.bearing.analytics;

import android.os.Build;

public class InstallationInfo extends _Info {
    public String eid; //IMEI
    public String os_version;   //系统版本
    public String device;   //手机型号
    public String screen_width;
    public String screen_height;
    public String carrier;   //运营商
    public String network_connection; //联网方式
    public String channel;    //渠道名
    public String imsi;     //IMSI
    public String app_version_name;    //版本名称
    public String app_version_code;    //版本号

    public InstallationInfo() {
        this.t = Tracking.getTimeNow();
    }

    @Override
    public String toPost() {
        // OS release and model are read from Build each time this runs, not from the os_version
        // and device fields; field order is time, version name, version code, release, model,
        // width, height, carrier, network, channel, imsi, eid.
        return String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s", this.t, this.app_version_name, this.app_version_code, Build.VERSION.RELEASE, Build.MODEL,
                this.screen_width,
                this.screen_height,
                this.carrier,
                this.network_connection,
                this.channel,
                this.imsi,
                this.eid);
    }
}
