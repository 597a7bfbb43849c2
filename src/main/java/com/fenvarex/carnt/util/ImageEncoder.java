/*
 * Compresses a Bitmap to JPEG at quality 100 and returns the bytes as Base64 text; a null bitmap
 * or an IOException gives null.
 */
package com.fenvarex.carnt.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base 64 编码
 * 
 */
public class ImageEncoder {

	/**
	 * Bitmap转化成Base64字符串
	 * 
	 * @param bitmap
	 *            Bitmap
	 * @return base64字符串
	 */
	public static String toBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// data, and the second close in finally is likewise a no-op.
				baos.close();

				byte[] bitmapByte = baos.toByteArray();
				// Base64.DEFAULT breaks the output into lines and ends it with a newline.
				result = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
