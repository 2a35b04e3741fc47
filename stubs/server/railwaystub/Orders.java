/*
 * Part of the stand-in railway server (see RailwayServer): the ticket orders, kept in memory and shared by
 * the booking endpoints (BookingEndpoints: create, book, cancel), the remaining-ticket endpoints (seats left =
 * the train's seats minus taken(...)) and the order-management endpoints (list by SIM, find, cancel).
 *
 * Life of an order: create(...) when a train is ordered (state NEW: number and price given, no seat held yet);
 * book(order, cards) when its ID card list is submitted (state BOOKED: its count of seats is taken);
 * cancel(order) (state CANCELLED: the seats are free again). paid is the pay state the order lists show
 * ("0" unpaid, "3" paid). Orders live until the test JVM ends.
 */
package railwaystub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Orders {

	public static final String NEW = "NEW", BOOKED = "BOOKED", CANCELLED = "CANCELLED";

	public static class Order {
		/** "Q" and ten digits. */
		public String orderno;
		/** The SIM that ordered it (the app sends imsi with every request) and the member logged in then, or "". */
		public String imsi, member;
		/** Train number, date yyyyMMdd, from and to station names, seat class "1".."6" (1 硬座 ... 5 一等 6 二等). */
		public String train, date, from, to, seattype;
		/** Tickets in all (adults and children) and of them children; no-seat tickets among them. */
		public int count, child, noseat;
		/** Price of the whole order in yuan, e.g. "91.0". */
		public String price;
		/** "Y": one ID card per adult is asked for; "N": one ID card for the order. */
		public String idmode;
		/** The ID cards submitted (up to 3, "" when not given). */
		public String[] cards = { "", "", "" };
		/** NEW, BOOKED or CANCELLED; pay state "0" unpaid or "3" paid; time ordered "yyyy-MM-dd HH:mm:ss". */
		public String state = NEW, paid = "0", ordertime;
	}

	private static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private static long next = 1312160001L;

	/** A new order (state NEW) with the next order number. */
	public static synchronized Order create(String imsi, String member, String train, String date, String from,
			String to, String seattype, int count, int child, String price, String idmode) {
		Order o = new Order();
		o.orderno = "Q" + (next++);
		o.imsi = imsi == null ? "" : imsi;
		o.member = member == null ? "" : member;
		o.train = train;
		o.date = date;
		o.from = from;
		o.to = to;
		o.seattype = seattype;
		o.count = count;
		o.child = child;
		o.price = price;
		o.idmode = idmode;
		o.ordertime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		orders.put(o.orderno, o);
		return o;
	}

	/** The order of that number, or null. */
	public static synchronized Order find(String orderno) {
		return orderno == null ? null : orders.get(orderno.trim().toUpperCase());
	}

	/** The orders a SIM made, oldest first. */
	public static synchronized List<Order> byImsi(String imsi) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.imsi.equals(imsi)) {
				list.add(o);
			}
		}
		return list;
	}

	/** Submits the ID cards: the order is BOOKED and takes its seats. */
	public static synchronized void book(Order o, String... cards) {
		for (int i = 0; i < 3; i++) {
			o.cards[i] = i < cards.length && cards[i] != null ? cards[i] : "";
		}
		o.state = BOOKED;
	}

	/** Cancels the order: its seats are free again. */
	public static synchronized void cancel(Order o) {
		o.state = CANCELLED;
	}

	/** Seats taken by BOOKED orders on that train, date (yyyyMMdd) and seat class. */
	public static synchronized int taken(String train, String date, String seattype) {
		int n = 0;
		for (Order o : orders.values()) {
			if (o.state.equals(BOOKED) && o.train.equalsIgnoreCase(train) && o.date.equals(date)
					&& o.seattype.equals(seattype)) {
				n += o.count;
			}
		}
		return n;
	}
}
