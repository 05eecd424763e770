// Stand-in for an electric meter: it keeps its binding, pay mode, power state and kWh, and runs the
// frames the command server builds. Every frame but GET_RANDOM must carry the last random key it gave.
// Frames: [op, key, args]; answers: [op, status, values]; amounts are hundredths in 4 bytes.
package standin.ttlock;

import com.ttlock.bl.sdk.entity.FirmwareInfo;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;

public final class MeterDevice implements BleDevices.Peer {
    public static final byte GET_RANDOM = 0x01, BIND = 0x10, UNBIND = 0x11, PAY_MODE = 0x12, MAX_POWER = 0x13,
            ON_OFF = 0x14, CHARGE = 0x15, SET_REMAINDER = 0x16, CLEAR = 0x17, QUERY = 0x18, FEATURE = 0x19,
            UPGRADE = 0x1A;
    public static final byte OK = 0, BAD_KEY = 1, NOT_BOUND = 2;

    public final String mac;
    public boolean bound;
    public int payMode;
    public int priceCents;
    public int maxPower = 2000;
    public boolean powerOn;
    public int remainderHundredths;
    public int totalHundredths;
    public boolean upgradeMode;
    public final byte[] feature = {0x00, 0x00, 0x03, (byte) 0xF1};
    private int key = -1;
    private final SecureRandom random = new SecureRandom();

    public MeterDevice(String mac) {
        this.mac = mac;
    }

    @Override
    public List<byte[]> answer(byte[] frame) {
        byte op = frame[0];
        if (op == GET_RANDOM) {
            key = random.nextInt(256);
            return Collections.singletonList(new byte[] {op, (byte) key});
        }
        boolean keyOk = (frame[1] & 0xFF) == key;
        key = -1;
        if (!keyOk) return reply(op, BAD_KEY);
        if (!bound && op != BIND) return reply(op, NOT_BOUND);
        ByteBuffer args = ByteBuffer.wrap(frame, 2, frame.length - 2);
        switch (op) {
            case BIND:
                bound = true;
                payMode = args.get();
                priceCents = args.getInt();
                break;
            case UNBIND:
                bound = false;
                break;
            case PAY_MODE:
                payMode = args.get();
                priceCents = args.getInt();
                break;
            case MAX_POWER:
                maxPower = args.getInt();
                break;
            case ON_OFF:
                powerOn = args.get() == 1;
                break;
            case CHARGE:
                remainderHundredths += args.getInt();
                break;
            case SET_REMAINDER:
                remainderHundredths = args.getInt();
                break;
            case CLEAR:
                remainderHundredths = 0;
                break;
            case QUERY:
                return Collections.singletonList(ByteBuffer.allocate(15).put(op).put(OK).put((byte) (powerOn ? 1 : 0))
                        .putInt(remainderHundredths).putInt(totalHundredths).putInt(maxPower).array());
            case FEATURE:
                return Collections.singletonList(ByteBuffer.allocate(2 + feature.length).put(op).put(OK).put(feature).array());
            case UPGRADE:
                upgradeMode = true;
                break;
            default:
                break;
        }
        return reply(op, OK);
    }

    @Override
    public FirmwareInfo firmwareInfo() {
        return new FirmwareInfo("EM-2", "2.0", "1.6.3");
    }

    private static List<byte[]> reply(byte op, byte status) {
        return Collections.singletonList(new byte[] {op, status});
    }
}
