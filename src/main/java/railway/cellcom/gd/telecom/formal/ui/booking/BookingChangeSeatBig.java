/*
 * Lets the user pick up to three seats on a carriage grid and passes them on to card entry.
 * onCreate reads the seat list and the booking entity from the launching intent. It takes the
 * comma-separated taken seats from the first SeatInfo, and init picks a label layout by seat type.
 * ImageAdapter draws one TextView per label, and the item click listener toggles a seat, keeping
 * isSelected, the comma-joined seatStr and the static counter seatNum in step. The Next button
 * writes the choice into the entity and starts BookingCardInput, and onDestroy resets seatNum to 1
 * for the next screen.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import railway.cellcom.Environment;
import railway.cellcom.bus.SeatInfo;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

import us.melretix.bearing.BearingAgent;

/**
 *描述：选择座位
 */
public class BookingChangeSeatBig extends Activity {

	// 已选座位数加一
	public static  int seatNum = 1;

	/**
	 * Comma-joined labels of the chosen seats, shown in seatTitle and saved as the entity's seat
	 * number; it is empty when nothing is chosen.
	 */
	public String seatStr = "";
	
	ListView listView;
	/**
	 * Labels of seats already taken, from the first SeatInfo's select string; matching cells are
	 * drawn yellow and ignore clicks. The single empty default entry means nothing is taken.
	 */
	private String[] selectSeat = {""};
	/**
	 * Seat labels in grid order, where an empty string is a blank spacer cell that cannot be
	 * chosen. This default layout stays in use when init gets a seat type other than "1" to "6".
	 */
	private String[] mImageIds = {"1", "2", "", "", "3", "4", "5", "6", "7", "", "8", "9", "10", "11", "12", "", "13", "14", "15", "16", "17", "", "18", "19", "20", "21", "22", "", "23", "24", "25", "26", "27", "", "28", "29", "30", "31","32","", "33","34","35","36","37","","38","39","40","41","42","","43", "44", "45", "46", "47", "", "48", "49", "50", "51","52","", "53","54","55","56","57","","58","59","60","61","62","","63", "64", "65", "66", "67", "", "68", "69", "70", "71","72","", "73","74","75","76","77","","78","79","80","81","82","","83", "84", "85", "86", "87", "", "88", "89", "90", "91","92","", "93","94","95","96","97","","98","99","100","101","102","","103", "104", "105", "106", "107", "", "108", "109", "110", "111","112","", "113","114","115","116","117","","118","119","120","121","122","","123", "124", "125", "126", "","","127","128"};
	/**
	 * Per-cell chosen flags, index-aligned with mImageIds; init rebuilds this array whenever the
	 * layout array is swapped, so the two lengths keep matching.
	 */
	private boolean[] isSelected = new boolean[mImageIds.length];
	String checi;
	TextView seatTitle, changeSeatTitle;
	BookingEntity entity;
	Button btnPrevious, btnNext, btnBackIndex;
	MyApp myapp;
	ArrayList<HashMap<String, String>> mylist;
	ArrayList<SeatInfo> seatlist;
	int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.booking_changeseat_big);

		// Both extras come from the screen that starts this one; the entity is later filled in
		// here and forwarded.
		seatlist = (ArrayList<SeatInfo>) getIntent().getSerializableExtra("seatList");
		entity = (BookingEntity) getIntent().getSerializableExtra("CURRENT_BOOK_ENTITY");
		
		if (seatlist != null)
		{
			// Only the first SeatInfo is read: its select field holds the taken seat labels
			// separated by commas, so "3,7" gives {"3", "7"}.
			String[] str = seatlist.get(0).getSelect().split(",");
			
			if (str != null)
			{
				selectSeat = new String[str.length];
				for (int i = 0; i < str.length; i++)
				{
					selectSeat[i] = str[i];
				}
			}
		}
		
		// The layout must be chosen before the adapter is attached, because getCount and getView
		// read mImageIds and isSelected.
		init(seatlist.get(0).getSeattype());
		
		GridView gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setAdapter(new ImageAdapter(this));

		seatTitle = (TextView) findViewById(R.id.seatTitle);

		btnPrevious = (Button) findViewById(R.id.btn_previous);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnBackIndex = (Button) findViewById(R.id.btn_backindex);
		btnPrevious.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		btnNext.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// seatNum counts the chosen seats plus one, so a value below 2 means no seat has
				// been picked yet.
				if (seatNum < 2)
				{
					Toast.makeText(BookingChangeSeatBig.this, "请选择座位!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent i = new Intent(BookingChangeSeatBig.this, BookingCardInput.class);
					entity.setIdmode("Y");
					// The order number is Q plus the first ten digits of the current time in
					// milliseconds, so 1700000000123 gives Q1700000000.
					entity.setOrderno("Q" + String.valueOf(System.currentTimeMillis()).substring(0, 10));
					entity.setNoseatcount("0");
					entity.setSeatnum(seatStr);
					// The stored count drops the offset of one: seatNum 3 means two seats, so num
					// becomes "2".
					entity.setNum(String.valueOf(seatNum-1));
					
					i.putExtra("CURRENT_BOOK_ENTITY", entity);
					startActivity(i);
				}
			}

		});

		btnBackIndex.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				SysUtil sys = new SysUtil(BookingChangeSeatBig.this);
				sys.exit();
			}

		});

		gridView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Blank spacer cells ignore clicks entirely.
				if (!"".equalsIgnoreCase(mImageIds[position])){
					
					// 已占用的座位不可选择
					for (int i = 0; i < selectSeat.length; i++)
					{
						// A taken seat returns before any state changes, so it can neither be
						// chosen nor cleared.
						if(mImageIds[position].equals(String.valueOf(selectSeat[i])))
						{
							return;
						}
					}
					TextView iv = (TextView) view;
					// A second tap on a chosen seat clears it: the cell goes back to white, its
					// label leaves seatStr and the counter drops.
					if (isSelected[position])
					{	
						iv.setBackgroundColor(0xFFFFFFFF);
						isSelected[position] = false;
						
						// The label is removed together with a neighbouring comma where there is
						// one, trying the leading comma first. So "2,5,9" minus 5 becomes "2,9",
						// and a lone "5" becomes empty.
						if (seatStr!=null && seatStr.length() > 0)
						{
							if (seatStr.indexOf("," + mImageIds[position]) > -1)
							{
								seatStr = seatStr.replaceAll("," + mImageIds[position], "");
							}
							else if (seatStr.indexOf(mImageIds[position] + ",") > -1)
							{
								seatStr = seatStr.replaceAll( mImageIds[position] + ",", "");
							}
							else
							{
								seatStr = seatStr.replaceAll(mImageIds[position], "");
							}
						}
						
						seatTitle.setText(seatStr);
			
						if (seatNum > 0)
							seatNum--;
					}
					else
					{
						// seatNum below 4 means at most two seats are chosen, so a third can still
						// be added; at 4 the limit toast is shown instead.
						if (seatNum < 4)
						{
							if (seatStr!=null && seatStr.length() > 0)
							{
								seatStr = seatStr + "," +  mImageIds[position];
								
							}else 
								{
									seatStr = mImageIds[position];
								}
							
							seatTitle.setText(seatStr);
							
							isSelected[position] = true;
							iv.setBackgroundColor(0xFFFF0000);
							seatNum++;
						}
						else
						{
							String result = "最多只能选择3个座位";
							Toast.makeText(BookingChangeSeatBig.this, result, Toast.LENGTH_SHORT).show();
						}

					}
				}
			}

		});
	}
	
	/**
	 * Replaces mImageIds with the layout for seat type "1" to "6" and clears every selection flag;
	 * null or any other type keeps the default layout. Types "3" and "4" use labels with a level
	 * suffix such as 1上. Those labels are the values matched against the taken list and saved into
	 * seatStr.
	 */
	private void init(String seattype)
	{
		if (seattype != null )
		{
			if ("1".equalsIgnoreCase(seattype))
			{
				mImageIds = new String[]{"1", "2", "", "", "", "3", "4", "5", "6", "7", "", "","8", "9", "10", "11", "12", "", "", "13", "14", "15",  "16", "17", "", "", "18", "19", "20", "21", "22", "", "", "23", "24", "25", "26", "27", "", "", "28", "29", "30", "31","32","", "", "33","34","35","36","37","","","38","39","40","41","42","","", "43", "44", "45", "46", "47", "", "", "48", "49", "50", "51","52","", "", "53","54","55","56","57","","","58","59","60","61","62","","", "63", "64", "65", "66", "67", "", "", "68", "69", "70", "71","72","", "", "73","74","75","76","77","","","78","79","80","81","82","","", "83", "84", "85", "86", "87", "", "", "88", "89", "90", "91","92","", "", "93","94","95","96","97","","","98","99","100","101","102","","", "103", "104", "105", "106", "107", "", "", "108", "109", "110", "111","112","", "", "113","114","115","116","117","","","118","119","120","121","122","","", "123", "124", "125", "126", "","","","127","128"};
			}
			else if ("2".equalsIgnoreCase(seattype))
			{
				mImageIds = new String[]{"1", "", "", "", "", "2", "3", "7", "6", "", "", "", "5", "4", "11", "10", "", "", "", "9", "8", "15", "14", "", "", "", "13", "12", "19", "18", "", "", "", "17", "16", "23", "22", "", "", "", "21", "20", "27", "26", "", "", "", "25", "24", "31","30","", "", "", "29","28","35","34","","", "", "33","32","39","38","","", "", "37","36","43","42","", "", "", "41", "40", "47", "46", "", "", "", "45","44","51","50","", "", "", "49","48","55","54","","", "", "53","52","59","58","", "", "", "57","56","63","62","", "", "", "61","60","67","66","", "", "", "65", "64", "71", "70", "", "", "", "69","68","75","74","", "", "", "73","72","78","","","","","77","76"};
			}
			else if ("3".equalsIgnoreCase(seattype))
			{
				mImageIds = new String[]{"1上", "1中", "1下", "", "", "", "", "2上", "2中", "2下", "","","", "", "3上", "3中", "3下", "", "", "", "",  "4上", "4中", "4下", "", "","","", "5上", "5中", "5下", "", "","","","6上","6中", "6下", "", "","","", "7上", "7中", "7下", "", "", "","","8上","8中", "8下", "", "","","", "9上", "9中", "9下", "", "", "","", "10上", "10中", "10下", "", "","","","11上","11中", "11下", "", "", "","", "12上", "12中", "12下", "", "","","", "13上", "13中", "13下", "","","", "", "14上", "14中", "14下","","","", "", "15上", "15中", "15下", "", "","","", "16上", "16中", "16下", "", "", "","", "17上", "17中", "17下", "", "","","","18上","18中", "18下", "", "","","", "19上", "19中", "19下", "", "", "","", "20上", "20中", "20下", "", "","","","21上","21中", "21下", "", "","","", "22上", "22中", "22下", "", "", "",""};
			}
			else if ("4".equalsIgnoreCase(seattype))
			{
				mImageIds = new String[]{"1上", "1下", "", "", "", "", "", "2上", "2下", "", "","","", "", "3上", "3下", "", "", "", "",  "", "4上", "4下", "", "","","", "", "5上", "5下", "", "","","", "","6上","6下", "", "", "","","", "7上", "7下","","","", "","","8上","8下", "", "","", "", "","9上","9下", "", "","", "", "","10上","10下", "", "","","", "", "11上", "11下", "", "","","", "", "12上", "12下", "","","", "", "", "13上", "13下","","","", "","","14上","14下", "", "","","", "", "15上", "15下", "", "", "","", "", "16上", "16下", "", "","","", "","17上","17下", "", "", "","","","18上","18下","", "","","", "", "19上","19下", "", "", "","","","20上","20下", "", "", "","","","21上","21下", "", "","","", "","22上","22下","", "","","",""};
			}
			else if ("5".equalsIgnoreCase(seattype))
			{
				mImageIds = new String[]{"1", "2", "", "", "", "3", "4", "5", "6", "", "", "", "7", "8", "9", "10", "", "", "", "11", "12", "13",  "14", "", "", "", "15", "16", "17", "18", "", "", "", "19", "20", "21", "22", "", "", "", "23", "24", "25", "26", "", "", "", "27", "28", "29","30","", "", "", "31","32","33","34","","", "", "35","36","37","38","","", "", "39","40","41","42","", "", "", "43", "44", "45", "46", "", "", "", "47","48","49","50","", "", "", "51","52","53","54","","", "", "55","56","57","58","", "", "", "59","60","61","62","", "", "", "63","64","65","66","", "", "", "67", "68", "69", "70", "", "", "", "71","72","73","74","", "", "", "75","76","77","78","","", "", "79", "80"};
			}
			else if ("6".equalsIgnoreCase(seattype))
			{
				mImageIds = new String[]{"1", "2", "3", "", "4", "5", "6", "7", "8", "9", "", "10", "11", "12", "13", "14", "15", "", "16", "17", "18", "19", "20", "21", "", "22", "23", "24", "25", "26", "27", "", "28", "29", "30", "31", "32", "33", "", "34", "35", "36", "37", "38", "39", "", "40", "41", "42", "43", "44", "45", "", "46", "47", "48", "49", "50", "51", "", "52", "53", "54", "55", "56", "57", "", "58", "59", "60", "61", "62", "63", "", "64", "65", "66", "67", "68", "69", "", "70", "71", "72", "73", "74", "75", "", "76", "77", "78", "79", "80", "81", "", "82", "83", "84", "85", "86", "87", "", "88", "89", "90", "91", "92", "93", "", "94", "95", "96", "97", "98", "99", "", "100", "101", "102", "103", "104", "105", "", "106", "107", "108", "109", "110", "111", "", "112", "113", "114", "115", "116", "117", "", "118", "119", "120"};
			}
			
		}
		
		// A fresh array is sized to the chosen layout; the old flags were sized to the default
		// layout, so a longer layout would index past their end.
		isSelected = new boolean[mImageIds.length];

		for (int i = 0; i < isSelected.length; i++)
		{
			isSelected[i] = false;
		}
	}

	/**
	 * Adapter over mImageIds that sets each cell's colour from the current state every time the
	 * cell is drawn, because GridView reuses views across positions.
	 */
	public class ImageAdapter extends BaseAdapter
	{

		private Context mContext;

		public ImageAdapter(Context context)
		{
			mContext = context;
		}

		@Override
		public int getCount() {
			return mImageIds.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			System.err.println("position=====" + position);
			if (convertView == null)
			{
				textView = new TextView(mContext);
			}
			else
			{
				textView = (TextView) convertView;
			}
			
			// Every cell is reset to white first so that a reused view does not carry over another
			// cell's highlight.
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextSize(18);
			textView.setText(String.valueOf(mImageIds[position]));

			if (isSelected[position])
			{
				isSelected[position] = true;
				textView.setBackgroundColor(0xFFFF0000);
			}
			
			// Taken seats are painted after the chosen colour, so yellow wins if a label is in
			// both.
			for (int i = 0; i < selectSeat.length; i++)
			{
				System.out.println("postion=" + position + ",selectSeat["+ i + "]=" + selectSeat[i]);
				if(mImageIds[position].equals(String.valueOf(selectSeat[i])))
				{
					textView.setBackgroundColor(0xFFFFFF00);
				}
			}

			// Spacer cells are painted last; this also overrides the yellow a blank cell gets from
			// matching the default empty entry of selectSeat.
			if ("".equalsIgnoreCase(textView.getText().toString()))
			{
				textView.setBackgroundColor(mContext.getResources().getColor(R.color.seatspace));
			}

			System.out.println("isSelected[position]=" + isSelected[position]);

			return textView;

		}
	}
	

	@Override
	protected void onDestroy() {
		// seatNum is static, so it outlives this activity; resetting it here lets the next
		// instance start with no seats counted.
		seatNum = 1;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_index, menu);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId())
		{
			case R.id.share:
				// Share opens the SMS composer with Environment.sharestr as the message body.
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
			default:

				break;
		}
		// Every branch falls through to the superclass, so default menu handling still runs.
		return super.onMenuItemSelected(featureId, item);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// BearingAgent is told of each resume here and of each pause in onPause, keeping the two
		// calls paired.
		BearingAgent.onResume(this);
	}



	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}

}
