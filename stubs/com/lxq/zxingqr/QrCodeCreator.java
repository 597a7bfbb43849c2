// Working replacement for the zxingqr module's QR creator (com.lxq.zxingqr.QrCodeCreator): the same
// work as QrCodeEncoder under the name and method that MyOrderDetailActivity calls.
package com.lxq.zxingqr;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.WriterException;

public class QrCodeCreator extends QrCodeEncoder {

    public QrCodeCreator(Context context, String contents, int sizePx) {
        super(context, contents, sizePx);
    }

    public Bitmap createBitmap() throws WriterException {
        return encodeAsBitmap();
    }
}
