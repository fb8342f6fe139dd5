package com.elmemex.myapp.ui.cmp.chronicdrugs;

import android.content.DialogInterface;

/**
 * A dialog button that only closes its dialog. The number tells which dialog it serves; each
 * closes the same way.
 */
public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(int dialogId) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
