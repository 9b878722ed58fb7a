/*
 * Gathers cell, Wi-Fi and GPS data for subclasses, which are told through onLocationReady. start()
 * runs once per running period: it snapshots cells, reads Wi-Fi results or records whether Wi-Fi
 * was on, requests GPS updates and caches a fix under 30 s old. startWifiScan moves scanState from
 * 1 to 2 and feeds messages to LocationHandler, which finishes the scan and stores results through
 * setCellResults and setWifiResults. stop() removes GPS updates, turns Wi-Fi back off if start
 * found it off and clears the handler. Every data source is gated by a permission check.
 */
package cn.jpush.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.util.Logger;

import java.util.Date;

import org.json.JSONArray;

public abstract class LocationScanner {
   private static final String[] STRINGS = {
         decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
   };
   /**
    * Reset to 0 when a fresh GPS fix is cached.
    */
   private int retries;
   /**
    * Wi-Fi state captured in start, so stop turns Wi-Fi off only if it was off before.
    */
   private boolean wifiWasEnabled;
   /**
    * Delay LocationHandler uses to reschedule its change check.
    */
   public static int scanIntervalMs = 15000;
   /**
    * When false, startWifiScan never enables Wi-Fi itself and just finishes after 8 s.
    */
   public static boolean wifiToggleAllowed = true;
   protected boolean resultReady;
   int[] cellIds;
   int lastCellId;
   boolean wifiEnabling;
   /**
    * 1 lets startWifiScan and message 10 proceed, 2 marks a scan in progress, 3 is set when
    * message 5 finishes, and stop resets it to 0.
    */
   int scanState;
   /**
    * Must be non-null whenever startWifiScan runs in state 1.
    */
   LocationHandler handler;
   /**
    * Time Wi-Fi enabling began, which ScanReceiver uses to choose when to send message 5.
    */
   long scanStartTime;
   boolean paused;
   Context context;
   public String tag;
   JSONArray wifiResults;
   private JSONArray cellResults;
   CellInfoCollector cellHelper;
   WifiHelper wifiHelper;
   private boolean toggleWifi;
   private boolean receiverRegistered;
   private final Date created;
   boolean singleShot;
   private boolean running;
   /**
    * One instance registered for two actions and unregistered by stop or by itself.
    */
   final BroadcastReceiver scanReceiver;
   /**
    * Set to "" without permission or GPS, and to a fix's text only when that fix is under 30 s
    * old.
    */
   private String cachedLocation;
   private LocationProvider locationHelper;
   /**
    * Gates showDebugToast.
    */
   public static boolean debug = false;

   // Strings are kept XOR-scrambled with a rotating five-value key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int index = 0;
      do {
         int key;
         switch (index % 5) {
            case 0:
               key = 69;
               break;
            case 1:
               key = 38;
               break;
            case 2:
               key = 6;
               break;
            case 3:
               key = 16;
               break;
            default:
               key = 98;
               break;
         }
         chars[index] = (char) (key ^ chars[index]);
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   private LocationScanner(Context context) {
      this.toggleWifi = false;
      this.receiverRegistered = false;
      this.created = new Date();
      this.singleShot = false;
      this.running = false;
      this.scanReceiver = new ScanReceiver(this, (byte)0);
      // The scanner keeps the application context, while the helpers receive the caller's context.
      this.context = context.getApplicationContext();
      this.cellHelper = new CellInfoCollector(context);
      this.wifiHelper = new WifiHelper(context);
      this.locationHelper = new LocationProvider(context);
   }

   private LocationScanner(Context context, String tag) {
      this(context);
      // A null or empty tag is replaced by the default in STRINGS[6].
      if (tag != null && !"".equals(tag)) { this.tag = tag; } else{ this.tag = STRINGS[6]; }
   }

   private LocationScanner(Context context, String tag, boolean singleShot) {
      this(context, tag);
      this.singleShot = singleShot;
   }

   public LocationScanner(Context context, String tag, boolean singleShot, boolean toggleWifi) {
      this(context, tag, singleShot);
      this.toggleWifi = toggleWifi;
   }

   /**
    * Nothing happens unless debug is set; a null message throws at toString.
    */
   static void showDebugToast(LocationScanner scanner, Object message) {
      if (debug) {
         message.toString();
         Logger.verbose();
         Toast.makeText(scanner.context, String.valueOf(message), Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * All four permissions must be granted.
    */
   public static boolean hasRequiredPermissions(Context context) {
      return cn.jpush.android.util.AndroidUtils.hasPermission(context, STRINGS[1]) && cn.jpush.android.util.AndroidUtils.hasPermission(context, STRINGS[3]) && cn.jpush.android.util.AndroidUtils.hasPermission(context, STRINGS[4]) && cn.jpush.android.util.AndroidUtils.hasPermission(context, STRINGS[2]) ? true : false;
   }

   public final String getLocationString() {
      String location = this.locationHelper.getLocationText();
      // Null text from the provider becomes "".
      return location != null ? location : "";
   }

   public final void setCellResults(JSONArray results) {
      this.cellResults = results;
   }

   public final JSONArray getCellResults() {
      // Without the cell permission this returns null. If the collector reports a cell location, a
      // fresh CDMA array is returned instead of the stored results.
      return !cn.jpush.android.util.AndroidUtils.hasPermission(this.context, STRINGS[1]) ? null : (this.cellHelper.hasCellLocation() ? this.cellHelper.getCdmaCellJsonArray() : this.cellResults);
   }

   public final void setWifiResults(JSONArray results) {
      this.wifiResults = results;
   }

   public final JSONArray getWifiResults() {
      return this.wifiResults != null ? this.wifiResults : null;
   }

   public abstract void onLocationReady();

   /**
    * Only acts in state 1. Message 1 resets the handler's best sample and starts cell polling. If
    * Wi-Fi is on, a scan starts now. If Wi-Fi is off and toggling is disabled, message 5 finishes
    * at once with cell data only. Otherwise Wi-Fi is enabled, with message 5 after 8 s as the
    * fallback when enabling is refused or not allowed.
    */
   public final void startWifiScan() {
      if(this.scanState == 1) {
         CellLocation.requestLocationUpdate();
         this.scanState = 2;
         this.handler.sendEmptyMessage(1);

         if(this.wifiHelper.getWifiManager().isWifiEnabled()) {
            this.wifiHelper.getWifiManager().startScan();
            this.wifiEnabling = false;
         } else if(!this.toggleWifi) {
            this.handler.sendEmptyMessageDelayed(5, 0L);
         } else {
            this.scanStartTime = System.currentTimeMillis();
            if (this.wifiToggleAllowed) {
               boolean flag = this.wifiHelper.getWifiManager().setWifiEnabled(true);
               if(flag) {
                  // Marks that ScanReceiver should wait for the enabled-state broadcast.
                  this.wifiEnabling = true;
               } else
                  this.handler.sendEmptyMessageDelayed(5, 8000L);
            } else {
               this.handler.sendEmptyMessageDelayed(5, 8000L);
            }
         }

      }
   }

   /**
    * Repeated calls do nothing until stop clears running.
    */
   public final void start() {
      if(!this.running) {
         this.running = true;
         // Clearing these flags means a disabled Wi-Fi yields null wifiResults below.
         this.toggleWifi = false;
         this.singleShot = false;
         if(cn.jpush.android.util.AndroidUtils.hasPermission(this.context, STRINGS[1]))
            this.cellResults = this.cellHelper.getCellJsonArray();
         else {
            Logger.warn();
            this.cellResults = null;
         }

         if(!cn.jpush.android.util.AndroidUtils.hasPermission(this.context, STRINGS[3])) {
            Logger.warn();
            this.wifiResults = null;
         } else {
            // Captured before any toggling so stop can restore it.
            this.wifiWasEnabled = this.wifiHelper.isWifiEnabled();
            if(!this.wifiHelper.isWifiEnabled()) {
               if(!this.toggleWifi) {
                  this.wifiResults = null;
               } else if(!cn.jpush.android.util.AndroidUtils.hasPermission(this.context, STRINGS[4])) {
                  Logger.warn();
                  this.wifiResults = null;
               } else if(!this.singleShot) {
                  this.context.registerReceiver(this.scanReceiver, new IntentFilter(STRINGS[0]));
                  this.context.registerReceiver(this.scanReceiver, new IntentFilter(STRINGS[5]));
                  this.wifiHelper.getWifiManager().setWifiEnabled(true);
                  // Records the registration so onLocationReady is not called here.
                  this.receiverRegistered = true;
               }
            } else {
               this.wifiResults = this.wifiHelper.collectWifiInfo();
            }
         }

         if(!cn.jpush.android.util.AndroidUtils.hasPermission(this.context, STRINGS[2])) {
            Logger.warn();
            this.cachedLocation = "";
         } else if(this.locationHelper.isGpsEnabled()) {
            this.locationHelper.requestUpdates();
            // The cache is replaced only by a non-empty fix less than 30 000 ms old. For example,
            // a fix taken 45 s ago leaves cachedLocation unchanged.
            if("" != this.locationHelper.getLocationText() && this.locationHelper.getLocationText() != null && System.currentTimeMillis() - this.locationHelper.getLastFixTime() < 30000L) {
               this.retries = 0;
               this.cachedLocation = this.locationHelper.getLocationText();
            }
         } else {

            this.cachedLocation = "";
         }

         // With the flags cleared in start, this normally reports before start returns.
         if(!this.receiverRegistered && !this.singleShot) {
            this.onLocationReady();
         }

      }
   }

   public final void stop() {
      this.running = false;
      if(cn.jpush.android.util.AndroidUtils.hasPermission(this.context, STRINGS[2])) {
         this.locationHelper.removeUpdates();
      }

      // Wi-Fi is disabled only if start found it off.
      if(!this.wifiWasEnabled && cn.jpush.android.util.AndroidUtils.hasPermission(this.context, STRINGS[4])) {
         this.wifiHelper.getWifiManager().setWifiEnabled(false);
      }

      // Unregistering happens only once a scan has begun and all permissions are held. Clearing
      // the handler makes its queued messages ignore themselves.
      if(this.scanState > 0 && hasRequiredPermissions(this.context)) {
         this.context.unregisterReceiver(this.scanReceiver);
         this.handler = null;
         this.scanState = 0;
         if(!this.wifiWasEnabled) {
            // Marks results as not ready for the next run.
            this.resultReady = false;
            this.wifiHelper.getWifiManager().setWifiEnabled(false);
         }

      }
   }
}
