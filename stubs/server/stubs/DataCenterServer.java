// Stand-in for the two servers the app talks to and that can't be had here: the DataCenter SOAP
// service at Util's URLs and the weather API that Loading asks. It answers from datacenter.txt
// beside it: SOAP 1.1 as the ksoap2 stand-in speaks it, whatever the path, and the weather as
// JSON on /weather/index. The app reaches it through the stubs.server property.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataCenterServer implements HttpHandler {
	private static final String[] CITY = { "name", "pingYin", "aqi", "pm25", "pm10", "level", "quality",
			"primaryRollutant", "latitude", "longitude", "timePoint" };
	private static final String[] GASES = { "no2", "co", "o3", "so2" };
	private static final String[] SITE = { "cityName", "siteCode", "siteName", "siteType", "monType", "siteLatitude",
			"siteLongitude", "aqi", "pm10", "pm25", "so2", "co", "o3", "no2", "primaryRollutant", "quality", "level",
			"comment", "timePoint" };
	private static final String[] RANKED = { "name", "latitude", "longitude", "aqi", "pm10", "pm25", "rank",
			"primaryRollutant", "quality", "level", "timePoint" };
	private static final String[] PRIVATE_SITE = { "siteCode", "siteName", "siteType", "siteMonType", "siteLatitude",
			"siteLongitude", "siteStatus" };
	private static final String[] DEVICE = { "name", "monType", "seqNo", "firmware", "deviceStatus", "longitude",
			"latitude", "pm10", "pm25", "temperature", "humidity", "timePoint" };
	private static final String[] WATER_SITE = { "comment", "siteName", "siteType", "siteMonType", "siteStatus",
			"siteLatitude", "siteLongitude" };
	private static final String[] BASIN = { "riverSystem", "riverName", "ph", "phQuality", "don", "donQuality", "nh3n",
			"nh3nQuality", "permangan", "permanganQuality", "toc", "tocQuality" };
	private static final String[] QUALITY = { "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染" };
	private static final String[] LEVEL = { "一级", "二级", "三级", "四级", "五级", "六级" };
	private static final int[] BAND_TOP = { 50, 100, 150, 200, 300 };

	private final Map<String, List<Map<String, String>>> data = new HashMap<String, List<Map<String, String>>>();
	private final HttpServer server;

	private DataCenterServer(int port) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				DataCenterServer.class.getResourceAsStream("datacenter.txt"), "UTF-8"));
		Map<String, String[]> fields = new HashMap<String, String[]>();
		for (String line; (line = reader.readLine()) != null;) {
			String[] values = line.split("\\|", -1);
			if (line.startsWith("#") || line.isEmpty()) {
				continue;
			} else if ("fields".equals(values[0])) {
				fields.put(values[1], Arrays.copyOfRange(values, 2, values.length));
				data.put(values[1], new ArrayList<Map<String, String>>());
			} else {
				Map<String, String> record = new LinkedHashMap<String, String>();
				String[] names = fields.get(values[0]);
				for (int i = 0; i < names.length; i++) {
					record.put(names[i], i + 1 < values.length ? values[i + 1] : "");
				}
				data.get(values[0]).add(record);
			}
		}
		reader.close();
		for (Map<String, String> city : data.get("city")) {
			grade(city);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the server on 127.0.0.1 at port (0 picks a free one). */
	public static DataCenterServer start(int port) throws IOException {
		return new DataCenterServer(port);
	}

	/** The address to give the app as stubs.server. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (exchange.getRequestURI().getPath().endsWith("/weather/index")) {
				weather(exchange);
			} else {
				soap(exchange);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", e.toString());
		}
	}

	private void weather(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}
		Map<String, String> weather = find("weather", "city", query.get("cityname"));
		if (weather == null) {
			send(exchange, 404, "application/json", "{\"resultcode\":\"202\",\"reason\":\"no such city\",\"result\":null,\"error_code\":203902}");
			return;
		}
		String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
		send(exchange, 200, "application/json", "{\"resultcode\":\"200\",\"reason\":\"successed!\",\"result\":{\"today\":{"
				+ "\"city\":\"" + weather.get("city") + "\",\"date_y\":\"" + today + "\",\"temperature\":\""
				+ weather.get("temperature") + "\",\"weather\":\"" + weather.get("weather")
				+ "\",\"weather_id\":{\"fa\":\"" + weather.get("fa") + "\"}}},\"error_code\":0}");
	}

	private void soap(HttpExchange exchange) throws IOException {
		String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		Matcher element = Pattern.compile("<(?:\\w+:)?Body>\\s*<(?:\\w+:)?(\\w+)(?:\\s+xmlns(?::\\w+)?=\"([^\"]*)\")?\\s*>(.*)</(?:\\w+:)?\\1>", Pattern.DOTALL)
				.matcher(request);
		if (!element.find()) {
			send(exchange, 400, "text/plain", "no SOAP request");
			return;
		}
		String method = element.group(1);
		Map<String, String> args = new HashMap<String, String>();
		Matcher child = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(element.group(3));
		while (child.find()) {
			args.put(child.group(1), unescape(child.group(2)));
		}
		StringBuilder reply = new StringBuilder();
		String failure;
		try {
			failure = answer(method, args, reply);
		} catch (UnsupportedOperationException e) {
			send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
					+ "<faultstring>Unknown method " + method + "</faultstring></soap:Fault>"));
			return;
		}
		String response = method.replace("Request", "Response");
		String content = failure == null ? "<success>true</success>" + reply
				: "<success>false</success><message>" + escape(failure) + "</message>";
		send(exchange, 200, "text/xml; charset=utf-8", envelope("<ns2:" + response + " xmlns:ns2=\"" + element.group(2)
				+ "\">" + content + "</ns2:" + response + ">"));
	}

	/** Writes the records of method into reply; returns the failure message, or null. */
	private String answer(String method, Map<String, String> args, StringBuilder reply) {
		if ("getAllCitiesAqiRequest".equals(method)) {
			for (Map<String, String> city : data.get("city")) {
				element(reply, "city", city, CITY);
			}
		} else if ("getCityAqiRequest".equals(method)) {
			Map<String, String> city = find("city", "pingYin", args.get("cityPingYin"));
			if (city == null) {
				return "Unknown city " + args.get("cityPingYin");
			}
			reply.append("<city>");
			fields(reply, city, CITY);
			fields(reply, city, GASES);
			reply.append("</city>");
		} else if ("getCitySiteAqiRequest".equals(method)) {
			List<Map<String, String>> sites = select("site", "cityPingYin", args.get("cityPingYin"));
			if (sites.isEmpty()) {
				return "Unknown city " + args.get("cityPingYin");
			}
			for (Map<String, String> site : sites) {
				List<Map<String, String>> readings = select("reading", "siteCode", site.get("siteCode"));
				Map<String, String> current = new HashMap<String, String>(readings.get(readings.size() - 1));
				current.putAll(site);
				element(reply, "site", grade(current), SITE);
			}
		} else if ("getRankedCitiesRequest".equals(method)) {
			ranked(args, reply);
			if (reply.length() == 0) {
				return "Unknown city " + args.get("locateCityPingying");
			}
		} else if ("getSiteAvgAqiRequest".equals(method)) {
			Map<String, String> site = find("site", "siteCode", args.get("siteCode"));
			if (site == null) {
				return "Unknown site " + args.get("siteCode");
			}
			average(site, args.get("period"), reply);
		} else if ("getAllPrivateSitesRequest".equals(method)) {
			List<Map<String, String>> sites = select("private", "username", args.get("username"));
			if (sites.isEmpty()) {
				return "Unknown user " + args.get("username");
			}
			for (Map<String, String> site : sites) {
				reply.append("<privateSite>");
				fields(reply, site, PRIVATE_SITE);
				if ("air".equals(site.get("siteMonType"))) {
					element(reply, "deviceAirDatas", site, DEVICE);
				}
				reply.append("</privateSite>");
			}
		} else if ("getWqiBasinRequest".equals(method)) {
			for (Map<String, String> water : data.get("water")) {
				reply.append("<waterSite>");
				fields(reply, water, WATER_SITE);
				element(reply, "basinData", water, BASIN);
				reply.append("</waterSite>");
			}
		} else if ("userLoginRequest".equals(method)) {
			for (Map<String, String> user : data.get("user")) {
				if (user.get("userName").equals(args.get("userName")) && user.get("password").equals(args.get("password"))) {
					return null;
				}
			}
			return "Wrong user name or password";
		} else {
			throw new UnsupportedOperationException(method);
		}
		return null;
	}

	/** The num best (ASC) or worst (DESC) cities by aqi, then the located city; rank counts from the best. */
	private void ranked(Map<String, String> args, StringBuilder reply) {
		Map<String, String> located = find("city", "pingYin", args.get("locateCityPingying"));
		if (located == null) {
			return;
		}
		List<Map<String, String>> cities = new ArrayList<Map<String, String>>(data.get("city"));
		Collections.sort(cities, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Integer.parseInt(a.get("aqi")) - Integer.parseInt(b.get("aqi"));
			}
		});
		for (int i = 0; i < cities.size(); i++) {
			cities.get(i).put("rank", Integer.toString(i + 1));
		}
		if ("DESC".equalsIgnoreCase(args.get("sort"))) {
			Collections.reverse(cities);
		}
		int num = Math.min(Integer.parseInt(args.get("num")), cities.size());
		for (Map<String, String> city : cities.subList(0, num)) {
			element(reply, "city", city, RANKED);
		}
		element(reply, "city", located, RANKED);
	}

	/**
	 * The site's readings averaged per hour over the last 24 hours (DAY) or per day over the last 7
	 * (WEEK) or 30 (MONTH) days, counted back from its newest reading.
	 */
	private void average(Map<String, String> site, String period, StringBuilder reply) {
		List<Map<String, String>> readings = select("reading", "siteCode", site.get("siteCode"));
		boolean day = "DAY".equalsIgnoreCase(period);
		long span = (day ? 24 : "WEEK".equalsIgnoreCase(period) ? 7 : 30) * (day ? 3600000L : 86400000L);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat bucket = new SimpleDateFormat(day ? "yyyy-MM-dd'T'HH':00:00'" : "yyyy-MM-dd'T00:00:00'");
		TreeMap<String, double[]> sums = new TreeMap<String, double[]>();
		try {
			long newest = format.parse(readings.get(readings.size() - 1).get("timePoint")).getTime();
			long first = bucket.parse(bucket.format(new Date(newest))).getTime() - span + (day ? 3600000L : 86400000L);
			for (Map<String, String> reading : readings) {
				Date time = format.parse(reading.get("timePoint"));
				if (time.getTime() >= first) {
					double[] sum = sums.get(bucket.format(time));
					if (sum == null) {
						sums.put(bucket.format(time), sum = new double[4]);
					}
					sum[0] += Double.parseDouble(reading.get("aqi"));
					sum[1] += Double.parseDouble(reading.get("pm10"));
					sum[2] += Double.parseDouble(reading.get("pm25"));
					sum[3]++;
				}
			}
		} catch (java.text.ParseException e) {
			throw new RuntimeException(e);
		}
		for (Map.Entry<String, double[]> entry : sums.entrySet()) {
			double[] sum = entry.getValue();
			Map<String, String> average = new HashMap<String, String>(site);
			average.put("aqi", Long.toString(Math.round(sum[0] / sum[3])));
			average.put("pm10", Double.toString(Math.round(sum[1] / sum[3] * 10) / 10.0));
			average.put("pm25", Double.toString(Math.round(sum[2] / sum[3] * 10) / 10.0));
			average.put("timePoint", entry.getKey());
			element(reply, "data", average, "siteCode", "siteName", "aqi", "pm10", "pm25", "timePoint");
		}
	}

	/** Sets quality and level from aqi by the national bands. */
	private static Map<String, String> grade(Map<String, String> record) {
		int aqi = Integer.parseInt(record.get("aqi"));
		int band = 0;
		while (band < BAND_TOP.length && aqi > BAND_TOP[band]) {
			band++;
		}
		record.put("quality", QUALITY[band]);
		record.put("level", LEVEL[band]);
		return record;
	}

	private Map<String, String> find(String kind, String field, String value) {
		List<Map<String, String>> found = select(kind, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private List<Map<String, String>> select(String kind, String field, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : data.get(kind)) {
			if (record.get(field).equals(value)) {
				found.add(record);
			}
		}
		return found;
	}

	private static void element(StringBuilder reply, String name, Map<String, String> record, String... names) {
		reply.append('<').append(name).append('>');
		fields(reply, record, names);
		reply.append("</").append(name).append('>');
	}

	/** An empty value is an empty element, which the app reads as anyType{}. */
	private static void fields(StringBuilder reply, Map<String, String> record, String... names) {
		for (String name : names) {
			reply.append('<').append(name).append('>').append(escape(record.get(name))).append("</").append(name).append('>');
		}
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String value) {
		return value.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
