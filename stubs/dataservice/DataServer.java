/*
 * Stand-in for the data services that iVuelos reads over HTTP: the flight-status
 * service, an airport's arrivals and departures, World Weather Online, the reverse
 * geocoder and the app's version service. Every answer is computed from a plain
 * data file (sample-data.txt beside this file describes its records).
 * Start: java dataservice.DataServer PORT DATA_FILE
 */
package dataservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class DataServer {

	static final int PAGE_SIZE = 10;
	// Fields of a flight record
	static final int NUMBER = 1, DATE = 2, COMPANY = 3, FROM = 4, FROM_CITY = 5, FROM_COUNTRY = 6,
			TO = 7, TO_CITY = 8, TO_COUNTRY = 9, DEPART = 10, ARRIVE = 11, DELAY = 12,
			DURATION = 13, PLANE = 14, STATUS = 15;

	private final List<String[]> records = new ArrayList<String[]>();
	private HttpServer server;

	public DataServer(File data) throws IOException {
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8))
			if (!line.isEmpty() && !line.startsWith("#"))
				records.add(line.split("\\|", -1));
	}

	public static void main(String[] args) throws IOException {
		new DataServer(new File(args[1])).start(Integer.parseInt(args[0]));
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		String path = exchange.getRequestURI().getPath();
		String body = "/version".equals(path) ? version()
				: "/flight".equals(path) ? flight(q.get("number"), q.get("date"))
				: "/airport".equals(path) ? airport(q)
				: "/weather".equals(path) ? weather(q.get("q"))
				: "/geocode".equals(path) ? geocode(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")))
				: null;
		byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private List<String[]> all(String kind) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] r : records)
			if (r[0].equals(kind))
				found.add(r);
		return found;
	}

	/* version|current version code|stop (true or false) */
	private String version() {
		String[] v = all("version").get(0);
		return "{\"version\":" + v[1] + ",\"stop\":" + v[2] + "}";
	}

	private static boolean flies(String[] f, String date) {
		return "*".equals(f[DATE]) || f[DATE].equals(date);
	}

	private static String plus(String time, int minutes) {
		return LocalTime.parse(time).plusMinutes(minutes).toString();
	}

	/* The legs of a flight on a date, with its times computed from the delay */
	private String flight(String number, String date) {
		StringJoiner legs = new StringJoiner(",", "{\"flights\":[", "]}");
		for (String[] f : all("flight"))
			if (f[NUMBER].equalsIgnoreCase(number) && flies(f, date)) {
				int delay = Integer.parseInt(f[DELAY]);
				String out = plus(f[DEPART], delay), in = plus(f[ARRIVE], delay);
				String arrivalDate = f[ARRIVE].compareTo(f[DEPART]) < 0
						? LocalDate.parse(date).plusDays(1).toString() : date;
				legs.add(json("Numflight", f[NUMBER], "Company", f[COMPANY],
						"Origin", f[FROM_CITY] + " (" + f[FROM] + ")", "Destination", f[TO_CITY] + " (" + f[TO] + ")",
						"OriCity", f[FROM_CITY], "OriCountry", f[FROM_COUNTRY],
						"DesCity", f[TO_CITY], "DesCountry", f[TO_COUNTRY],
						"Oridate", date, "Desdate", arrivalDate,
						"OriTimeScheduled", f[DEPART], "OriTimeExpected", out,
						"OriTimeGate", out, "OriTimeRunWay", plus(out, 10),
						"DesTimeScheduled", f[ARRIVE], "DesTimeExpected", in,
						"DesTimeGate", in, "DesTimeRunWay", plus(in, -10),
						"Status", f[STATUS], "ExpectedDuration", f[DURATION], "Plane", f[PLANE]));
			}
		return legs.toString();
	}

	/*
	 * A page of an airport's departures or arrivals on a date, filtered (type 0: number,
	 * 1: city) and ordered (0: time, 1: number, 2: city). Spain today goes in pages of
	 * PAGE_SIZE flights; elsewhere the page is the hour of the day.
	 */
	private String airport(Map<String, String> q) {
		boolean departure = Boolean.parseBoolean(q.get("departure"));
		String date = q.get("date"), filter = q.get("filter").toUpperCase();
		int page = Integer.parseInt(q.get("page"));
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] f : all("flight")) {
			String[] row = departure ? new String[] { f[FROM], f[DEPART], f[NUMBER], f[TO_CITY], f[STATUS] }
					: new String[] { f[TO], f[ARRIVE], f[NUMBER], f[FROM_CITY], f[STATUS] };
			String filtered = "1".equals(q.get("type")) ? row[3] : row[2];
			if (row[0].equals(q.get("code")) && flies(f, date) && filtered.toUpperCase().contains(filter))
				rows.add(row);
		}
		rows.sort(Comparator.comparing((String[] row) -> row[1 + Integer.parseInt(q.get("order"))]));
		int maxpages = 23;
		if ("es".equals(q.get("country")) && LocalDate.now().toString().equals(date)) {
			maxpages = Math.max(0, (rows.size() - 1) / PAGE_SIZE);
			rows = rows.subList(Math.min(rows.size(), page * PAGE_SIZE), Math.min(rows.size(), (page + 1) * PAGE_SIZE));
		} else {
			rows.removeIf(row -> Integer.parseInt(row[1].substring(0, 2)) != page);
		}
		StringJoiner flights = new StringJoiner(",", "{\"maxpages\":" + maxpages + ",\"flights\":[", "]}");
		for (String[] row : rows)
			flights.add(json("time", row[1], "flycode", row[2], "city", row[3], "status", row[4],
					"link", "flight?number=" + row[2] + "&date=" + date));
		return flights.toString();
	}

	/*
	 * city|name|country code|country name|admin area|subadmin area|postal code|street|
	 * latitude|longitude|temperature ºC|humidity|weather code|then 4 days: max ºC,min ºC,code
	 */
	private String weather(String city) {
		int comma = city.lastIndexOf(',');
		String name = city.substring(0, comma).trim(), country = city.substring(comma + 1).trim();
		for (String[] c : all("city"))
			if (c[1].equalsIgnoreCase(name) && (c[2].equalsIgnoreCase(country) || c[3].equalsIgnoreCase(country))) {
				StringJoiner days = new StringJoiner(",", "[", "]");
				for (int i = 0; i < 4; i++) {
					String[] d = c[13 + i].split(",");
					days.add(json("date", LocalDate.now().plusDays(i).toString(), "tempMaxC", d[0],
							"tempMaxF", fahrenheit(d[0]), "tempMinC", d[1], "tempMinF", fahrenheit(d[1]),
							"weatherCode", d[2]));
				}
				return "{\"data\":{\"request\":[" + json("type", "City", "query", c[1] + ", " + c[3],
						"lat", c[8], "lon", c[9]) + "],\"current_condition\":[" + json("temp_C", c[10],
						"temp_F", fahrenheit(c[10]), "humidity", c[11], "weatherCode", c[12])
						+ "],\"weather\":" + days + "}}";
			}
		return "{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location to the query submitted!\"}]}}";
	}

	private static String fahrenheit(String celsius) {
		return String.valueOf(Math.round(Integer.parseInt(celsius) * 9 / 5.0 + 32));
	}

	/* The address of the nearest city, within 100 km */
	private String geocode(double lat, double lon) {
		String[] nearest = null;
		double best = 100;
		for (String[] c : all("city")) {
			double km = distance(lat, lon, Double.parseDouble(c[8]), Double.parseDouble(c[9]));
			if (km < best) {
				best = km;
				nearest = c;
			}
		}
		return "{\"results\":[" + (nearest == null ? "" : json("locality", nearest[1], "countryCode", nearest[2],
				"countryName", nearest[3], "adminArea", nearest[4], "subAdminArea", nearest[5],
				"postalCode", nearest[6], "thoroughfare", nearest[7])) + "]}";
	}

	/* Great-circle distance in km */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/* A JSON object of string values from name, value pairs */
	private static String json(String... pairs) {
		StringJoiner object = new StringJoiner(",", "{", "}");
		for (int i = 0; i < pairs.length; i += 2)
			object.add("\"" + pairs[i] + "\":\"" + pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
		return object.toString();
	}
}
