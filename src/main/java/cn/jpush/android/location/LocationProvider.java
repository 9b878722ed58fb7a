/*
 * Wraps the system LocationManager for GPS-style fixes. requestUpdates picks the best enabled
 * provider under a fine-accuracy, low-power criteria, seeds from its last known location and
 * registers the listener for updates at least 2 s and 10 m apart. updateLocation stores latitude,
 * longitude, fix time and formatted text, which callers read through getLocationText and
 * getLastFixTime. removeUpdates unregisters the same listener.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import cn.jpush.android.util.Logger;

public final class LocationProvider {
   private static final String[] STRINGS = {
         decode(""), decode(""), decode(""), decode(""), decode("")
   };
   public double latitude;
   public double longitude;
   private Context context;
   private LocationManager locationManager;
   /**
    * Zero until the first successful updateLocation.
    */
   private long lastFixTime;
   private Location lastLocation;
   /**
    * Null until updateLocation first runs, and "" after a null location or a formatting failure.
    */
   private String locationText;
   /**
    * Created once per instance, so removeUpdates removes the exact object that requestUpdates
    * registered.
    */
   private final LocationListener listener = new LocationUpdateListener(this);

   // Strings are kept XOR-scrambled with a rotating five-value key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int index = 0;
      do {
         int key;
         switch (index % 5) {
            case 0:
               key = 84;
               break;
            case 1:
               key = 56;
               break;
            case 2:
               key = 125;
               break;
            case 3:
               key = 122;
               break;
            default:
               key = 54;
               break;
         }
         chars[index] = (char) (key ^ chars[index]);
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   public LocationProvider(Context context) {
      this.context = context;
      this.locationManager = (LocationManager)this.context.getSystemService(STRINGS[0]);
   }

   final void updateLocation(Location location) {
      if(location != null) {
         try {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            this.lastFixTime = System.currentTimeMillis();
            // Formats five values in order: latitude, longitude, altitude, bearing and accuracy.
            // If this throws, coordinates and fix time are already updated but the text becomes
            // "".
            this.locationText = String.format(STRINGS[4], new Object[]{Double.valueOf(this.latitude), Double.valueOf(this.longitude), Double.valueOf(location.getAltitude()), Float.valueOf(location.getBearing()), Float.valueOf(location.getAccuracy())});

            return;
         } catch (Exception e) {
            e.getMessage();
            Logger.warn();
         }
      }

      this.locationText = "";
   }

   /**
    * Returns false when there is no manager or when the provider check throws.
    */
   public final boolean isGpsEnabled() {
      try {
         if(this.locationManager != null) {
            return this.locationManager.isProviderEnabled(STRINGS[1]);
         }
      } catch (SecurityException e) {
         Logger.info();
      } catch (IllegalArgumentException e) {
         Logger.info();
      }

      return false;
   }

   public final void requestUpdates() {
      Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_FINE);
      criteria.setAltitudeRequired(false);
      criteria.setBearingRequired(false);
      criteria.setCostAllowed(true);
      criteria.setPowerRequirement(Criteria.POWER_LOW);
      // With enabledOnly true this is null when no matching provider is enabled, and then nothing
      // is registered.
      String bestProvider = this.locationManager.getBestProvider(criteria, true);
      if(bestProvider != null) {
         try {
            this.lastLocation = this.locationManager.getLastKnownLocation(bestProvider);
            // The cached fix is applied at once so text is available before the first callback.
            if(this.lastLocation != null) {
               this.updateLocation(this.lastLocation);
            }

            this.locationManager.requestLocationUpdates(bestProvider, 2000L, 10.0F, this.listener);
            return;
         } catch (SecurityException e) {
            Logger.info();
         } catch (IllegalArgumentException e) {
            new StringBuilder(STRINGS[3]).append(bestProvider).append(STRINGS[2]);
            Logger.info();
         }
      }

   }

   public final void removeUpdates() {
      if(this.listener != null) {
         this.locationManager.removeUpdates(this.listener);
      } else {
         Logger.info();
      }
   }

   /**
    * May be null if no location has ever been processed.
    */
   public final String getLocationText() {
      return this.locationText;
   }

   public final long getLastFixTime() {
      return this.lastFixTime;
   }
}
