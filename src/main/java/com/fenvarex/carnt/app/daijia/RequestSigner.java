/*
 * Builds request query strings that carry the device id and an MD5 signature computed with
 * Md5Util. Both methods read the id from TelephonyManager, hash part of their inputs and
 * concatenate the parts. If hashing throws, the exception is printed and the signature keeps its
 * initial value.
 */
package com.fenvarex.carnt.app.daijia;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.fenvarex.carnt.util.Md5Util;

public class RequestSigner {

	// 拼接请求参数，附带设备号和md5签名
	public static String buildSignedQuery(Context context, String ucode, String phone) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService("");
		String imei = tm.getDeviceId();
		String md5 = "";
		try {
			md5 = Md5Util.md5(ucode + phone + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 生成url后半部分
		return "" + ucode + "" + phone + "" + imei + "" + md5;
	}
	

	// 拼接下单请求参数，附带设备号和md5签名
	public static String buildOrderQuery(Context context, String REC_P_SMS_F_ID,
			String REC_P_SMS_AMAIN, String REC_P_SMS_F_PHONE,
			String REC_P_SMS_F_ID2, String REC_P_SMS_latf, String REC_P_SMS_lngf,
			String way) {
		
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("");
		String imei = tm.getDeviceId();

		String md5 = "";
		try {
			// Only the second argument enters the hash; the order screen passes its phone text
			// there.
			md5 = Md5Util.md5(REC_P_SMS_AMAIN + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 生成url后半部分
		StringBuilder buf = new StringBuilder();
		buf.append("").append("");
		// The arguments are appended in parameter order, followed by the device id and the
		// signature.
		buf.append(REC_P_SMS_F_ID).append("");
		buf.append(REC_P_SMS_AMAIN).append("");
		buf.append(REC_P_SMS_F_PHONE).append("");
		buf.append(REC_P_SMS_F_ID2).append("");
		buf.append(REC_P_SMS_latf).append("");
		buf.append(REC_P_SMS_lngf).append("");
		buf.append(way).append("");
		buf.append("").append("");
		buf.append(imei).append("");
		buf.append(md5).append("");
		return buf.toString();
	}

}
