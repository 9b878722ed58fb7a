// Stand-in for the push SDK's location listener; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.location;

import android.location.Location;
import android.location.LocationListener;

public class LocationUpdateListener implements LocationListener {
    public LocationUpdateListener(LocationProvider provider) {}

    @Override
    public void onLocationChanged(Location location) {}
}
