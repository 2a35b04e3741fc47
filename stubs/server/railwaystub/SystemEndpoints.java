/*
 * Part of the stand-in railway server (see RailwayServer): system data, ticket cities, the phone number
 * of a SIM, and member login, from stubs/server/data/system.txt; members (MemberEndpoints loads them) are
 * kept in memory.
 */
package railwaystub;

import java.util.LinkedHashMap;
import java.util.Map;

import static railwaystub.RailwayServer.*;

public class SystemEndpoints {

	/** Members by username (seeded from member.txt by MemberEndpoints): {username, password, mid, realname, idcard, email, phone, money, combo, logtime, comboetime}. */
	public static final Map<String, String[]> members = new LinkedHashMap<String, String[]>();

	static void register() {
		RailwayServer.register("train_interface_sys_hunan.flow", p -> {
			StringBuilder info = new StringBuilder("<info><url>" + BASE + "</url>");
			for (String[] r : records("system.txt", "system")) {
				info.append('<').append(r[1]).append('>').append(escape(r[2])).append("</").append(r[1]).append('>');
			}
			StringBuilder orderbys = new StringBuilder();
			for (String[] r : records("system.txt", "orderby")) {
				orderbys.append(xml("orderbys", "station", r[1], "type", r[2], "start_time", r[3], "stop_time", r[4],
						"start_day", r[5], "stop_day", r[6], "start_time_un", r[7], "scope", r[8], "order_by", r[9],
						"city", r[10]));
			}
			return ok(info + "</info>" + orderbys);
		});
		RailwayServer.register("train_ticket_getCitys.flow", p -> {
			StringBuilder sb = new StringBuilder();
			for (String[] r : records("system.txt", "city")) {
				sb.append(xml("citys", "cid", r[1], "cityname", r[2], "idx", r[3]));
			}
			for (String[] r : records("system.txt", "area")) {
				sb.append(xml("areas", "aid", r[1], "cid", r[2], "areaname", r[3], "idx", r[4]));
			}
			return ok(sb.toString());
		});
		RailwayServer.register("getsysdata.jsp", p -> {
			for (String[] r : records("system.txt", "phone")) {
				if (r[1].equals(p.get("imsi"))) {
					return r[2];
				}
			}
			return "";
		});
		RailwayServer.register("train_interface_member_login.flow", p -> {
			String[] m = members.get(p.get("username"));
			if (m == null || !m[1].equals(p.get("password"))) {
				return reply("N", "41", "");
			}
			return ok(memberInfo(m));
		});
	}

	static String memberInfo(String[] m) {
		return xml("info", "mid", m[2], "username", m[0], "realname", m[3], "idcard", m[4], "email", m[5], "phone",
				m[6], "money", m[7], "combo", m[8], "logtime", m[9], "comboetime", m[10]);
	}
}
