/*
 * Builds report events of a given ReportEvent subclass with the app, device, network, time and tag
 * fields already filled. Callers then set only the event-specific values before ReportSender.send.
 */
package com.caltavex.jushi.report.store;

import android.text.TextUtils;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.manager.TagManager;
import com.caltavex.jushi.report.DeviceInfo;
import com.caltavex.jushi.report.model.ReportEvent;
import com.caltavex.jushi.utils.DeviceUtils;
import com.caltavex.jushi.utils.TimeUtils;

public class ReportFactory {

    public static <T extends ReportEvent> T create(Class<T> serviceClass) {
        T event;
        try {
            // Needs a public no-arg constructor. An abstract class, or one without that
            // constructor, lands in the catch and the method returns null, so callers must check
            // the result.
            event = serviceClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        CatApplication app = CatApplication.getInstance();
        String curUrl = app.getLastEventName();

        // appid is the same fixed string for every event built here.
        event.setAppid("6100");
        event.setChl(TimeUtils.getChannel());
        event.setDid(DeviceInfo.auid);
        event.setDidb(DeviceUtils.getDuid(app));
        event.setImei(DeviceInfo.imei);
        event.setAppv(TimeUtils.getAppVersion());
        event.setNet(DeviceInfo.getNetworkType(CatApplication.getInstance()));
        // A millisecond timestamp as decimal digits, sent under the ts key.
        event.setTs(System.currentTimeMillis() + "");
        event.setTag(TagManager.getInstance().getTag());
        event.setCitycode(DeviceInfo.getChannel());
        // A null or empty last event name leaves cur_url null, and Gson then omits that key.
        if (!TextUtils.isEmpty(curUrl)) {
            event.setCurUrl(curUrl);
        }
        return event;
    }

}
