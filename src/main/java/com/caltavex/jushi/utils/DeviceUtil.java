/*
 * Two device helpers that use the application singleton: generateToken passes the current time in
 * milliseconds, joined with KeyUtil.getCode's value, to HashUtils.md5, and getSimOperator2 returns
 * the SIM operator code.
 */
package com.caltavex.jushi.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.caltavex.jushi.application.CatApplication;
import com.lvideo.http.utils.KeyUtil;

public class DeviceUtil {
	
    public static String generateToken() {
        Context context = CatApplication.getInstance();
        String code = KeyUtil.getCode(context);
        return HashUtils.md5(System.currentTimeMillis()+""+code);
    }

    public static String getSimOperator2() {
        TelephonyManager manager = (TelephonyManager) CatApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = manager.getSimOperator();
        // Turns a null or empty operator into "", so this method never returns null.
        if (TextUtils.isEmpty(simOperator)) {
            simOperator = "";
        }
        return simOperator;
    }
}
