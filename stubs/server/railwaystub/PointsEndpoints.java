/*
 * Part of the stand-in railway server (see RailwayServer): sale agents and pick-up points by city and
 * zone, the points near a position, and baggage records, from stubs/server/data/points.txt.
 */
package railwaystub;

import static railwaystub.RailwayServer.*;

public class PointsEndpoints {

	/** Radius of the nearby query, km. */
	static final double NEAR_KM = 10;

	static void register() {
		// type 1 sale agents, 2 pick-up points; a zone of "全部" or the city's name means the whole city.
		RailwayServer.register("train_interface_dsd.flow", p -> {
			String city = p.get("city"), zone = p.get("zone");
			boolean known = false;
			StringBuilder sb = new StringBuilder();
			for (String[] r : records("points.txt", "point")) {
				if (r[2].equals(city)) {
					known = true;
					if (r[1].equals(p.get("type")) && (r[3].equals(zone) || city.equals(zone) || "全部".equals(zone))) {
						sb.append(point(r));
					}
				}
			}
			if (!known) {
				return reply("N", "6", "");
			}
			return sb.length() == 0 && "1".equals(p.get("type")) ? reply("N", "5", "") : ok(sb.toString());
		});
		RailwayServer.register("train_min_lon_lat_new.flow", p -> {
			double lon = Double.parseDouble(p.get("lon")), lat = Double.parseDouble(p.get("lat"));
			StringBuilder sb = new StringBuilder();
			for (String[] r : records("points.txt", "point")) {
				if (km(lat, lon, Double.parseDouble(r[8]), Double.parseDouble(r[7])) < NEAR_KM) {
					sb.append(point(r));
				}
			}
			return ok(sb.toString());
		});
		// An unknown number gets an empty reply, which the app shows as "no such baggage".
		RailwayServer.register("train_interface_xb.flow", p -> {
			for (String[] r : records("points.txt", "baggage")) {
				if (r[1].equals(p.get("xbno"))) {
					return ok(xml("info", "xbno", r[1], "isarrive", r[2], "address", r[3], "telephone", r[4]));
				}
			}
			return ok("");
		});
	}

	static String point(String[] r) {
		return xml("info", "pd_city", r[2], "pd_zone", r[3], "pd_name", r[4], "pd_telephone", r[5], "pd_address", r[6],
				"lon", r[7], "lat", r[8]);
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dlat = Math.toRadians(lat2 - lat1), dlon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
