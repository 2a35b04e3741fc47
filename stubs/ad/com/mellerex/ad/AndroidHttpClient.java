/*
 * Stand-in for android.net.http.AndroidHttpClient, which the ad SDK used and current Android no
 * longer has: the same three members, over Apache httpclient 4.5 with the given User-Agent.
 * android-all carries old copies of org.apache.http.conn.ssl classes that break httpclient 4.5's
 * TLS socket factory, so the client is built for plain http, the scheme of the ad server.
 */
package com.mellerex.ad;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

final class AndroidHttpClient {
	private final CloseableHttpClient client;

	private AndroidHttpClient(String userAgent) {
		client = HttpClients.custom().setUserAgent(userAgent).setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
	}

	static AndroidHttpClient newInstance(Context context, String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	void close() {
		try {
			client.close();
		} catch (IOException e) {
		}
	}
}
