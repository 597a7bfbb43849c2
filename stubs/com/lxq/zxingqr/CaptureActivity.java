// Stand-in for the zxingqr module's camera scanner (com.lxq.zxingqr.CaptureActivity), a device that is
// not rebuilt: plain, the screen finishes at once with no result (RESULT_CANCELED).
package com.lxq.zxingqr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    /** Starts the scanner for a result under requestCode; the prefix is what a scanned text starts with. */
    public static void a(Activity activity, int requestCode, String prefix) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
