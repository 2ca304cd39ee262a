/*
 * Uploads one image file as a multipart POST from a lazily created singleton, reporting progress
 * and outcome to the one UploadCallback that instance holds. uploadFromPath and uploadFile check
 * the input on the caller's thread, then start a new thread for doUpload. doUpload sends each
 * param as its own form field, then the file as the image field, and reads the reply. Timeouts and
 * the callback are instance fields, yet getInstance hands out one object, so they are shared all
 * the same; lastUploadSeconds is static.
 */
package com.caltavex.jushi.utils;

import android.text.TextUtils;
import android.util.Log;

import com.caltavex.jushi.application.CatApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.MalformedInputException;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class ImageUploader {
	private static ImageUploader instance = null;	
	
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
		
	/** The boundary for multipart request */
	private static final String boundary = UUID.randomUUID().toString();
	
	private int readTimeout = 10000;
	private int connectTimeout = 10000;
	private static int lastUploadSeconds = 0;

	private ImageUploader() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static ImageUploader getInstance(){
		if (instance == null){
			instance = new ImageUploader();
		}
		return instance;
	}
	
	public void uploadFromPath(String filePath, String token, String RequestURL, Map<String, String> params) {
		if(filePath == null) {
			notifyListener(STATE_FILE_MISSING, "文件不存在");
		} else {
			try {
				uploadFile(new File(filePath), token, RequestURL, params);
			}catch (Exception e) {
				notifyListener(STATE_FILE_MISSING, "文件不存在");
				e.printStackTrace();
			}		
		}
	}

	public void uploadFile(final File file, final String token, final String RequestURL, final Map<String, String> params) {
		if (file == null || !file.exists()) {
			notifyListener(STATE_FILE_MISSING, "文件不存在");
			return;
		}
		Log.i(LOG_TAG, "上传文件：URL=" + RequestURL);
		Log.i(LOG_TAG, "上传文件：fileName=" + file.getName());
		Log.i(LOG_TAG, "上传文件：token=" + (TextUtils.isEmpty(token) ? "" : "***"));
		
		// STATE_FILE_MISSING is reported on the caller's thread before this point; every other
		// callback comes from this worker thread.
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
	 * @param requestURL
	 * @param params
	 */
	private void doUpload(final File file, final String token, final String requestURL, final Map<String, String> params) {
		lastUploadSeconds = 0;
		long totalStart = System.currentTimeMillis();
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		try {
			URL url = new URL(requestURL);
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
			// Each param becomes its own part ahead of the file: {a=1} writes --<boundary>, then
			// Content-Disposition: form-data; name="a", a blank line, then 1, each ended by CRLF.
			if(null != params && params.size() > 0) {
				Iterator<String> it = params.keySet().iterator();
				while (it.hasNext()) {
					StringBuffer stringBuffer = new StringBuffer();
					
					String key = it.next();
					String value = params.get(key);

					stringBuffer.append(BOUNDARY_PREFIX).append(boundary).append(LINE_END);
					stringBuffer.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(LINE_END).append(LINE_END);
					stringBuffer.append(value).append(LINE_END);
					String parameterparams = stringBuffer.toString();
					Log.i(LOG_TAG, key + "=" + parameterparams + "##");
					dos.write(parameterparams.getBytes());
				}
			}
			/* 设置传输数据的头信息 */
			StringBuffer sb = new StringBuffer();
			sb.append(BOUNDARY_PREFIX).append(boundary).append(LINE_END);
			// The file part uses the field name image and the local file name; its Content-Type is
			// fixed whatever the file's real format.
			String fileParam = "Content-Disposition:form-data; name=\"image\"; filename=\"" + file.getName() + "\"" + LINE_END;
			sb.append(fileParam);
			sb.append("Content-Type:image/pjpeg" + LINE_END);
			sb.append(LINE_END);
			String fileParams = sb.toString();
			Log.i(LOG_TAG, file.getName() + "=" + fileParams + "##");
			dos.write(fileParams.getBytes());
			
			/* 上传文件 */
			byte[] bytes = new byte[1024];
			InputStream is = new FileInputStream(file);
			try {
			if (listener != null) {
				listener.onTotalSize((int) file.length());
			}
			int len = 0;
			int curLen = 0;
			
			// The running total goes to onProgress after each read of up to 1024 bytes, e.g. 1024,
			// 2048, 2500 for a 2500-byte file.
			while ((len = is.read(bytes)) != -1) {
				curLen += len;
				dos.write(bytes, 0, len);
				
				if (listener != null){
					listener.onProgress(curLen);
				}				
			}
			} finally {
				is.close();
			}
			// Ends the file data, then the --boundary-- line closes the body; the field parts
			// above need no closing line of their own.
			dos.write(LINE_END.getBytes());
			byte[] end_data = (BOUNDARY_PREFIX + boundary + BOUNDARY_PREFIX
					+ LINE_END).getBytes();
			
			/* 分隔线 */
			dos.write(end_data);
			dos.flush();

			/* 获取服务器返回信息 */
			int res = conn.getResponseCode();
			
			long totalEnd = System.currentTimeMillis();
			long totalDuration = totalEnd - totalStart;
			// Whole seconds, truncated: 2999 ms becomes 2; it stays 0 if an exception comes before
			// the response code.
			lastUploadSeconds = (int) (totalDuration / 1000);
			
			Log.e(LOG_TAG, "response code:" + res);
			if (res == 200) {
				Log.e(LOG_TAG, "request success");

				InputStream input = conn.getInputStream();
				// All bytes are collected before decoding, so a multi-byte UTF-8 character split
				// across two 1024-byte reads is still decoded whole.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
				bytes = new byte[1024];
				int readLen;
				while ((readLen = input.read(bytes)) != -1) {
					baos.write(bytes, 0, readLen);
				}
				String result = null;
				result = baos.toString(CHARSET_UTF8);
				if (input != null) {
					input.close();
				}
				
				Log.e(LOG_TAG, "上传文件：result : " + result);
				notifyListener(STATE_SUCCESS, result);
			} else {
				Log.e(LOG_TAG, "上传文件：request error");
				notifyListener(STATE_FAILED, "上传文件失败：code=" + res);
			}
		} catch (MalformedInputException exc) {
			notifyListener(STATE_FAILED, "上传文件失败：error=" + exc.getMessage());
			exc.printStackTrace();
		} catch (IOException exc) {
			notifyListener(STATE_FAILED, "上传文件失败：error=" + exc.getMessage());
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
	 * One callback per instance; setListener replaces it, and a running upload reports to
	 * whichever callback is set when it fires.
	 */
	private UploadCallback listener;
	private void notifyListener(int state, String URL) {
		if (listener != null) {
			listener.onResult(state,  URL);
		}
	}

	public void setListener(UploadCallback l) {
		listener = l;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * Read when doUpload opens the connection, so a change reaches only uploads that have not got
	 * that far yet.
	 */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	
	public static int getLastUploadSeconds() {
		return lastUploadSeconds;
	}

	public static interface UploadCallback {
		void onProgress(int uploadSize);

		void onTotalSize(int totalSize);

		void onResult(int state, String URL);
	}

	public static interface UploadTaskMarker {
		
	}
}
