package com.welroro.sisdm.decoration.scan;

import android.content.Context;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The QR scanner's camera view inside the screen's frame.
 */
public class FrameScannerView extends ZXingScannerView {
    /**
     * Context-only constructor; otherwise behaves as ZXingScannerView.
     */
    public FrameScannerView(Context context) {
        super(context);
    }
}
