// Stand-in for a lock that a multifunctional keypad pairs with: it keeps the paired keypad, its adding
// mode, and the cards and fingerprints added through the keypad with their validity periods.
package standin.ttlock;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.ttlock.bl.sdk.entity.ValidityInfo;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class LockDevice {
    public final String mac;
    private final String adminCode;
    public String keypadMac;
    public final Map<Long, ValidityInfo> cards = new HashMap<>();
    public final Map<Long, ValidityInfo> fingerprints = new HashMap<>();
    private int addingMode;
    private Long read;

    public LockDevice(String mac, String adminCode) {
        this.mac = mac;
        this.adminCode = adminCode;
    }

    public String lockData() {
        JsonObject data = new JsonObject();
        data.addProperty("lockMac", mac);
        data.addProperty("adminPwd", Base64.encodeToString(adminCode.getBytes(), Base64.NO_WRAP));
        return data.toString();
    }

    // The special value the keypad gets from the lock when it is added.
    public byte[] addKeypad(String keypadMac) {
        this.keypadMac = keypadMac;
        return ByteBuffer.allocate(4).putInt(mac.hashCode()).array();
    }

    // Mode 1 takes a card, mode 2 a fingerprint; a lock with no keypad cannot take either.
    public boolean enterAddingMode(int mode) {
        if (keypadMac == null) return false;
        addingMode = mode;
        read = null;
        return true;
    }

    void credentialRead(int mode, long id) {
        if (addingMode == mode) read = id;
    }

    // Ends the adding mode; gives the id read in it, or null when none was.
    public Long takeAdded(int mode) {
        Long id = addingMode == mode ? read : null;
        addingMode = 0;
        read = null;
        if (id != null) (mode == 1 ? cards : fingerprints).put(id, null);
        return id;
    }

    public boolean setValidity(int mode, long id, ValidityInfo validity) {
        Map<Long, ValidityInfo> added = mode == 1 ? cards : fingerprints;
        if (!added.containsKey(id) || validity.endDate <= validity.startDate) return false;
        added.put(id, validity);
        return true;
    }
}
