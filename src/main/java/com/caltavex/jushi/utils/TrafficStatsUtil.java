/*
 * Reports rates of received traffic from the device-wide byte total in TrafficStats, keeping the
 * previous total in lastRxBytes between getRxSpeed calls.
 */
package com.caltavex.jushi.utils;

import android.net.TrafficStats;

public class TrafficStatsUtil {

	private static final String TAG = "TrafficStatsUtil";

	public static int NO_VALUE = -1;

	/**
	 * NO_VALUE means there is no baseline yet; the next getRxSpeed seeds it and reports 0B/s.
	 */
	public static long lastRxBytes = NO_VALUE;

	/**
	 * Gives the bytes received since the previous call: totals of 10,000 then 12,048 give 2048,
	 * shown as "2K/s"; the units use integer division.
	 */
	public static String getRxSpeed() {
		String speed = "0B/s";
		try {
			long bytesRead = TrafficStats.getTotalRxBytes();
			// 初始话上次记录值
			if (lastRxBytes == NO_VALUE) {
				lastRxBytes = bytesRead;
			}
			// 转换为当前所耗费的流量
			bytesRead = bytesRead - lastRxBytes;
			// 存储本次记录值
			lastRxBytes = bytesRead + lastRxBytes;
			// A negative difference, such as after the counter resets, shows as 0B/s.
			if (bytesRead < 0) {
				speed = "0B/s";
			} else if (bytesRead >= 0 && bytesRead < 1024) {
				speed = bytesRead + "B/s";
			} else if (bytesRead >= 1024 && bytesRead < 1024 * 1024) {
				bytesRead = bytesRead / 1024;
				speed = bytesRead + "K/s";
			} else if (bytesRead >= 1024 * 1024) {
				bytesRead = bytesRead / (1024 * 1024);
				speed = bytesRead + "M/s";
			}
		} catch (NoClassDefFoundError e) {
			lastRxBytes = NO_VALUE;
			e.printStackTrace();
			speed = "0B/s";
		} catch (Exception e) {
			lastRxBytes = NO_VALUE;
			e.printStackTrace();
			speed = "0B/s";
		}

		return speed;
	}

	/**
	 * Returns bytes per millisecond since startTime, truncated, or -1 if reading TrafficStats
	 * fails.
	 */
	public static long computeSpeed(long startBytes, long startTime){
		long speed = -1;
		try {
			long bytesRead = TrafficStats.getTotalRxBytes();
			// 转换为当前所耗费的流量
			bytesRead = bytesRead - startBytes;
			// 实时速度
			double rtSpeed = bytesRead / ((double) System.currentTimeMillis() - startTime);
			speed = (int)rtSpeed;
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return speed;
	}

    public static void resetBaseline() {
        try {
            lastRxBytes = TrafficStats.getTotalRxBytes();
            // TrafficStats returns -1 when unsupported; zero or less resets to NO_VALUE so the
            // next reading seeds a new baseline.
            if (lastRxBytes <= 0) {
                lastRxBytes = NO_VALUE;
            }
        } catch (NoClassDefFoundError e) {
            lastRxBytes = NO_VALUE;
            e.printStackTrace();
        } catch (Exception e) {
            lastRxBytes = NO_VALUE;
            e.printStackTrace();
        }
    }
}
