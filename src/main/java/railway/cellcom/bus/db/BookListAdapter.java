/*
 * Binds a list of InfoBooking records to list rows, picking one of two layouts per record. If the
 * order type is "1", the app's combo flag is "Y", or the record's isflag is "N", the row gets the
 * full order layout: order number, dates, state, payment status, stations, seat type, price and
 * ticket counts. Any other record gets a single text notice instead. Only for order type "1" or
 * combo "Y" are the detail and cancel buttons wired, to open BookingResultComfirm or BookingCancel
 * for that record.
 */
package railway.cellcom.bus.db;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.InfoBooking;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingCancel;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingEntity;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingResultComfirm;

public class BookListAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	ArrayList<InfoBooking> list;
	Activity act;
	ListView listview;

	MyApp myapp;

	/**
	 * The activity is kept so it can start the detail and cancel screens. Its application context
	 * must be a MyApp, or the cast throws ClassCastException.
	 */
	public BookListAdapter(Activity act, ArrayList<InfoBooking> list, ListView lv) {
		myapp = (MyApp) act.getApplicationContext();
		mInflater = LayoutInflater.from(act);
		this.act = act;
		this.list = list;
		this.listview = lv;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the position, not the booking, if the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final InfoBooking info = list.get(position);
		// A new holder and a newly inflated row are made on every call; the incoming convertView
		// is replaced, not reused.
		ViewHolder holder = new ViewHolder();
		LogMgr.showLog("isFlag----" + ">" + info.getIsflag());
		// Both getOrdertype() and getCombo() must be non-null here. This test must stay identical
		// to the one at the binding step below, because the other layout leaves every holder field
		// except tv null.
		if (info.getOrdertype().equals("1") || myapp.getCombo().equalsIgnoreCase("Y")
				|| info.getIsflag().equalsIgnoreCase("N")) {
			convertView = mInflater.inflate(R.layout.booking_find_list_item2, null);

			holder.orderno = (TextView) convertView.findViewById(R.id.orderno);
			holder.traincode = (TextView) convertView.findViewById(R.id.traincode);

			holder.bookingstate = (TextView) convertView.findViewById(R.id.bookingstate);

			holder.bookingdate = (TextView) convertView.findViewById(R.id.bookingdate);
			holder.fromto = (TextView) convertView.findViewById(R.id.from_to);
			holder.grade = (TextView) convertView.findViewById(R.id.grade);
			holder.noseatcount = (TextView) convertView.findViewById(R.id.noseatcount);
			holder.seattypecount = (TextView) convertView.findViewById(R.id.seattype_count);
			holder.ticketprice = (TextView) convertView.findViewById(R.id.ticketprice);
			holder.ticketstr = (TextView) convertView.findViewById(R.id.ticketstr);

			holder.yepaystatus = (TextView) convertView.findViewById(R.id.yepaystatus);

			holder.bookDetailIB = (ImageButton) convertView.findViewById(R.id.ib_book_detail);
			holder.bookUnsubscribeIB = (ImageButton) convertView.findViewById(R.id.ib_book_unsubscribe);

		} else {
			convertView = mInflater.inflate(R.layout.list_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
		}
		System.out.println("ordertype2----" + ">" + info.getOrdertype());
		convertView.setTag(holder);
		if (info.getOrdertype().equals("1") || myapp.getCombo().equalsIgnoreCase("Y")
				|| info.getIsflag().equalsIgnoreCase("N")) {
			holder.orderno.setText("订单号:" + info.getOrderno() + " " + "出发日期:" + info.getTraindate());

			// Order state "Y" marks a booked order and "N" a cancelled one. Any other value leaves
			// the state text, booking date and button visibility as the layout inflates them.
			if (info.getOrderstate() != null && "Y".equalsIgnoreCase(info.getOrderstate())) {
				holder.bookingstate.setText("成功");
				holder.bookingdate.setText("订票日期:" + info.getOrdertime());
				// Payment status maps as follows: "0" or "-1" means unpaid, "1" submitted and
				// awaiting a result, "2" submission failed, "3" paid and "4" payment failed. Null
				// or any other value shows an unknown error.
				if (info.getStatus() != null
						&& ("0".equalsIgnoreCase(info.getStatus().trim()) || "-1".equalsIgnoreCase(info.getStatus()))) {
					holder.yepaystatus.setText("票款状态:未支付");
				} else if (info.getStatus() != null && "1".equalsIgnoreCase(info.getStatus().trim())) {
					holder.yepaystatus.setText("票款状态:支付请求已提交,请等待结果");
				} else if (info.getStatus() != null && "2".equalsIgnoreCase(info.getStatus().trim())) {
					holder.yepaystatus.setText("票款状态:支付请求提交失败");
				} else if (info.getStatus() != null && "3".equalsIgnoreCase(info.getStatus().trim())) {
					holder.yepaystatus.setText("票款状态:支付成功");
				} else if (info.getStatus() != null && "4".equalsIgnoreCase(info.getStatus().trim())) {
					holder.yepaystatus.setText("票款状态:支付失败");
				} else {
					holder.yepaystatus.setText("票款状态:未知错误");
				}

				// The detail and cancel buttons are shown only for booked orders whose isflag is
				// "Y".
				if (info.getIsflag() != null && "Y".equalsIgnoreCase(info.getIsflag())) {
					holder.bookDetailIB.setVisibility(View.VISIBLE);
					holder.bookUnsubscribeIB.setVisibility(View.VISIBLE);
				} else {
					holder.bookDetailIB.setVisibility(View.GONE);
					holder.bookUnsubscribeIB.setVisibility(View.GONE);
				}

			} else if (info.getOrderstate() != null && "N".equalsIgnoreCase(info.getOrderstate())) {
				holder.bookingstate.setText("取消");
				holder.bookingdate.setText("订票日期:" + info.getOrdertime());
				holder.bookDetailIB.setVisibility(View.GONE);
				holder.bookUnsubscribeIB.setVisibility(View.GONE);
			}

			holder.traincode.setText(info.getTraincode());

			holder.fromto.setText(info.getFrom_station() + "-" + info.getTo_station());

			holder.seattypecount.setText(MyUtil.getDisplayStringFromStringKey(Environment.SEATTYPE_Key_Value,
					info.getSeattype()) + info.getTicketcount() + "张");

			// The grade label is derived from the train code and skipped when the code is null.
			if (info.getTraincode() != null)
				holder.grade.setText(CommonBus.getGrade(info.getTraincode()));

			holder.ticketprice.setText("价格:" + info.getTicketprice());

			String s = info.getNoseatcount();
			if (null == s || "".equals(s)) {
				s = "0";
			}
			holder.noseatcount.setText("站票" + s + "张");

			String count = info.getTicketcount();
			String childcount;
			if (info.getChildcount() == null || "".equals(info.getChildcount())) {
				childcount = "0";
			} else {
				childcount = info.getChildcount();
			}

			// The adult count is the total minus the children; for example, ticket count "3" with
			// child count "1" gives 2. A null or empty total gives 0, and a non-numeric count
			// throws NumberFormatException.
			int adultcount = 0;
			if (null != count && !"".equalsIgnoreCase(count)) {
				adultcount = Integer.parseInt(count) - Integer.parseInt(childcount);
			}
			holder.ticketstr.setText("成人票数:" + adultcount + "张,儿童票数:" + childcount + "张");

		} else {
			// This notice row names the stations, the seat class and the ticket count.
			holder.tv.setText("亲爱的用户，您提前预约的" + info.getFrom_station() + "到" + info.getTo_station() + ","
					+ MyUtil.getXiBieName(info.getSeattype()) + info.getTicketcount()
					+ "张车票已成功预订，提前预约功能仅对包月会员开放，如需获取订单详细信息请点击右侧按钮");
		}

		// Rows shown in full only because isflag is "N" get no click listeners.
		if (info.getOrdertype().equals("1") || myapp.getCombo().equalsIgnoreCase("Y")) {

			holder.bookDetailIB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					UBTrackerMgr.onEvent(act, "ddglyd_ddxq_dj");

					// Copies the booking into a BookingEntity sent as the "dpresult" extra; both
					// number and num take the ticket count.
					BookingEntity entity = new BookingEntity();
					entity.setOrderno(info.getOrderno());
					entity.setTraindate(info.getTraindate());
					entity.setCheci(info.getTraincode());
					entity.setFromstation(info.getFrom_station());
					entity.setTostation(info.getTo_station());
					entity.setSeattype(info.getSeattype());
					entity.setNumber(info.getTicketcount());
					entity.setNum(info.getTicketcount());
					entity.setChildcount(info.getChildcount());
					entity.setNoseatcount(info.getNoseatcount());
					entity.setPrice(info.getTicketprice());
					Intent i = new Intent(act, BookingResultComfirm.class);

					i.putExtra("dpresult", entity);
					i.putExtra("title", "订单详情");

					act.startActivity(i);
				}
			});

			holder.bookUnsubscribeIB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					UBTrackerMgr.onEvent(act, "ddglyd_ddtd_dj");

					// The whole InfoBooking goes to the cancel screen, and its result comes back
					// to the activity with request code 1130.
					Intent i = new Intent(act, BookingCancel.class);
					i.putExtra("booking_cancel_list", info);
					act.startActivityForResult(i, 1130);

				}
			});

		}
		return convertView;
	}

	/**
	 * Holds the views of whichever layout was inflated; the fields belonging to the other layout
	 * stay null.
	 */
	private static class ViewHolder {
		TextView tv, orderno, bookingstate, bookingdate, traincode, fromto, grade, seattypecount, noseatcount,
				ticketprice, ticketstr, yepaystatus;

		ImageButton bookDetailIB, bookUnsubscribeIB;
	}
}
