/*
 * Relays telephony callbacks to its owning CellInfoCollector: a location change clears isCdma so
 * getters resume refreshing, and a signal change stores the raw asu.
 */
package cn.jpush.android.location;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

final class CellStateListener extends PhoneStateListener {
    final CellInfoCollector owner;

    CellStateListener(CellInfoCollector cellInfoCollector) {
        super();
        owner = cellInfoCollector;
    }

    @Override
    public final void onCellLocationChanged(CellLocation cellLocation) {
        owner.isCdma = false;
    }

    @Override
    public final void onSignalStrengthChanged(int asu) {
        owner.signalStrength = asu;
    }
}
