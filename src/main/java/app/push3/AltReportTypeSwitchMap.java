/*
 * Builds a switch lookup table over ReportType when the class is initialized: slots 0 to 3 get
 * case labels 2 to 5, slot 9 gets 6 and slot 8 gets 7.
 */
package app.push3;

import app.push4.ReportType;

/**
 * Same table shape with a different order: slot 4 maps to label 1, while slots 5, 6 and 7 stay 0
 * and fall to the default branch.
 */
public abstract class AltReportTypeSwitchMap {
    /**
     * Sized by the number of ReportType constants; a switch reads the slot of a value, so a value
     * in slot 9 takes case 6.
     */
    public static final int[] $SwitchMap$app$push4$ReportType = new int[ReportType.values().length];

    static {
        try {
            $SwitchMap$app$push4$ReportType[4] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$push4$ReportType[0] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$app$push4$ReportType[1] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$app$push4$ReportType[2] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$app$push4$ReportType[3] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$app$push4$ReportType[9] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            $SwitchMap$app$push4$ReportType[8] = 7;
        } catch (NoSuchFieldError e7) {
        }
    }
}
