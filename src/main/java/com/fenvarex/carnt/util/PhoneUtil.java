/*
 * Phone helpers: a mobile-number pattern check, three confirm dialogs that differ only in their
 * prompt text, and a direct dial. Every dial path builds a VIEW intent with a "tel:" URI and
 * starts it through ActivityUtil.
 */
package com.fenvarex.carnt.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtil {
	/**
	 * Needs exactly 11 characters: "1", then one character from the bracket class, then nine
	 * digits. A null number throws.
	 */
	public static boolean isMobileNumber(String number){
		Pattern phonep = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$");
		Matcher matcher = phonep.matcher(number);
		return matcher.matches();
	}
	
	/**
	 * Shows a NoticetDialogFragment under the tag "phoneCallFragment". Confirming dismisses the
	 * dialog before launching the tel: intent, and cancelling only dismisses it.
	 */
	public static void confirmCallPhone(final Activity activity,final String phone

			,FragmentManager fm
			
			){
		final NoticetDialogFragment dialog =  new NoticetDialogFragment();		
		dialog.setContent("是否拨打电话 "+phone+" ?");
		dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
			
			@Override
			public void onConfirm() {
				dialog.dismiss();
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + phone));				
				ActivityUtil.startActivity(activity,intent);	
				
			}
			
			@Override
			public void onCancle() {
				dialog.dismiss();
			}
		});
		dialog.show(fm, "phoneCallFragment");
	}
	
	/**
	 * Same flow as confirmCallPhone, with the customer service hotline prompt.
	 */
	public static void confirmCallCarService(final Activity activity,final String phone

			,FragmentManager fm
			
			){
		final NoticetDialogFragment dialog =  new NoticetDialogFragment();		
		dialog.setContent("是否拨打安驰客服热线 "+phone+" ?");
		dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
			
			@Override
			public void onConfirm() {
				dialog.dismiss();
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + phone));				
				ActivityUtil.startActivity(activity,intent);	
				
			}
			
			@Override
			public void onCancle() {
				dialog.dismiss();
			}
		});
		dialog.show(fm, "phoneCallFragment");
	}
	
	/**
	 * Same flow as confirmCallPhone, with the carrier prompt.
	 */
	public static void confirmCallCarrier(final Activity activity,final String phone

			,FragmentManager fm
			
			){
		final NoticetDialogFragment dialog =  new NoticetDialogFragment();		
		dialog.setContent("是否拨打承运人电话 "+phone+" ?");
		dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
			
			@Override
			public void onConfirm() {
				dialog.dismiss();
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + phone));				
				ActivityUtil.startActivity(activity,intent);	
				
			}
			
			@Override
			public void onCancle() {
				dialog.dismiss();
			}
		});
		dialog.show(fm, "phoneCallFragment");
	}
	
	/**
	 * Dials without a dialog, and any exception from starting the intent is swallowed, so a
	 * failure shows nothing.
	 */
	public static void callPhone(Activity activity, String phone) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse("tel:" + phone));
			ActivityUtil.startActivity(activity, intent);
		} catch (Exception e) {
		}
	}
}
