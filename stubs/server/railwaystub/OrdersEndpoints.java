/*
 * Part of the stand-in railway server (see RailwayServer): order management and advance bookings.
 * The caller's orders come from the shared store Orders (by the SIM's imsi) or are found by number
 * (their cancel is BookingEndpoints').
 * Advance bookings are checked against TrainData (Y: a train of that seat class runs between the
 * stations; M: the station pairs of the two cities that have one; N: the code) and kept in memory per
 * SIM; at most 3 of them may be running (code 910).
 */
package railwaystub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static railwaystub.RailwayServer.*;

public class OrdersEndpoints {

	/** Advance bookings by id, each a map of the element names BookingAutoFindXmlParser reads, plus imsi. */
	public static final Map<String, Map<String, String>> autos = new LinkedHashMap<String, Map<String, String>>();
	private static int nextId = 1;

	static void register() {
		RailwayServer.register("train_interface_dp_query_new.flow", p -> {
			StringBuilder sb = new StringBuilder();
			for (Orders.Order o : Orders.byImsi(p.get("imsi"))) {
				if (!o.state.equals(Orders.NEW)) {
					sb.append(order(o));
				}
			}
			return sb.length() == 0 ? reply("N", "84", "") : ok(sb.toString());
		});
		RailwayServer.register("train_interface_dp_query.flow", p -> {
			Orders.Order o = Orders.find(p.get("orderno"));
			return o == null || o.state.equals(Orders.NEW) ? reply("N", "83", "") : ok(order(o));
		});
		RailwayServer.register("interface_autoparamcheck.flow", p -> {
			String code = check(p);
			if (code != null) {
				return reply("N", code, "");
			}
			List<TrainData.Section> direct = sections(p, p.get("fromstation"), p.get("tostation"));
			if (!direct.isEmpty()) {
				return reply("Y", "0", "");
			}
			StringBuilder pairs = new StringBuilder();
			for (String a : stations(p.get("fromstation"))) {
				for (String b : stations(p.get("tostation"))) {
					List<TrainData.Section> s = sections(p, a, b);
					if (!s.isEmpty()) {
						pairs.append(xml("info", "from_station", a, "to_station", b, "traintype",
								s.get(0).train.traintype()));
					}
				}
			}
			if (pairs.length() > 0) {
				return reply("M", "0", pairs.toString());
			}
			return reply("N", TrainData.between(p.get("fromstation"), p.get("tostation")).isEmpty() ? "20" : "21", "");
		});
		RailwayServer.register("interface_trainauto.flow", p -> save(p, null));
		RailwayServer.register("interface_updateauto.flow", p -> save(p, p.get("id")));
		RailwayServer.register("interface_trainautolist.flow", p -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> a : autos.values()) {
				if (a.get("imsi").equals(p.get("imsi"))) {
					List<String> kv = new ArrayList<String>();
					for (Map.Entry<String, String> e : a.entrySet()) {
						if (!e.getKey().equals("imsi")) {
							kv.add(e.getKey());
							kv.add(e.getValue());
						}
					}
					sb.append(xml("info", kv.toArray(new String[0])));
				}
			}
			return ok(sb.toString());
		});
		RailwayServer.register("interface_deleteauto.flow", p -> {
			Map<String, String> a = mine(p, p.get("id"));
			String active = p.get("active");
			if (a == null || !Arrays.asList("1", "2", "3").contains(active)) {
				return reply("N", "26", "");
			}
			if (active.equals("3")) {
				autos.remove(p.get("id"));
			} else if (active.equals("1") && running(p.get("imsi")) >= 3) {
				return reply("N", "910", "");
			} else {
				a.put("actvice", active);
			}
			return ok("");
		});
	}

	/** The <info> of an order, as BookingFindXmlParser reads it. */
	private static String order(Orders.Order o) {
		boolean booked = o.state.equals(Orders.BOOKED);
		return xml("info", "orderno", o.orderno, "traincode", o.train, "traindate", o.date, "from_station", o.from,
				"to_station", o.to, "seattype", o.seattype, "ticketprice", o.price, "ticketcount",
				String.valueOf(o.count), "noseatcount", String.valueOf(o.noseat), "cardno", o.cards[0], "cardno2",
				o.cards[1], "cardno3", o.cards[2], "ordertime", o.ordertime, "orderstate", booked ? "Y" : "N",
				"status", o.paid, "isflag", booked ? "Y" : "N", "idmode", o.idmode, "child",
				String.valueOf(o.child), "ordertype", "1");
	}

	/** The code an advance booking's parameters are refused with, or null. */
	private static String check(Map<String, String> p) throws Exception {
		String date = p.get("traindate");
		if (date == null || !date.matches("\\d{8}")) {
			return "8";
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		Calendar day = Calendar.getInstance();
		day.setTime(f.parse(f.format(new Date())));
		day.add(Calendar.DATE, 3);
		Date first = day.getTime();
		day.add(Calendar.DATE, 30);
		if (f.parse(date).before(first) || f.parse(date).after(day.getTime())) {
			return "11";
		}
		if (stations(p.get("fromstation")).isEmpty() || stations(p.get("tostation")).isEmpty()) {
			return "2";
		}
		return null;
	}

	/** The stations of a station's city (or of a city named so). */
	private static List<String> stations(String name) {
		String city = TrainData.city(name);
		return TrainData.stationsIn(city == null ? name : city);
	}

	/** The sections from a to b of trains with the asked seat class, among the asked trains if proc is 3. */
	private static List<TrainData.Section> sections(Map<String, String> p, String a, String b) {
		List<String> trains = "3".equals(p.get("proc")) && p.get("checistr") != null
				? Arrays.asList(p.get("checistr").toUpperCase().split(","))
				: null;
		List<TrainData.Section> list = new ArrayList<TrainData.Section>();
		for (TrainData.Section s : TrainData.between(a, b)) {
			if (s.train.rates.containsKey(p.get("seattype"))
					&& (trains == null || trains.contains(s.train.trainsn.toUpperCase()))) {
				list.add(s);
			}
		}
		return list;
	}

	private static Map<String, String> mine(Map<String, String> p, String id) {
		Map<String, String> a = id == null ? null : autos.get(id);
		return a != null && a.get("imsi").equals(p.get("imsi")) ? a : null;
	}

	private static int running(String imsi) {
		int n = 0;
		for (Map<String, String> a : autos.values()) {
			n += a.get("imsi").equals(imsi) && a.get("actvice").equals("1") ? 1 : 0;
		}
		return n;
	}

	/** A new advance booking (id null) or the change of one. */
	private static synchronized String save(Map<String, String> p, String id) throws Exception {
		Map<String, String> a = id == null ? new LinkedHashMap<String, String>() : mine(p, id);
		if (a == null) {
			return reply("N", "26", "");
		}
		String code = check(p);
		if (code == null && (p.get("cardno") == null || p.get("cardno").trim().isEmpty())) {
			code = "30";
		}
		if (code == null && id == null && running(p.get("imsi")) >= 3) {
			code = "910";
		}
		if (code != null) {
			return reply("N", code, "");
		}
		if (id == null) {
			id = String.valueOf(nextId++);
			a.put("imsi", p.get("imsi"));
			a.put("id", id);
			a.put("actvice", "1");
			a.put("status", "N");
			a.put("cnt", "0");
			a.put("logtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date()));
			autos.put(id, a);
		}
		String proc = p.get("proc") == null || p.get("proc").isEmpty() ? "1" : p.get("proc");
		String[] kv = { "fromname", p.get("fromstation"), "toname", p.get("tostation"), "adult", p.get("traincount"),
				"child", p.get("child"), "traincount", p.get("traincount"), "ifnoseat", p.get("ifnoseat"), "traindate",
				p.get("traindate"), "seat", p.get("seattype"), "proctype", proc, "traincodepri",
				p.get("checistr") == null ? "" : p.get("checistr"), "cardno1", p.get("cardno"), "cardno2",
				p.get("cardno2"), "cardno3", p.get("cardno3") };
		for (int i = 0; i < kv.length; i += 2) {
			a.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return ok(xml("info", "linkid", id, "serverid", "1"));
	}
}
