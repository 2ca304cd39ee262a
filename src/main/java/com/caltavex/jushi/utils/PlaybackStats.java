/*
 * Collects the timing of one playback session, including its buffering periods and its seeks, and
 * serializes everything into a single record through toString. A new instance gets a session token
 * and its start time at construction. Callers then fill the descriptive fields through setters and
 * append BufferSegment and SeekSegment objects as events happen. toString writes device and locale
 * fields gathered from other helpers, then the session fields with derived buffer and seek
 * statistics. After these come '&' and the raw buffer list and, when seeks exist, '&' and the raw
 * seek list. Building the record changes the buffer segments themselves: end times are clamped,
 * the list is reordered and one segment's end is extended.
 */
package com.caltavex.jushi.utils;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.config.SplashConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于记录播放结束时上传给统计的字段
 */
public class PlaybackStats {

    // 播放类型
    private String playType = "1";
    private String appVersion = "";
    private String networkType = "";
    private String deviceModel = "";
    private String osVersion = "";
    private String ipAddress = "";

    // 播放产品
    private String playerType = "";

    // 播放用户id
    private String userId = "";

    // 本次播放的会话标识
    private String sessionId = "";

    // 频道id
    private String channel = "";

    // 视频id
    private String videoId = "";

    // 视频子id
    private String episodeId = "";

    private long totalDuration;
    private long startTime;
    /**
     * Stays -1 in the output unless setEndTime is called before toString.
     */
    private long endTime = -1;

    // 下列是缓冲
    private List<BufferSegment> bufferSegments = new ArrayList<BufferSegment>();

    // 下列是拖动
    private List<SeekSegment> seekSegments = new ArrayList<>();

    private String extraInfo = "";

    public PlaybackStats() {
        // Each instance gets its own session token and a wall-clock start time in milliseconds;
        // delay in toString is measured from this start.
        sessionId = DeviceUtil.generateToken();
        startTime = System.currentTimeMillis();
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void addBufferSegment(BufferSegment segment) {
        // The segment is stored by reference, so later changes the caller makes to it show up in
        // the next toString.
        bufferSegments.add(segment);
    }

    public void addSeekSegment(SeekSegment segment) {
        seekSegments.add(segment);
    }

    /**
     * 拼接属性
     *
     * @return String
     */
    @Override
    public String toString() {
        // With no buffer segments, the first and last buffer starts default to startTime and the
        // ends to 0, so delay comes out as 0.
        long firstBufferStart = startTime, firstBufferEnd = 0;
        long lastBufferStart = startTime, lastBufferEnd = 0;
        long duration = 0;
        StringBuilder sb2 = new StringBuilder();
        if (bufferSegments != null && bufferSegments.size() > 0) {
            for (int index = 0; index < bufferSegments.size(); index++) {
                // An end earlier than its start is raised to the start in place, so that segment
                // contributes zero length to the total.
                if (bufferSegments.get(index).getEndTime() < bufferSegments.get(index).getStartTime()) {
                    // 保护，结束时间不早于开始时间
                    bufferSegments.get(index).setEndTime(bufferSegments.get(index).getStartTime());
                }

                // 缓冲日志格式为 请求时间,缓冲开始时间,ready时间,缓冲结束时间
                sb2.append(bufferSegments.get(index).getRequestTime()).append(",")
                        .append(bufferSegments.get(index).getStartTime()).append(",")
                        .append(bufferSegments.get(index).getReadyTime()).append(",")
                        .append(bufferSegments.get(index).getEndTime());

                // Entries are joined with semicolons, with none after the last one.
                if (index != bufferSegments.size() - 1) {
                    sb2.append(";");
                }
            }
        }
        if (bufferSegments != null && bufferSegments.size() > 0) {
            if (bufferSegments.get(0) != null) {
                // First and last are taken in insertion order, before calcBufferDuration sorts the
                // list: the first segment supplies its request and start times, the last its ready
                // and end times.
                firstBufferStart = bufferSegments.get(0).getRequestTime();
                firstBufferEnd = bufferSegments.get(0).getStartTime();
            } else {
                firstBufferEnd = 0;
            }
            if (bufferSegments.get(bufferSegments.size() - 1) != null) {
                lastBufferStart = bufferSegments.get(bufferSegments.size() - 1).getReadyTime();
                lastBufferEnd = bufferSegments.get(bufferSegments.size() - 1).getEndTime();
            } else {
                lastBufferEnd = 0;
            }
            // Total buffering is the length of the union of all segments, so overlapping periods
            // are counted once.
            duration = calcBufferDuration(bufferSegments);
        }
        // Time from session start to the first buffer request; for example, startTime 1000 and a
        // first request at 1250 give 250.
        long delay = firstBufferStart - startTime;

        // 拖动日志格式 开始,结束,位置
        StringBuilder sb3 = new StringBuilder();
        long avgDrag = 0;
        long avgDelay = 0;
        int seekTimes = 0;
        if (seekSegments != null && seekSegments.size() > 0) {
            long sumDrag = 0;
            long sumDelayTime = 0;
            // avgDrag is the mean seek length and avgDelay the mean gap between one seek's end and
            // the next seek's start, both using integer division. For seeks (100,300) and
            // (500,600), the drags 200 and 100 give avgDrag 150, and the single gap 500-300 gives
            // avgDelay 200.
            seekTimes = seekSegments.size();
            for (int i = 0; i < seekSegments.size(); i++) {
                sb3.append(seekSegments.get(i).getStart()).append(",")
                        .append(seekSegments.get(i).getEnd()).append(",")
                        .append(seekSegments.get(i).getPosition());
                if (i != seekSegments.size() - 1) {
                    sb3.append(";");
                }
                // 第i次拖动从开始到结束的时长
                sumDrag += seekSegments.get(i).getEnd() - seekSegments.get(i).getStart();

                if (i > 0) {
                    // 第i次拖动开始时间与第i-1次拖动结束时间之差
                    sumDelayTime += seekSegments.get(i).getStart() - seekSegments.get(i - 1).getEnd();
                }
            }
            avgDrag = sumDrag / seekTimes;
            // With only one seek there is no gap, so avgDelay stays 0 rather than dividing by
            // zero.
            if (seekTimes > 1) avgDelay = sumDelayTime / (seekTimes - 1);
        }

        StringBuilder bufferSB = new StringBuilder();
        // Twenty-one session fields in a fixed order; inserting or reordering one shifts the
        // position of every later field in the record.
        String metaData = playType + "," +
                sessionId + "," +
                channel + "," +
                userId + "," +
                videoId + "," +
                episodeId + "," +
                playerType + "," +
                osVersion + "," +
                ipAddress + "," +
                totalDuration + "," +
                startTime + "," +
                endTime + "," +
                firstBufferStart + "," +
                firstBufferEnd + "," +
                delay + "," +
                lastBufferStart + "," +
                lastBufferEnd + "," +
                duration + "," +
                avgDrag + "," +
                seekTimes + "," +
                avgDelay;

        StringBuilder dataSb = new StringBuilder();
        /**
         * 播放信息元数据 + "&" + 缓冲信息 + "&" + 拖放信息
         */


        String timeZone = TimeUtils.getTimeZone();
        String mac = AppConfig.DEVICE_ID;
        // Always an empty field in the record, but its comma keeps the positions of the fields
        // that follow.
        String imsi = "";
        String sdkVer = TimeUtils.getSdkVersion();
        String reserveId = TimeUtils.getReserveId(CatApplication.getInstance());
        String osVer = "Android " + TimeUtils.getOsVersion();
        String v = AppUtils.getVersionName(CatApplication.getInstance());
        String covermnc = DeviceUtil.getSimOperator2();
        String covercc = SplashConfig.getInstance().getCountryCode();

        String locationsmall = CommonPrefs.getString3(CatApplication.getInstance(), AppLocationManager.KEY_LOCATION_KEY, "");

        // Ten device and locale fields, each followed by a comma, so the last comma joins them
        // directly to the session fields.
        bufferSB.append(timeZone).append(",").append(mac).append(",").append(imsi).append(",");
        bufferSB.append(sdkVer).append(",");
        bufferSB.append(reserveId).append(",");
        bufferSB.append(osVer).append(",");
        bufferSB.append(v).append(",");
        bufferSB.append(covermnc).append(",");
        bufferSB.append(covercc).append(",").append(locationsmall).append(",");

        metaData = bufferSB.toString() + metaData;


        // The buffer section is always appended after '&', even when empty, so with no buffering
        // the '&' is followed only by the seek section or by nothing.
        dataSb.append(metaData).append("&").append(sb2.toString());

        // The seek section and its '&' are left out entirely when there were no seeks.
        if (seekSegments != null && seekSegments.size() > 0) {
            dataSb.append("&").append(sb3.toString());
        }

        return dataSb.toString();
    }

    private long calcBufferDuration(List<BufferSegment> sortList) {
        long countbuffer = 0;
        // Only called with a non-empty list; a single segment needs no sorting, and its length is
        // end minus start.
        if (sortList.size() == 1) {
            // 只有一个缓冲片段时，只用算出起止时间的差即可
            countbuffer = sortList.get(0).getEndTime() - sortList.get(0).getStartTime();
            return countbuffer;
        }
        // 先排升序
        sortBufferSegments(sortList);
        return calcUnionDuration(sortList);
    }

    /**
     * 一系列按开始时间排好序、可能交叉的缓冲时间段，求出总缓冲时间（求并集的长度）
     */
    private long calcUnionDuration(List<BufferSegment> sortList) {
        // lastSegment is the first list element itself, so extending its endTime while merging
        // changes that segment in place. Tracing the sorted segments (0,10), (5,20), (30,40): the
        // total starts at 10; the second overlaps and adds 20-10, making 20; the third starts at
        // 30, after end 20, and adds 10, giving 30.
        BufferSegment lastSegment = sortList.get(0);
        long countbuffer = sortList.get(0).getEndTime() - sortList.get(0).getStartTime();
        for (int i = 0; i < sortList.size() - 1; i++) {
            // A segment starting at or after the merged end is disjoint and adds its full length.
            // One starting inside the merged run adds only the part past the merged end. One
            // ending at or before the merged end is fully covered and adds nothing.
            if (lastSegment.getEndTime() <= sortList.get(i + 1).getStartTime()) {
                // 完全不交错
                countbuffer = countbuffer + sortList.get(i + 1).getEndTime() - sortList.get(i + 1).getStartTime();
                lastSegment.setEndTime(sortList.get(i + 1).getEndTime());
            } else if (lastSegment.getEndTime() > sortList.get(i + 1).getStartTime() && lastSegment.getEndTime() < sortList.get(i + 1).getEndTime()) {
                // 部分交错
                countbuffer = countbuffer + sortList.get(i + 1).getEndTime() - lastSegment.getEndTime();
                lastSegment.setEndTime(sortList.get(i + 1).getEndTime());
            }
        }
        return countbuffer;
    }

    /**
     * 按缓冲开始时间（in milliseconds）进行排序
     */
    private void sortBufferSegments(List<BufferSegment> sortList) {
        // Bubble sort by start time, in place; the strict comparison keeps segments with equal
        // starts in their original order.
        for (int i = 0; i < sortList.size() - 1; i++) {
            for (int j = 0; j < sortList.size() - 1 - i; j++) {
                if (sortList.get(j).getStartTime() > sortList.get(j + 1).getStartTime()) {
                    BufferSegment node = sortList.get(j);
                    sortList.set(j, sortList.get(j + 1));
                    sortList.set(j + 1, node);
                }
            }
        }
    }

    /**
     * An inner, non-static class, so instances must be created through a PlaybackStats object, as
     * in stats.new BufferSegment().
     */
    public class BufferSegment {
        long requestTime;               // 请求ready消息产生时间
        long readyTime;                 // 收到ready时间
        long startTime;                 // 缓冲开始时间
        long endTime;                   // 缓冲结束时间

        public long getRequestTime() {
            return requestTime;
        }

        public void setRequestTime(long requestTime) {
            this.requestTime = requestTime;
        }

        public long getReadyTime() {
            return readyTime;
        }

        public void setReadyTime(long readyTime) {
            this.readyTime = readyTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * start and end feed the drag-length and gap averages in toString, while position is only
     * written into the seek list.
     */
    public class SeekSegment {
        long start;
        long end;
        long position;

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public long getPosition() {
            return position;
        }

        public void setPosition(long position) {
            this.position = position;
        }
    }
}
