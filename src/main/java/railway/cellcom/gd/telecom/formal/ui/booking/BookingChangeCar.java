/*
 * Shows a train's carriages in a grid and, when the user taps a selectable carriage, fetches that
 * carriage's seats over HTTP on a background thread and opens BookingChangeSeat with them.
 * onCreate reads the booking entity and the carriage list from the intent, and the carriage list
 * replaces the default label array so that grid cells and status lookups share one index.
 * seatQuery stores an outcome code in Result, which the progress dialog's dismiss listener reads
 * to pick a toast, so the worker thread must set Result before it dismisses the dialog.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.bus.CarriageInfo;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.SeatInfo;
import railway.cellcom.bus.SeatXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

import us.melretix.bearing.BearingAgent;

public class BookingChangeCar extends Activity {
	TextView changeCarTitle;
	ListView listView; 
	MyApp myapp;
	ArrayList<HashMap<String, String>> mylist;
	ArrayList<CarriageInfo> carriage;
	/**
	 * Default labels, used only when no carriage list arrives; empty entries render as blank
	 * cells.
	 */
	private String[] mImageIds = { "", "1号发电车", "", "硬座车厢", "2号", "3号",
			"4号", "5号", "6号", "", "7号餐车", "", "软座车厢", "8号", "9号", "软卧车厢",
			"10号", "11号", "硬卧车厢", "12号", "13号", "14号", "15号", "16号", "",
			"17号宿营车", "", "", "18号行李车", "" };
	BookingEntity entity;
	String from = "";
	String to = "";
	String trainsn = "";
	String traindate = "";
	String seattype = "";
	/**
	 * Set only from a tapped carriage, so it stays null when there is no carriage list.
	 */
	String num;
	/**
	 * Shared between the worker thread and the dismiss listener: -1 before a reply, 0 for success,
	 * -11 for no response stream, -12 for a request exception, and otherwise the server's error
	 * code.
	 */
	protected int Result;
	/**
	 * 进度条
	 */
	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.booking_changecar);
		entity = (BookingEntity) getIntent().getSerializableExtra(
				"CURRENT_BOOK_ENTITY");
		carriage = (ArrayList<CarriageInfo>) getIntent().getSerializableExtra("carriageList");
		if(entity != null) {
			this.from = entity.getFromstation();
			this.to = entity.getTostation();
			this.trainsn = entity.getCheci();
			this.traindate = entity.getTraindate();
			this.seattype = entity.getSeattype();
		}
		if(carriage != null) {
			// Rebuilding the labels from the list keeps label i and carriage i at the same grid
			// position, which getView and the click handler both rely on; an empty list gives an
			// empty grid.
			mImageIds = new String[carriage.size()];
			for(int i=0;i<carriage.size();i++) {
				mImageIds[i] = carriage.get(i).getName(); 
			}
		}
		changeCarTitle = (TextView)findViewById(R.id.change_car_title);
		changeCarTitle.setText("请选择您要乘坐的"+this.trainsn + "列车车厢:");
		myapp = (MyApp) getApplicationContext();
		GridView gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setAdapter(new ImageAdapter(this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position=>"+position);
				
				 // Status "3" shows a full-carriage toast and "4" or "5" a not-selectable toast;
				 // any other status starts a seat query. Without a carriage list every tap queries
				 // with the entity's seat type and a null num.
				 if(carriage != null && "3".equalsIgnoreCase(carriage.get(position).getStatus())) {
					Toast.makeText(BookingChangeCar.this, "该车厢已满员", Toast.LENGTH_SHORT).show();
				} else if(carriage != null && ("4".equalsIgnoreCase(carriage.get(position).getStatus()) || 
						"5".equalsIgnoreCase(carriage.get(position).getStatus()))) {
					Toast.makeText(BookingChangeCar.this, "该车厢禁选", Toast.LENGTH_SHORT).show();
				} else {
					if(carriage != null) {
						// Overwrites the seattype field, so the value passed to seatQuery is the
						// tapped carriage's.
						seattype = carriage.get(position).getSeattype();
						num = carriage.get(position).getNum();
					}
					seatQuery(trainsn, seattype, num, traindate);
				}
			}
		});

	}

	/**
	 * 查询座位信息
	 */
	private void seatQuery(final String checi,final String seattype,final String num,final String traindate) {
		dialog = new ProgressDialog(this);
		// Reset so that a code left over from an earlier query cannot choose this query's toast.
		this.Result = -1;
		dialog.setMessage("正在获取座位信息,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// -15 and 0 show nothing. Any unlisted code is looked up as text in
				// ERRORCODE_Key_Value; for example, state "N" with error code "7" gives Result 7,
				// and the toast shows the entry for "7".
				switch (Result) {
				case -15:
				case 0:
					break;
				case -11:
					CommonUI.showToast(BookingChangeCar.this, "服务器忙,请稍候再查询");
					break;
				case -12:
					CommonUI.showToast(BookingChangeCar.this, "解析数据失败");
					break;
				default:
					CommonUI.showToast(
							BookingChangeCar.this,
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
				try {
					InputStream is = null;
					try {
						is = CommonBus
								.httpRequest(Environment.URL_GET_Seat,
										new String[][]{{"trainsn", checi},
												{"seattype", seattype},
												{"num", num},
												{"traindate", traindate}});
						// A null stream means no usable response, so the worker stops with -11.
						if (is == null) {
							Result = -11;
							dialog.dismiss();
							return;
						}
					} catch (Exception e) {
						Log.d("正晚点车次查询", "正晚点车次查询 获取时异常：" + e.getMessage());
						Result = -12;
						dialog.dismiss();
						return;
					}
					SeatXmlParser seatXmlParser = new SeatXmlParser(is);
					// The parser returns the state, the error code and the seat array at indexes
					// 0, 1 and 2.
					Object[] seatResult = seatXmlParser.doInBackground();
					String state = (String) seatResult[0];
					String errorcode = (String) seatResult[1];
					SeatInfo[] infos = (SeatInfo[]) seatResult[2];
					// 状态不正确
					if ("N".equals(state)) {
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					} else {
						// A state that is neither "Y" nor "N" still opens the seat screen but
						// leaves Result at -1, so the default branch shows the lookup for "-1".
						if ("Y".equals(state)) {
							Result = 0;
						}
						// A null seat array becomes an empty list, so the seat screen always
						// receives a list.
						ArrayList<SeatInfo> list = new ArrayList<SeatInfo>();
						if (infos != null) {
							for (SeatInfo info : infos) {
								list.add(info);
							}
						}
						Intent intent = new Intent(BookingChangeCar.this,BookingChangeSeat.class);
						// The booking entity is passed on unchanged, so the seat screen continues
						// the same booking.
						intent.putExtra("CURRENT_BOOK_ENTITY", entity);
						intent.putExtra("seatList", list);
						startActivity(intent);
						dialog.dismiss();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * 菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	/**
	 * exit calls exitAll, backindex calls exit, and share opens the SMS composer with
	 * Environment.sharestr as the body; every item then also reaches the superclass handler.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.exit:
			sys.exitAll();
			break;
		case R.id.backindex:
			sys.exit();
			break;
		case R.id.share:
			 Intent it=new Intent(Intent.ACTION_VIEW);
			 it.putExtra("sms_body", Environment.sharestr);
			 it.setType("vnd.android-dir/mms-sms");
			 startActivity(it);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards each resume and pause to BearingAgent so that its calls stay paired with the
		// activity lifecycle.
		BearingAgent.onResume(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}

	public class ImageAdapter extends BaseAdapter {
		public ImageAdapter(Context c) {
			mContext = c;
		}

		/**
		 * One cell per label; getItem and getItemId return fixed placeholders because the grid is
		 * driven only by position.
		 */
		public int getCount() {
			return mImageIds.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView imageView;
			// Reuses a recycled cell when one is given, so every property below is set again to
			// clear the old cell's state.
			if (convertView == null) {
				imageView = new TextView(mContext);
			} else {
				imageView = (TextView) convertView;
			}
			imageView.setGravity(Gravity.CENTER);
			imageView.setTextColor(Color.BLACK);
			imageView.setBackgroundColor(Color.WHITE);
			// Every cell is fixed at 100 by 30 pixels.
			imageView.setLayoutParams(new GridView.LayoutParams(100, 30));
			imageView.setTextSize(15);
			imageView.setText(String.valueOf(mImageIds[position]));
			// Background by status: "1" green, "2" yellow, "3" red, "4" gray; "5" and any other
			// status keep the white set above.
			if(carriage != null) {
				if("1".equalsIgnoreCase(carriage.get(position).getStatus())) {
					imageView.setBackgroundColor(Color.GREEN);
				} else if("2".equalsIgnoreCase(carriage.get(position).getStatus())) {
					imageView.setBackgroundColor(Color.YELLOW);
				} else if("3".equalsIgnoreCase(carriage.get(position).getStatus())) {
					imageView.setBackgroundColor(Color.RED);
				} else if("4".equalsIgnoreCase(carriage.get(position).getStatus())) {
					imageView.setBackgroundColor(Color.GRAY);
				} else if("5".equalsIgnoreCase(carriage.get(position).getStatus())) {
					imageView.setBackgroundColor(Color.WHITE);
				}
			}
			return imageView;
		}

		private Context mContext;
	}
}
