/*
 * Part of the stand-in railway server (see RailwayServer): booking. The queries for trains to book
 * (train_interface_ordersure_new, interface_trainticket), the order of one train (interface_trainorder),
 * the ID card list that books its seats (interface_trainbook), the cancel (interface_traincancel), each
 * queued: it answers a linkid, whose *result endpoint answers 3000 on its first poll, then the result.
 * Trains, fares and seats come from TrainData, orders are kept in Orders; the bill queue, the WAP
 * charge lookup (never paid here), its failure report and the order SMS answer as the app reads them
 * (the bill queue is MemberEndpoints').
 */
package railwaystub;

import static railwaystub.RailwayServer.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import railwaystub.Orders.Order;
import railwaystub.TrainData.Section;

public class BookingEndpoints {

	private static final String[] SEATS = { "yz", "rz", "yw", "rw", "one", "two" };

	static void register() {
		RailwayServer.register("train_interface_ordersure_new.flow", p -> {
			String error = check(p);
			if (error != null) {
				return reply("N", error, "");
			}
			if (!sections(p).isEmpty()) {
				// the direct trains, each carrying the queue handle of their seat query
				String trains = trains(p);
				String linkid = enqueue(id -> trains);
				return trains.replace("<linkid></linkid><serverid></serverid>",
						"<linkid>" + linkid + "</linkid><serverid>1</serverid>");
			}
			StringBuilder sb = new StringBuilder();
			for (String from : stations(p.get("fromstation"))) {
				for (String to : stations(p.get("tostation"))) {
					List<Section> list = TrainData.between(from, to);
					if (!list.isEmpty()) {
						sb.append(xml("info", "trainsn", list.get(0).train.trainsn, "from_station", from, "to_station",
								to, "traintype", list.get(0).train.traintype()));
					}
				}
			}
			return sb.length() == 0 ? reply("N", "20", "") : reply("M", "0", sb.toString());
		});
		RailwayServer.register("interface_trainticket.flow", p -> {
			String error = check(p);
			return error != null ? reply("N", error, "")
					: sections(p).isEmpty() ? reply("N", "20", "") : queue(id -> trains(p));
		});
		RailwayServer.register("interface_trainorder.flow", p -> {
			String error = check(p);
			if (error == null && sections(p).size() != 1) {
				error = sections(p).isEmpty() ? "20" : "4";
			}
			if (error == null && seatsLeft(sections(p).get(0), p.get("seattype"), p.get("traindate")) < count(p)) {
				error = "15";
			}
			return error != null ? reply("N", error, "") : queue(id -> {
				Section s = sections(p).get(0);
				int child = Integer.parseInt(p.get("child")), adults = count(p) - child;
				double fare = Double.parseDouble(s.fare(p.get("seattype")));
				Order o = Orders.create(p.get("imsi"), "", s.train.trainsn, p.get("traindate"), s.from.station,
						s.to.station, p.get("seattype"), count(p), child,
						String.format("%.1f", fare * adults + fare / 2 * child), adults > 1 ? "Y" : "N");
				return reply("Y", "0", xml("info", "idmode", o.idmode, "orderno", o.orderno, "noseatcount", "0",
						"price", o.price));
			});
		});
		RailwayServer.register("interface_trainbook.flow", p -> {
			Order o = Orders.find(p.get("orderno"));
			String[] cards = { p.get("cardno1"), p.get("cardno2"), p.get("cardno3") };
			String error = o == null ? "18" : Orders.CANCELLED.equals(o.state) ? "23" : null;
			for (int i = 0; error == null && i < ("Y".equals(o.idmode) ? o.count - o.child : 1); i++) {
				if (cards[i] == null || cards[i].isEmpty()) {
					error = "65";
				} else if (!cards[i].matches("\\d{17}[\\dX]|\\d{15}")) {
					error = "19";
				}
			}
			if (error == null && Orders.NEW.equals(o.state)
					&& seatsLeft(TrainData.section(o.train, o.from, o.to), o.seattype, o.date) < o.count) {
				error = "15";
			}
			return error != null ? reply("N", error, "") : queue(id -> {
				Orders.book(o, cards);
				return reply("Y", "0", xml("info", "orderno", o.orderno, "traindate", o.date, "trainsn", o.train,
						"from_station", o.from, "to_station", o.to, "traincount", String.valueOf(o.count), "seattype",
						o.seattype, "price", o.price, "cardno1", o.cards[0], "cardno2", o.cards[1], "cardno3",
						o.cards[2], "linkid", id, "limit", records("booking.txt", "limit").get(0)[1]));
			});
		});
		RailwayServer.register("interface_traincancel.flow", p -> {
			Order o = Orders.find(p.get("orderno"));
			String error = o == null ? "18" : Orders.CANCELLED.equals(o.state) ? "23"
					: !o.cards[0].equalsIgnoreCase(String.valueOf(p.get("cardno"))) ? "68" : null;
			return error != null ? reply("N", error, "") : queue(id -> {
				Orders.cancel(o);
				return reply("Y", "0", "");
			});
		});
		for (String poll : new String[] { "interface_trainticketresult.flow", "interface_trainorderresult.flow",
				"interface_trainbookresult.flow", "interface_traincancelresult.flow" }) {
			RailwayServer.register(poll, RailwayServer::poll);
		}
		RailwayServer.register("train_wapbook_select.flow", p -> "N");
		RailwayServer.register("train_wapbook_fail.flow", p -> "Y");
		RailwayServer.register("train_order_sms.flow", p -> Orders.find(p.get("order")) != null ? "Y" : "N");
	}

	/** The error code of a train query's date, stations, trains and count, or null. */
	private static String check(Map<String, String> p) {
		String date = p.get("traindate");
		if (date == null || !date.matches("\\d{8}")) {
			return "8";
		}
		String[] days = records("system.txt", "system").stream().filter(r -> r[1].equals("booking_days"))
				.findFirst().get()[2].split("-");
		long in = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE));
		if (in < Integer.parseInt(days[0]) || in > Integer.parseInt(days[1])) {
			return "11";
		}
		if (stations(p.get("fromstation")).isEmpty()) {
			return "2018";
		}
		if (stations(p.get("tostation")).isEmpty()) {
			return "3";
		}
		for (String checi : checis(p)) {
			if (TrainData.train(checi) == null) {
				return "4";
			}
		}
		if (!String.valueOf(p.get("traincount")).matches("[123]")) {
			return "14";
		}
		List<Section> list = sections(p);
		boolean hasClass = false;
		for (Section s : list) {
			if (!s.fare(p.get("seattype")).isEmpty()) {
				hasClass = true;
				if (seatsLeft(s, p.get("seattype"), date) >= count(p)) {
					return null;
				}
			}
		}
		return list.isEmpty() ? null : hasClass ? "15" : "21";
	}

	/** The trains asked for between the two exact stations (any train when no checi is given). */
	private static List<Section> sections(Map<String, String> p) {
		List<Section> list = new ArrayList<Section>();
		for (Section s : TrainData.between(p.get("fromstation"), p.get("tostation"))) {
			if (checis(p).isEmpty() || checis(p).contains(s.train.trainsn.toUpperCase())) {
				list.add(s);
			}
		}
		return list;
	}

	/** The result of a query for trains: each train with a fare and seats left of the class asked for. */
	private static String trains(Map<String, String> p) {
		StringBuilder sb = new StringBuilder();
		for (Section s : sections(p)) {
			if (!s.fare(p.get("seattype")).isEmpty() && seatsLeft(s, p.get("seattype"), p.get("traindate")) >= count(p)) {
				List<String> kv = new ArrayList<String>();
				for (int i = 0; i < SEATS.length; i++) {
					String type = String.valueOf(i + 1);
					kv.addAll(Arrays.asList("is" + SEATS[i], seatsLeft(s, type, p.get("traindate")) > 0 ? "有" : "无",
							SEATS[i] + "price", s.fare(type)));
				}
				kv.addAll(Arrays.asList("linkid", "", "serverid", ""));
				sb.append(s.info(kv.toArray(new String[0])));
			}
		}
		return reply("Y", "0", sb.toString());
	}

	/** Seats of that class left on the train's date: its seats less those booked. */
	static int seatsLeft(Section s, String seattype, String date) {
		Integer seats = s.train.seats.get(seattype);
		return seats == null ? 0 : seats - Orders.taken(s.train.trainsn, date, seattype);
	}

	/** The stations a name stands for: the station itself, or the stations of that city. */
	private static List<String> stations(String name) {
		List<String> list = TrainData.stationsIn(name);
		if (list.isEmpty() && TrainData.isStation(name)) {
			list.add(name);
		}
		return list;
	}

	private static List<String> checis(Map<String, String> p) {
		List<String> list = new ArrayList<String>();
		for (String c : String.valueOf(p.get("checi")).split(",")) {
			if (!c.trim().isEmpty() && !c.equals("null")) {
				list.add(c.trim().toUpperCase());
			}
		}
		return list;
	}

	private static int count(Map<String, String> p) {
		return Integer.parseInt(p.get("traincount"));
	}
}
