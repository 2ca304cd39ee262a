/*
 * Embedded NanoHTTPD server that treats the request URI as a local file path and streams that file
 * back. It serves only files that DownloadHelper reports as inside the download directory.
 * Anything else, or a file that cannot be opened, gets a plain-text 404 reply.
 */
package com.caltavex.jushi.httpd;

import com.caltavex.jushi.download.DownloadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class M3u8Httpd extends NanoHTTPD {

	public M3u8Httpd(int port) {
		super(port);
	}

	@Override
	public Response serve(String uri, Method method,
						  Map<String, String> headers, Map<String, String> parms,
						  Map<String, String> files) {
		FileInputStream fis = null;
		try {
			// The URI string is used unchanged as the file path, both for the directory check and
			// for opening the file.
			if (!DownloadHelper.isInDownloadDir(new File(uri))) {
				// Throwing here sends a rejected path down the same 404 branch as a missing file.
				throw new FileNotFoundException(uri);
			}
			fis = new FileInputStream(uri.toString());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return new NanoHTTPD.Response(
					NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "Not Found");
		}

		// Every served file is labelled text/plain whatever its content, and the open stream is
		// handed to NanoHTTPD as the body.
		return new NanoHTTPD.Response(
				NanoHTTPD.Response.Status.OK, "text/plain", fis);
	}

}
