/*
 * An Android screen with three buttons and an About dialog. The baggage button opens BaggageCX and
 * the FAQ button opens UseHelpActivity. The About button shows dialog id 1, which combines a
 * service description, a fee grid fed by PactAdapter from mImageIds, and version text taken from
 * codename. codename is filled in onCreate before any click can reach buildDialog3. UBTrackerMgr
 * records a page event from onResume to onPause and a dialog event from each show to each cancel.
 */
package railway.cellcom.gd.telecom.formal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import railway.cellcom.Environment;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.gd.telecom.formal.ui.baggage.BaggageCX;

import us.melretix.bearing.BearingAgent;

public class MoreFunction extends Activity {

	TextView text_more;
	Button button_xbcx;
	Button button_gy;
	Button button_FAQ;
	
	

	/**
	 * Stays null until onCreate. buildDialog3 reads indexes 0 and 1 as version name and update
	 * time, so the returned array needs at least two elements.
	 */
	String[] codename = null;

	/**
	 * Holds 36 grid cells in groups of four. The first group is the header: function, then 游客,
	 * 注册会员 and 包月会员. Each later group is a function name followed by its entry for those three
	 * user kinds. Empty strings leave cells blank.
	 */
	private String[] mImageIds = { "功能", "游客", "注册会员", "包月会员", "列车时刻查询",
			"免费", "免费", "免费", "代售点查询", "免费", "免费", "免费", "行包查询", "免费", "免费",
			"免费", "正晚点查询", "免费", "免费", "免费", "余票查询", "免费", "免费", "免费",
			"火车票预订", "X", "2元/张", "免费", "提前预约", "X", "试用", "免费", "注册会员",
			"", "", "6元/月" };

	private LayoutInflater getInflater() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	/**
	 * Only id 1 builds a dialog. Activity keeps the dialog from the first showDialog(1), so
	 * buildDialog3 runs once per activity instance, while onPrepareDialog's onEventStart runs on
	 * every show and the cancel listener's onEventEnd runs on every dismissal.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1:
			dialog = buildDialog3(this);
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 1) {
			UBTrackerMgr.onEventStart(this, "gd_gy_ym");
		}
	}

	// Builds the "About" dialog with the service description and version info
	private Dialog buildDialog3(Context context) {
		final View view = getInflater().inflate(R.layout.railway_shuoming,
				null);

		TextView tip = (TextView) view.findViewById(R.id.tip);
		TextView tip2 = (TextView) view.findViewById(R.id.tip2);
		GridView gridView = (GridView) view.findViewById(R.id.grid_view);

		tip.setTextSize(15);
		tip.setText("        1、“天翼火车通”产品是由中国电信广东公司、广铁集团合作推出的铁路信息服务软件，是广铁集团继互联网、电话、短信订票外的另一种方便快捷的火车票预订渠道。\n"
				+"        2、软件功能：\n"
				+ "1）火车票预订：可以预订预售期内广东、湖南两省开通电话订票服务车站的火车票（预售期将按照广铁集团规定相应调整。）。用户通过客户端提交的一次订单最多可以订三张同日期、同车次、同席别火车票，但目前仅支持成人票和儿童票两种票种的预订。非春运期间，用户订购不同日期不同车次、不同席别的火车票数量不设上限；春运期间，将遵从广铁集团订票数量限制。订票成功后用户凭身份证和订单号，营业时间内到广铁集团指定的取票点、开通电话订票的火车站售票处支付票款和出票手续费后取票。取票时请说明票源来自电话订票系统。过期不取,车票将自动返回票库。\n"
				+ "2）列车时刻表：可查询全国列车时刻表，提供站站、车次、站点等三种查询方式。\n"
				+ "3）余票查询：查询列车的余票信息，并可预订车票。\n"
				+ "4）取票点查询：提供广东、湖南主要城市的取票点的信息查询，包括：名称、地址、电话、地图信息等。\n"
				+ "5）行包查询：可查询托运的包裹到达信息。\n"
				+ "6）正晚点查询：可查询到达广铁集团管辖范围内（广东、湖南、海南）车站的正晚点信息，提供站站查询和车次查询两种模式。\n"
				+ "7）会员服务：会员可以通过会员账号维护功能修改个人身份证信息，使用常用订票人信息管理服务；普通会员可以升级为包月会员；包月会员取消包月服务。\n"
				+ "8）提前预约：会员可以提前登记预订信息，一旦系统查询结果显示您所预约的车票有余票，我们将第一时间为您自动订票。\n"
				+"        3、火车票预订功能实行实名制，为了保障您的权益和提供更贴心的服务，为保证订票流程的正常进行,订票前需填写真实的个人资料，如因客户资料不真实或者不完整造成订票或取票流程无法顺利完成，本软件不承担相关责任。\n"
				+"        4、您可以使用“游客”、“会员”或“包月会员”身份登录本软件，普通会员订票按2元/张收取信息费；包月会员只需6元即可享受贴心的会员功能服务，非春运期间无限制免费预订火车票，春运期间一个月内免费预订5张火车票，超出部分按2元/张收取信息费。\n"
				+"        5、用户首次使用本软件时，如非通过CTWAP方式上网，需短信注册，短信费由运营商按标准资费收取。");
		// Passes the activity rather than the application context, so the grid's TextViews use the
		// activity's theme.
		gridView.setAdapter(new PactAdapter(MoreFunction.this));

		tip2.setTextSize(15);
		tip2.setText("\n"
				+"        内容提供：样例内容工作室\n"
				+"        运营技术支持：样例软件工作室\n"
				+ "        客服电话：10000\n"
				+ "        客户QQ：123456789\n"
				+"        欢迎关注官方新浪微博：@样例账号\n版本号:" + codename[0] + "\n更新时间:"
				+ codename[1]);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("关于");
		builder.setView(view);
		// The button calls cancel() rather than dismiss(), so the cancel listener below also runs.
		// Both the button and the back key therefore end the gd_gy_ym event.
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				UBTrackerMgr.onEventEnd(MoreFunction.this, "gd_gy_ym");
			}
		});
		return builder.create();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.morefunction);

		text_more = (TextView) this.findViewById(R.id.more_and_more);

		button_xbcx = (Button) this.findViewById(R.id.Button_xbcx);
		button_gy = (Button) this.findViewById(R.id.Button_gy);
		button_FAQ = (Button) this.findViewById(R.id.Button_FAQ);
		// Read here so the array is ready before showDialog(1) can build the About text.
		codename = CommonBus.getAppVersionName(this);
		
		// Runs in onCreate, which Android calls before onResume, so init happens before the first
		// onEventStart.
		UBTrackerMgr.init(this);

		button_xbcx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MoreFunction.this, "gd_xbcx_dj");
				Intent i = new Intent(getApplicationContext(),
						BaggageCX.class);
				// Request code 1 matches the About dialog id, but the two are separate numbering
				// spaces.
				startActivityForResult(i, 1);
			}
		});

		button_gy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MoreFunction.this, "gd_gy_ym");
				// Logs a click event under the same key that onPrepareDialog then starts as a
				// timed event.
				showDialog(1);
			}
		});
		
		button_FAQ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MoreFunction.this, "gd_faq_ym");
				Intent intent = new Intent(MoreFunction.this,UseHelpActivity.class);
				MoreFunction.this.startActivity(intent);				
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		// Pairs with onEventEnd in onPause, so each period the screen is visible is timed under
		// gd_ym.
		UBTrackerMgr.onEventStart(this, "gd_ym");
	}
	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		UBTrackerMgr.onEventEnd(this, "gd_ym");
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.main_index, menu);
		return true;
	}
	
	/**
	 * Handles the three known items and then always falls through to the superclass. Other ids
	 * reach only super.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId())
		{
		case R.id.backindex:
			sys.exit();
			break;
		case R.id.share:
			// Opens an SMS composer through the legacy mms-sms MIME type, with
			// Environment.sharestr prefilled as the message body.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
			break;
		case R.id.exit:
			sys.exitAll();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Inner class so it can read the outer mImageIds array. The grid only displays cells, so item
	 * lookup is not used: getItem returns null and every id is 0.
	 */
	public class PactAdapter extends BaseAdapter {
		private Context mContext;

		public PactAdapter(Context c) {
			mContext = c;
		}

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
			TextView textView;
			// Reuses the recycled view when the grid supplies one. Every property is reset below,
			// so a reused cell never keeps another position's text.
			if (convertView == null) {
				textView = new TextView(mContext);
			} else {
				textView = (TextView) convertView;
			}
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(8.2f);
			textView.setText(String.valueOf(mImageIds[position]));
			return textView;

		}
	}
}
