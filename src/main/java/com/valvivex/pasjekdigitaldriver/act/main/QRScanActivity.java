/*
 * Runs a single decode on the barcode view, returns the first result's text to the caller with
 * RESULT_OK, and finishes. The camera preview runs only between onResume and onPause, which resume
 * and pause the view.
 */
package com.valvivex.pasjekdigitaldriver.act.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.helper.utility.Constants;

/**
 * Scans one code with the camera and returns its text as Constants.RESULT_QR_TEXT.
 */
public class QRScanActivity extends AppCompatActivity {

    /**
     * Kept as a field so that the lifecycle methods can resume and pause the same view.
     */
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        barcodeView = findViewById(R.id.barcode_scanner);
        // decodeSingle delivers one result and then stops decoding. If the user leaves without a
        // scan, no result is set, and the caller gets RESULT_CANCELED with no data.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                returnText(result.getText());
            }
        });
    }

    /**
     * Hands the scanned text back to the caller and closes the scanner.
     */
    private void returnText(String text) {
        Intent data = new Intent();
        data.putExtra(Constants.RESULT_QR_TEXT, text);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        // The view is paused before the superclass call, the reverse of the order in onResume.
        barcodeView.pause();
        super.onPause();
    }
}
