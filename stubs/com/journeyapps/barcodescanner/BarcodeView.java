// Stand-in for zxing-android-embedded's BarcodeView: a camera preview that can be paused.
package com.journeyapps.barcodescanner;

public class BarcodeView {
    public boolean previewActive = true;

    public void pause() {
        previewActive = false;
    }
}
