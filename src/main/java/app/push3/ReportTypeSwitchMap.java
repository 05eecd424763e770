/*
 * Builds a lookup table from ReportType positions to numbers for switch statements, filled once
 * when the class is loaded. The static initializer stores the values 1 through 10 in slots 0
 * through 9, in order, and each store has its own guard.
 */
package app.push3;

import app.push4.ReportType;

public abstract class ReportTypeSwitchMap {
    /**
     * Sized by the current count of ReportType constants; any slot the initializer does not write
     * keeps the int default of 0.
     */
    public static final int[] $SwitchMap$app$push4$ReportType = new int[ReportType.values().length];

    static {
        // Slot i receives i + 1, so slot 0 holds 1 and slot 9 holds 10, and 0 stays free for
        // unmatched entries.
        try {
            $SwitchMap$app$push4$ReportType[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$push4$ReportType[1] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$app$push4$ReportType[2] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$app$push4$ReportType[3] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$app$push4$ReportType[4] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$app$push4$ReportType[5] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            $SwitchMap$app$push4$ReportType[6] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            $SwitchMap$app$push4$ReportType[7] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            $SwitchMap$app$push4$ReportType[8] = 9;
        } catch (NoSuchFieldError e9) {
        }
        try {
            $SwitchMap$app$push4$ReportType[9] = 10;
        } catch (NoSuchFieldError e10) {
        }
    }
}
