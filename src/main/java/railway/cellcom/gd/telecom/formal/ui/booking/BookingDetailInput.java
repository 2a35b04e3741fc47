/*
 * Collects a seat class, ticket count and travel date for one chosen train, then runs a two-step
 * booking against the server before moving on to card entry. The booking entity arrives as an
 * intent extra. Its train number picks one of two layouts, and the set of widget fields left
 * non-null tells later methods which layout is live. An optional remaining-ticket query posts to a
 * separate URL and refreshes availability marks and prices. Booking first posts a query on a
 * worker thread that returns a link id and server id; the progress dialog's dismiss listener then
 * starts the second request with those ids, which saves the entity locally and opens the next
 * screen.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.bus.BookingReceipt;
import railway.cellcom.bus.BookingReceiptXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.Info;
import railway.cellcom.bus.InfoYupiao;
import railway.cellcom.bus.InfoYupiaoXmlParser;
import railway.cellcom.bus.QueueParam;
import railway.cellcom.bus.QueueXmlParser;
import railway.cellcom.bus.db.MyDbAdapter;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

import us.melretix.bearing.BearingAgent;

public class BookingDetailInput extends Activity {
	/**
	 * The booking being built: read from the intent in onCreate, then given seat type, count, date
	 * and later order details before being passed on.
	 */
	BookingEntity entity;
	Button queding;
	Button query_yupiao;
	/**
	 * Only one group of seat widgets is looked up for each layout, so the other group stays null.
	 */
	CheckBox seat_type_yz, seat_type_rz, seat_type_yw, seat_type_rw;// 软硬卧
	CheckBox seat_type_one, seat_type_two;// 一等座二等座

	TextView checi, start_end;
	TextView price_yz, price_rz, price_yw, price_rw;// 软硬卧
	TextView price_one, price_two;// 一等座二等座

	Spinner num_yz, num_rz, num_yw, num_rw;// 软硬卧
	Spinner num_one, num_two;// 一等座二等座

	/**
	 * Dialog ids passed to showDialog; onCreateDialog switches on them.
	 */
	private static final int _DIALOG_YUPIAO_CX = 0;// 余票查询
	/**
	 * Progress dialog of the current booking step. bookQuery and bookingResult each replace it,
	 * and the worker threads dismiss it to hand their outcome to its listener.
	 */
	ProgressDialog dialog = null;
	/**
	 * Outcome code read by the progress dialog's dismiss listener. 0 is success, -11 to -18 are
	 * local network or parse failures, -2007 means no outcome yet, and other values are server
	 * error codes.
	 */
	protected int Result;
	/**
	 * Ids returned by the booking query; linkid also goes into the authstring hash of both
	 * requests.
	 */
	public String linkid = "";
	public String serverid = "";

	/**
	 * Opened in onCreate and used by bookingResult to store the finished booking.
	 */
	MyDbAdapter mDbHelper;

	public final static String CURRENT_BOOK_ENTITY = "CURRENT_BOOK_ENTITY";

	static final int DATE_DIALOG_ID = 2;

	/**
	 * Date shown in trainsdate; mMonth is zero-based like Calendar.MONTH.
	 */
	private int mMonth;
	private int mDay;
	private int mYear;

	/**
	 * Holds the date as digits: year, then two-digit month and day.
	 */
	static EditText trainsdate;
	Button pickDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_booking_detail_b);
		setTitle("预  订");
		// Opened here because bookingResult writes through it later.
		mDbHelper = new MyDbAdapter(this);
		mDbHelper.open();

		// Passed by the previous screen under CURRENT_BOOK_ENTITY. The code below dereferences it
		// without a null check, so the extra is required.
		entity = (BookingEntity) this.getIntent().getSerializableExtra(
				CURRENT_BOOK_ENTITY);
		Log.i(BookingDetailInput.class.getSimpleName(), entity.toString());
		Log.i("********checi:", entity.getCheci());

		// Train numbers starting with g or G, ignoring surrounding spaces, get the layout with
		// first and second class. The second setContentView replaces the first, so every
		// findViewById below searches the chosen layout.
		if (entity.getCheci().trim().toLowerCase().startsWith("g")) {// 动车
			setContentView(R.layout.input_booking_detail_g);
		}
		checi = (TextView) findViewById(R.id.checi);
		start_end = (TextView) findViewById(R.id.start_end);
		trainsdate = (EditText) findViewById(R.id.trainsdate);

		pickDate = (Button) findViewById(R.id.pickDate);

		// Opens the date picker; onPrepareDialog resets it to the current date fields each time.
		pickDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Same test as above, so the branch taken matches the layout loaded.
		if (entity.getCheci().trim().toLowerCase().startsWith("g")) {

			seat_type_one = (CheckBox) findViewById(R.id.seat_type_one);
			seat_type_two = (CheckBox) findViewById(R.id.seat_type_two);

			price_one = (TextView) findViewById(R.id.price_one);
			price_two = (TextView) findViewById(R.id.price_two);
			num_one = (Spinner) findViewById(R.id.num_one);
			num_two = (Spinner) findViewById(R.id.num_two);

			// Both count spinners get the same choices from R.array.ticketNums.
			appendAdapter(num_one);
			appendAdapter(num_two);

			// Checking one class disables the other and unchecking re-enables it, so the user can
			// normally tick just one class.
			seat_type_one.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (seat_type_one.isChecked()) {
						seat_type_two.setEnabled(false);
					} else {
						seat_type_two.setEnabled(true);
					}
				}
			});
			seat_type_two.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (seat_type_two.isChecked()) {
						seat_type_one.setEnabled(false);
					} else {
						seat_type_one.setEnabled(true);
					}
				}
			});

		} else {
			// Ordinary train: four seat classes, each with a price label and a count spinner.
			seat_type_yz = (CheckBox) findViewById(R.id.seat_type_yz);
			seat_type_rz = (CheckBox) findViewById(R.id.seat_type_rz);
			seat_type_yw = (CheckBox) findViewById(R.id.seat_type_yw);
			seat_type_rw = (CheckBox) findViewById(R.id.seat_type_rw);

			price_yz = (TextView) findViewById(R.id.price_yz);
			price_rz = (TextView) findViewById(R.id.price_rz);
			price_yw = (TextView) findViewById(R.id.price_yw);
			price_rw = (TextView) findViewById(R.id.price_rw);
			num_yz = (Spinner) findViewById(R.id.num_yz);
			num_rz = (Spinner) findViewById(R.id.num_rz);
			num_yw = (Spinner) findViewById(R.id.num_yw);
			num_rw = (Spinner) findViewById(R.id.num_rw);
			appendAdapter(num_yz);
			appendAdapter(num_rz);
			appendAdapter(num_yw);
			appendAdapter(num_rw);

			// Each of the four boxes disables the other three while checked and re-enables all
			// three when unchecked.
			seat_type_yz.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (seat_type_yz.isChecked()) {
						seat_type_rz.setEnabled(false);
						seat_type_yw.setEnabled(false);
						seat_type_rw.setEnabled(false);
					} else {
						seat_type_rz.setEnabled(true);
						seat_type_yw.setEnabled(true);
						seat_type_rw.setEnabled(true);
					}
				}
			});
			seat_type_rz.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (seat_type_rz.isChecked()) {
						seat_type_yz.setEnabled(false);
						seat_type_yw.setEnabled(false);
						seat_type_rw.setEnabled(false);
					} else {
						seat_type_yz.setEnabled(true);
						seat_type_yw.setEnabled(true);
						seat_type_rw.setEnabled(true);
					}
				}
			});
			seat_type_yw.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (seat_type_yw.isChecked()) {
						seat_type_yz.setEnabled(false);
						seat_type_rz.setEnabled(false);
						seat_type_rw.setEnabled(false);
					} else {
						seat_type_yz.setEnabled(true);
						seat_type_rz.setEnabled(true);
						seat_type_rw.setEnabled(true);
					}
				}
			});
			seat_type_rw.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (seat_type_rw.isChecked()) {
						seat_type_yz.setEnabled(false);
						seat_type_yw.setEnabled(false);
						seat_type_rz.setEnabled(false);
					} else {
						seat_type_yz.setEnabled(true);
						seat_type_yw.setEnabled(true);
						seat_type_rz.setEnabled(true);
					}
				}
			});

		}
		// Only logs; the screen still continues, and fillData reads the selected info.
		if (entity.getSelectedInfo() == null) {
			Log.e(BookingDetailInput.class.getName(), "没有选中某个车次，不能继续订票流程");
		}
		// append keeps the label text from the layout and adds the train number after a colon.
		checi.append(":" + entity.getCheci());
		start_end.append(entity.getFromstation() + " - "
				+ entity.getTostation());
		Calendar c;
		// A stored date is parsed as yyyyMMdd; otherwise the default is twenty days after today.
		if (entity.getTraindate() != null && entity.getTraindate().length() > 0) {
			c = MyUtil.convertToCalendar(entity.getTraindate(), "yyyyMMdd");
		} else {
			c = Calendar.getInstance();
			c.add(Calendar.DATE, 20);
		}
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// Writes the chosen date into trainsdate before fillData fills in prices.
		updateDisplay();

		fillData(entity);

		queding = (Button) findViewById(R.id.queding);
		// Validates the form, stores the choice in the entity and starts the booking query.
		queding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// checkedNum counts ticked boxes. When several are ticked, the last one checked in
				// the order below sets the seat code and count.
				int checkedNum = 0;
				String selectedSeattype = "";
				String selectedNum = "1";

				// Non-null ordinary widgets mean the ordinary layout is live. Seat codes 1 to 4
				// belong to it, and codes 5 and 6 to the g layout.
				if (seat_type_yz != null && seat_type_rz != null
						&& seat_type_yw != null && seat_type_rw != null) {// 如果从页面上取到了实例，说明当前是普通车次

					if (seat_type_yz.isChecked()) {
						checkedNum++;
						selectedSeattype = "1";
						selectedNum = num_yz.getSelectedItem().toString()
								.trim();
					}
					if (seat_type_rz.isChecked()) {
						checkedNum++;
						selectedSeattype = "2";
						selectedNum = num_rz.getSelectedItem().toString()
								.trim();
					}
					if (seat_type_yw.isChecked()) {
						checkedNum++;
						selectedSeattype = "3";
						selectedNum = num_yw.getSelectedItem().toString()
								.trim();
					}
					if (seat_type_rw.isChecked()) {
						checkedNum++;
						selectedSeattype = "4";
						selectedNum = num_rw.getSelectedItem().toString()
								.trim();
					}
				} else if (seat_type_one != null
						&& seat_type_two != null) {// 如果从页面上取到了实例，说明当前是动车
					if (seat_type_one.isChecked()) {
						checkedNum++;
						selectedSeattype = "5";
						selectedNum = num_one.getSelectedItem().toString()
								.trim();
					}
					if (seat_type_two.isChecked()) {
						checkedNum++;
						selectedSeattype = "6";
						selectedNum = num_two.getSelectedItem().toString()
								.trim();
					}

				}

				// String.matches needs the whole text to fit, and the pattern allows six to eight
				// digits, so together with the length test only eight digits pass. Seven digits
				// fail the length test and nine fail the pattern.
				String selectDate = trainsdate.getText().toString().trim();
				boolean flag = true;
				if (selectDate.length() >= 8
						&& selectDate.matches("[0-9]{4}[0-9]{1,2}[0-9]{1,2}")) {
					;
				} else {
					CommonUI.showToast(BookingDetailInput.this, "必须输入正确的日期");
					return;
				}

				// selectedNum starts at "1", so an empty seat code is what signals that no box was
				// ticked.
				if (selectedSeattype.equals("") || selectedNum.equals("")) {
					CommonUI.showToast(BookingDetailInput.this, "一个都没选中,必须现在选一个");
					return;
				}

				// Checks run in this order: date, none ticked, more than one ticked, then count.
				// The count comes from the spinner text and must be 1, 2 or 3.
				if (checkedNum != 1) {
					CommonUI.showToast(BookingDetailInput.this, "一次只能选一种席别");
					return;
				} else {
					if (Integer.parseInt(selectedNum) < 1
							|| Integer.parseInt(selectedNum) > 3) {
						CommonUI.showToast(BookingDetailInput.this, "票数必须在1-3");
						return;
					}
				}

				if (!flag) {
					CommonUI.showToast(BookingDetailInput.this, "某些数据不全,请认真检查");
					return;
				}
				// The entity carries the choice forward; bookQuery also receives the same values
				// as arguments.
				entity.setSeattype(selectedSeattype);
				entity.setNumber(selectedNum);
				entity.setTraindate(selectDate);

				bookQuery(entity.getTraindate(), entity.getFromstation(),
						entity.getTostation(), entity.getCheci(),
						entity.getSeattype(), entity.getNumber());
			}
		});

		// Shows the charge notice first; the query itself runs only from that dialog's positive
		// button.
		query_yupiao = (Button) findViewById(R.id.query_yupiao);
		query_yupiao.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(_DIALOG_YUPIAO_CX);
			}
		});
	}

	/**
	 * Gives a spinner the ticket-count items with the platform's simple item layouts. The
	 * selection listener does nothing, because the booking button reads getSelectedItem directly.
	 */
	private void appendAdapter(Spinner s) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.ticketNums, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	/**
	 * Called by showDialog the first time each id is shown. The framework keeps the dialog for
	 * later shows, which is why the date dialog is refreshed in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case _DIALOG_YUPIAO_CX:
			LayoutInflater factory = getInflater();

			// Inflates the charge notice into the dialog body and sets its text.
			final View view = factory.inflate(R.layout.yupiao_charge_tip, null);
			TextView tip = (TextView) view.findViewById(R.id.tip);
			tip.setText("查询火车余票功能信息费为1元/次，请确认查询，系统将通过短信的方式扣费。感谢您的使用，祝您旅途愉快！");

			dialog = new AlertDialog.Builder(this).setTitle("余票查询")
					.setView(view).setPositiveButton("同意使用",
							new DialogInterface.OnClickListener() {
								// Inside this listener, dialog names the clicked DialogInterface,
								// not the progress dialog field, so each dismiss here closes the
								// notice.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Same eight-digit date check as the booking button, read
									// again because the user may have changed the date.
									String selectDate = trainsdate.getText()
											.toString().trim();
									if (selectDate.length() >= 8
											&& selectDate
													.matches("[0-9]{4}[0-9]{1,2}[0-9]{1,2}")) {
										;
									} else {
										CommonUI.showToast(
												BookingDetailInput.this,
												"必须输入正确的乘车日期");
										return;
									}

									// Station names are sent GBK-encoded; the train number is sent
									// as is.
									final String[][] params = new String[][] {
											{ "traindate", selectDate },
											{ "fromstation",
													MyUtil.encode(entity
															.getFromstation(),
															"gbk") },
											{ "tostation",
													MyUtil.encode(entity
															.getTostation(),
															"gbk") },
											{ "checi", entity.getCheci() } };

									InputStream is = null;
									// Java requires catches ordered from subtype to supertype.
									// HttpHostConnectException extends SocketException,
									// SocketTimeoutException and ClientProtocolException are
									// IOExceptions, and Exception comes last. Each catch shows its
									// own message and closes the dialog.
									try {
										is = CommonBus
												.httpRequestPost(
														Environment.URL_YUPIAO,
														params);
									} catch (HttpHostConnectException e) {
										CommonUI.showToast(
												BookingDetailInput.this,

												Environment.ERROR_11_Message);
										e.printStackTrace();
										Log
												.i("Railway.java->",
														"连接网络失败HttpHostConnectException!");
										dialog.dismiss();
										return;
									} catch (SocketException e) {
										CommonUI.showToast(
												BookingDetailInput.this,
												Environment.ERROR_14_Message);
										e.printStackTrace();
										Log.i("Railway.java->",
												"连TCP连接网络失败SocketException!");
										dialog.dismiss();
										return;
									} catch (SocketTimeoutException e) {
										CommonUI.showToast(
												BookingDetailInput.this,
												Environment.ERROR_15_Message);
										e.printStackTrace();
										Log
												.i("Railway.java->",
														"服务器无响应超时SocketTimeoutException!");
										dialog.dismiss();
										return;
									} catch (ClientProtocolException e) {
										CommonUI.showToast(
												BookingDetailInput.this,
												Environment.ERROR_16_Message);
										e.printStackTrace();
										Log.i("Railway.java->", "Http协议出错!");
										dialog.dismiss();
										return;
									} catch (IOException e) {
										CommonUI.showToast(
												BookingDetailInput.this,
												Environment.ERROR_17_Message);
										e.printStackTrace();
										Log.i("Railway.java->", "请求服务转换时出错");
										dialog.dismiss();
										return;
									} catch (Exception e) {
										CommonUI.showToast(
												BookingDetailInput.this,
												Environment.ERROR_18_Message);
										e.printStackTrace();
										Log.i("Railway.java->", "未知错误!");
										dialog.dismiss();
										return;
									}
									// A null stream with no exception gets the same message as a
									// refused connection.
									if (is == null) {
										CommonUI
												.showToast(
														BookingDetailInput.this,
														Environment.ERROR_11_Message);
										dialog.dismiss();
									} else {
										Object[] obj;
										try {
											// The parser returns state, error code and an array of
											// results at indexes 0, 1 and 2. A parse failure shows
											// two toasts: a fixed message, then the exception
											// text.
											obj = new InfoYupiaoXmlParser(is)
													.doInBackground();
										} catch (Exception e) {
											CommonUI
													.showToast(
															BookingDetailInput.this,
															Environment.ERROR_12_Message);
											CommonUI
													.showToast(
															BookingDetailInput.this,
															"解析数据失败e="
																	+ e
																			.getMessage());
											dialog.dismiss();
											return;
										}
										String state = (String) obj[0];
										String errorcode = (String) obj[1];
										InfoYupiao[] current_new = (InfoYupiao[]) obj[2];
										InfoYupiao yupiao = null;

										// Only the first result is used. With none, yupiao stays
										// null and fillYupiao leaves the screen unchanged.
										if (current_new != null
												&& current_new.length > 0) {
											yupiao = current_new[0];
										}
										// State "N" means the server refused; its code is turned
										// into text through ERRORCODE_Key_Value.
										if ("N".equals(state)) {
											CommonUI
													.showToast(
															BookingDetailInput.this,
															MyUtil
																	.getDisplayStringFromStringKey(
																			Environment.ERRORCODE_Key_Value,
																			String
																					.valueOf(errorcode)));
											dialog.dismiss();
										} else {

											fillYupiao(entity, yupiao);
											dialog.dismiss();
										}
									}
								}
							}).setNegativeButton("返回",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;

		// Opens at the stored date; choosing a date goes through mDateSetListener1.
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener1, mYear,
					mMonth, mDay);
			break;

		default:
			break;

		}
		// Null for an unknown id.
		return dialog;
	}

	/**
	 * Resets the seat widgets of whichever layout is live and shows prices from the selected info,
	 * with null shown as empty text. Every count spinner is set to its first item.
	 */
	private void fillData(BookingEntity entity) {
		Info selected = entity.getSelectedInfo();
		if (seat_type_yz != null && seat_type_rz != null && seat_type_yw != null
				&& seat_type_rw != null) {
			seat_type_yz.setSelected(false);
			seat_type_rz.setSelected(false);
			seat_type_yw.setSelected(false);
			seat_type_rw.setSelected(false);
			price_yz.setText(selected.getYz_price() == null ? ""
					: selected.getYz_price());
			price_rz.setText(selected.getRz_price() == null ? ""
					: selected.getRz_price());
			price_yw.setText(selected.getYw_price() == null ? ""
					: selected.getYw_price());
			price_rw.setText(selected.getRw_price() == null ? ""
					: selected.getRw_price());
			num_yz.setSelection(0);
			num_rz.setSelection(0);
			num_yw.setSelection(0);
			num_rw.setSelection(0);
		} else if (seat_type_one != null && seat_type_two != null) {
			seat_type_one.setSelected(false);
			seat_type_two.setSelected(false);
			price_one.setText(selected.getOne_price() == null ? ""
					: selected.getOne_price());
			price_two.setText(selected.getTwo_price() == null ? ""
					: selected.getTwo_price());
			num_one.setSelection(0);
			num_two.setSelection(0);
		}
	}

	/**
	 * With availability data, appends the display text for each class's availability key to that
	 * box's label. Each box is enabled only when its key is "有" or "y", and the returned price is
	 * shown. Prices are also written into the entity's selected info, so later screens see the
	 * refreshed values. A null result changes nothing.
	 */
	private void fillYupiao(BookingEntity e, InfoYupiao zc) {
		if (zc != null) {
			if (seat_type_yz != null && seat_type_rz != null && seat_type_yw != null
					&& seat_type_rw != null) {
				seat_type_yz
						.append("("
								+ MyUtil.getDisplayStringFromStringKey(
										Environment.YUPIAO_Key_Value, zc
												.getIsyz()) + ")");
				seat_type_yz.setEnabled("有".equals(zc.getIsyz())
						|| "y".equals(zc.getIsyz()));
				price_yz.setText(zc.getYzprice());
				e.getSelectedInfo().setYz_price(zc.getYzprice());

				seat_type_rz
						.append("("
								+ MyUtil.getDisplayStringFromStringKey(
										Environment.YUPIAO_Key_Value, zc
												.getIsrz()) + ")");
				seat_type_rz.setEnabled("有".equals(zc.getIsrz())
						|| "y".equals(zc.getIsrz()));
				price_rz.setText(zc.getRzprice());
				e.getSelectedInfo().setRz_price(zc.getRzprice());

				seat_type_yw
						.append("("
								+ MyUtil.getDisplayStringFromStringKey(
										Environment.YUPIAO_Key_Value, zc
												.getIsyw()) + ")");
				seat_type_yw.setEnabled("有".equals(zc.getIsyw())
						|| "y".equals(zc.getIsyw()));
				price_yw.setText(zc.getYwprice());
				e.getSelectedInfo().setYw_price(zc.getYwprice());

				seat_type_rw
						.append("("
								+ MyUtil.getDisplayStringFromStringKey(
										Environment.YUPIAO_Key_Value, zc
												.getIsrw()) + ")");
				seat_type_rw.setEnabled("有".equals(zc.getIsrw())
						|| "y".equals(zc.getIsrw()));
				price_rw.setText(zc.getRwprice());
				e.getSelectedInfo().setRw_price(zc.getRwprice());
			} else if (seat_type_one != null && seat_type_two != null) {

				seat_type_one
						.append("("
								+ MyUtil.getDisplayStringFromStringKey(
										Environment.YUPIAO_Key_Value, zc
												.getIsone()) + ")");

				seat_type_one.setEnabled("有".equals(zc.getIsone())
						|| "y".equals(zc.getIsone()));
				price_one.setText(zc.getOneprice());
				e.getSelectedInfo().setOne_price(zc.getOneprice());

				seat_type_two
						.append("("
								+ MyUtil.getDisplayStringFromStringKey(
										Environment.YUPIAO_Key_Value, zc
												.getIstwo()) + ")");
				seat_type_two.setEnabled("有".equals(zc.getIstwo())
						|| "y".equals(zc.getIstwo()));
				price_two.setText(zc.getTwoprice());
				e.getSelectedInfo().setTwo_price(zc.getTwoprice());
			}
		}

	}

	/**
	 * Inflater from the application context, used only for the charge notice view.
	 */
	private LayoutInflater getInflater() {
		LayoutInflater factory = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return factory;
	}

	/**
	 * Runs before every show, so a reopened date picker starts at the last chosen date rather than
	 * the one it was created with.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the picked date and rewrites trainsdate; monthOfYear is zero-based like mMonth.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Builds year, month and day as digits. For example, mMonth 2 and mDay 5 give the year
	 * followed by "0305". mMonth 9 gives "10" with no pad, because the month shown is mMonth + 1.
	 */
	private void updateDisplay() {
		StringBuilder s = new StringBuilder();
		s.append(mYear).append("");
		// mMonth is zero-based, pad only single-digit months
		if (mMonth < 9) {
			s.append("0");
		}
		s.append(mMonth + 1).append("");
		if (mDay <= 9) {
			s.append("0");
		}
		s.append(mDay);
		String d = s.toString();
		// trainsdate is set only when the text fits the same digit pattern the buttons check.
		if (d.matches("[0-9]{4}[0-9]{1,2}[0-9]{1,2}")) {
			trainsdate.setText(d);
		}

	}

	/**
	 * First booking step. Shows a cancelable progress dialog and runs the request on a new thread.
	 * The next step is left to the dismiss listener, which reads Result once the thread has set it
	 * and dismissed the dialog.
	 */
	private void bookQuery(final String traindate, final String fromstation,
			final String tostation, final String checi, final String seattype,
			final String number) {
		dialog = new ProgressDialog(this);
		// -2007 marks no outcome, so dismissing the dialog before the thread finishes, for example
		// with the back key, triggers nothing.
		Result = -2007;
		dialog.setMessage("正在处理,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface Dialog) {
				switch (Result) {
				case -2007:
					break;
				case 0:
					// Success hands the ids from the reply to the second step.
					bookingResult(linkid, serverid);
					break;
				default:
					CommonUI.showToast(BookingDetailInput.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value, String
											.valueOf(Result)));
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {

				// 计算timestamp，进行MD5编码得到authstring
				long timestamp = System.currentTimeMillis() / 1000;
				String timestampstr = new StringBuilder().append(timestamp)
						.toString();// timestamp

				// The timestamp is in whole seconds. The hash input is the fixed prefix, that
				// timestamp, Environment.MD5_KEY and the current linkid field, which is empty
				// until a query has set it.
				String authstring = MyUtil.encodeMD5("gtmobile" + timestamp + Environment.MD5_KEY + linkid);

				// Besides route and train, sends the seat code, ticket count, and the timestamp
				// and hash pair.
				String[][] params = new String[][] {
						{ "traindate", traindate },
						{ "fromstation", MyUtil.encode(fromstation, "gbk") },
						{ "tostation", MyUtil.encode(tostation, "gbk") },
						{ "checi", entity.getCheci() }, { "seattype", seattype },
						{ "traincount", number }, { "timestamp", timestampstr },
						{ "authstring", authstring }, };

				InputStream is = null;
				// Same catch order as the remaining-ticket query, but each failure only sets a
				// code from -13 to -18 before dismissing; the listener shows the message.
				try {
					is = CommonBus.httpRequestPost(Environment.URL_BOOK_OP_Query,
							params);
				} catch (HttpHostConnectException e) {
					Result = -13;
					e.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (SocketException e) {
					Result = -14;
					e.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e) {
					Result = -15;
					e.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				} catch (ClientProtocolException e) {
					Result = -16;
					e.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				} catch (IOException e) {
					Result = -17;
					e.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				// -11 means no stream; -12 means a parse failure or empty result. These match the
				// codes the listener looks up.
				if (is == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj;
					try {
						obj = new QueueXmlParser(is)
								.doInBackground();
					} catch (Exception e) {
						Result = -12;

						dialog.dismiss();
						return;
					}
					String state = (String) obj[0];
					String errorcode = (String) obj[1];
					QueueParam[] resultList = (QueueParam[]) obj[2];
					// On state "N", the server's error code must parse as an int, since it becomes
					// Result.
					if ("N".equals(state)) {
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					} else {
						// Results are copied to a list, and only the first entry's ids are kept,
						// trimmed. The fields are set before dismiss so the listener can pass them
						// on.
						List<QueueParam> list = new ArrayList<QueueParam>();
						if (resultList != null) {
							for (QueueParam info : resultList) {
								list.add(info);
							}
						}
						if (list != null && list.size() > 0) {
							Result = 0;
							linkid = list.get(0).getLinkid().trim();
							serverid = list.get(0).getServerid().trim();
							dialog.dismiss();
						} else {
							Result = -12;
							dialog.dismiss();
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Second booking step, using the ids from bookQuery; the parameters shadow the fields of the
	 * same name.
	 */
	private void bookingResult(final String linkid, final String serverid) {
		dialog = new ProgressDialog(this);
		// Result starts at 0 here so that dismissing early shows no error; in this listener 0
		// means nothing to report.
		Result = 0;
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在处理,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface Dialog) {
				switch (Result) {
				case 0:
					break;
				default:
					CommonUI.showToast(BookingDetailInput.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value, String
											.valueOf(Result)));
					break;
				}
			}
		});
		dialog.show();

		new Thread() {
			public void run() {

				// 计算timestamp，进行MD5编码得到authstring
				long timestamp = System.currentTimeMillis() / 1000;
				String timestampstr = new StringBuilder().append(timestamp)
						.toString();// timestamp

				// Same hash as bookQuery, but using the linkid passed in.
				String authstring = MyUtil.encodeMD5("gtmobile" + timestamp + Environment.MD5_KEY + linkid);

				// linkid、serverid为上面操作查询的返回结果
				String[][] params = new String[][] {
						{ "linkid", linkid },
						{ "serverid", serverid },
						{ "timestamp", timestampstr },
						{ "authstring", authstring }, };

				InputStream is = null;
				try {
					is = CommonBus.httpRequestPost(
							Environment.URL_BOOKING_RESULT, params);
				} catch (HttpHostConnectException e) {
					Result = -13;
					e.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (SocketException e) {
					Result = -14;
					e.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e) {
					Result = -15;
					e.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				} catch (ClientProtocolException e) {
					Result = -16;
					e.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				} catch (IOException e) {
					Result = -17;
					e.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				if (is == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj;
					try {
						obj = new BookingReceiptXmlParser(is)
								.doInBackground();
					} catch (Exception e) {
						Result = -12;

						dialog.dismiss();
						return;
					}
					// BookingReceiptXmlParser returns state, error code and one receipt.
					String state = (String) obj[0];
					String errorcode = (String) obj[1];
					BookingReceipt resultList = (BookingReceipt) obj[2];
					Log.i("站站查询", "the return result is as follow:" + resultList);
					if ("N".equals(state)) {
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					} else {
						// Copies id mode and order number from the receipt when present. Then it
						// gives the entity a new uid from the database helper, stores that uid in
						// CommonBus.currentUid, saves the entity, and opens BookingCardInput with
						// it under the same extra key.
						if (resultList != null) {
							entity.setIdmode(resultList.getIdmode());
							entity.setOrderno(resultList.getOrderno());
						}
						CommonBus.currentUid = mDbHelper.newUid();
						entity.setUid(CommonBus.currentUid);
						mDbHelper.createNote(entity);
						Intent i1 = new Intent(BookingDetailInput.this,
								BookingCardInput.class);
						i1.putExtra(CURRENT_BOOK_ENTITY, entity);
						startActivity(i1);
						// Result stays 0 here, so the dismiss listener shows nothing.
						dialog.dismiss();
					}
				}
			}
		}.start();
	}

	/**
	 * Uses the main index menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.main_index, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// share opens the SMS composer with Environment.sharestr as the body; backindex and exit
		// call SysUtil's exit and exitAll.
		final SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
			break;
		case R.id.backindex:
			sys.exit();
			break;
		case R.id.exit:
			sys.exitAll();
			break;
		}
		// Returns the superclass result after handling any item.
		return super.onMenuItemSelected(featureId, item);

	}

	/**
	 * Lifecycle events are forwarded to BearingAgent in matching resume and pause calls.
	 */
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}
}
