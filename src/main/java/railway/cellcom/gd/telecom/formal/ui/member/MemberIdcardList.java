/*
 * Shows a member's saved ticket holders, each with a name and an ID card number, as a list and
 * lets the user edit or delete one through dialogs. Tapping a row stores that record in info and
 * opens an action dialog. Its edit choice opens a form, and both edit and delete post to the
 * server on a worker thread while a ProgressDialog is shown. The worker writes an outcome code
 * into Result and dismisses the progress dialog, and the dismiss listener on the UI thread reads
 * Result to decide what happens next. On success memberIdcardQuery fetches the list again,
 * rebuilds infos and redraws the rows through fill.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.VerifyIdCard;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.MemberIdcardInfo;
import railway.cellcom.bus.MemberIdcardXmlParser;
import railway.cellcom.bus.ResultInfoXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

/**
 * 个人中心中列出常用联系人信息界面，该界面中包含了修改常用联系人和删除常用联系人的操作
 *
 */
public class MemberIdcardList extends ListActivity {
    /**
     * Keys of the row maps built by getListForSimpleAdapter; USERNAME is also the form field name
     * that memberIdcardUpdate posts.
     */
    private static final String IMG_KEY = "img";
    private static final String USERNAME = "username";
    private static final String IDCARDS = "idcards";
    private static final String GRADE_KEY = "grade";
    private static final String BOOKING_FROM_TO_STATION = "from_to_station";
    private static final String BOOKING_DATE = "bookingdate";
    private static final String BOOKING_TRAINCODE = "traincode";
    private static final String BOOKING_SEATTYPE_COUNT = "seattype";
    private static final String BOOKING_TICKETPRICE = "ticketprice";
    private static final String BOOKING_ORDERSTATE = "orderstate";
    private static final String BOOKING_ORDERNO = "orderno";
    private static final String BOOKING_NOSEATCOUNT = "noseatcount";
    private static final String YEPAY_STATUS = "yepaystatus";

    /**
     * Edit form dialog from buildDialog2, held so the handler swap can reach it after create().
     */
    AlertDialog alertDialog2;

    /**
     * Outcome of the latest server call, written by the worker thread before it dismisses dialog
     * and read by the dismiss listener. 0 is success and -2007 means no answer yet. -11 means no
     * stream, -12 an unreadable reply, and -13 to -18 a request exception; any other value is the
     * server's own error code.
     */
    protected int Result;

    /**
     * Progress dialog of the running operation; each server call replaces it, and its worker
     * thread closes it through this field.
     */
    ProgressDialog dialog = null;

    /**
     * Action dialog from buildDialog1; its item listener closes it after a choice.
     */
    AlertDialog alertDialog_book;

    /**
     * Records behind the rows, in row order, so a list position is also an index here. onCreate
     * replaces it with the intent extra, which may be null, and memberIdcardQuery replaces it with
     * the server's list.
     */
    private ArrayList<MemberIdcardInfo> infos = new ArrayList<MemberIdcardInfo>();

    /**
     * Record of the last tapped row; the action and edit dialogs read its id only when the user
     * picks an operation.
     */
    MemberIdcardInfo info = null;

    /**
     * Checks the ID card number format before an edit is sent.
     */
    private VerifyIdCard verify = new VerifyIdCard();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);

        this.setContentView(R.layout.idcard_find_list);

        infos.clear();

        UBTrackerMgr.init(this);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The launching intent may carry a screen title under arrive_time_title.
            String theActionTitle = bundle.getString("arrive_time_title");
            this.setTitle(theActionTitle);
        }

        // The caller passes the records as a serializable extra; if it is missing, infos becomes
        // null and fill shows no rows.
        infos = (ArrayList<MemberIdcardInfo>) this.getIntent().getSerializableExtra("member_idcard_list");
        if (infos != null) {
            Log.d("常用联系人管理查询", "the infos.size=" + infos.size());
        }
        fill(infos);
        this.getListView().setDividerHeight(0);// 设置ListView行之间的间距
    }

    /**
     * Remembers the tapped record and opens dialog 1. showDialog builds that dialog once and
     * reuses it, which works here because the dialog reads info at the time of the choice, not
     * when it is built.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        UBTrackerMgr.onEvent(this, "hyfw_xzdpr_dj");

        info = infos.get(position);

        System.out.println("postition=" + position + ",username=" + info.getUsername() + ",idcard=" + info.getIdcard());

        showDialog(1);

    }

    /**
     * Maps dialog ids to builders: 1 is the action list, 2 the edit form, 4 the exit confirmation
     * and 7 a message from MyApp; any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            dialog = this.buildDialog1(this);
            break;
        case 2:
            dialog = this.buildDialog2(this);
            break;
        case 4:
            dialog = this.buildDialog4(this);
            break;
        case 7:
            dialog = this.buildDialog7(this);
            break;
        }
        return dialog;
    }

    /**
     * Builds the action dialog: a ListView from member_setting with two rows, 修改 (edit) and 删除
     * (delete).
     */
    private Dialog buildDialog1(Context context) {
        View view = getInflater().inflate(R.layout.member_setting, null);

        ListView listView = (ListView) view.findViewById(R.id.ListView);

        // 生成动态数组，并且转载数据
        ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
        // Two maps, one per row; index 0 is edit and index 1 is delete, matching the positions
        // checked in the click listener.
        for (int i = 0; i < 2; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (i == 0) {
                map.put("ItemTitle", "修改");
            }
            if (i == 1) {
                map.put("ItemTitle", "删除 ");
            }
            mylist.add(map);
        }

        // Only R.id.ItemTitle gets a value: SimpleAdapter binds one key per view id, and the id
        // array holds one entry, so btn_up and btn_down are never bound.
        SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,// 数据来源
                R.layout.memberupdate_list,// ListItem的XML布局实现
                new String[] { "ItemTitle", "btn_up", "btn_down" },// 动态数组与ImageItem对应的子项
                new int[] { R.id.ItemTitle }// ImageItem的XML文件里面的一个ID
        );
        listView.setAdapter(mSchedule);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Row 0 opens the edit form. Row 1 deletes the stored record at once, with no
                // confirmation step. In both cases the action dialog is then closed.
                if (position == 0) {
                    UBTrackerMgr.onEvent(MemberIdcardList.this, "hyfw_xgdpr_dj");

                    showDialog(2);
                }
                if (position == 1) {
                    UBTrackerMgr.onEvent(MemberIdcardList.this, "hyfw_scdpr_dj");

                    memberIdcardDelete(info.getId());
                }
                if (alertDialog_book != null) {
                    alertDialog_book.dismiss();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.icon);
        builder.setTitle("请选择操作");
        builder.setView(view);
        // 返回 cancels explicitly because the handler swap below stops buttons from closing the
        // dialog by themselves.
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                UBTrackerMgr.onEvent(MemberIdcardList.this, "hyfw_fh_dj");

                dialog.cancel();
            }
        });
        alertDialog_book = builder.create();
        // Replaces mHandler inside the dialog's private mAlert controller with a new Handler, so
        // the close message sent after a button press is not acted on and the dialog stays up. If
        // the fields are not found, the exception is only printed and buttons close the dialog as
        // usual.
        try {
            Field field = alertDialog_book.getClass().getDeclaredField("mAlert");
            field.setAccessible(true);
            Object obj = field.get(alertDialog_book);
            field = obj.getClass().getDeclaredField("mHandler");
            field.setAccessible(true);
            field.set(obj, new Handler());
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {

                dialog.cancel();

            }

        });
        return alertDialog_book;
    }

    /**
     * 修改联系人
     */
    private Dialog buildDialog2(Context context) {
        // The form is inflated empty each time the dialog is built; it is not filled from info.
        View view = getInflater().inflate(R.layout.member_idcards_add, null);

        final EditText v_username = (EditText) view.findViewById(R.id.username);
        final EditText v_idcard = (EditText) view.findViewById(R.id.idcard);
        final TextView v_regmsg = (TextView) view.findViewById(R.id.regmsg);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("修改常用订票人信息管理");
        builder.setView(view);
        builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Both inputs are trimmed, so a name of spaces only counts as empty.
                String username = v_username.getText().toString().trim();
                String idcard = v_idcard.getText().toString().trim();

                // An empty name or a bad ID card number only shows a toast and sends nothing.
                // Because of the handler swap below, the form stays open so the user can correct
                // the input.
                if (username == null || username.length() <= 0) {
                    CommonUI.showToast(MemberIdcardList.this, "用户名不能为空");

                } else {
                    if (!verify.verify(idcard)) {
                        CommonUI.showToast(MemberIdcardList.this, "身份证号码格式不对");
                    } else {
                        // 调用接口修改联系人
                        memberIdcardUpdate(username, idcard, info.getId());
                    }
                }
            }
        });

        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alertDialog2 = builder.create();
        // Same handler swap as in buildDialog1. 修改 therefore keeps the form open after a failed
        // check. After a successful update, removeDialog(2) in the dismiss listener discards the
        // form.
        try {
            Field field = alertDialog2.getClass().getDeclaredField("mAlert");
            field.setAccessible(true);
            Object obj = field.get(alertDialog2);
            field = obj.getClass().getDeclaredField("mHandler");
            field.setAccessible(true);
            field.set(obj, new Handler());
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {

                dialog.cancel();

            }

        });

        return alertDialog2;
    }

    /**
     * Confirmation before leaving; 确定 finishes this activity only.
     */
    private Dialog buildDialog4(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.icon);
        builder.setTitle("确定要退出本程序吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                MemberIdcardList.this.finish();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        return builder.create();
    }

    /**
     * Application object, cast from getApplicationContext, supplying the text for dialog 7.
     */
    MyApp myapp;

    /**
     * The title is MyApp's dialog message as it is when this dialog is first built. showDialog
     * reuses a built dialog, so a newer message shows only after removeDialog(7).
     */
    private Dialog buildDialog7(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        myapp = (MyApp) getApplicationContext();
        builder.setTitle(myapp.getDialogMessage());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        return builder.create();
    }

    /**
     * 获取布局填充器
     */
    private LayoutInflater getInflater() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater;
    }

    /**
     * Each call installs a new SimpleAdapter built from the given records, which redraws every
     * row; a null list gives an empty adapter.
     */
    private void fill(ArrayList<MemberIdcardInfo> infos) {
        List<Map<String, Object>> list = getListForSimpleAdapter(infos);
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.member_idcard_list_item2, new String[] {
                USERNAME, IDCARDS, IMG_KEY }, new int[] { R.id.username, R.id.idcard, R.id.img });

        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * One map per record, in list order, with the name under USERNAME and the ID card under
     * IDCARDS. For example, two records give two maps, which become rows 0 and 1. A null or empty
     * list gives an empty list, never null.
     */
    private List<Map<String, Object>> getListForSimpleAdapter(ArrayList<MemberIdcardInfo> infos) {

        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        if (infos != null && infos.size() > 0) {
            for (MemberIdcardInfo info : infos) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put(USERNAME, info.getUsername());
                item.put(IDCARDS, info.getIdcard());
                res.add(item);
            }
            return res;
        } else {

            return res;
        }

    }

    /**
     * 修改联系人
     */
    private void memberIdcardUpdate(final String username, final String idcard, final String id) {
        // Starts an edit. It shows a cancellable progress dialog, then posts the new name and ID
        // card with the record id from a worker thread.
        dialog = new ProgressDialog(MemberIdcardList.this);
        // -2007 marks that no answer has arrived, so if the user cancels before the worker
        // finishes, the dismiss listener does nothing.
        Result = -2007;
        dialog.setMessage("正在处理,请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        // Runs on the UI thread whenever the progress dialog closes, whether the worker or the
        // user closed it. On 0 it drops the cached edit form and reloads the list. Any other code
        // becomes a toast whose text is looked up in Environment.ERRORCODE_Key_Value by the code
        // as a string; for example, -15 looks up "-15".
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {

                switch (Result) {
                case -2007:
                    break;
                case 0:

                    removeDialog(2);
                    memberIdcardQuery();

                    break;

                default:
                    CommonUI.showToast(MemberIdcardList.this,
                            MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,
                                    String.valueOf(Result)));

                    break;
                }
            }
        });
        dialog.show();
        Thread getThread = new Thread() {
            public void run() {
                InputStream stream = null;
                try {
                    // The name is URL-encoded as GBK before posting; the ID card and the record id
                    // are sent unchanged.
                    stream = CommonBus.httpRequestPost(Environment.URL_MEMBER_IDCARD_INSERT_UPDATE,
                            new String[][] { { USERNAME, URLEncoder.encode(username, "gbk") },
                                    { "idcard", idcard }, { "id", id } });

                } catch (HttpHostConnectException e) {
                    // HttpHostConnectException is a SocketException subtype, so its catch must
                    // come first to yield -13. ClientProtocolException likewise comes before
                    // IOException, which yields -16 rather than -17. A timeout is not a
                    // SocketException, so it reaches its own catch and gives -15.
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

                // A call that returns no stream and throws nothing is reported as -11.
                if (stream == null) {
                    Result = -11;
                    dialog.dismiss();
                } else {
                    Object[] obj;
                    try {
                        // The parser returns an array holding the state first and the error code
                        // second; any exception while parsing becomes -12.
                        obj = new ResultInfoXmlParser(stream).doInBackground();
                    } catch (Exception e) {
                        Result = -12;
                        dialog.dismiss();
                        return;
                    }
                    String state = (String) obj[0];
                    String errorcode = (String) obj[1];
                    // Y in either letter case is success. An exact N takes the server's error
                    // code; for example, errorcode "5" gives Result 5 and a toast for that code.
                    if (state != null && "Y".equalsIgnoreCase(state)) {
                        Result = 0;
                        dialog.dismiss();
                    } else if ("N".equals(state)) {
                        Result = Integer.parseInt(errorcode);
                        dialog.dismiss();
                    }
                }
            }
        };
        getThread.start();
    }

    /**
     * 删除联系人
     */
    private void memberIdcardDelete(final String id) {

        // Same flow as memberIdcardUpdate, but only the record id is posted, to the delete URL.
        dialog = new ProgressDialog(MemberIdcardList.this);
        Result = -2007;
        dialog.setMessage("正在处理,请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {

                switch (Result) {
                case -2007:
                    break;
                case 0:

                    // Dropping dialog 2 here also discards any edit form that was built earlier,
                    // so the next edit starts from an empty form.
                    removeDialog(2);
                    memberIdcardQuery();

                    break;

                default:
                    CommonUI.showToast(MemberIdcardList.this,
                            MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,
                                    String.valueOf(Result)));

                    break;
                }
            }
        });
        dialog.show();
        Thread getThread = new Thread() {
            public void run() {
                InputStream stream = null;
                try {
                    stream = CommonBus.httpRequestPost(Environment.URL_MEMBER_IDCARD_DELETE, new String[][] { { "id",
                            id } });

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

                if (stream == null) {
                    Result = -11;
                    dialog.dismiss();
                } else {
                    Object[] obj;
                    try {
                        obj = new ResultInfoXmlParser(stream).doInBackground();
                    } catch (Exception e) {
                        Result = -12;
                        dialog.dismiss();
                        return;
                    }
                    String state = (String) obj[0];
                    String errorcode = (String) obj[1];
                    if (state != null && "Y".equalsIgnoreCase(state)) {
                        Result = 0;
                        dialog.dismiss();
                    } else if ("N".equals(state)) {
                        Result = Integer.parseInt(errorcode);
                        dialog.dismiss();
                    }
                }
            }
        };
        getThread.start();
    }

    /**
     * 查询常用订票人信息
     */
    private void memberIdcardQuery() {
        // Reloads the ticket holders from the server and then redraws the list from infos.
        dialog = new ProgressDialog(MemberIdcardList.this);
        // Result starts at 0, not -2007, so a user cancel reaches case 0 and redraws from the
        // infos already held.
        Result = 0;
        dialog.setMessage("正在查询,请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                switch (Result) {
                case 0:
                    fill(infos);

                    break;

                default:
                    CommonUI.showToast(MemberIdcardList.this,
                            MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,
                                    String.valueOf(Result)));

                    break;
                }
            }
        });
        dialog.show();
        Thread getThread = new Thread() {
            public void run() {

                InputStream stream = null;
                try {
                    // The only parameter is a fixed pair; no record id is sent.
                    stream = CommonBus.httpRequestPost(Environment.URL_MEMBER_IDCARD_SELECT, new String[][] { { "1",
                            "1" } });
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
                if (stream == null) {
                    Result = -11;
                    dialog.dismiss();
                } else {
                    Object[] obj;
                    try {
                        // MemberIdcardXmlParser returns the state and error code like
                        // ResultInfoXmlParser, plus the records as a MemberIdcardInfo array in the
                        // third entry.
                        obj = new MemberIdcardXmlParser(stream).doInBackground();
                    } catch (Exception e) {
                        Result = -12;
                        dialog.dismiss();
                        return;
                    }
                    String state = (String) obj[0];
                    String errorcode = (String) obj[1];

                    MemberIdcardInfo[] m_info = (MemberIdcardInfo[]) obj[2];
                    // Only an exact N counts as failure here; any other state, Y included, is
                    // handled as a list reply.
                    if ("N".equals(state)) {
                        Result = Integer.parseInt(errorcode);
                        dialog.dismiss();
                    } else if (dialog.isShowing()) {
                        // A fresh list replaces the old one. If the reply has no records, it stays
                        // empty and the screen shows no rows. After a cancel the rows drawn from
                        // the old list stay, so the old list is kept for their taps.
                        infos = new ArrayList<MemberIdcardInfo>();
                        if (m_info != null) {

                            for (MemberIdcardInfo info : m_info) {
                                infos.add(info);
                            }
                        }
                        dialog.dismiss();
                    }
                }
            }
        };
        getThread.start();
    }

    /**
     * Does nothing beyond the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu comes from the main_index resource.
        getMenuInflater().inflate(R.menu.main_index, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Handles the three menu items. share opens the SMS composer with Environment.sharestr as
        // the message body. backindex calls SysUtil.exit and exit calls SysUtil.exitAll. Every
        // case then returns the superclass result.
        SysUtil sys = new SysUtil(this);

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
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * 去程和返程时间选择的项
     */
    public class TrainsSectionListAdapter extends BaseAdapter {

        /**
         * Adapter that reports zero items, so a list using it shows no rows and never calls
         * getView. getView would inflate a new trains_section_list_item each time rather than
         * reuse the recycled view.
         */
        private LayoutInflater inflater;

        public TrainsSectionListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View myContactView, ViewGroup parent) {
            return inflater.inflate(R.layout.trains_section_list_item, null);
        }

        @Override
        public int getCount() {
            return 0;
        }
    }
}
