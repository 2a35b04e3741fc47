/*
 * Part of the stand-in railway server (see RailwayServer): the timetable queries (by train number,
 * station to station, by station, a train's stops), answered from TrainData. Codes are those of the
 * app's Environment.ERRORCODE_Key_Value: 2 unknown station, 3 unknown arrival station, 4 unknown
 * train, 20 no train from the first station to the second.
 */
package railwaystub;

import java.util.List;

import static railwaystub.RailwayServer.*;

public class QueryEndpoints {

	static void register() {
		RailwayServer.register("train_interface_checidetailed.flow", p -> {
			TrainData.Train t = TrainData.train(p.get("checi"));
			if (t == null) {
				return reply("N", "4", "");
			}
			String from = p.get("from_station"), to = p.get("to_station");
			if (from == null || to == null) {
				from = t.stops.get(0).station;
				to = t.stops.get(t.stops.size() - 1).station;
			}
			TrainData.Section s = TrainData.section(t.trainsn, from, to);
			return s == null ? reply("N", "20", "") : ok(s.info());
		});
		RailwayServer.register("train_interface_zz.flow", p -> {
			String from = p.get("addr1"), to = p.get("addr2");
			if (!TrainData.isStation(from)) {
				return reply("N", "2", "");
			}
			if (!TrainData.isStation(to)) {
				return reply("N", "3", "");
			}
			List<TrainData.Section> list = TrainData.between(from, to);
			if (list.isEmpty()) {
				return reply("N", "20", "");
			}
			StringBuilder sb = new StringBuilder();
			for (TrainData.Section s : list) {
				sb.append(s.info());
			}
			return ok(sb.toString());
		});
		RailwayServer.register("train_interface_z.flow", p -> {
			String station = p.get("addr");
			if (!TrainData.isStation(station)) {
				return reply("N", "2", "");
			}
			// each train from this station to its last stop (from its first stop when it ends here)
			StringBuilder sb = new StringBuilder();
			for (TrainData.Train t : TrainData.stoppingAt(station)) {
				String first = t.stops.get(0).station, last = t.stops.get(t.stops.size() - 1).station;
				TrainData.Section s = last.equals(station) ? TrainData.section(t.trainsn, first, last)
						: TrainData.section(t.trainsn, station, last);
				sb.append(s.info());
			}
			return ok(sb.toString());
		});
		RailwayServer.register("train_interface_checi.flow", p -> {
			TrainData.Train t = TrainData.train(p.get("checi"));
			if (t == null) {
				return reply("N", "4", "");
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < t.stops.size(); i++) {
				TrainData.Section s = new TrainData.Section();
				s.train = t;
				s.from = t.stops.get(0);
				s.to = t.stops.get(i);
				sb.append(xml("info", "trainsn", t.trainsn, "to_no", String.valueOf(i + 1), "stationname",
						s.to.station, "arrive_time", s.to.arrive, "leave_time", s.to.depart, "use_time", s.useTime(),
						"mileage", String.valueOf(s.to.mileage)));
			}
			return ok(sb.toString());
		});
	}
}
