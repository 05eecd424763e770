// Stand-in for a multifunctional keypad: it keeps the locks paired with it (lock MAC to admin code),
// answers the keypad frames of com.ttlock.bl.sdk.mulfunkeypad.command.CommandUtil, and passes a card
// or fingerprint it reads to its locks.
package standin.ttlock;

import com.ttlock.bl.sdk.entity.FirmwareInfo;
import com.ttlock.bl.sdk.mulfunkeypad.model.MultifunctionalKeypadError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class KeypadDevice implements BleDevices.Peer {
    private static final int MAC_LENGTH = 17;

    public final String mac;
    public final int slotLimit;
    public int battery = 90;
    public final byte[] feature = {0x00, 0x01, 0x20, 0x0F};
    public final Map<String, String> locks = new LinkedHashMap<>();
    public boolean dfuMode;
    private String pendingLock;

    public KeypadDevice(String mac, int slotLimit) {
        this.mac = mac;
        this.slotLimit = slotLimit;
    }

    @Override
    public List<byte[]> answer(byte[] frame) {
        byte command = frame[0];
        if (frame[1] == 0x01) {
            byte[] reply = {command, 0x01, 1, (byte) battery, 0, 0, 0, 0};
            System.arraycopy(feature, 0, reply, 4, feature.length);
            return Collections.singletonList(reply);
        }
        int step = frame[2];
        String args = new String(frame, 3, frame.length - 3);
        switch (step) {
            case 1: {
                String lock = args.substring(0, MAC_LENGTH);
                if (!locks.containsKey(lock) && locks.size() >= slotLimit) {
                    return fail(command, MultifunctionalKeypadError.NO_FREE_SLOT);
                }
                pendingLock = lock;
                int slot = new ArrayList<>(locks.keySet()).indexOf(lock);
                return ok(command, step, slot < 0 ? locks.size() + 1 : slot + 1, slotLimit);
            }
            case 5:
                if (pendingLock == null) return fail(command, MultifunctionalKeypadError.LOCK_NOT_ADDED);
                locks.put(pendingLock, args);
                pendingLock = null;
                return ok(command, step, 0, 0);
            case 3:
                if (locks.remove(args) == null) return fail(command, MultifunctionalKeypadError.LOCK_NOT_ADDED);
                return ok(command, step, 0, 0);
            case 6:
                dfuMode = true;
                return ok(command, step, 0, 0);
            default:
                return fail(command, MultifunctionalKeypadError.FAILED);
        }
    }

    // A card held to the keypad, or a finger put on it, goes to every paired lock in range.
    public void swipeCard(long cardId) {
        forLocks(1, cardId);
    }

    public void pressFinger(long fingerprintId) {
        forLocks(2, fingerprintId);
    }

    private void forLocks(int mode, long id) {
        for (String lockMac : locks.keySet()) {
            Object lock = BleDevices.get(lockMac);
            if (lock instanceof LockDevice) ((LockDevice) lock).credentialRead(mode, id);
        }
    }

    @Override
    public FirmwareInfo firmwareInfo() {
        return new FirmwareInfo("MK-1", "1.2", "3.0.4");
    }

    private List<byte[]> ok(byte command, int step, int slotNumber, int slotLimit) {
        return Collections.singletonList(new byte[] {command, command, 1, (byte) battery, (byte) step,
                (byte) slotNumber, (byte) slotLimit});
    }

    private static List<byte[]> fail(byte command, MultifunctionalKeypadError error) {
        return Collections.singletonList(new byte[] {command, command, 0, (byte) error.code});
    }
}
