/*
 * Sends blocking HTTP GET or form-encoded POST requests and returns the response body decoded as
 * UTF-8 text; both requests hand their connection to one shared reader, which disconnects it
 * afterwards.
 */
package com.selririo.ggzy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具:返回服务器的UTF-8文本
 */
public class HttpUtil {

	public static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		return read(conn);
	}

	/** 以表单提交参数,值为null的参数不提交 */
	public static String post(String url, Map<String, String> params) throws IOException {
		// Joins key=value pairs with '&' in the map's iteration order and skips null values; e.g.
		// a=1, b=null, c="x y" gives a=1&c=x+y.
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		// Output must be enabled before getOutputStream is called, or that call fails.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/**
	 * Reads the whole body in 4096-byte chunks until read returns -1; finally disconnects even
	 * when getInputStream throws, as it does on an HTTP error status.
	 */
	private static String read(HttpURLConnection conn) throws IOException {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
