/*
 * Reads the phone's current serving cell, neighbouring cells and operator codes from
 * TelephonyManager and hands them out as ids, flags and JSON. The constructor registers a
 * CellStateListener only when a.c accepts the context; that listener writes signalStrength and
 * clears isCdma. Most getters call refreshCellInfo while isCdma is false, which zeroes and
 * re-reads the GSM cell, the operator's mcc and mnc and, on CDMA phones, base-station fields.
 * buildCdmaCellString and getCdmaCellJsonArray set isCdma, which pauses those refreshes until the
 * next cell-location callback. getCellJsonArray joins getCellIds with lac, mcc and mnc, or
 * substitutes one CDMA entry when hasCellLocation holds.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.a;
import cn.jpush.android.util.aa;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoCollector {

    /**
     * Filled once in the static block; indices 0 to 5 are JSON keys in getCellJsonArray, 6 the
     * CellEntry label, 7 the system service name, 8 the argument to a.c, and 9 to 13 reflective
     * method names in refreshCellInfo.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
    }

    /**
     * Raw asu from the listener's last signal callback; stays 0 until one arrives and is paired
     * with the serving cell id.
     */
    int signalStrength;

    /**
     * Set by the CDMA builders and cleared by the listener; while true, getters return stored
     * values without refreshing.
     */
    boolean isCdma;
    private int cellId;
    private int lac;
    /**
     * True only after a CDMA phone's base-station data was read in refreshCellInfo; decides
     * whether getCellJsonArray switches to CDMA output.
     */
    private boolean hasLocation;
    private boolean isGsm;
    private int mcc;
    private int mnc;
    private TelephonyManager telephonyManager;
    private int baseStationId;

    private double latitude;

    private int networkId;

    private double longitude;
    private PhoneStateListener listener;
    private ArrayList<CellEntry> cells = new ArrayList();

    private int systemId;

    private String cdmaCellString;

    /**
     * When the a.c check fails, telephonyManager stays null, so refreshCellInfo and
     * getCdmaCellJsonArray read nothing and getters report zeros.
     */
    public CellInfoCollector(Context context) {
        if (a.c(context, STRINGS[8])) {
            try {
                listener = new CellStateListener(this);
                telephonyManager = (TelephonyManager) context.getSystemService(STRINGS[7]);
                // Both event flags are OR-ed into one registration so location and signal
                // callbacks reach the same listener.
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
            } catch (SecurityException e) {
                aa.d();
            }
        }
    }

    // Reverses the XOR obfuscation applied to string literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Same scheme as CellEntry's decoder but with its own five keys, e.g. index 3 uses key
            // 43.
            switch (index % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /**
     * Returns the CDMA entry as text, or null when the phone isn't CDMA, the location isn't a
     * CdmaCellLocation, or any step throws, such as an operator string shorter than 3 chars
     * reaching the substring call. A successful run also sets isCdma and replaces cells with the
     * single new entry.
     */
    private String buildCdmaCellString() {
        CellLocation cellLocation = telephonyManager.getCellLocation();
        try {
            String networkOperator = telephonyManager.getNetworkOperator();
            int operatorLength = networkOperator.length();
            // Only 5-character operator strings split into mcc and mnc, e.g. "12345" gives mcc 123
            // and mnc 45; other lengths keep the previous values.
            if (operatorLength == 5) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3, operatorLength));
            }
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                isCdma = true;
                if (cellLocation instanceof CdmaCellLocation && cellLocation != null) {

                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    // Raw coordinates are divided by 14400, so a raw 1440000 becomes 100.0.
                    latitude = cdmaCellLocation.getBaseStationLatitude() / 14400d;
                    longitude = cdmaCellLocation.getBaseStationLongitude() / 14400d;
                    systemId = cdmaCellLocation.getSystemId();
                    baseStationId = cdmaCellLocation.getBaseStationId();
                    networkId = cdmaCellLocation.getNetworkId();
                    new StringBuilder().append(systemId);
                    aa.c();
                    new StringBuilder().append(baseStationId);
                    aa.c();
                    new StringBuilder().append(networkId);
                    aa.c();
                    CellEntry cellEntry = new CellEntry();
                    cellEntry.setBaseStationId(baseStationId);
                    cellEntry.setNetworkId(networkId);
                    cellEntry.setSystemId(systemId);
                    cellEntry.setLatitude(latitude);
                    cellEntry.setLongitude(longitude);
                    cellEntry.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                    cellEntry.setLabel(STRINGS[6]);
                    cells.clear();
                    cells.add(cellEntry);
                    new StringBuilder().append(cellEntry.getBaseStationId());
                    aa.b();
                    cdmaCellString = cellEntry.toString();

                    return cdmaCellString;
                }
            }
        } catch (Exception ex) {}
        return null;
    }

    /**
     * Once isCdma is set, this returns the last stored cellId instead of re-reading it.
     */
    private int getCellId() {
        if (!isCdma) {
            refreshCellInfo();
        }
        return cellId;
    }

    /**
     * Zeroing first means a missing location or failed read reports 0 rather than stale ids; the
     * CDMA fields are not reset and keep earlier values.
     */
    void refreshCellInfo() {
        isGsm = false;
        hasLocation = false;

        cellId = 0;
        lac = 0;
        mcc = 0;
        mnc = 0;
        CellLocation cellLocation = telephonyManager == null ? null : telephonyManager.getCellLocation();

        if (cellLocation != null) {
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM && cellLocation instanceof GsmCellLocation) {
                isGsm = true;
                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                int cid = gsmCellLocation.getCid();
                // Only positive ids other than 65535 are kept; otherwise cellId and lac stay 0
                // while isGsm is still true.
                if (cid > 0 && cid != 65535) {
                    cellId = cid;
                    lac = gsmCellLocation.getLac();

                }
            }

            try {
                String networkOperator = telephonyManager.getNetworkOperator();
                int operatorLength = networkOperator.length();
                if (operatorLength == 5) {
                    mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    mnc = Integer.parseInt(networkOperator.substring(3, operatorLength));
                }

                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    // A CDMA location of another class is read through no-arg getters looked up by
                    // name; a missing method or non-Integer result throws into the catch and
                    // leaves hasLocation false. These coordinates are stored as returned, without
                    // the 14400 division used in the typed branch.
                    if (!(cellLocation instanceof CdmaCellLocation)) {
                        // Non-standard CDMA location class: read its values via reflection
                        Class locationClass = cellLocation.getClass();
                        Class[] parameterTypes = new Class[0];
                        Method getBaseStationId = locationClass.getMethod(STRINGS[9],
                            parameterTypes);
                        Method getSystemId = locationClass.getMethod(STRINGS[11],
                            parameterTypes);
                        Method getNetworkId = locationClass.getMethod(STRINGS[10],
                            parameterTypes);
                        Object noArgs[] = new Object[0];
                        baseStationId = ((Integer) (getBaseStationId.invoke(cellLocation, noArgs)))
                            .intValue();
                        systemId = ((Integer) (getSystemId.invoke(cellLocation, noArgs)))
                            .intValue();
                        networkId = ((Integer) getNetworkId.invoke(cellLocation, noArgs)).intValue();
                        Method getLatitude = locationClass.getMethod(STRINGS[13],
                            parameterTypes);
                        Method getLongitude = locationClass.getMethod(STRINGS[12],
                            parameterTypes);
                        latitude = ((Integer) getLatitude.invoke(cellLocation, noArgs)).intValue();
                        longitude = ((Integer) getLongitude.invoke(cellLocation, noArgs))
                            .intValue();

                        hasLocation = true;
                    } else {
                        if (cellLocation != null) {

                            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                            latitude = cdmaCellLocation.getBaseStationLatitude() / 14400d;
                            longitude = cdmaCellLocation.getBaseStationLongitude() / 14400d;
                            systemId = cdmaCellLocation.getSystemId();
                            baseStationId = cdmaCellLocation.getBaseStationId();
                            networkId = cdmaCellLocation.getNetworkId();

                            new StringBuilder().append(systemId);
                            aa.c();
                            new StringBuilder().append(baseStationId);
                            aa.c();
                            new StringBuilder().append(networkId);
                            aa.c();

                            CellEntry cellEntry = new CellEntry();
                            cellEntry.setBaseStationId(baseStationId);
                            cellEntry.setNetworkId(networkId);
                            cellEntry.setSystemId(systemId);
                            cellEntry.setLatitude(latitude);
                            cellEntry.setLongitude(longitude);
                            // This path checks the operator length before parsing, so a short
                            // operator leaves the entry's mcc at its default 0 instead of
                            // throwing.
                            if ((networkOperator != null) && (networkOperator.length() >= 3)) {
                                cellEntry.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                            }
                            cellEntry.setLabel(STRINGS[6]);
                            cells.clear();
                            cells.add(cellEntry);
                            new StringBuilder().append(cellEntry.getBaseStationId());
                            aa.b();
                            cdmaCellString = cellEntry.toString();

                            hasLocation = true;
                        }
                    }
                }
            } catch (Exception e) {
                aa.i();
            }
        }
    }

    public final int getBaseStationId() {

        if (!isCdma) {
            refreshCellInfo();
        }
        return baseStationId;

    }

    /**
     * Same reading as buildCdmaCellString but returns the entry through CellEntry.toJsonArray;
     * null when telephonyManager is missing, the phone isn't CDMA, or reading fails.
     */
    public final JSONArray getCdmaCellJsonArray() {

        if (telephonyManager == null) {
            return null;
        }
        CellLocation cellLocation = telephonyManager.getCellLocation();
        try {
            String networkOperator = telephonyManager.getNetworkOperator();
            int operatorLength = networkOperator.length();
            if (operatorLength == 5) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3, operatorLength));
            }
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                isCdma = true;
                if (cellLocation instanceof CdmaCellLocation && cellLocation != null) {

                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    latitude = cdmaCellLocation.getBaseStationLatitude() / 14400d;
                    longitude = cdmaCellLocation.getBaseStationLongitude() / 14400d;
                    systemId = cdmaCellLocation.getSystemId();
                    baseStationId = cdmaCellLocation.getBaseStationId();
                    networkId = cdmaCellLocation.getNetworkId();
                    new StringBuilder().append(systemId);
                    aa.c();
                    new StringBuilder().append(baseStationId);
                    aa.c();
                    new StringBuilder().append(networkId);
                    aa.c();
                    CellEntry cellEntry = new CellEntry();
                    cellEntry.setBaseStationId(baseStationId);
                    cellEntry.setNetworkId(networkId);
                    cellEntry.setSystemId(systemId);
                    cellEntry.setLatitude(latitude);
                    cellEntry.setLongitude(longitude);
                    cellEntry.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                    cellEntry.setLabel(STRINGS[6]);
                    cells.clear();
                    cells.add(cellEntry);

                    return cellEntry.toJsonArray();
                }
            }
        } catch (Exception ex) {

        }
        return null;
    }

    public final JSONArray getCellJsonArray() {

        JSONArray cellArray = new JSONArray();

        // getCellIds yields flat id/signal pairs starting with the serving cell.
        int[] cellIds = getCellIds();

        if (!isCdma) {
            refreshCellInfo();
        }
        double lac = this.lac;

        if (!isCdma) {
            refreshCellInfo();
        }
        int mcc = this.mcc;
        if (!isCdma) {
            refreshCellInfo();
        }
        int mnc = this.mnc;
        int signalDbm = -60;

        // Fewer than two entries means either no serving cell or a lone id without signal, so one
        // pair of the current cellId and signalStrength is used instead.
        if (cellIds.length < 2) {
            cellIds = (new int[] {
                    cellId, signalStrength
            });
        }

        // At most three pairs are emitted (i = 0, 2, 4): with eight entries the fourth pair is
        // dropped. Each object repeats the serving cell's lac, mcc and mnc.
        for (int i = 0; i < cellIds.length && i <= 4; i += 2) {
            int asu = cellIds[i + 1];
            // ASU to dBm
            if (asu >= 0 && asu <= 31) {
                // Worked: asu 10 gives -113 + 20 = -93; values outside 0 to 31, e.g. 99, give 0.
                signalDbm = -113 + 2 * asu;
            } else {
                signalDbm = 0;
            }
            try {
                JSONObject cell = new JSONObject();
                cell.put(STRINGS[1], cellIds[i]);
                cell.put(STRINGS[3], lac);
                cell.put(STRINGS[2], mcc);
                cell.put(STRINGS[0], mnc);
                cell.put(STRINGS[5], signalDbm);
                cell.put(STRINGS[4], 0);
                cellArray.put(cell);
            } catch (Exception ex) {
                ex.getMessage();
                aa.e();
            }
        }

        // When hasCellLocation holds, the per-cell array is replaced by one object parsed from
        // buildCdmaCellString; if that parse throws, the per-cell array built above is returned.
        if (hasCellLocation()) {
            try {
                cellArray = new JSONArray().put(new JSONObject(buildCdmaCellString()));
            } catch (JSONException e) {
            } catch (NullPointerException e) {
            }
        }
        return cellArray;
    }

    /**
     * Returns an empty array when no serving cell id is known, just the id when there are no
     * neighbours, or flat pairs of id and signal with the serving cell first.
     */
    public final int[] getCellIds() {

        int[] ids;
        if (getCellId() == 0) {
            ids = new int[0];
        } else {
            List<NeighboringCellInfo> nbrInfos = telephonyManager.getNeighboringCellInfo();
            if (nbrInfos == null || nbrInfos.size() == 0) {
                ids = (new int[] {
                    getCellId()
                });
            } else {
                // The buffer fits the serving pair plus one pair per neighbour; neighbours with
                // invalid ids are skipped and the array is trimmed, e.g. three neighbours with one
                // invalid give a buffer of 8 and a result of 6.
                int nbrIds[] = new int[nbrInfos.size() * 2 + 2];
                int entries;
                nbrIds[0] = getCellId();
                nbrIds[1] = signalStrength;
                entries = 2;
                for (NeighboringCellInfo nbr : nbrInfos) {

                    int cid = nbr.getCid();
                    if (cid > 0 && cid != 65535) {
                        nbrIds[entries++] = cid;
                        nbrIds[entries++] = nbr.getRssi();
                    }
                }
                ids = new int[entries];
                System.arraycopy(nbrIds, 0, ids, 0, entries);
            }
        }
        return ids;
    }

    /**
     * hasLocation is only set by the CDMA branches of refreshCellInfo, so on GSM phones this stays
     * false.
     */
    public final boolean hasCellLocation() {
        if (!isCdma) {
            refreshCellInfo();
        }
        return hasLocation;
    }

    /**
     * True only when the last refresh saw a GSM phone type with a GsmCellLocation.
     */
    public final boolean isGsm() {
        if (!isCdma) {
            refreshCellInfo();
        }
        return isGsm;
    }

    /**
     * The calls run only for their refresh side effects; the returned constant is the same on
     * every path.
     */
    public final float getCellAccuracy() {

        if (!hasCellLocation() && isGsm()) {
            getCellIds();
        }
        return 1.0653532E09F;
    }

}
