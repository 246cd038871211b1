// Stand-in for the Juhe data SDK's JuheData (a vendor binary, not served here): an HTTP GET of the
// API's url with the parameters appended, off the main thread, answered on the main thread with
// err 0 and the body, or a non-zero err and a reason. stubs.server redirects it (stubs.Network).
package com.thinkland.sdk.android;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

import stubs.Network;

public class JuheData {

	public static void executeWithAPI(int apiId, final String url, String method, final Parameters params,
			final DataCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				int err = 0;
				String reason = "success";
				String result = null;
				try {
					StringBuilder query = new StringBuilder(url);
					for (String[] pair : params.pairs) {
						query.append(query.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(pair[0], "UTF-8"))
								.append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) Network.url(query.toString()).openConnection();
					if (connection.getResponseCode() == 200) {
						result = Network.read(connection.getInputStream());
					} else {
						err = connection.getResponseCode();
						reason = connection.getResponseMessage();
					}
					connection.disconnect();
				} catch (Exception e) {
					err = -1;
					reason = e.toString();
				}
				final int code = err;
				final String why = reason;
				final String body = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.resultLoaded(code, why, body);
					}
				});
			}
		}.start();
	}
}
