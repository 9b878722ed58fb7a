// Stand-in for the push SDK's Wi-Fi helper; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.location;

import android.content.Context;
import android.net.wifi.WifiManager;
import org.json.JSONArray;

public class WifiHelper {
    public WifiHelper(Context context) {}

    public WifiManager getWifiManager() {
        return null;
    }

    public boolean isWifiEnabled() {
        return false;
    }

    public JSONArray collectWifiInfo() {
        return null;
    }
}
