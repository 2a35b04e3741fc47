/*
 * Part of the stand-in railway server (see RailwayServer): the services of the bundled SDKs, which can't be
 * had here. The analytics service of the push/analytics SDK (POST /api/v2/, Constants.API_Target): it keeps
 * each upload it gets (its X-Bearing-Base header and JSON body) and answers 200, or 503 while "down" is set
 * (an outage). The ad service of the ad SDK: GET /adservice/qryMobileNew.htm answers the ads of
 * stubs/server/data/sdk.txt as {"resultlist":[...]} for any request; POST /adservice/statMobile.htm takes the
 * gzipped impression/click statistics, keeps them and answers 200.
 */
package railwaystub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

import static railwaystub.RailwayServer.*;

public class SdkEndpoints {

	/** Analytics uploads received: "header\nbody". */
	public static final List<String> analytics = new CopyOnWriteArrayList<String>();
	/** Analytics requests seen, answered or refused. */
	public static volatile int analyticsRequests;
	/** While set, the analytics service is out: it answers 503 and keeps nothing. */
	public static volatile boolean down;
	/** Ad statistics received (the JSON inside the gzip body). */
	public static final List<String> adStats = new CopyOnWriteArrayList<String>();

	static void register() {
		registerPath("/api/v2/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (down) {
				analyticsRequests++;
				send(ex, 503, "service unavailable");
				return;
			}
			analytics.add(ex.getRequestHeaders().getFirst("X-Bearing-Base") + "\n" + body);
			analyticsRequests++;
			send(ex, 200, "{\"status\":\"ok\"}");
		});
		registerPath("/adservice/qryMobileNew.htm", ex -> {
			JSONArray list = new JSONArray();
			try {
				for (String[] r : records("sdk.txt", "ad")) {
					JSONObject ad = new JSONObject();
					for (int i = 1; i < r.length; i++) {
						int eq = r[i].indexOf('=');
						ad.put(r[i].substring(0, eq), r[i].substring(eq + 1));
					}
					list.put(ad);
				}
				send(ex, 200, new JSONObject().put("resultlist", list).toString());
			} catch (org.json.JSONException e) {
				send(ex, 500, e.toString());
			}
		});
		registerPath("/adservice/statMobile.htm", ex -> {
			adStats.add(new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8));
			send(ex, 200, "ok");
		});
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		RailwayServer.send(ex, code, "application/json", text);
	}
}
