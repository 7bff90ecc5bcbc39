/*
 * Stand-in replacement of the ksoap2 library, written for this project: only the members the app
 * calls. Posts the envelope with HttpURLConnection and reads the answer into it; an IO error, an
 * HTTP error or a SOAP fault throws.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {

	public boolean debug;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] data = envelope.write().getBytes("UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(20000);
			c.setReadTimeout(20000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			c.setRequestProperty("SOAPAction", soapAction);
			c.setFixedLengthStreamingMode(data.length);
			OutputStream out = c.getOutputStream();
			out.write(data);
			out.close();
			int code = c.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				InputStream err = c.getErrorStream();
				if (err != null && code == HttpURLConnection.HTTP_INTERNAL_ERROR)
					envelope.parse(err);
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = c.getInputStream();
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			c.disconnect();
		}
	}
}
