/*
 * Logs to logcat only while the static debugEnabled flag is set, and also appends every warn and
 * error message to CAT_LOG.txt on external storage whatever that flag says. Each warn or error
 * call builds one line from currentTimestamp, the tag and the content, then hands it to
 * writeToFile, which opens, writes and closes the file on each call. ImageUploadUtil.uploadLog
 * later sends that same /sdcard/CAT_LOG.txt file to a server.
 */
package com.caltavex.jushi.utils;

import android.util.Log;

import com.caltavex.jushi.application.CatApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CatLogger {
	private int logLevel = 1;	
	public final static String LOG_FILE_NAME = "CAT_LOG.txt";
	
	@SuppressWarnings("unused")
	public static boolean debugEnabled = false;
	
	public static void verbose(String TAG, String content) {
		if(debugEnabled){
			Log.v(TAG, content);
		}
	}
	
	public static void verbose(String TAG, String content, Throwable tr) {
		if(debugEnabled){
			Log.v(TAG, content);
		}
	}
	
	public static void debug(String TAG, String content) {
		if(debugEnabled){
			Log.d(TAG, content);
		}
	}
	
	public static void debug(String TAG, String content, Throwable tr) {
		if(debugEnabled){
			Log.d(TAG, content);
		}
	}
	
	public static void info(String TAG, String content) {
		if(debugEnabled){
			Log.i(TAG, content);
		}
	}
	
	public static void info(String TAG, String content, Throwable tr) {
		if(debugEnabled){
			Log.i(TAG, content);
		}
	}

	public static void warn(String TAG, String content) {
		if(debugEnabled){
			Log.w(TAG, content);
		}
		// Runs even when debugEnabled is false, so these lines reach the file with logcat output
		// off; the line reads "<timestamp> /E/CAT_LOG/<TAG> : <content>".
		writeToFile(currentTimestamp() + " /E/CAT_LOG/" + TAG + " : " + content);
	}
	
	public static void warn(String TAG, String content, Throwable tr) {
		if(debugEnabled){
			Log.w(TAG, content);
		}
		writeToFile(currentTimestamp() + " /E/CAT_LOG/" + TAG + " : " + content);
	}
		
	public static void error(String TAG, String content) {
		if(debugEnabled){
			Log.e(TAG, content);
		}
		writeToFile(currentTimestamp() + " /E/CAT_LOG/" + TAG + " : " + content);
	}
	
	public static void error(String TAG, String content, Throwable tr) {
		if(debugEnabled){
			Log.e(TAG, content);
		}
		writeToFile(currentTimestamp() + " /E/CAT_LOG/" + TAG + " : " + content);
	}
	
	/**
	* 获取当前的精确时间
	*/
	public static String currentTimestamp(){
		Date date = new Date();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return dateformat.format(date);
	}
	
	public static void writeToFile(String content) {
		// Fixed path, the same one ImageUploadUtil.uploadLog uploads; no directory is created
		// here.
		File file = new File("/sdcard/", LOG_FILE_NAME);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The FileWriter's second argument is its append flag: with
				// CatApplication.featureEnabled false each call truncates the file, so only the
				// newest line is kept; with it true, lines build up.
				BufferedWriter bw = new BufferedWriter(new FileWriter(file, CatApplication.featureEnabled));
				bw.append(content);
				bw.newLine();
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
