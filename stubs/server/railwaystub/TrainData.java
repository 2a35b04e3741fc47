/*
 * Part of the stand-in railway server (see RailwayServer): its timetable, read once from
 * stubs/server/data/trains.txt, for every endpoint that answers about trains.
 *
 *   TrainData.train("T8")             a train by number (any case), or null
 *   TrainData.trains()                every train, in file order
 *   TrainData.stoppingAt("衡阳")       the trains that stop at a station
 *   TrainData.between("广州", "长沙")   the trains that stop at A and later at B, each as a Section
 *   TrainData.section("T8", a, b)      one train's Section from a to b, or null
 *   TrainData.isStation(name), city(station), stationsIn(city)
 *
 * A Train has its number, stops (Stop: station, arrive, depart "HH:mm", day offset of the arrival,
 * mileage from the first stop), seat classes (seat type codes of Environment.SEATTYPE_Key_Value:
 * "1" 硬座 "2" 软座 "3" 硬卧 "4" 软卧 "5" 一等座 "6" 二等座) with the fare rate (yuan per km) and the
 * seats of each class. A Section has the train, its two stops, departTime/arriveTime, useTime
 * ("HH:mm"), mileage (km), fare(seatType) ("94.5", or "" when the train has no such class) and
 * info(extra key/values): the <info> element InfoXmlParser reads for that section.
 */
package railwaystub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrainData {

	public static class Stop {
		public String station, arrive, depart;
		public int day, mileage;

		/** Minutes from the start day's midnight to the arrival (depart: to the departure). */
		int minutes(boolean depart) {
			String t = depart ? this.depart : arrive;
			int m = day * 1440 + Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(3, 5));
			return depart && this.depart.compareTo(arrive) < 0 ? m + 1440 : m;
		}
	}

	public static class Train {
		public String trainsn;
		public final List<Stop> stops = new ArrayList<Stop>();
		/** Seat type code to yuan per km, and to the seats of that class, in file order. */
		public final Map<String, Double> rates = new LinkedHashMap<String, Double>();
		public final Map<String, Integer> seats = new LinkedHashMap<String, Integer>();

		public int indexOf(String station) {
			for (int i = 0; i < stops.size(); i++) {
				if (stops.get(i).station.equals(station)) {
					return i;
				}
			}
			return -1;
		}

		/** The grade letter the app's CommonBus.getGrade reads (the number itself for a plain train). */
		public String traintype() {
			return Character.isLetter(trainsn.charAt(0)) ? trainsn.substring(0, 1).toUpperCase() : trainsn;
		}
	}

	public static class Section {
		public Train train;
		public Stop from, to;

		public String departTime() {
			return from.depart;
		}

		public String arriveTime() {
			return to.arrive;
		}

		public String useTime() {
			int m = to.minutes(false) - from.minutes(true);
			return String.format("%02d:%02d", m / 60, m % 60);
		}

		public int mileage() {
			return to.mileage - from.mileage;
		}

		public String fare(String seatType) {
			Double rate = train.rates.get(seatType);
			return rate == null ? "" : String.format("%.1f", Math.round(rate * mileage() * 2) / 2.0);
		}

		/** The <info> of this section (InfoXmlParser's names), followed by the extra key/value pairs. */
		public String info(String... extra) {
			String[] kv = { "trainsn", train.trainsn, "from_station", from.station, "depart_time", departTime(),
					"to_station", to.station, "first_station", train.stops.get(0).station, "end_station",
					train.stops.get(train.stops.size() - 1).station, "arrive_time", arriveTime(), "use_time", useTime(),
					"mileage", String.valueOf(mileage()), "yz_price", fare("1"), "rz_price", fare("2"), "yw_price",
					fare("3"), "rw_price", fare("4"), "one_price", fare("5"), "two_price", fare("6"), "traintype",
					train.traintype() };
			String[] all = new String[kv.length + extra.length];
			System.arraycopy(kv, 0, all, 0, kv.length);
			System.arraycopy(extra, 0, all, kv.length, extra.length);
			return RailwayServer.xml("info", all);
		}
	}

	private static Map<String, String> cities;
	private static Map<String, Train> trains;

	private static synchronized void load() {
		if (trains != null) {
			return;
		}
		cities = new LinkedHashMap<String, String>();
		for (String[] r : RailwayServer.records("trains.txt", "station")) {
			cities.put(r[1], r[2]);
		}
		trains = new LinkedHashMap<String, Train>();
		for (String[] r : RailwayServer.records("trains.txt", "train")) {
			Train t = new Train();
			t.trainsn = r[1];
			for (String c : r[2].split(",")) {
				String[] f = c.split(":");
				t.rates.put(f[0], Double.valueOf(f[1]));
				t.seats.put(f[0], Integer.valueOf(f[2]));
			}
			trains.put(t.trainsn.toUpperCase(), t);
		}
		for (String[] r : RailwayServer.records("trains.txt", "stop")) {
			Stop s = new Stop();
			s.station = r[2];
			s.arrive = r[3];
			s.depart = r[4];
			s.day = Integer.parseInt(r[5]);
			s.mileage = Integer.parseInt(r[6]);
			trains.get(r[1].toUpperCase()).stops.add(s);
		}
	}

	public static Train train(String trainsn) {
		load();
		return trainsn == null ? null : trains.get(trainsn.trim().toUpperCase());
	}

	public static List<Train> trains() {
		load();
		return new ArrayList<Train>(trains.values());
	}

	public static boolean isStation(String name) {
		load();
		return cities.containsKey(name);
	}

	public static String city(String station) {
		load();
		return cities.get(station);
	}

	public static List<String> stationsIn(String city) {
		load();
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, String> e : cities.entrySet()) {
			if (e.getValue().equals(city)) {
				list.add(e.getKey());
			}
		}
		return list;
	}

	public static List<Train> stoppingAt(String station) {
		List<Train> list = new ArrayList<Train>();
		for (Train t : trains()) {
			if (t.indexOf(station) >= 0) {
				list.add(t);
			}
		}
		return list;
	}

	public static Section section(String trainsn, String from, String to) {
		Train t = train(trainsn);
		if (t == null) {
			return null;
		}
		int a = t.indexOf(from), b = t.indexOf(to);
		if (a < 0 || b <= a) {
			return null;
		}
		Section s = new Section();
		s.train = t;
		s.from = t.stops.get(a);
		s.to = t.stops.get(b);
		return s;
	}

	public static List<Section> between(String from, String to) {
		List<Section> list = new ArrayList<Section>();
		for (Train t : trains()) {
			Section s = section(t.trainsn, from, to);
			if (s != null) {
				list.add(s);
			}
		}
		return list;
	}
}
