/*
 * Turns a stream lookup response into a StreamInfo listing candidate stream entities for playback
 * or for download, as chosen by the constructor's mode. parse accepts the response only when state
 * equals "Success" ignoring case; otherwise it returns null. Each entry of fields becomes an
 * OutSiteStreamEntity holding sizes, formats, durations, stream and API lists, headers and rule
 * values. Each entity also gets a priority that priorityOf derives from its OS type, request
 * format and mode. The entities are then sorted, and the allowed formats of all entries are merged
 * into one list. A missing or empty fields array gives a StreamInfo flagged for retry.
 */
package com.caltavex.jushi.parser;

import android.text.TextUtils;

import com.caltavex.jushi.model.DownloadPriority;
import com.caltavex.jushi.model.OutSiteStreamEntity;
import com.caltavex.jushi.model.PlayPriority;
import com.caltavex.jushi.model.StreamInfo;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamInfoParser extends BaseJsonParser<StreamInfo> {
    private static String stateKey = "state";
    private static String successCode = "200";
    private static String successMessage = "Success";
    private static String fieldsKey = "fields";
    private static String allowFormatsKey = "allowFormats";
    private static String requestFormatKey = "requestFormat";
    private static String osTypeKey = "osType";
    private static String streamReportKey = "stream_report";
    private static String eidKey = "eid";
    private static String clientParseTypeKey = "clientParseType";
    private static String isDownloadKey = "isDownload";
    private static String streamListKey = "stream_list";
    private static String apiListKey = "apiList";
    private static String headerKey = "header";
    private static String userAgentKey = "User-Agent";
    private static String ruleKey = "rule";
    private static String teKey = "te";
    private static String tsKey = "ts";
    private static String totalDurationKey = "totalDuration";
    private static String durationListKey = "durationList";
    private static String streamTypeKey = "stream_type";

    /**
     * priorityOf compares these OS and format names against the response values without regard to
     * case.
     */
    private static String androidName = "ANDROID";
    private static String iosName = "IOS";
    private static String normalName = "NORMAL";
    private static String highName = "HIGH";
    private static String superName = "SUPER";
    private static String super2Name = "SUPER2";
    private static String realName = "REAL";

    /**
     * AppUtils.MODE_PLAY or AppUtils.MODE_DOWNLOAD selects which priority enum priorityOf uses.
     * Any other value gives every entity priority -1.
     */
    private int mode;

    public StreamInfoParser(int mode) {
        this.mode = mode;
    }

    @Override
    public StreamInfo parse(JSONObject json) throws Exception {
        StreamInfo streamInfo = null;
        // has() is checked before getString, so a response without state returns null instead of
        // throwing.
        if (json != null && json.has(stateKey) && successMessage.equalsIgnoreCase(json.getString(stateKey))) {
            streamInfo = new StreamInfo();
            JSONArray jsonArray = json.optJSONArray(fieldsKey);
            if (jsonArray != null && jsonArray.length() > 0) {
                int newversionSize = jsonArray.length();
                LogUtil.error(AppUtils.LOG_TAG, "OutSiteStreamInfoParser newversionSize is " + newversionSize);
                List<OutSiteStreamEntity> streamEntityQueue = new LinkedList<OutSiteStreamEntity>();
                List<String> allFormatsList = new ArrayList<String>();
                for (int i = 0; i < newversionSize; i++) {
                    OutSiteStreamEntity outSiteStreamEntity = new OutSiteStreamEntity();
                    // get(i) and the cast throw for a missing or non-object entry, and parse does
                    // not catch it.
                    JSONObject fieldsJsonObject = (JSONObject)jsonArray.get(i);
                    if (fieldsJsonObject != null) {

                        // totalSize is rounded half up to a whole number, so "1234.5" becomes
                        // 1235.0. A value BigDecimal cannot parse throws NumberFormatException out
                        // of parse.
                        if (fieldsJsonObject.has("totalSize")) {
                            String totalSize = fieldsJsonObject.optString("totalSize");
                            BigDecimal totalSizebBigDecimal = new BigDecimal(totalSize);
                            double sizeValue = totalSizebBigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
                            outSiteStreamEntity.setTotalSize(sizeValue);
                        }

                        JSONArray fSizeListJsonArray = null;
                        if (fieldsJsonObject.has("fSizeList")) {
                            fSizeListJsonArray = fieldsJsonObject.optJSONArray("fSizeList");
                        }
                        if (fSizeListJsonArray != null && fSizeListJsonArray.length() > 0) {
                            for (int j = 0; j < fSizeListJsonArray.length(); j++) {
                                // String.valueOf accepts sizes stored as numbers or as strings.
                                // Each size is rounded the same way as totalSize before it is
                                // appended.
                                String sizeStr = String.valueOf(fSizeListJsonArray.get(j));
                                BigDecimal bigSizeStr = new BigDecimal(sizeStr);
                                double sizeValueD = bigSizeStr.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
                                outSiteStreamEntity.getfSizeList().add(sizeValueD);
                            }
                        }

                        if (fieldsJsonObject.has(allowFormatsKey)) {
                            outSiteStreamEntity.setAllowFormats(toStringList(fieldsJsonObject.getJSONArray(allowFormatsKey)));
                            // 汇总所有格式, 不重复
                            if (allFormatsList.size() == 0) {
                                allFormatsList.addAll(outSiteStreamEntity.getAllowFormats());
                            } else {
                                allFormatsList.removeAll(outSiteStreamEntity.getAllowFormats());
                                allFormatsList.addAll(outSiteStreamEntity.getAllowFormats());
                            }
                        }
                        // requestFormat and osType stay null when absent, and priorityOf treats
                        // null as no match.
                        String requestFormat = null;
                        if (fieldsJsonObject.has(requestFormatKey)) {
                            requestFormat = fieldsJsonObject.getString(requestFormatKey);
                            outSiteStreamEntity.setRequestFormat(requestFormat);
                        }
                        String osType = null;
                        if (fieldsJsonObject.has(osTypeKey)) {
                            osType = fieldsJsonObject.getString(osTypeKey);
                            outSiteStreamEntity.setOsType(osType);
                        }

                        // An entry lacking a known OS type or format gets priority -1.
                        outSiteStreamEntity.setPriority(priorityOf(osType, requestFormat, mode));
                        if (fieldsJsonObject.has(eidKey)) {
                            outSiteStreamEntity.setEid(fieldsJsonObject.getString(eidKey));
                        }
                        if (fieldsJsonObject.has(streamReportKey)) {
                            outSiteStreamEntity.setStream_report(fieldsJsonObject.getString(streamReportKey));
                        }

                        if (fieldsJsonObject.has(clientParseTypeKey)) {
                            outSiteStreamEntity.setClientParseType(fieldsJsonObject.getString(clientParseTypeKey));
                        }

                        if (fieldsJsonObject.has(totalDurationKey)) {
                            outSiteStreamEntity.setTotalDuration(fieldsJsonObject.optString(totalDurationKey));
                        }

                        if (fieldsJsonObject.has(durationListKey)) {
                            outSiteStreamEntity.setDurationList(toStringList(fieldsJsonObject.getJSONArray(durationListKey)));
                        }

                        if (fieldsJsonObject.has(isDownloadKey)) {
                            outSiteStreamEntity.setIsDownload(fieldsJsonObject.getString(isDownloadKey));
                        }

                        if (fieldsJsonObject.has(streamTypeKey)) {
                            outSiteStreamEntity.setStreamType(fieldsJsonObject.optString(streamTypeKey));
                        }

                        if (fieldsJsonObject.has(streamListKey)) {
                            outSiteStreamEntity.setStream_list(toStringList(fieldsJsonObject.getJSONArray(streamListKey)));
                        }

                        if (fieldsJsonObject.has(apiListKey)) {
                            outSiteStreamEntity.setApi_list(toStringList(fieldsJsonObject.getJSONArray(apiListKey)));
                        }


                        // Every header entry goes into headerMap, and a User-Agent header is also
                        // kept in its own field.
                        if (fieldsJsonObject.has(headerKey)) {
                            JSONObject headerObject = fieldsJsonObject.getJSONObject(headerKey);
                            if (headerObject != null) {
                                Map<String, String> headerMap = new HashMap<String, String>();
                                Iterator<String> keys = headerObject.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    String value = headerObject.getString(key);
                                    headerMap.put(key, value);
                                }
                                outSiteStreamEntity.setHeaderMap(headerMap);

                                if (headerObject.has(userAgentKey)) {
                                    outSiteStreamEntity.setUser_agent(headerObject.getString(userAgentKey));
                                }

                            }
                        }

                        Map<String, String> ruleMap = new HashMap<String, String>();
                        if (fieldsJsonObject.has(ruleKey)) {
                            // The rule is read as a string and parsed again, so it may be either a
                            // nested object or a string holding JSON. Only te and ts are copied
                            // into ruleMap.
                            JSONObject ruleObject = new JSONObject(fieldsJsonObject.optString(ruleKey));
                            if (ruleObject != null) {
                                outSiteStreamEntity.setIsHasRule(true);

                                if (ruleObject.has(teKey)) {
                                    ruleMap.put(teKey, ruleObject.getString(teKey));
                                }
                                if (ruleObject.has(tsKey)) {
                                    ruleMap.put(tsKey, ruleObject.getString(tsKey));
                                }
                                outSiteStreamEntity.setRule(ruleMap);

                            } else {
                                outSiteStreamEntity.setIsHasRule(false);
                            }
                        } else {
                            outSiteStreamEntity.setIsHasRule(false);
                        }

                    }
                    streamEntityQueue.add(outSiteStreamEntity);
                }

                LogUtil.error(AppUtils.LOG_TAG, "OutSiteStreamInfoParser streamEntityQueue size is "+streamEntityQueue.size());

                // 按优先级排序
                LogUtil.error(AppUtils.LOG_TAG, "OutSiteStreamInfoParser before sort streamEntityQueue is "+streamEntityQueue);
                // Collections.sort uses OutSiteStreamEntity's own compareTo. The sort is stable,
                // so entities that compare equal keep their order from fields.
                Collections.sort(streamEntityQueue);
                LogUtil.error(AppUtils.LOG_TAG, "OutSiteStreamInfoParser after sort streamEntityQueue is "+streamEntityQueue);

                streamInfo.setStreamEntityQueue(streamEntityQueue);
                streamInfo.setAllFormatsList(allFormatsList);
                // isRetry false marks usable data. The else branch sets it true and assigns no
                // queue or format list.
                streamInfo.setIsRetry(false);
            } else {
                LogUtil.error(AppUtils.LOG_TAG, "OutSiteStreamInfoParser newversion data is null");
                streamInfo.setIsRetry(true);
            }

        }

        return streamInfo;
    }

    /**
     * 取出数组中的非空字符串
     *
     * @param jsonArray
     * @return
     */
    private List<String> toStringList(JSONArray jsonArray) {

        // Returns an empty list for a null array. Elements are read with optString and empty
        // strings are skipped, so ["a", "", "b"] yields [a, b].
        List<String> jsonList = new ArrayList<>();

        if (jsonArray != null) {

            for (int y = 0; y < jsonArray.length(); y++) {

                if (!TextUtils.isEmpty(jsonArray.optString(y))) {
                    jsonList.add(jsonArray.optString(y));
                }
            }

        }

        return jsonList;


    }


    /**
     * 根据系统类型和码率得出优先级, 无匹配时为 -1
     * @param osType
     * @param requestFormat
     * @param mode
     * @return
     */
    private int priorityOf(String osType, String requestFormat, int mode) {

        // The result is an enum ordinal, and -1 means no match. For example, MODE_PLAY with osType
        // "android" and requestFormat "High" gives PlayPriority.ANDROID_HIGH.ordinal(), since both
        // names match ignoring case.
        int priority = -1;

        if (mode == AppUtils.MODE_PLAY) {
            LogUtil.error(AppUtils.LOG_TAG, "!!!!!!!!!!!!!play set priority");
            // The format checks are separate ifs, but a string can match at most one name, so
            // priority is set at most once. A null osType or requestFormat matches nothing.
            if (androidName.equalsIgnoreCase(osType)) {
                if (normalName.equalsIgnoreCase(requestFormat)) {
                    priority = PlayPriority.ANDROID_NORMAL.ordinal();
                }
                if (highName.equalsIgnoreCase(requestFormat)) {
                    priority = PlayPriority.ANDROID_HIGH.ordinal();
                }
                if (superName.equalsIgnoreCase(requestFormat)) {
                    priority = PlayPriority.ANDROID_SUPER.ordinal();
                }
                if (super2Name.equalsIgnoreCase(requestFormat)) {
                    priority = PlayPriority.ANDROID_SUPER2.ordinal();
                }
                if (realName.equalsIgnoreCase(requestFormat)) {
                    priority = PlayPriority.ANDROID_REAL.ordinal();
                }
            }
            if (iosName.equalsIgnoreCase(osType)) {
                if (normalName.equalsIgnoreCase(requestFormat)) {
                    priority = PlayPriority.IOS_NORMAL.ordinal();
                }
                if (highName.equalsIgnoreCase(requestFormat)) {
                    priority = PlayPriority.IOS_HIGH.ordinal();
                }
                if (superName.equalsIgnoreCase(requestFormat)) {
                    priority = PlayPriority.IOS_SUPER.ordinal();
                }
                if (super2Name.equalsIgnoreCase(requestFormat)) {
                    priority = PlayPriority.IOS_SUPER2.ordinal();
                }
                if (realName.equalsIgnoreCase(requestFormat)) {
                    priority = PlayPriority.IOS_REAL.ordinal();
                }
            }

        }

        // Applies the same mapping for downloads, using DownloadPriority ordinals and the download
        // log tag.
        if (mode == AppUtils.MODE_DOWNLOAD) {
            LogUtil.error(AppUtils.DOWNLOAD_LOG_TAG, "!!!!!!!!!!!!!down set priority");
            if (androidName.equalsIgnoreCase(osType)) {
                if (normalName.equalsIgnoreCase(requestFormat)) {
                    priority = DownloadPriority.ANDROID_NORMAL.ordinal();
                }
                if (highName.equalsIgnoreCase(requestFormat)) {
                    priority = DownloadPriority.ANDROID_HIGH.ordinal();
                }
                if (superName.equalsIgnoreCase(requestFormat)) {
                    priority = DownloadPriority.ANDROID_SUPER.ordinal();
                }
                if (super2Name.equalsIgnoreCase(requestFormat)) {
                    priority = DownloadPriority.ANDROID_SUPER2.ordinal();
                }
                if (realName.equalsIgnoreCase(requestFormat)) {
                    priority = DownloadPriority.ANDROID_REAL.ordinal();
                }
            }
            if (iosName.equalsIgnoreCase(osType)) {
                if (normalName.equalsIgnoreCase(requestFormat)) {
                    priority = DownloadPriority.IOS_NORMAL.ordinal();
                }
                if (highName.equalsIgnoreCase(requestFormat)) {
                    priority = DownloadPriority.IOS_HIGH.ordinal();
                }
                if (superName.equalsIgnoreCase(requestFormat)) {
                    priority = DownloadPriority.IOS_SUPER.ordinal();
                }
                if (super2Name.equalsIgnoreCase(requestFormat)) {
                    priority = DownloadPriority.IOS_SUPER2.ordinal();
                }
                if (realName.equalsIgnoreCase(requestFormat)) {
                    priority = DownloadPriority.IOS_REAL.ordinal();
                }
            }

        }


        // Returns -1 when mode is neither constant or when the OS type and format pair is not one
        // of the ten listed.
        return priority;
    }

}
