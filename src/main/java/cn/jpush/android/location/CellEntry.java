/*
 * Holds one cell station's readings, set field by field through setters, and renders them by
 * filling the class-wide FORMAT pattern in toString. toJsonArray parses that rendered text as a
 * JSON object and wraps it in a one-element array, so the pattern has to yield valid JSON for
 * callers to get a non-null array.
 */
package cn.jpush.android.location;

import cn.jpush.android.util.aa;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellEntry {
    /**
     * Decoded once at class load; toString passes baseStationId, mcc, networkId, systemId, label,
     * latitude, longitude in that order, so its placeholders must match that order and those
     * types.
     */
    private static final String FORMAT = decode("");
    private double latitude;
    private int baseStationId;

    private int mcc;

    private int networkId;

    private double longitude;
    private int systemId;
    private String label;

    // Reverses the XOR obfuscation applied to string literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Each char is XORed with one of five keys picked by index mod 5, e.g. index 7 gives 7
            // % 5 = 2 and key 35; applying the same key twice returns the input.
            switch (index % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        return new String(chars).intern();
    }

    public final int getBaseStationId() {
        return baseStationId;
    }

    public final void setBaseStationId(int baseStationId) {
        this.baseStationId = baseStationId;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final JSONArray toJsonArray() {

        JSONArray json = new JSONArray();
        try {
            json.put(new JSONObject(this.toString()));
        } catch (JSONException e) {
            CellEntry.class.getSimpleName();
            e.getMessage();
            aa.e();
            // If parsing throws a JSONException, for instance on the empty fallback from toString,
            // null is returned instead of an array.
            json = null;
        }

        return json;
    }

    public final void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public final void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public final void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        String str = "";
        try {
            str = String.format(FORMAT, baseStationId, mcc, networkId, systemId, label, latitude,
                longitude);
        } catch (Exception ex) {}
        return str;
    }
}
