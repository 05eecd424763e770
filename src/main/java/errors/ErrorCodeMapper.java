package errors;

/**
 * Maps wrapped network error numbers (10000 + n for IO errors, 20000 + n for connection errors)
 * to report codes (20-26 and 30-36), and report codes to stat types.
 */
public final class ErrorCodeMapper {
    public static int fromErrorCode(int errorCode) {
        int base = errorCode >= 20000 ? 30 : 20;
        switch (errorCode % 10000) {
            case 499:
                return base;
            case 107:
                return base + 2;
            case 199:
                return base + 3;
            case 105:
                return base + 4;
            case 109:
                return base + 5;
            case 110:
                return base + 6;
            default:
                return base == 30 ? 31 : 0;
        }
    }

    public static int toStatType(int code) {
        return 10000 + code;
    }
}
