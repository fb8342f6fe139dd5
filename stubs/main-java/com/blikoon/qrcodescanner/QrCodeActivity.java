/*
 * Stand-in for com.blikoon.qrcodescanner.QrCodeActivity (QRCodeScanner, served only outside the registries reached
 * here). The real screen decodes a QR code from the camera; no camera can be had, so the code's text is entered in a
 * field instead. It answers as the real one does: RESULT_OK with the text under got_qr_scan_relult, or, when there is
 * nothing to decode, RESULT_CANCELED with error_decoding_image; back cancels with no data.
 */
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class QrCodeActivity extends Activity {

    private static final String GOT_RESULT = "com.blikoon.qrcodescanner.got_qr_scan_relult";
    private static final String ERROR_DECODING_IMAGE = "com.blikoon.qrcodescanner.error_decoding_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("QR code");
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            Intent data = new Intent();
            String text = code.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                data.putExtra(ERROR_DECODING_IMAGE, ERROR_DECODING_IMAGE);
                setResult(RESULT_CANCELED, data);
            } else {
                data.putExtra(GOT_RESULT, text);
                setResult(RESULT_OK, data);
            }
            finish();
        });
        layout.addView(code);
        layout.addView(done);
        setContentView(layout);
    }
}
