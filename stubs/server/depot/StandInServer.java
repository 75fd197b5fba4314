// Stand-in for the parcel depot's web service (smartPhoneAPI.asmx, SOAP 1.2), its report URL and its
// update download, which can't be had here. HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 (key store:
// -Djavax.net.ssl.trustStore), records in memory seeded from seed.txt beside this file. It answers
// every method the app calls, picked by the SOAP body's method element, whatever the host, path or SOAPAction.
package depot;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

	public static final String SEED = "stubs/server/depot/seed.txt";

	public static class Dealer {
		public String userId, dealerId, empNo, username, password, firstName, surname, name, locationId, download, homePhone, mobile, email;
		public final Map<String, String> device = new LinkedHashMap<>();
	}

	public static class Courier {
		public String id, name, code, pattern, charge;
		public boolean delivers;
	}

	public static class Member {
		public String number, name, address;
	}

	public static class Shipment {
		public String tracking, courierId, memberNo, droppedAt, droppedOn;
		public boolean pickedUpByCourier;
	}

	public static class Parcel {
		public String dealer, tracking, courierId, memberNo = "", addedOn, source, serialNo;
		public String pickupDate = "", pickupPerson = "", signature = "";
	}

	public static String version;
	public static final Map<String, Dealer> dealers = new LinkedHashMap<>();
	public static final Map<String, Courier> couriers = new LinkedHashMap<>();
	public static final Map<String, Member> members = new LinkedHashMap<>();
	public static final Map<String, Shipment> shipments = new LinkedHashMap<>();
	public static final List<Parcel> parcels = new ArrayList<>();
	/** Crash logs and reports received: {userid, data}. */
	public static final List<String[]> reports = new ArrayList<>();
	/** Every request line received, e.g. "POST https://www.parcel-depot.example/appapi/smartPhoneAPI.asmx Login". */
	public static final List<String> requests = new ArrayList<>();

	private static HttpServer http;
	private static HttpsServer https;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-in depot service on http://127.0.0.1:80 and https://127.0.0.1:443");
	}

	/** Starts the servers once, and (re)loads the seed records. */
	public static synchronized void start() throws Exception {
		load(SEED);
		if (http != null) {
			return;
		}
		InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
		http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		http.createContext("/", StandInServer::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		String keyStore = System.getProperty("javax.net.ssl.trustStore");
		if (keyStore != null) {
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStore)) {
				store.load(in, password);
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keys.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			https.createContext("/", StandInServer::handle);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
		}
		if (https != null) {
			https.stop(0);
		}
		http = null;
		https = null;
	}

	static synchronized void load(String file) throws IOException {
		dealers.clear();
		couriers.clear();
		members.clear();
		shipments.clear();
		parcels.clear();
		reports.clear();
		requests.clear();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "version":
				version = f[1];
				break;
			case "dealer":
				Dealer d = new Dealer();
				d.userId = f[1]; d.dealerId = f[2]; d.empNo = f[3]; d.username = f[4]; d.password = f[5];
				d.firstName = f[6]; d.surname = f[7]; d.name = f[8]; d.locationId = f[9]; d.download = f[10];
				d.homePhone = f[11]; d.mobile = f[12]; d.email = f[13];
				dealers.put(d.username, d);
				break;
			case "courier":
				Courier c = new Courier();
				c.id = f[1]; c.name = f[2]; c.code = f[3]; c.pattern = f[4]; c.charge = f[5]; c.delivers = f[6].equals("yes");
				couriers.put(c.id, c);
				break;
			case "member":
				Member m = new Member();
				m.number = f[1]; m.name = f[2]; m.address = f[3];
				members.put(m.number, m);
				break;
			case "shipment":
				Shipment s = new Shipment();
				s.tracking = f[1]; s.courierId = f[2]; s.memberNo = f[3];
				shipments.put(s.tracking, s);
				break;
			default:
				throw new IOException("unknown seed record: " + line);
			}
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		String where = (exchange instanceof HttpsExchange ? "https://" : "http://") + exchange.getRequestHeaders().getFirst("Host") + path;
		int status = 200;
		String type = "application/soap+xml; charset=utf-8";
		String answer;
		synchronized (StandInServer.class) {
			try {
				if (path.endsWith("/services/report")) {
					Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
					requests.add(exchange.getRequestMethod() + " " + where);
					reports.add(new String[] {form.get("userid"), form.get("data1")});
					type = "text/plain";
					answer = "OK";
				} else if (!exchange.getRequestMethod().equals("POST")) {
					requests.add(exchange.getRequestMethod() + " " + where);
					status = 404;
					type = "text/plain";
					answer = "Not found: the stand-in holds no build of the app";
				} else {
					answer = soap(where, body);
				}
			} catch (Exception e) {
				status = 500;
				answer = envelope("<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason><soap:Text>"
						+ esc(String.valueOf(e)) + "</soap:Text></soap:Reason></soap:Fault>");
			}
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream o = exchange.getResponseBody()) {
			o.write(out);
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String soap(String where, byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Element call = first(first(root));
		String method = call.getLocalName();
		Map<String, String> p = new LinkedHashMap<>();
		for (Element e = first(call); e != null; e = next(e)) {
			p.put(e.getLocalName(), e.getTextContent());
		}
		requests.add("POST " + where + " " + method);
		String result = answer(method, p);
		return envelope("<" + method + "Response xmlns=\"" + call.getNamespaceURI() + "\">"
				+ (result == null ? "" : "<" + method + "Result>" + result + "</" + method + "Result>")
				+ "</" + method + "Response>");
	}

	/** The inner XML of the method's result: escaped text, fields or rows; null for no result. */
	private static String answer(String method, Map<String, String> p) {
		Dealer dealer = dealers.get(p.getOrDefault("dealerno", p.getOrDefault("dealerNo", "")));
		switch (method) {
		case "Login": {
			Dealer d = dealers.get(p.get("username"));
			if (d == null || !d.password.equals(p.get("password"))) {
				return null;
			}
			return fields("user_ID", d.userId, "dealerID", d.dealerId, "emp_no", d.empNo, "username", d.username,
					"password", d.password, "firstName", d.firstName, "surname", d.surname, "homePhone", d.homePhone,
					"mobile", d.mobile, "email", d.email, "dealername", d.name, "location_ID", d.locationId,
					"active", "1", "role", "dealer");
		}
		case "getAppVersion":
			return esc(version);
		case "checkAppDownloadAllowed":
			return dealer != null && dealer.download.equals("true") ? "true" : "false";
		case "updateDeviceInformation":
			if (dealer == null) {
				return "Unknown dealer";
			}
			dealer.device.putAll(p);
			return "OK";
		case "getCourierList":
		case "listMemberDropoffCouriers": {
			StringBuilder rows = new StringBuilder();
			for (Courier c : couriers.values()) {
				boolean listed = method.equals("getCourierList") ? c.delivers
						: shipments.values().stream().anyMatch(s -> s.droppedAt != null && !s.pickedUpByCourier && s.courierId.equals(c.id));
				if (listed) {
					rows.append("<Courier>").append(fields("ID", c.id, "CourierName", c.name)).append("</Courier>");
				}
			}
			return rows.toString();
		}
		case "checkCanparAndLQBarcode":
			for (Courier c : couriers.values()) {
				if (!c.pattern.isEmpty() && p.get("rawBarcode").matches(c.pattern)) {
					return c.code;
				}
			}
			return "Not a Canpar, Loomis, ICS or DHL barcode";
		case "AuthorizedCourierParcelICMedia":
		case "PudoParcelICMedia": {
			Member member = members.get(p.getOrDefault("extrainfo", ""));
			if (dealer == null) {
				return "Unknown dealer";
			} else if (!couriers.containsKey(p.get("CourierId"))) {
				return "Unknown courier";
			} else if (method.equals("PudoParcelICMedia") && member == null) {
				return "Member " + esc(p.get("extrainfo")) + " not found";
			} else if (parcel(p.get("trackingnumber"), null) != null) {
				return "Parcel " + esc(p.get("trackingnumber")) + " has already been received";
			}
			Parcel parcel = new Parcel();
			parcel.dealer = dealer.username;
			parcel.tracking = p.get("trackingnumber");
			parcel.courierId = p.get("CourierId");
			parcel.memberNo = member == null ? "" : member.number;
			parcel.source = member == null ? "Courier Delivery" : "PUDO Parcel";
			parcel.serialNo = p.get("serialno");
			parcel.addedOn = now();
			parcels.add(parcel);
			return "OK";
		}
		case "processMemberDropoff": {
			Shipment s = shipments.get(p.get("rawBarcode"));
			String result = "FAIL";
			String details;
			if (s == null) {
				details = "Shipment " + p.get("rawBarcode") + " not found";
			} else if (s.droppedAt != null) {
				details = "Shipment has already been dropped off";
			} else if (dealer == null) {
				details = "Unknown dealer";
			} else {
				s.droppedAt = dealer.username;
				s.droppedOn = now();
				result = "OK";
				details = "Shipment has been dropped off";
			}
			if (s == null) {
				return fields("result", result, "resultDetails", details, "Location", "", "AddedOn", "", "Parcel", "",
						"Courier", "", "TrackingNumber", p.get("rawBarcode"), "MemberNumber", "", "MemberName", "");
			}
			Member m = members.get(s.memberNo);
			return fields("result", result, "resultDetails", details, "Location", s.droppedAt == null ? "" : dealers.get(s.droppedAt).name,
					"AddedOn", s.droppedOn == null ? "" : s.droppedOn, "Parcel", "1", "Courier", couriers.get(s.courierId).name,
					"TrackingNumber", s.tracking, "MemberNumber", s.memberNo, "MemberName", m.name);
		}
		case "getDealersParcelDetail":
		case "getParcelDetail": {
			Parcel x = parcel(p.get("trackingnumber"), method.equals("getParcelDetail") ? null : p.getOrDefault("dealerno", ""));
			if (x == null) {
				return null;
			}
			Member m = members.get(x.memberNo);
			Courier c = couriers.get(x.courierId);
			return fields("AddedOn", x.addedOn, "Parcel", "1", "Courier", c.name, "CourierID", c.id, "TrackingNumber", x.tracking,
					"MemberName", m == null ? "" : m.name, "MemberNumber", x.memberNo, "Signature", x.signature,
					"PickupDate", x.pickupDate, "PickupPerson", x.pickupPerson, "Status", status(x), "PickupCharges", c.charge);
		}
		case "checkACPTrackingNumber": {
			Parcel x = parcel(p.get("TrackingNumber"), p.get("dealerno"));
			return x != null && x.pickupDate.isEmpty() ? "OK" : "Parcel is not waiting for pickup at this dealer";
		}
		case "IncomingParcelLog":
		case "CustomerPickupParcelLog": {
			StringBuilder rows = new StringBuilder();
			for (Parcel x : parcels) {
				boolean pickedUp = !x.pickupDate.isEmpty();
				boolean listed = method.equals("IncomingParcelLog") ? !(pickedUp && "true".equals(p.get("onlyPending"))) : pickedUp;
				if (dealer != null && x.dealer.equals(dealer.username) && listed) {
					Courier c = couriers.get(x.courierId);
					rows.append("<ParcelLog>").append(fields("User", dealer.firstName + " " + dealer.surname, "Location", dealer.name,
							"AddedOn", x.addedOn, "Active", "1", "Parcel", "1", "Courier", c.name, "CourierID", c.id, "Status", status(x),
							"TrackingNumber", x.tracking, "MemberNumber", x.memberNo, "PickupCharges", c.charge,
							"BarcodeNumber", x.tracking, "IncomingSource", x.source)).append("</ParcelLog>");
				}
			}
			return rows.toString();
		}
		case "listMemberDropoff": {
			StringBuilder rows = new StringBuilder();
			for (Shipment s : waitingDropoffs(dealer)) {
				if (s.courierId.equals(p.get("courierid"))) {
					rows.append("<Dropoff>").append(fields("DroppedOn", s.droppedOn, "Parcel", "1",
							"Courier", couriers.get(s.courierId).name, "TrackingNumber", s.tracking)).append("</Dropoff>");
				}
			}
			return rows.toString();
		}
		case "processMemberDropoffCourierPickup": {
			List<Shipment> waiting = waitingDropoffs(dealer);
			if (waiting.isEmpty()) {
				return fields("result", "FAIL", "resultDetails", "No member drop-offs are waiting for courier pickup");
			}
			waiting.forEach(s -> s.pickedUpByCourier = true);
			return fields("result", "OK", "resultDetails", waiting.size() + " drop-off(s) handed to the courier");
		}
		case "PudoParcelOG":
		case "AuthorizedCourierParcelOGBulk": {
			List<Parcel> picked = new ArrayList<>();
			for (String tracking : p.get("trackingnumber").split(",")) {
				Parcel x = parcel(tracking, p.get("dealerno"));
				if (tracking.isEmpty()) {
					continue;
				} else if (x == null || !x.pickupDate.isEmpty()) {
					return "Parcel " + esc(tracking) + " is not waiting for pickup at this dealer";
				}
				picked.add(x);
			}
			if (picked.isEmpty()) {
				return "No parcel given";
			}
			for (Parcel x : picked) {
				x.pickupDate = now();
				x.pickupPerson = p.get("PickupPersonName");
				x.signature = p.get("signature");
			}
			return "OK";
		}
		case "FindMember":
			for (Member m : members.values()) {
				String number = p.getOrDefault("MemberNumber", "");
				String name = p.getOrDefault("MemberName", "").toLowerCase();
				if ((!number.isEmpty() && m.number.equalsIgnoreCase(number)) || (!name.isEmpty() && m.name.toLowerCase().contains(name))) {
					return fields("memberNo", m.number, "memberName", m.name, "address", m.address);
				}
			}
			return null;
		case "PudoAppCrushLog":
			reports.add(new String[] {p.get("userid"), p.get("inputData")});
			return "OK";
		default:
			throw new IllegalArgumentException("Unknown method " + method);
		}
	}

	private static Parcel parcel(String tracking, String dealer) {
		for (Parcel x : parcels) {
			if (x.tracking.equals(tracking) && (dealer == null || x.dealer.equals(dealer))) {
				return x;
			}
		}
		return null;
	}

	private static List<Shipment> waitingDropoffs(Dealer dealer) {
		List<Shipment> waiting = new ArrayList<>();
		for (Shipment s : shipments.values()) {
			if (dealer != null && dealer.username.equals(s.droppedAt) && !s.pickedUpByCourier) {
				waiting.add(s);
			}
		}
		return waiting;
	}

	private static String status(Parcel x) {
		return x.pickupDate.isEmpty() ? "Waiting for pickup" : "Picked up";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String fields(String... nameValues) {
		StringBuilder xml = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			xml.append('<').append(nameValues[i]).append('>').append(esc(nameValues[i + 1])).append("</").append(nameValues[i]).append('>');
		}
		return xml.toString();
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>";
	}

	private static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Element first(Node parent) {
		return element(parent.getFirstChild());
	}

	private static Element next(Element e) {
		return element(e.getNextSibling());
	}

	private static Element element(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}
}
