/*
 * Part of the stand-in railway server (see RailwayServer): remaining tickets and on-time/late arrivals.
 *
 * train_interface_zzsure: the station pairs between two cities (Y: the asked pair has trains, M: other
 * pairs of stations in those cities do, N 20: none, N 2: unknown name), one entry per kind of train:
 * traintype "G" for high-speed and EMU trains (G, D, C), "K" for the others.
 * interface_trainquery queues a remaining-ticket query (linkid, serverid); interface_trainqueryresult
 * answers N 3000 (still queued) on its first poll, then Y 0 with the trains of that pair, kind and date
 * and the seats left per class: the train's seats less the tickets Orders holds booked ("无": no such class).
 * train_interface_zwd: the on-time/late record of stubs/server/data/rest.txt, by train (each stop) or by
 * station pair (each train's arrival at the second station); N 4 / N 2 for an unknown train / station.
 */
package railwaystub;

import java.util.List;

import static railwaystub.RailwayServer.*;

public class RestEndpoints {

	static void register() {
		RailwayServer.register("train_interface_zzsure.flow", p -> {
			String a = p.get("addr1"), b = p.get("addr2");
			List<String> from = stations(a), to = stations(b);
			if (from.isEmpty() || to.isEmpty()) {
				return reply("N", "2", "");
			}
			String direct = pairs(a, b);
			if (!direct.isEmpty()) {
				return reply("Y", "0", direct);
			}
			StringBuilder sb = new StringBuilder();
			for (String f : from) {
				for (String t : to) {
					sb.append(pairs(f, t));
				}
			}
			return sb.length() == 0 ? reply("N", "20", "") : reply("M", "0", sb.toString());
		});
		RailwayServer.register("interface_trainquery.flow", p -> {
			if (!TrainData.isStation(p.get("fromstation")) || !TrainData.isStation(p.get("tostation"))) {
				return reply("N", "2", "");
			}
			String date = p.get("traindate"), type = p.get("traintype");
			return queue(id -> {
				StringBuilder sb = new StringBuilder();
				for (TrainData.Section s : TrainData.between(p.get("fromstation"), p.get("tostation"))) {
					if (type == null || kind(s.train).equals(type)) {
						sb.append(s.info("isyz", left(s, date, "1"), "isrz", left(s, date, "2"), "isyw", left(s, date, "3"),
								"isrw", left(s, date, "4"), "isone", left(s, date, "5"), "istwo", left(s, date, "6")));
					}
				}
				return reply("Y", "0", sb.toString());
			});
		});
		RailwayServer.register("interface_trainqueryresult.flow", RailwayServer::poll);
		RailwayServer.register("train_interface_zwd.flow", p -> {
			StringBuilder sb = new StringBuilder();
			if (p.get("checi") != null) {
				TrainData.Train t = TrainData.train(p.get("checi"));
				if (t == null) {
					return reply("N", "4", "");
				}
				for (TrainData.Stop s : t.stops) {
					sb.append(late(t, s));
				}
			} else {
				String a = p.get("addr1"), b = p.get("addr2");
				if (!TrainData.isStation(a) || !TrainData.isStation(b)) {
					return reply("N", "2", "");
				}
				for (TrainData.Section s : TrainData.between(a, b)) {
					sb.append(late(s.train, s.to));
				}
			}
			return reply("Y", "0", sb.toString());
		});
	}

	/** The stations of the city a name is (or of the city of the station it is). */
	static List<String> stations(String name) {
		return TrainData.stationsIn(TrainData.isStation(name) ? TrainData.city(name) : name);
	}

	/** "G" for high-speed and EMU trains, "K" for the others. */
	static String kind(TrainData.Train t) {
		return "GDC".indexOf(t.traintype().charAt(0)) >= 0 ? "G" : "K";
	}

	/** One entry per kind of train running from station a to station b. */
	static String pairs(String a, String b) {
		StringBuilder sb = new StringBuilder();
		for (String kind : new String[] { "G", "K" }) {
			for (TrainData.Section s : TrainData.between(a, b)) {
				if (kind(s.train).equals(kind)) {
					sb.append(xml("info", "from_station", a, "to_station", b, "traintype", kind));
					break;
				}
			}
		}
		return sb.toString();
	}

	static String left(TrainData.Section s, String date, String seattype) {
		return s.train.seats.containsKey(seattype) ? String.valueOf(BookingEndpoints.seatsLeft(s, seattype, date)) : "无";
	}

	/** The <info> of a stop with a record in rest.txt (late|train|station|minutes late|arrived 是/否), or "". */
	static String late(TrainData.Train t, TrainData.Stop s) {
		for (String[] r : records("rest.txt", "late")) {
			if (r[1].equalsIgnoreCase(t.trainsn) && r[2].equals(s.station)) {
				String actual = clock(s.arrive, Integer.parseInt(r[3]));
				return xml("info", "trainsn", t.trainsn, "isarrive", r[4], "td_time", s.arrive, "arrive_time",
						r[4].equals("是") ? actual : "", "will_time", actual, "minutes_late", r[3], "end_station",
						s.station);
			}
		}
		return "";
	}

	/** "HH:mm" moved by some minutes, within the day. */
	static String clock(String hhmm, int minutes) {
		int m = (Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3)) + minutes + 1440) % 1440;
		return String.format("%02d:%02d", m / 60, m % 60);
	}
}
