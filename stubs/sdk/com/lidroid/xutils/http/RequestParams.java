/*
 * Stand-in for xUtils 2's RequestParams: the form fields and files of one request, written as
 * application/x-www-form-urlencoded, or as multipart/form-data once a File is added.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private static final String BOUNDARY = "----cloudvideo-form-boundary";
	private final String charset;
	private final List<Object[]> fields = new ArrayList<Object[]>();
	private boolean multipart;

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addBodyParameter(String name, String value) {
		fields.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		fields.add(new Object[] { name, file });
		multipart = true;
	}

	public String getCharset() {
		return charset;
	}

	public String getContentType() {
		return multipart ? "multipart/form-data; boundary=" + BOUNDARY
				: "application/x-www-form-urlencoded; charset=" + charset;
	}

	public void writeTo(OutputStream out) throws IOException {
		if (!multipart) {
			StringBuilder sb = new StringBuilder();
			for (Object[] field : fields) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode((String) field[0], charset)).append('=')
						.append(URLEncoder.encode(String.valueOf(field[1]), charset));
			}
			out.write(sb.toString().getBytes(charset));
			return;
		}
		for (Object[] field : fields) {
			StringBuilder head = new StringBuilder("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"");
			if (field[1] instanceof File) {
				File file = (File) field[1];
				head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: application/octet-stream");
				out.write(head.append("\r\n\r\n").toString().getBytes(charset));
				InputStream in = new FileInputStream(file);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
			} else {
				out.write(head.append("\r\n\r\n").append(field[1]).toString().getBytes(charset));
			}
			out.write("\r\n".getBytes(charset));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(charset));
	}
}
