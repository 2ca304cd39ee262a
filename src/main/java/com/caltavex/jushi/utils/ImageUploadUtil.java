/*
 * Saves bitmaps into a photo folder on external storage and uploads one file as a multipart POST,
 * reporting progress and outcome through a static UploadListener. Uploads run uploadFromPath, then
 * uploadFile, which checks the file on the caller's thread, then a new thread running doUpload,
 * which adds params to the URL, streams the file and reads the reply. The listener, both timeouts
 * and lastUploadSeconds are static and shared by every caller. The listener must therefore be set
 * before an upload starts, and a later setListener takes over callbacks for uploads still running.
 * uploadLog wires these steps together to send CAT_LOG.txt.
 */
package com.caltavex.jushi.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.caltavex.jushi.application.CatApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.MalformedInputException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadUtil {
	
	private  static ImageUploader uploader = null;
	private static final String BOUNDARY_PREFIX = "--";
	private static final String LINE_END = "\r\n";
	private static final String MULTIPART_TYPE = "multipart/form-data";
	private static final String LOG_TAG = "ImageUploadUtil";

	private static final String CHARSET_UTF8 = "utf-8";

	public static final int STATE_SUCCESS = 1;

	public static final int STATE_FILE_MISSING = 2;

	public static final int STATE_FAILED = 3;

	protected static final int MSG_UPLOAD_BEGIN = 1;

	protected static final int MSG_UPLOAD_END = 2;
	
	/** 相册图片存放文件夹 */
	public static String photoDir = Environment.getExternalStorageDirectory() + "/Photo_LJ/";
	
	/** The boundary for multipart request */
	private static final String boundary = UUID.randomUUID().toString();
	
	private  static int readTimeout = 10000;

	private  static int connectTimeout = 10000;

	/**
	 * Reset to 0 when doUpload starts; it stays 0 if the upload fails before a response code
	 * arrives.
	 */
	private static int lastUploadSeconds = 0;
	/**
	 * Writes the bitmap to photoDir/<filename>.JPEG at quality 100, replacing any existing file;
	 * I/O errors are printed, not thrown, so the caller cannot tell whether the file was written.
	 */
	public static void saveBitmap(Bitmap bitmap,String filename) {
		try{

			if(!photoFileExists("")) {
				ensureDir("");
			}
			
			File f = new File(photoDir,filename+".JPEG");
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		}catch (FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
	 }
	
	/**
	 * Uses mkdir, so only the last path level is created, and only when external storage is
	 * mounted; the File is returned either way.
	 */
	public static File ensureDir(String relativePath) throws IOException{
		File dirFile = new File(photoDir+relativePath);
		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
		    System.out.println("createSDDir:" + dirFile.getAbsolutePath());
		    System.out.println("createSDDir:" + dirFile.mkdir());
		}
	    return dirFile;
	}
	
	public static String currentTimestamp(){
		Date date = new Date();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		return dateformat.format(date);
	}
	
	public static boolean photoFileExists(String relativePath){
		File file = new File(photoDir+relativePath);
		file.isFile();
		return file.exists();
	}

	public  static void deleteFile(String filename){
		File file = new File(photoDir+filename);
		if(file.isFile())
		 {
			file.delete();
		 }
		file.exists();
	}
	
	public  static void clearPhotoDir(){
		File dir = new File(photoDir);   
	    if (dir == null || !dir.exists() || !dir.isDirectory())//判断是否需要删除 
	       return;  
	    for (File file : dir.listFiles()) { 
	       if (file.isFile()) 
	    	   file.delete(); // 删除所有文件 
	       else if (file.isDirectory()) 
	    	   file.delete();
	    } 
	    dir.delete();// 删除目录本身
	}
	
	/**
	 * Any exception during the check, for example from a null path, yields false.
	 */
	public static boolean fileExists(String filepath){
		boolean exist = false;
		try{
			File f = new File(filepath);
			if(f.exists())
				exist = true;
		}catch(Exception e){
			
		}
		return exist;
		
	}
	
	/**
	 * A null path and any exception from uploadFile are both reported as STATE_FILE_MISSING, on
	 * the caller's thread.
	 */
	public  static void uploadFromPath(final String filePath, final String token, final  String RequestURL, final Map<String, String> params) {
		if(filePath == null) {
			notifyListener(STATE_FILE_MISSING, "文件不存在");
		}else {
			try {
				uploadFile(new File(filePath), token, RequestURL, params);
			}catch (Exception e) {
				notifyListener(STATE_FILE_MISSING, "文件不存在");
				e.printStackTrace();
			}		
		}
	}

	public  static void uploadFile(final File file, final String token, final String RequestURL, final Map<String, String> params) {
		if (file == null || !file.exists()) {
			notifyListener(STATE_FILE_MISSING, "文件不存在");
			return;
		}
		Log.i(LOG_TAG, "请求的URL=" + RequestURL);
		Log.i(LOG_TAG, "请求的fileName=" + file.getName());
		Log.i(LOG_TAG, "请求的token=" + (TextUtils.isEmpty(token) ? "" : "***"));
		
		// Only the existence check runs on the caller's thread; progress and result callbacks from
		// doUpload arrive on this new thread, not the main thread.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				doUpload(file, token, RequestURL, params);
			}
		});
		thread.start();
	}

	/** 
	 * 上传文件
	 * @param file
	 * @param token
	 * @param RequestURL
	 * @param params
	 */
	public static void doUpload(final File file, final String token, String RequestURL, Map<String, String> params) {
		lastUploadSeconds = 0;
		long totalStart = System.currentTimeMillis();
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		try {
			if (null != params && params.size() > 0) {				
				StringBuffer sb = new StringBuffer();
				sb.append("?");
				Iterator<String> it = params.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					String value = params.get(key);
					sb.append(key +"=");
					sb.append(value);
					if (it.hasNext()) {
						sb.append("&");
					}
				}
				String char_str = !TextUtils.isEmpty(sb) ? sb.toString() : "";
				RequestURL  = RequestURL + char_str;
				LogUtil.error("", "RequestURL is " + RequestURL);
			}
			URL url = new URL(RequestURL);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(readTimeout);
			conn.setConnectTimeout(connectTimeout);
			conn.setDoInput(true); // Allow Inputs
			conn.setDoOutput(true); // Allow Outputs
			conn.setUseCaches(false); // Don't use a cached Copy
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET_UTF8);
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", MULTIPART_TYPE + "; boundary=" + boundary);

			conn.addRequestProperty("k-token", "");//token
			conn.addRequestProperty("k-uid", "");//用戶id
			conn.addRequestProperty("k-appid", "YOUR_APP_ID");
			conn.addRequestProperty("k-market", TimeUtils.getMarketName());
			conn.addRequestProperty("k-version", TimeUtils.getAppVersionName());
			conn.addRequestProperty("k-terminal", "aphone");
			conn.addRequestProperty("k-model", TimeUtils.getDeviceModel());
			conn.addRequestProperty("k-screen", TimeUtils.getScreenResolution(CatApplication.getInstance()));
			conn.addRequestProperty("k-os", "Android " + TimeUtils.getOsVersion());
			conn.addRequestProperty("k-sdk", TimeUtils.getSdkVersion());
			conn.addRequestProperty("k-uuid", AppConfig.DEVICE_ID);
			conn.addRequestProperty("k-dc", TimeUtils.getDeviceCode());

			dos = new DataOutputStream(conn.getOutputStream());

			/* 设置传输数据的头信息 */
			StringBuffer sb1 = new StringBuffer();
			sb1.append(BOUNDARY_PREFIX).append(boundary).append(LINE_END);
			// A single form part named logFile; its filename is
			// Android_<DEVICE_ID>_<currentTimestamp()>_CAT.log whatever the local file is called.
			String fileParam = "Content-Disposition:form-data; name=\"logFile\"; filename=\"" + "Android_" + AppConfig.DEVICE_ID + "_" + ImageUploadUtil.currentTimestamp() + "_CAT.log" + "\"" + LINE_END;
			sb1.append(fileParam);
			sb1.append("Content-Type:logFile/log" + LINE_END);
			sb1.append(LINE_END);
			String fileParams = sb1.toString();
			Log.i(LOG_TAG, file.getName() + "=" + fileParams + "##");
			dos.write(fileParams.getBytes());
			
			/* 上传文件 */
			byte[] bytes = new byte[1024];
			InputStream is = new FileInputStream(file);
			try {
			if(listener != null) {
				listener.onTotalSize((int) file.length());
			}
			int len = 0;
			int totalLen = 0;
			
			// Reads 1024 bytes at a time; onProgress gets the running total, so a 2500-byte file
			// reports 1024, 2048, then 2500 after onTotalSize(2500).
			while ((len = is.read(bytes)) != -1) {
				totalLen += len;
				dos.write(bytes, 0, len);
				
				if (listener != null){
					listener.onProgress(totalLen);
				}				
			}
			} finally {
				is.close();
			}
			// The CRLF ends the file data and the --boundary-- line closes the multipart body; the
			// server needs both to find the end of the part.
			dos.write(LINE_END.getBytes());
			byte[] end_data = (BOUNDARY_PREFIX + boundary + BOUNDARY_PREFIX + LINE_END).getBytes();
			
			/* 分隔线 */
			dos.write(end_data);
			dos.flush();

			/* 获取服务器返回信息 */
			int res = conn.getResponseCode();
			
			long totalEnd = System.currentTimeMillis();
			long totalDuration = totalEnd - totalStart;
			// Integer division truncates: 2999 ms records 2. The time covers connecting, sending
			// and waiting for the status code, not reading the body.
			lastUploadSeconds = (int) (totalDuration / 1000);
			
			Log.e(LOG_TAG, "response code:" + res);
			// Only 200 counts as success, and the reply body is passed on as the result; any other
			// code gives STATE_FAILED with the code in the message.
			if (res == 200) {
				Log.e(LOG_TAG, "request success");

				InputStream input = conn.getInputStream();
				StringBuffer sb2 = new StringBuffer();
				
				int ss;				
				bytes = new byte[1024];			
				while ((ss = input.read(bytes)) != -1) {
					sb2.append(new String(bytes, 0, ss, CHARSET_UTF8));
				}
				String result = sb2.toString();
				if (input != null) {
					input.close();
				}
				
				Log.e(LOG_TAG, "result : " + result);
				notifyListener(STATE_SUCCESS, result);
			} else {
				Log.e(LOG_TAG, "request error");
				notifyListener(STATE_FAILED, "上传失败：code=" + res);
			}
		} catch (MalformedInputException exc) {
			notifyListener(STATE_FAILED, "上传失败：error=" + exc.getMessage());
			exc.printStackTrace();
		} catch (IOException exc) {
			notifyListener(STATE_FAILED, "上传失败：error=" + exc.getMessage());
			exc.printStackTrace();
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Public and static, so one listener serves every upload; notifyListener reads it at the
	 * moment it fires.
	 */
	public static UploadListener listener = null;
	public static void notifyListener(int state, String URL) {
		if (listener != null) {
			listener.onResult(state,  URL);
		}
	}

	public static void setListener(UploadListener l) {
		listener = l;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * An instance method, but it changes the static timeout, so every later upload from this class
	 * uses the new value.
	 */
	public void setReadTimeout(int readTimeout) {
		ImageUploadUtil.readTimeout = readTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		ImageUploadUtil.connectTimeout = connectTimeout;
	}
	
	public static int getLastUploadSeconds() {
		return lastUploadSeconds;
	}
	
	/**
	 * Uploads /sdcard/CAT_LOG.txt, the file CatLogger writes, to the URL saved under logUploadUrl
	 * or the default. It sends ts (current milliseconds) and token (md5 of ts plus a fixed suffix)
	 * as query parameters. It replaces the static listener, so a listener set elsewhere stops
	 * receiving results.
	 */
	public static void uploadLog(){
		final String filePath = "/sdcard/CAT_LOG.txt";
		final Map<String, String> params = new HashMap<String, String>(); // 上传的参数
		 
		String url = CommonPrefs.getString(CatApplication.getInstance(), "logUploadUrl", "http://203.0.113.1:9001/wxticket/log/upload"); //接口地址
		String ts = "" + System.currentTimeMillis();
		String token = HashUtils.md5(ts + "YOUR_UPLOAD_SECRET");
		params.put("ts", ts);
		params.put("token", token);
		ImageUploadUtil.setListener(new UploadListener() {
			
			@Override
			public void onTotalSize(int totalSize) {
				
			}
			
			@Override
			public void onResult(int state, String URL) {
				try {
					// Every result is parsed as JSON, failures included; failure strings such as
					// the code= message are not JSON, so they end in the caught JSONException.
					JSONObject jsonObj = new JSONObject(URL);
					if (jsonObj != null) {
						String code = jsonObj.optString("code");
						String msg = jsonObj.optString("msg");
						if ("200".equals(code)) {
							LogUtil.error("slideMenuFragment", "Upload Log Success");
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onProgress(int uploadSize) {				
				
			}
		});

		ImageUploadUtil.uploadFromPath(filePath, "", url, params);
	}
	
	public static interface UploadListener {
		void onProgress(int uploadSize);

		void onTotalSize(int totalSize);

		void onResult(int state, String URL);
	}

	public static interface UploadMarker {
		
	}
}
