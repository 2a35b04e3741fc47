/*
 * Binds a list of automatic booking records to ListView rows, turning each record's status, active
 * flag and process type into labels and deciding whether its delete control shows. getView
 * inflates or recycles a row, keeps its child views in a ViewHolder stored as the row's tag, then
 * fills them from the record at that position. The delete button carries the record id as its tag.
 * Tapping it opens a confirmation dialog whose positive button asks the hosting activity, cast to
 * MemberBookingListAuto, to update that booking with code "3". The adapter reads the caller's list
 * directly, so counts and items follow that list.
 */
package railway.cellcom.bus.db;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import railway.cellcom.MyUtil;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.InfoBookingAuto;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.member.MemberBookingListAuto;

public class MemberBookingAutoListAdapter extends BaseAdapter {

	/**
	 * The list passed by the caller, not a copy; getCount and getItem index it directly, so
	 * positions must stay within its size.
	 */
	ArrayList<InfoBookingAuto> infos;
	LayoutInflater mInflater;
	/**
	 * Host activity: used for the inflater, the application context cast to MyApp and the dialog,
	 * and cast to MemberBookingListAuto when a deletion is confirmed.
	 */
	Activity act;
	ListView listview;

	public MemberBookingAutoListAdapter(Activity act,
			ArrayList<InfoBookingAuto> infos, ListView listview) {
		mInflater = LayoutInflater.from(act);
		this.act = act;
		this.listview = listview;
		this.infos = infos;
	}

	public int getCount() {
		return infos.size();
	}

	public Object getItem(int position) {
		return infos.get(position);
	}

	/**
	 * The id is the row position, so a record's id shifts when records before it are inserted or
	 * removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// This fresh holder is kept only when a new row is inflated; a recycled row replaces it
		// with the holder stored in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Inflated with no parent, so the item root's layout parameters from XML are not
			// applied against the ListView.
			convertView = mInflater.inflate(R.layout.booking_auto_find_list_item2, null);
			holder.traincode = (TextView) convertView
					.findViewById(R.id.traincode);
			holder.grade = (TextView) convertView.findViewById(R.id.grade);
			holder.from = (TextView) convertView.findViewById(R.id.from);
			holder.ticketprice = (TextView) convertView
					.findViewById(R.id.ticketprice);
			holder.to = (TextView) convertView.findViewById(R.id.to);
			holder.orderno = (TextView) convertView.findViewById(R.id.orderno);
			holder.traindate = (TextView) convertView
					.findViewById(R.id.traindate);
			holder.seattypecount = (TextView) convertView
					.findViewById(R.id.seattype_count);
			holder.noseatcount = (TextView) convertView
					.findViewById(R.id.noseatcount);
			holder.autocheci = (TextView) convertView
					.findViewById(R.id.autocheci);
			holder.bookingstate = (TextView) convertView
					.findViewById(R.id.bookingstate);
			holder.bookingdate = (TextView) convertView
					.findViewById(R.id.bookingdate);
			holder.autotickets = (TextView) convertView
					.findViewById(R.id.autotickets);
			holder.bookDeleteIB = (ImageButton) convertView
					.findViewById(R.id.ib_book_delete);
			holder.bookDeleteLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_book_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InfoBookingAuto info = infos.get(position);
		// 删除按钮点击时从标签取回记录 id
		holder.bookDeleteIB.setTag(info.getId());
		holder.traindate.setText("出发日期:" + info.getTraindate());
		holder.from.setText(info.getFromname());
		holder.to.setText(info.getToname());
		// Adult tickets are the total minus children, e.g. adult "3" and child "1" give 2; if
		// either string is null or empty the count stays 0, and a non-numeric value makes parseInt
		// throw.
		int adult = 0;
		if (info.getAdult() != null && !info.getAdult().equals("")
				&& info.getChild() != null && !info.getChild().equals("")) {
			adult = Integer.parseInt(info.getAdult())
					- Integer.parseInt(info.getChild());
		}
		// Child tickets are listed only when the child count parses above zero, e.g.
		// "成人票:2张，儿童票:1张"; otherwise only the adult count appears.
		if (info.getChild() != null && !info.getChild().equals("")
				&& Integer.parseInt(info.getChild()) > 0) {
			holder.autotickets.setText("成人票:" + adult + "张，儿童票:"
					+ info.getChild() + "张");
		} else {
			holder.autotickets.setText("成人票:" + adult + "张");
		}
		// The application object holds the combo flag that decides whether the order number text
		// is filled.
		MyApp myapp = (MyApp) act.getApplicationContext();
		// Only price, train code, grade and the delete layout are reset before branching;
		// autocheci, bookingstate and bookingdate keep a recycled row's text unless a branch
		// writes them.
		holder.ticketprice.setText("");
		holder.traincode.setText("");
		holder.grade.setText("");
		holder.bookDeleteLayout.setVisibility(View.VISIBLE);
		// Status Y is a completed booking: the price, attempt count, actual train and order time
		// are shown and the delete control is hidden.
		if ("Y".equalsIgnoreCase(info.getStatus())) {
			if (myapp.getCombo().equalsIgnoreCase("Y")) {
				holder.orderno.setText("订单号:" + info.getOrderno());
			} else {
				holder.orderno.setText("");
			}
			holder.ticketprice.setText("价格:" + info.getTicketprice());
			// A null or empty attempt count is shown as "0".
			holder.autocheci
					.setText("抢票次数:"
							+ ((info.getCnt() != null && !""
									.equalsIgnoreCase(info.getCnt())) ? info
									.getCnt() : "0"));
			if (info.getTraincode() != null) {
				holder.traincode.setText(info.getTraincode());
				holder.grade.setText(CommonBus.getGrade(info.getTraincode()));
			}
			holder.bookingstate.setText("成功,请前往“已订车票订单”查看订单详情。");
			holder.bookDeleteLayout.setVisibility(View.GONE);
			// Order time is cut to its first 19 characters, e.g. a 21-character value keeps 19; a
			// value of 19 characters or fewer leaves bookingdate untouched.
			if (info.getLogtime() != null && info.getLogtime().length() > 19) {
				holder.bookingdate.setText("下单时间:"
						+ info.getLogtime().substring(0, 19));
			}
		} else if ("U".equalsIgnoreCase(info.getStatus())) {
			// Status U fills the fields according to the active flag just as the branches below
			// do, and a null or other flag skips that filling entirely.
			if ("1".equalsIgnoreCase(info.getActvice())) {
				if ("Y".equalsIgnoreCase(info.getStatus())) {
					if (myapp.getCombo().equalsIgnoreCase("Y")) {
						holder.orderno.setText("订单号:" + info.getOrderno());
					} else {
						holder.orderno.setText("");
					}
					holder.ticketprice.setText("价格:" + info.getTicketprice());
					if (info.getTraincode() != null) {
						holder.traincode.setText(info.getTraincode());
						holder.grade.setText(CommonBus.getGrade(info
								.getTraincode()));
					}
					holder.bookingstate.setText("成功,请前往“已订车票订单”查看订单详情。");
					holder.bookDeleteLayout.setVisibility(View.GONE);
					if (info.getLogtime() != null && info.getLogtime().length() > 19) {
						holder.bookingdate.setText("下单时间:"
								+ info.getLogtime().substring(0, 19));
					}
				} else {
					// Process types 1, 2 and 3 label the row as no train chosen, a preferred train
					// or a fixed train, the last two showing getTraincodepri; any other value
					// writes none of these three fields.
					if ("1".equalsIgnoreCase(info.getProctype())) {
						holder.autocheci.setText("未指定车次");
						holder.traincode.setText("未定");
						holder.grade.setText("车次");
					} else if ("2".equalsIgnoreCase(info.getProctype())) {
						holder.autocheci.setText("优先车次:"
								+ info.getTraincodepri());
						holder.traincode.setText("优先");
						holder.grade.setText("车次");
					} else if ("3".equalsIgnoreCase(info.getProctype()))  {
						holder.autocheci.setText("指定车次:"
								+ info.getTraincodepri());
						holder.traincode.setText("指定");
						holder.grade.setText("车次");
					}
					if (info.getLogtime() != null && info.getLogtime().length() > 19) {
						holder.bookingdate.setText("下单时间:"
								+ info.getLogtime().substring(0, 19));
					}
					holder.bookingstate.setText("预约订票中");
				}
			} else if ("2".equalsIgnoreCase(info.getActvice())
					|| "0".equalsIgnoreCase(info.getActvice())) {
				if ("1".equalsIgnoreCase(info.getProctype())) {
					holder.autocheci.setText("未指定车次");
					holder.traincode.setText("未定");
					holder.grade.setText("车次");
				} else if ("2".equalsIgnoreCase(info.getProctype())) {
					holder.autocheci.setText("优先车次:"
							+ info.getTraincodepri());
					holder.traincode.setText("优先");
					holder.grade.setText("车次");
				} else if ("3".equalsIgnoreCase(info.getProctype()))  {
					holder.autocheci.setText("指定车次:"
							+ info.getTraincodepri());
					holder.traincode.setText("指定");
					holder.grade.setText("车次");
				}
				if (info.getLogtime() != null && info.getLogtime().length() > 19) {
					holder.bookingdate.setText("下单时间:"
							+ info.getLogtime().substring(0, 19));
				}
			}
			// Set last, so no text of the branches above replaces it.
			holder.bookingstate.setText("身份证异常");
		} else if ("1".equalsIgnoreCase(info.getActvice())) {
			if ("Y".equalsIgnoreCase(info.getStatus())) {
				if (myapp.getCombo().equalsIgnoreCase("Y")) {
					holder.orderno.setText("订单号:" + info.getOrderno());
				} else {
					holder.orderno.setText("");
				}
				holder.ticketprice.setText("价格:" + info.getTicketprice());
				if (info.getTraincode() != null) {
					holder.traincode.setText(info.getTraincode());
					holder.grade.setText(CommonBus.getGrade(info.getTraincode()));
				}
				holder.bookingstate.setText("成功,请前往“已订车票订单”查看订单详情。");
				holder.bookDeleteLayout.setVisibility(View.GONE);
				if (info.getLogtime() != null && info.getLogtime().length() > 19) {
					holder.bookingdate.setText("下单时间:"
							+ info.getLogtime().substring(0, 19));
				}
			} else {
				if ("1".equalsIgnoreCase(info.getProctype())) {
					holder.autocheci.setText("未指定车次");
					holder.traincode.setText("未定");
					holder.grade.setText("车次");
				} else if ("2".equalsIgnoreCase(info.getProctype())) {
					holder.autocheci.setText("优先车次:" + info.getTraincodepri());
					holder.traincode.setText("优先");
					holder.grade.setText("车次");
				} else if ("3".equalsIgnoreCase(info.getProctype())) {
					holder.autocheci.setText("指定车次:" + info.getTraincodepri());
					holder.traincode.setText("指定");
					holder.grade.setText("车次");
				}
				if (info.getLogtime() != null && info.getLogtime().length() > 19) {
					holder.bookingdate.setText("下单时间:"
							+ info.getLogtime().substring(0, 19));
				}
				holder.bookingstate.setText("预约订票中");
				holder.bookDeleteLayout.setVisibility(View.VISIBLE);
			}
		} else if ("2".equalsIgnoreCase(info.getActvice())
				|| "0".equalsIgnoreCase(info.getActvice())) {
			// Active flag 2 or 0 means the travel date is outside the presale period; the process
			// type labels are filled as for pending rows, but deletion is hidden.
			if ("1".equalsIgnoreCase(info.getProctype())) {
				holder.autocheci.setText("未指定车次");
				holder.traincode.setText("未定");
				holder.grade.setText("车次");
			} else if ("2".equalsIgnoreCase(info.getProctype())) {
				holder.autocheci.setText("优先车次:" + info.getTraincodepri());
				holder.traincode.setText("优先");
				holder.grade.setText("车次");
			} else if ("3".equalsIgnoreCase(info.getProctype()))  {
				holder.autocheci.setText("指定车次:" + info.getTraincodepri());
				holder.traincode.setText("指定");
				holder.grade.setText("车次");
			}
			if (info.getLogtime() != null && info.getLogtime().length() > 19) {
				holder.bookingdate.setText("下单时间:"
						+ info.getLogtime().substring(0, 19));
			}
			holder.bookingstate.setText("订票时间不在预售期范围内");
			holder.bookDeleteLayout.setVisibility(View.GONE);
		}
		// Here getAdult is the total ticket count, e.g. adult "3" with child "1" shows the seat
		// name followed by "3张"; the seat name depends on both seat and no-seat values.
		holder.seattypecount.setText(MyUtil.getNewXibieName(info.getSeat(),
				info.getIfnoseat()) + info.getAdult() + "张");
		// The order number is hidden on every row after the branches, whatever text they put into
		// it.
		holder.orderno.setVisibility(View.GONE);
		
		// A new listener is set on each bind and reads the id from the button tag at click time,
		// so a recycled button acts on the record it now shows; the tag must hold a String or the
		// cast throws.
		holder.bookDeleteIB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id = (String)v.getTag();
				showDeleteNotice(id);
				
			}
		});

		return convertView;
	}
	
	/**
	 * Nothing changes until the user confirms; the positive button sends the id with code "3" to
	 * updateBooking, which requires act to be a MemberBookingListAuto.
	 */
	private void showDeleteNotice(final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("提示");
		builder.setMessage("是否确认删除该预约订单？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((MemberBookingListAuto)act).updateBooking(id, "3");
				dialog.dismiss();
			}
		});
		// Cancel only closes the dialog and leaves the booking as it is.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Holds one row's looked-up child views so a recycled row skips the findViewById calls.
	 */
	private static class ViewHolder {
		TextView grade;
		TextView from;
		TextView to;
		TextView orderno;
		TextView traindate;
		TextView ticketprice;
		TextView traincode;
		TextView seattypecount;
		TextView noseatcount;
		TextView autocheci;
		TextView bookingstate;
		TextView bookingdate;
		TextView autotickets;
		ImageButton bookDeleteIB;
		LinearLayout bookDeleteLayout;
	}
}
