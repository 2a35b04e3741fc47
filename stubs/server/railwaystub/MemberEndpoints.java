/*
 * Part of the stand-in railway server (see RailwayServer): member registration, profile, password
 * recovery, saved passengers, reminders, the monthly plan's billing queue, combo request and
 * cancel page. Members live in SystemEndpoints.members; saved passengers and reminders are kept in
 * memory per phone (imsi), seeded from stubs/server/data/member.txt.
 */
package railwaystub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static railwaystub.RailwayServer.*;

public class MemberEndpoints {

	/** Saved passengers by imsi: {id, imsi, username, idcard, status, logtime}. */
	static final Map<String, List<String[]>> idcards = new HashMap<String, List<String[]>>();
	/** Reminders by imsi: {weather, ride, arrivetime1, arrivetime2, get_tickets_time}. */
	static final Map<String, String[]> warns = new HashMap<String, String[]>();
	static int nextId = 1;

	/**
	 * Call this only once: each call seeds again, so every passenger from member.txt would be
	 * added a second time under new ids; a stored member row drops the record's first field, so
	 * its index 0 is the username it is keyed by.
	 */
	static void register() {
		for (String[] m : records("member.txt", "member")) {
			SystemEndpoints.members.put(m[1], Arrays.copyOfRange(m, 1, m.length));
		}
		for (String[] r : records("member.txt", "idcard")) {
			// nextId is shared by every imsi, so a passenger id is unique across all phones and is
			// not reused after a delete.
			passengers(r[1]).add(new String[] { String.valueOf(nextId++), r[1], r[2], r[3], "Y", now() });
		}
		RailwayServer.register("train_interface_member_reg.flow", p -> {
			String username = p.get("username");
			if (username == null || username.isEmpty() || "none".equals(username)) {
				username = p.get("realname");
			}
			// The first failing check decides the code: with both realname and password missing
			// the answer is 37; a taken username (29) wins over a taken ID card (31).
			String code = empty(p.get("realname")) ? "37" : empty(p.get("password")) ? "36"
					: empty(p.get("idcard")) ? "30" : empty(p.get("phone")) ? "34"
					: SystemEndpoints.members.containsKey(username) ? "29" : byIdcard(p.get("idcard")) != null ? "31" : null;
			if (code != null) {
				return reply("N", code, "");
			}
			// The new mid is one more than the highest existing mid, with a floor of 1000: no
			// members gives 1001, and members holding 1000 and 1005 give 1006.
			int mid = 1000;
			for (String[] m : SystemEndpoints.members.values()) {
				mid = Math.max(mid, Integer.parseInt(m[2]));
			}
			SystemEndpoints.members.put(username, new String[] { username, p.get("password"), String.valueOf(mid + 1),
					p.get("realname"), p.get("idcard").toUpperCase(), p.get("email"), p.get("phone"), "0", "N", now(), "" });
			return reply("Y", String.valueOf(mid + 1), "");
		});
		RailwayServer.register("train_interface_member_update.flow", p -> {
			String[] m = null;
			// The loop does not stop at a match, so if two members share a mid the last one in map
			// order is updated.
			for (String[] x : SystemEndpoints.members.values()) {
				if (x[2].equals(p.get("mid"))) {
					m = x;
				}
			}
			String[] other = byIdcard(p.get("idcard"));
			// oldpass is checked only when sent; other != m compares identity, so members may keep
			// their own ID card but not take another member's.
			String code = m == null ? "38" : !empty(p.get("oldpass")) && !m[1].equals(p.get("oldpass")) ? "39"
					: empty(p.get("realname")) ? "37" : empty(p.get("idcard")) ? "30" : other != null && other != m ? "31" : null;
			if (code != null) {
				return reply("N", code, "");
			}
			// The member array is changed in place, so the stored entry in SystemEndpoints.members
			// changes with it.
			if (!empty(p.get("newpass"))) {
				m[1] = p.get("newpass");
			}
			m[3] = p.get("realname");
			m[4] = p.get("idcard").toUpperCase();
			m[5] = p.get("email");
			m[6] = p.get("phone");
			return ok(SystemEndpoints.memberInfo(m));
		});
		RailwayServer.register("train_interface_member_pwdfind.flow", p -> {
			String[] m = byIdcard(p.get("idcard"));
			// A missing phone parameter never equals m[6], so it answers 47.
			return m == null || !m[6].equals(p.get("phone")) ? reply("N", "47", "") : reply("Y", "", "");
		});
		RailwayServer.register("train_member_idcard_select.flow", p -> {
			StringBuilder sb = new StringBuilder();
			for (String[] r : passengers(p.get("imsi"))) {
				sb.append(xml("info", "id", r[0], "imsi", r[1], "username", r[2], "idcard", r[3], "status", r[4], "logtime", r[5]));
			}
			return ok(sb.toString());
		});
		RailwayServer.register("train_member_idcard_insert_update.flow", p -> {
			List<String[]> list = passengers(p.get("imsi"));
			String idcard = p.get("idcard") == null ? "" : p.get("idcard").toUpperCase();
			if (empty(p.get("username"))) {
				return reply("N", "28", "");
			}
			if (empty(idcard)) {
				return reply("N", "30", "");
			}
			String[] row = null;
			// A row with another id but the same upper-cased ID card gives 70, even when the row
			// being edited comes later in the list.
			for (String[] r : list) {
				if (r[0].equals(p.get("id"))) {
					row = r;
				} else if (r[3].equals(idcard)) {
					return reply("N", "70", "");
				}
			}
			// id "-1" adds a passenger, at most 10 per imsi; any other id must name an existing
			// row of this imsi, or the answer is 72.
			if ("-1".equals(p.get("id"))) {
				if (list.size() >= 10) {
					return reply("N", "71", "");
				}
				row = new String[] { String.valueOf(nextId++), p.get("imsi"), "", "", "Y", "" };
				list.add(row);
			} else if (row == null) {
				return reply("N", "72", "");
			}
			row[2] = p.get("username");
			row[3] = idcard;
			row[5] = now();
			return reply("Y", row[0], "");
		});
		RailwayServer.register("train_member_idcard_delete.flow", p -> {
			for (String[] r : passengers(p.get("imsi"))) {
				if (r[0].equals(p.get("id"))) {
					passengers(p.get("imsi")).remove(r);
					// Returning right after remove keeps the loop from reading the list it just
					// changed.
					return reply("Y", "", "");
				}
			}
			return reply("N", "72", "");
		});
		RailwayServer.register("train_member_warn.flow", p -> {
			String[] w = warns.get(p.get("imsi"));
			// Type 2 stores the five values, each a single digit 0 to 3; one bad value answers 69
			// and stores nothing. Any other type only reads, with all "0" for an imsi never saved.
			if ("2".equals(p.get("type"))) {
				w = new String[] { p.get("weather"), p.get("ride"), p.get("arrivetime1"), p.get("arrivetime2"),
						p.get("get_tickets_time") };
				for (String v : w) {
					if (v == null || !v.matches("[0-3]")) {
						return reply("N", "69", "");
					}
				}
				warns.put(p.get("imsi"), w);
			} else if (w == null) {
				w = new String[] { "0", "0", "0", "0", "0" };
			}
			return ok(xml("info", "result", "0", "weather", w[0], "ride", w[1], "arrivetime1", w[2], "arrivetime2", w[3],
					"get_tickets_time", w[4]));
		});
		RailwayServer.register("train_bill_queue.flow", p -> {
			// The queue records are read again on each call; an imsi listed there answers 3001.
			for (String[] r : records("member.txt", "queue")) {
				if (r[1].equals(p.get("imsi"))) {
					return reply("N", "3001", "");
				}
			}
			return ok("");
		});
		RailwayServer.register("train_combo_request.flow", p -> "2".equals(p.get("flag")) ? "Y" : "N");
		RailwayServer.register("remove_contract.flow",
				p -> ok(xml("info", "url", BASE + "/remove_contract.jsp?imsi=" + p.get("imsi"))));
	}

	/**
	 * Even a read creates and keeps an empty list for an unknown imsi.
	 */
	static List<String[]> passengers(String imsi) {
		return idcards.computeIfAbsent(imsi, k -> new ArrayList<String[]>());
	}

	/**
	 * A null card finds nothing; otherwise the first member in map order whose card matches,
	 * ignoring case, is returned.
	 */
	static String[] byIdcard(String idcard) {
		for (String[] m : SystemEndpoints.members.values()) {
			if (idcard != null && m[4].equalsIgnoreCase(idcard)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * A value made only of spaces counts as empty.
	 */
	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
