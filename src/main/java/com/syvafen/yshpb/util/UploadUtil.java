/*
 * Uploads a file's whole contents as a raw POST body on a new thread and reports to a Handler:
 * what=1000 with the UTF-8 response body, 2000 for an HTTP protocol error, or 500 for any other
 * I/O failure, including an unreadable file.
 */
package com.syvafen.yshpb.util;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 文件上传
 */
public class UploadUtil {
	/**
	 * Returns at once; the result arrives later through handler, on the thread that owns its
	 * Looper.
	 */
	public static void uploadTask(final String url, final String filePath,
			final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getConnection(url, filePath, handler);
			}
		}).start();
	}

	private static void getConnection(String url, String filePath, Handler handler) {
		try {
			HttpParams params = new BasicHttpParams();
			// Connect and read timeouts are 15000 ms each; hitting either ends as an IOException,
			// which sends code 500.
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 15000);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			HttpClient ht = new DefaultHttpClient(params);
			HttpPost hp = new HttpPost(url.trim());
			byte[] data = getFileBytes(filePath);
			// A null array means the file could not be read; throwing here routes it to the 500
			// branch.
			if (data == null) throw new IOException("Cannot read file: " + filePath);
			hp.setHeader("Content-Type", "application/octet-stream");
			ByteArrayEntity bentity = new ByteArrayEntity(data);
			hp.setEntity(bentity);
			HttpResponse response = ht.execute(hp);
			HttpEntity entity = response.getEntity();
			String content = EntityUtils.toString(entity, "UTF-8");
			handler.sendMessage(handler.obtainMessage(1000, content));
		} catch (ClientProtocolException e1) {
			handler.sendMessage(handler.obtainMessage(2000));
		} catch (IOException e1) {
			handler.sendMessage(handler.obtainMessage(500));
		}
	}

	/**
	 * Buffers the whole file in memory in 1024-byte chunks and returns null if the file is missing
	 * or unreadable.
	 */
	private static byte[] getFileBytes(String path) {
		byte[] data = null;
		try {
			File file = new File(path);
			FileInputStream is = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[1024];
			int ch = 0;
			while ((ch = is.read(buffer)) != -1) {
				bos.write(buffer, 0, ch);
			}
			is.close();
			bos.close();
			data = bos.toByteArray();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return data;
	}
}
