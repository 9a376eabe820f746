/*
 * Stand-in for the two servers the app calls, hketransport.gov.hk (index-page login and route
 * search) and transit-data.example (nearby routes): one small HTTP server on 127.0.0.1 that
 * computes every answer from the request and the bus data in stubs/transit-data.txt.
 * stubs/hosts maps both host names to 127.0.0.1 (the JVM reads it through -Djdk.net.hosts.file).
 * Run alone: mvn test-compile, then java -cp target/classes:target/test-classes stubs.TransitServer [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import g2c.G2C;
import g2c.GridData;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TransitServer {

	/** Walking and riding speeds, in metres a minute, and the wait for each bus, in minutes. */
	static final double WALK_SPEED = 80;
	static final double BUS_SPEED = 300;
	static final double WAIT_MINUTES = 5;

	static class Station {
		int id;
		double lat, lng;
		String[] names;
		GridData grid;
	}

	static class Route {
		int id;
		String type, service, fare, companyCode;
		String[] companies, names;
		List<Station> stations = new ArrayList<Station>();
	}

	/** One ride: a route boarded at one stop index and left at a later one. */
	static class Leg {
		Route route;
		int from, to;

		Leg(Route route, int from, int to) {
			this.route = route;
			this.from = from;
			this.to = to;
		}

		double rideMetres() {
			double metres = 0;
			for (int i = from; i < to; i++) {
				metres += distance(route.stations.get(i).grid, route.stations.get(i + 1).grid);
			}
			return metres;
		}
	}

	private final List<Route> routes = new ArrayList<Route>();
	/** Session id to the hidden-field value it must post back, and the sessions that did. */
	private final Map<String, String> pendingLogins = new HashMap<String, String>();
	private final Map<String, Boolean> loggedIn = new HashMap<String, Boolean>();
	private HttpServer server;

	public TransitServer(String dataFile) throws IOException {
		G2C g2c = new G2C();
		Map<String, Station> stations = new HashMap<String, Station>();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f[0].equals("station")) {
				Station s = new Station();
				s.id = Integer.parseInt(f[1]);
				s.lat = Double.parseDouble(f[2]);
				s.lng = Double.parseDouble(f[3]);
				s.names = new String[] { f[4], f[5], f[6] };
				s.grid = g2c.GoogleToCentamap(s.lat, s.lng);
				stations.put(f[1], s);
			} else if (f[0].equals("route")) {
				Route r = new Route();
				r.id = Integer.parseInt(f[1]);
				r.type = f[2];
				r.service = f[3];
				r.fare = f[4];
				r.companyCode = f[5];
				r.companies = new String[] { f[6], f[7], f[8] };
				r.names = new String[] { f[9], f[10], f[11] };
				for (String id : f[12].split(" ")) {
					r.stations.add(stations.get(id));
				}
				routes.add(r);
			}
		}
	}

	/** Starts the server for the tests and the app's start; a server already listening there is used as it is. */
	public static void startOnce() throws IOException {
		try {
			new TransitServer("stubs/transit-data.txt").start(80);
		} catch (BindException alreadyRunning) {
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new TransitServer("stubs/transit-data.txt").start(port);
		System.out.println("Listening on 127.0.0.1:" + port);
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/index.aspx", this::index);
		server.createContext("/server/getRouteSearchResult.aspx", this::routeSearch);
		server.createContext("/mbus/GetNearByBusRoutesToDest.php", this::nearbyRoutes);
		server.start();
	}

	static double distance(GridData a, GridData b) {
		return Math.hypot(a.N - b.N, a.E - b.E);
	}

	/** The request's query and form fields. */
	private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				parameters.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return parameters;
	}

	/** The value of the ASP.NET_SessionId cookie in any Cookie header. */
	private static String sessionId(HttpExchange exchange) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		for (String header : cookies == null ? new ArrayList<String>() : cookies) {
			for (String cookie : header.split(";")) {
				String[] nameValue = cookie.trim().split("=", 2);
				if (nameValue[0].equals("ASP.NET_SessionId") && nameValue.length == 2) {
					return nameValue[1];
				}
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** GET opens a session and hands out its hidden fields; POST with them logs the session in. */
	private synchronized void index(HttpExchange exchange) throws IOException {
		String session = sessionId(exchange);
		if (exchange.getRequestMethod().equals("POST")) {
			Map<String, String> form = parameters(exchange);
			String expected = pendingLogins.get(session);
			boolean ok = expected != null && expected.equals(form.get("__VIEWSTATE"))
					&& expected.equals(form.get("__EVENTVALIDATION"));
			if (ok) {
				loggedIn.put(session, true);
			}
			send(exchange, ok ? 200 : 403, "text/html", "<html><body>" + (ok ? "OK" : "Login failed") + "</body></html>");
			return;
		}
		session = UUID.randomUUID().toString().replace("-", "");
		String token = UUID.randomUUID().toString();
		pendingLogins.put(session, token);
		exchange.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + session + "; path=/; HttpOnly");
		send(exchange, 200, "text/html", "<html><body><form method=\"post\" action=\"index.aspx\">\n"
				+ "<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"" + token + "\" />\n"
				+ "<input type=\"hidden\" name=\"__EVENTVALIDATION\" id=\"__EVENTVALIDATION\" value=\"" + token + "\" />\n"
				+ "</form></body></html>");
	}

	/**
	 * Direct solutions (one route from a stop within ro of the origin to a later stop within rd of
	 * the destination) and T1 solutions (two routes that meet at a shared stop, for routes with no
	 * direct solution), in the service that mode names; an empty Direct element when no route runs
	 * direct. Coordinates are grid metres plus 7.
	 */
	private void routeSearch(HttpExchange exchange) throws IOException {
		boolean allowed;
		synchronized (this) {
			allowed = Boolean.TRUE.equals(loggedIn.get(sessionId(exchange)));
		}
		Map<String, String> p = parameters(exchange);
		if (!allowed) {
			send(exchange, 403, "text/xml", "<RESULT></RESULT>");
			return;
		}
		GridData origin = new GridData(Double.parseDouble(p.get("yo")) - 7, Double.parseDouble(p.get("xo")) - 7);
		GridData destination = new GridData(Double.parseDouble(p.get("yd")) - 7, Double.parseDouble(p.get("xd")) - 7);
		double ro = Double.parseDouble(p.get("ro"));
		double rd = Double.parseDouble(p.get("rd"));
		List<Route> inService = new ArrayList<Route>();
		for (Route r : routes) {
			if (r.service.equals(p.get("mode"))) {
				inService.add(r);
			}
		}
		StringBuilder xml = new StringBuilder("<RESULT>");
		List<Route> direct = new ArrayList<Route>();
		for (Route r : inService) {
			List<Leg> legs = bestJourney(origin, destination, ro, rd, r, null);
			if (legs != null) {
				direct.add(r);
				solution(xml, "Direct", legs, origin, destination);
			}
		}
		if (direct.isEmpty()) {
			xml.append("<Direct></Direct>");
		}
		for (Route first : inService) {
			for (Route second : inService) {
				if (first != second && !direct.contains(first) && !direct.contains(second)) {
					List<Leg> legs = bestJourney(origin, destination, ro, rd, first, second);
					if (legs != null) {
						solution(xml, "T1", legs, origin, destination);
					}
				}
			}
		}
		send(exchange, 200, "text/xml", xml.append("</RESULT>").toString());
	}

	/** The quickest ride on first (then on second, changing at a stop they share), or null. */
	private static List<Leg> bestJourney(GridData origin, GridData destination, double ro, double rd, Route first,
			Route second) {
		List<List<Leg>> journeys = new ArrayList<List<Leg>>();
		for (int board = 0; board < first.stations.size(); board++) {
			if (distance(origin, first.stations.get(board).grid) > ro) {
				continue;
			}
			for (int stop = board + 1; stop < first.stations.size(); stop++) {
				if (second == null) {
					if (distance(destination, first.stations.get(stop).grid) <= rd) {
						journeys.add(List.of(new Leg(first, board, stop)));
					}
					continue;
				}
				int change = second.stations.indexOf(first.stations.get(stop));
				for (int alight = change + 1; change >= 0 && alight < second.stations.size(); alight++) {
					if (distance(destination, second.stations.get(alight).grid) <= rd) {
						journeys.add(List.of(new Leg(first, board, stop), new Leg(second, change, alight)));
					}
				}
			}
		}
		List<Leg> best = null;
		double bestMinutes = Double.MAX_VALUE;
		for (List<Leg> journey : journeys) {
			double minutes = minutes(journey, origin, destination)[3];
			if (minutes < bestMinutes) {
				best = journey;
				bestMinutes = minutes;
			}
		}
		return best;
	}

	/** Walk, wait, transit and total minutes of a journey. */
	private static double[] minutes(List<Leg> legs, GridData origin, GridData destination) {
		Leg first = legs.get(0);
		Leg last = legs.get(legs.size() - 1);
		double walk = (distance(origin, first.route.stations.get(first.from).grid)
				+ distance(destination, last.route.stations.get(last.to).grid)) / WALK_SPEED;
		double transit = 0;
		for (Leg leg : legs) {
			transit += leg.rideMetres() / BUS_SPEED;
		}
		double wait = WAIT_MINUTES * legs.size();
		return new double[] { Math.round(walk), wait, Math.round(transit), Math.round(walk) + wait + Math.round(transit) };
	}

	private static void element(StringBuilder xml, String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		xml.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
	}

	private static void solution(StringBuilder xml, String kind, List<Leg> legs, GridData origin, GridData destination) {
		xml.append('<').append(kind).append('>');
		double price = 0;
		for (int n = 1; n <= legs.size(); n++) {
			Leg leg = legs.get(n - 1);
			Route r = leg.route;
			Station from = r.stations.get(leg.from);
			Station to = r.stations.get(leg.to);
			price += Double.parseDouble(r.fare);
			element(xml, "ROUTE_ID" + n, r.id);
			element(xml, "ROUTE_SEQ" + n, 1);
			element(xml, "ROUTE" + n + "_NMC", r.names[0]);
			element(xml, "ROUTE" + n + "_NMS", r.names[1]);
			element(xml, "ROUTE" + n + "_NME", r.names[2]);
			element(xml, "FR_STOP_SEQ" + n, leg.from + 1);
			element(xml, "FR" + n + "_NMC", from.names[0]);
			element(xml, "FR" + n + "_NMS", from.names[1]);
			element(xml, "FR" + n + "_NME", from.names[2]);
			element(xml, "TO_STOP_SEQ" + n, leg.to + 1);
			element(xml, "TO" + n + "_NMC", to.names[0]);
			element(xml, "TO" + n + "_NMS", to.names[1]);
			element(xml, "TO" + n + "_NME", to.names[2]);
			element(xml, "FR" + n + "_X", Math.round(from.grid.E + 7));
			element(xml, "FR" + n + "_Y", Math.round(from.grid.N + 7));
			element(xml, "TO" + n + "_X", Math.round(to.grid.E + 7));
			element(xml, "TO" + n + "_Y", Math.round(to.grid.N + 7));
			element(xml, "ROUTE" + n + "_TYPE", r.type);
			element(xml, "COMPANY_NAMEE" + n, r.companies[2]);
			element(xml, "COMPANY_NAMEC" + n, r.companies[0]);
			element(xml, "COMPANY_NAMES" + n, r.companies[1]);
			element(xml, "COMPANY_CODE" + n, r.companyCode);
			element(xml, "HYPERLINK" + n, "http://hketransport.gov.hk/route.aspx?id=" + r.id);
		}
		double[] minutes = minutes(legs, origin, destination);
		element(xml, "WALK_IMPED", Math.round(minutes[0]));
		element(xml, "WAIT_IMPED", Math.round(minutes[1]));
		element(xml, "TRANSIT_IMPED", Math.round(minutes[2]));
		element(xml, "TOTAL_IMPED", Math.round(minutes[3]));
		element(xml, "PRICE", Math.round(price * 10) / 10.0);
		xml.append("</").append(kind).append('>');
	}

	private static String json(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** The routes with a stop within distance metres of both points, as JSON. */
	private void nearbyRoutes(HttpExchange exchange) throws IOException {
		Map<String, String> p = parameters(exchange);
		G2C g2c = new G2C();
		GridData source = g2c.GoogleToCentamap(Double.parseDouble(p.get("lat")) / 1e6, Double.parseDouble(p.get("lng")) / 1e6);
		GridData target = g2c.GoogleToCentamap(Double.parseDouble(p.get("tlat")) / 1e6, Double.parseDouble(p.get("tlng")) / 1e6);
		double range = Double.parseDouble(p.get("distance"));
		List<String> result = new ArrayList<String>();
		for (Route r : routes) {
			boolean nearSource = false;
			boolean nearTarget = false;
			List<String> details = new ArrayList<String>();
			for (int i = 0; i < r.stations.size(); i++) {
				Station s = r.stations.get(i);
				nearSource |= distance(source, s.grid) <= range;
				nearTarget |= distance(target, s.grid) <= range;
				details.add("{\"bus_station_id\":" + s.id + ",\"bus_station_name\":" + json(s.names[0]) + ",\"step\":" + (i + 1)
						+ ",\"lat\":" + s.lat + ",\"lng\":" + s.lng + "}");
			}
			if (nearSource && nearTarget) {
				result.add("{\"bus_route_id\":" + r.id + ",\"route_name\":" + json(r.names[0]) + ",\"source_desc\":"
						+ json(r.stations.get(0).names[0]) + ",\"destination_desc\":"
						+ json(r.stations.get(r.stations.size() - 1).names[0]) + ",\"bus_type_name\":" + json(r.companies[0])
						+ ",\"bus_route_detail\":[" + String.join(",", details) + "]}");
			}
		}
		send(exchange, 200, "application/json", "{\"result\":[" + String.join(",", result) + "]}");
	}
}
