/*
 * Receives the broadcasts that LocationScanner registers for and feeds them into its scan. In
 * single-shot mode with all permissions, and only during a scan, a scan-results broadcast becomes
 * message 5, and a state extra of 2 while Wi-Fi is enabling marks resultReady. Otherwise, when the
 * state extra is 3, it starts a Wi-Fi scan and polls for results for up to 10 s. It then stores
 * the collected Wi-Fi info, unregisters itself and calls onLocationReady unless single-shot.
 */
package cn.jpush.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import cn.jpush.android.util.Logger;

import java.util.List;

final class ScanReceiver extends BroadcastReceiver {
   private static final String[] STRINGS = {
         decode(""), decode(""), decode("")
   };
   /**
    * Scanner whose state and helpers this receiver reads and changes.
    */
   final LocationScanner owner;

   // Strings are kept XOR-scrambled with a rotating five-value key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int index = 0;
      do {
         int key;
         switch (index % 5) {
            case 0:
               key = 115;
               break;
            case 1:
               key = 41;
               break;
            case 2:
               key = 38;
               break;
            case 3:
               key = 75;
               break;
            default:
               key = 64;
               break;
         }
         chars[index] = (char) (key ^ chars[index]);
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   private ScanReceiver(LocationScanner owner) {
      this.owner = owner;
   }

   /**
    * The byte argument is ignored.
    */
   ScanReceiver(LocationScanner owner, byte unused) {
      this(owner);
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      if(this.owner.singleShot && LocationScanner.hasRequiredPermissions(this.owner.context)) {
         if(this.owner.scanState == 2) {
            String action = intent.getAction();
            if(STRINGS[1].equals(action)) {
               // Pending 5s, such as the 8 s fallback, are dropped so only one finish is queued.
               this.owner.handler.removeMessages(5);
               // Example: Wi-Fi enabling began 5 s ago, so the finish waits another 4 s. Within 4
               // s, it finishes immediately.
               if(System.currentTimeMillis() - this.owner.scanStartTime > 4000L) {
                  this.owner.handler.sendEmptyMessageDelayed(5, 4000L);
               } else {
                  this.owner.handler.sendEmptyMessage(5);
               }
            } else if(this.owner.wifiEnabling) {
               // 4 is the default when the extra is missing.
               if(STRINGS[0].equals(action) && intent.getIntExtra(STRINGS[2], 4) == 2) {
                  this.owner.resultReady = true;
                  this.owner.paused = false;
                  Logger.verbose();

               }
            }
         }
      } else if(intent.getIntExtra(STRINGS[2], 4) == 3) {
         // What follows polls getScanResults in a loop without sleeping, on the broadcast's
         // thread.
         boolean scanStarted = this.owner.wifiHelper.getWifiManager().startScan();
         long startTime = System.currentTimeMillis();

         while(true) {
            // The intent's extra does not change inside the loop, so only scanStarted ends it
            // early.
            if(!scanStarted || intent.getIntExtra(STRINGS[2], 4) != 3) {

               return;
            }

            try {
               List<ScanResult> scanResults = this.owner.wifiHelper.getWifiManager().getScanResults();
               if(scanResults == null || scanResults.size() == 0) {
                  // After 10 000 ms without results, whatever collectWifiInfo returns is stored.
                  if (System.currentTimeMillis() - startTime > 10000L) {
                     this.owner.wifiResults = this.owner.wifiHelper.collectWifiInfo();
                     this.owner.context.unregisterReceiver(this.owner.scanReceiver);
                     if (!this.owner.singleShot) {
                        this.owner.onLocationReady();
                     }
                     return;
                  }
                  continue;
               }
            } catch(Exception e) {
               Logger.error();

               return;
            }

            this.owner.wifiResults = this.owner.wifiHelper.collectWifiInfo();
            this.owner.context.unregisterReceiver(this.owner.scanReceiver);
            if (!this.owner.singleShot) {
               this.owner.onLocationReady();
            }

            // Ends the loop at the next check.
            scanStarted = false;
         }
      }

   }
}
