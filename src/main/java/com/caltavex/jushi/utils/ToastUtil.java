/*
 * Shows toasts through one shared Toast for text and a second one for custom views, so a new
 * message replaces the one on screen instead of queueing behind it. The text Toast keeps the
 * Context and duration it was built with; later calls only change its text, until cancelToast
 * clears it and the next call builds a new one. A null context shows nothing.
 */
package com.caltavex.jushi.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * Built on first use, which fixes its duration, so a long message after a short one still
	 * shows for the short time.
	 */
	private static Toast toast = null;
	private static Toast viewToast = null;

	public static void showViewToast(Context context, View view, int gravity,
                                     int xOffset, int yOffset) {
		if (context != null) {
			if (viewToast == null) {
				viewToast = new Toast(context);
				viewToast.setView(view);
			} else {
				viewToast.setView(view);
			}
			viewToast.setDuration(Toast.LENGTH_LONG);
			viewToast.setGravity(gravity, xOffset, yOffset);
			viewToast.show();
		}
	}
	public static void showToastWithSuffix(Context context, int resId, int suffixId) {
		if (context != null) {
			if (toast == null) {
				// Text is the string resource followed by the number, e.g. "Page " and 3 give
				// "Page 3".
				toast = Toast.makeText(context, (String) context.getText(resId) + suffixId, Toast.LENGTH_SHORT);
			} else {
				String text = (String) context.getText(resId) + suffixId;
				toast.setText(text);
			}
			toast.show();
		}
	}
	
	public static void showLongToast(Context context, int resId) {
		if (context != null) {
			if (toast == null) {
				toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
			} else {
				toast.setText(resId);
			}
			toast.show();
		}
	}

	public static void showLongToast(Context context, String msg) {
		if (context != null) {
			if (toast == null) {
				toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			} else {
				toast.setText(msg);
			}
			toast.show();
		}
	}

	public static void showShortToast(Context context, int resId) {
		if (context != null) {
			if (toast == null) {
				toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			} else {
				toast.setText(resId);
			}
			toast.show();
		}
	}

	public static void showShortToast(Context context, String msg) {
		if (context != null) {
			if (toast == null) {
				toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			} else {
				toast.setText(msg);
			}
			toast.show();
		}
	}

	public static void showToast(Context context, int resId, int duration) {
		if (context != null) {
			if (toast == null) {
				toast = Toast.makeText(context, resId, duration);
			} else {
				toast.setText(resId);
			}
			toast.show();
		}
	}
	
	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
