/*
 * Holds the client's process-wide configuration and session state as static members of an abstract
 * class: server base addresses, a long set of endpoint URLs derived from SERVER_IP, page titles,
 * code-to-text lookup tables, and the values of the current query or booking. Every URL field is
 * first built from the default SERVER_IP when the class loads, and reflushIp is the only method
 * that rebuilds them, so a new server base reaches them only through that call. The reflush*
 * methods are the synchronized writers for device identifiers, version, timetable query,
 * remaining-ticket date, booking and SMS fields, and they differ in how they treat null and empty
 * input. All fields are public, including the shared PushNews list, so other code can also read
 * and write them directly.
 */
package railway.cellcom;

import java.util.ArrayList;

import railway.cellcom.bus.PushNews;

/**
 * Every member is static and the methods are synchronized static, so each reflush* call locks on
 * Environment.class and concurrent calls to them run one at a time.
 */
public abstract class Environment {
	/**
	 * 存放优先车次的xml名称
	 */
	public static String xmlname = "railway_yuyue";
	/**
	 * 优先车次的队列
	 */
	public static ArrayList<PushNews> arraylist = new ArrayList<PushNews>();

	public static int number = 0;

	/**
	 * These three defaults, along with CHECI and GLIDE below, are only placeholders here.
	 * reflushZWD overwrites STARTSTATION, ENDSTATION and CHECI together and accepts null, while
	 * GLIDE is not touched by any method in this class.
	 */
	public static String STARTSTATION = "tartStation";

	public static String ENDSTATION = "endStation";

	public static String CHECI = "checi";

	public static String GLIDE = "glide";

	/**
	 * Written only by reflushYP_DATE, which stores whatever it is given, null included.
	 */
	public static String YP_DATE = "";

	/**
	 * IMSI and IMEI start empty and change only through reflushIMSI, which ignores null or empty
	 * input, so once set they cannot be cleared back to empty through that method.
	 */
	public static String IMSI = "";

	public static String IMEI = "";
	/**
	 * 登录信息
	 */
	public static String loginstr ="";

	/***************************************************************************
	 * 生产环境
	 */
	// 服务器地址
	public static String SERVER_IP = "http://203.0.113.1:8080/strain";
	/**
	 * Java runs static initializers in textual order, so SERVER_IP must stay declared above the
	 * URL_ fields that are built from it. SERVER_IP2 seeds no field shown here, and reflushIp
	 * leaves it unchanged.
	 */
	public static String SERVER_IP2 = "http://203.0.113.2/strain";
	// CTWAP 代理地址
	public static String CTWAP_PROXY_HOST = "10.0.0.200";
	/**
	 * Port that goes with CTWAP_PROXY_HOST. Neither value is changed by any method in this class.
	 */
	public static int CTWAP_PROXY_PORT = 80;

	// 支付服务器地址
	public static String SERVER_IP_PAYMENT = "http://203.0.113.2/strain/RailwayGDBank/";
	/**
	 * The payment addresses are complete strings of their own and are not derived from SERVER_IP,
	 * so reflushIp does not update them when the main server changes.
	 */
	public static String SERVER_IP_YEPAY = "http://203.0.113.3/payonline/payonline_bankpay.flow?";

	// 数据版本号
	public static String DATAVERSION = "";

	public static final String THIS_APP_NAME = "railway.cellcom.gd.demo.ui";

	// ICP 厂商代码
	public static final String ICP_NAME = "gtmobile";

	// SERVICE 名称
	public static final String SERVICE = "gd2";

	/**
	 * HTTP 线程池 允许最大并发连接数
	 */
	public static int maxThreadCount = 10;
	/**
	 * 允许当前队列里的线程数阀值
	 */
	public static int threadStop = 3000;

	/**
	 * 服务器密钥
	 */
	public static String MD5_KEY = "YOUR_MD5_KEY";
	// 新版本下载地址
	public static String DOWNLOADURL = "null";

	public static final String YX_APP_ID = "YOUR_YX_APP_ID";

	// 支付业务名
	public static final String YEPAY_YEWU = "11";

	// APN 取得连接
	public static final String APN_URL = "content://telephony/carriers/preferapn";

	public static final String APN_ID = "apn_id";

	/**
	 * ID 存放位置索引
	 */
	public static final int ID_INDEX = 0;

	/**
	 * 存放日期随机数的个数
	 */
	public static final int DATE_N = 20;

	/**
	 * 日期格式化格式
	 */
	public static final String DATE_FORMAT = "yyyyMMdd";

	/**
	 * Dashed companion to DATE_FORMAT. For example, the same day is written 20110210 under
	 * DATE_FORMAT and 2011-02-10 under this pattern.
	 */
	public static final String DATE_FORMAT_yyyy_MM_dd = "yyyy-MM-dd";

	/**
	 * Four digits followed by two groups of one or two digits, so it accepts strings of six to
	 * eight digits. 20110210 matches as 2011+02+10, and 201121 also matches as 2011+2+1. The digit
	 * count alone therefore does not fix which digits belong to the month and which to the day.
	 */
	public static final String DATE_PATTERN = "[0-9]{4}[0-9]{1,2}[0-9]{1,2}";

	/**
	 * 页面标题
	 */
	public static final String TITLE_ARRIVE_TIME_CHECI = "正晚点车次查询";

	public static final String TITLE_ARRIVE_TIME_ZHANZHAN = "正晚点站站查询";

	public static final String TITLE_BAGGAGE = "行包查询";

	public static final String TITLE_BOOKING = "预  订";

	public static final String TITLE_BOOKING2 = "火车票预订";

	public static final String TITLE_CHECI_CX = "车次查询";

	public static final String TITLE_CHECI_XIANGQING = "车次详细信息";

	public static final String TITLE_CHOICE_TYPE = "选择路线";

	public static final String TITLE_SELL_STATION = "代售点查询";

	public static final String TITLE_TAKE_STATION = "取票点查询";

	public static final String TITLE_YUPIAO_CX = "余票查询";

	public static final String TITLE_ZHANDIAN_CX = "站点查询";

	public static final String TITLE_ZHANZHAN_CX = "站站查询";

	/**
	 * STATE_ and IDMODE_ share the letters Y and N but are separate constants, because each keys
	 * its own table below: STATE_Key_Value for request status and IDMODE_Key_Value for whether an
	 * ID card is needed.
	 */
	public static final String STATE_Y = "Y";

	public static final String STATE_N = "N";

	public static final String IDMODE_Y = "Y";

	public static final String IDMODE_N = "N";

	/**
	 * Availability can come in either as the Chinese characters or as lowercase y and n.
	 * YUPIAO_Key_Value maps all four forms onto the two Chinese values, so y ends up as YUPIAO_Y
	 * and n as YUPIAO_N.
	 */
	public static final String YUPIAO_Y = "有";

	public static final String YUPIAO_N = "无";

	public static final String YUPIAO_YES = "y";
	public static final String YUPIAO_NO = "n";

	/**
	 * Seat-class codes one to six. They are the keys of SEATTYPE_Key_Value, and the message for
	 * error code 9 lists them in the same order.
	 */
	public static final String seattype_yz = "1";

	public static final String seattype_rz = "2";

	public static final String seattype_yw = "3";

	public static final String seattype_rw = "4";

	public static final String seattype_one = "5";

	public static final String seattype_two = "6";

	// 获取系统数据
	public static String URL_GET_SYSTEM_DATA = SERVER_IP
			+ "/train_interface_sys_hunan.flow?";

	// 车站车次查询
	public static String URL_ZHANZHAN_CHECI = SERVER_IP
			+ "/train_interface_zz.flow?";

	// 站掉车次查询
	public static String URL_ZHANDIAO_CHECI = SERVER_IP
			+ "/train_interface_z.flow?";

	// 车次详细信息
	public static String URL_CHECI_DETAIL = SERVER_IP
			+ "/train_interface_checidetailed.flow?";

	// 车次查询
	public static String URL_CHECI_SECTION = SERVER_IP
			+ "/train_interface_checi.flow?";

	// 预定
	public static String URL_BOOKING = SERVER_IP
			+ "/train_interface_order.flow?";

	// 预定查询
	public static String URL_BOOKING_QUERY = SERVER_IP + "/interface_trainorder.flow?";

	// 预定查询结果
	public static String URL_BOOKING_RESULT = SERVER_IP 
			+ "/interface_trainorderresult.flow?";

	/**
	 * Same path as URL_BOOKING_QUERY, kept under a second name. Both fields are rebuilt in
	 * reflushIp, so they stay equal after a server change.
	 */
	public static String URL_BOOKING_TRAINORDER = SERVER_IP
			+ "/interface_trainorder.flow?";

	/**
	 * Same path as URL_BOOKING_RESULT. The two names stay equal because reflushIp rebuilds both
	 * from the same base.
	 */
	public static String URL_BOOKING_TRAINORDERRESULT = SERVER_IP
			+ "/interface_trainorderresult.flow?";

	/**
	 * The initial confirm endpoint is the ordersure_new path, and the value reflushIp leaves in
	 * place matches it.
	 */
	public static String URL_BOOKING_CONFIRM = SERVER_IP
			+ "/train_interface_ordersure_new.flow?";

	// 余票预定
	public static String URL_BOOKING_YUPIAO = SERVER_IP
			+ "/train_interface_order_yp.flow?";

	// 余票预定查询
	public static String URL_BOOKING_YUPIAO_QUERY = SERVER_IP
			+ "/interface_trainticket.flow?";

	// 余票预定查询结果
	public static String URL_BOOKING_YUPIAO_RESULT = SERVER_IP
			+ "/interface_trainticketresult.flow?";

	// 提前预定
	public static String URL_BOOK = SERVER_IP + "/train_interface_book.flow?";

	// 提前预定查询
	public static String URL_BOOK_QUERY = SERVER_IP + "/interface_trainbook.flow?";

	// 提前预定查询结果
	public static String URL_BOOK_RESULT = SERVER_IP
			+ "/interface_trainbookresult.flow?";

	// 查询抢票结果
	public static String URL_BOOK_FIND = SERVER_IP
			+ "/train_interface_dp_query.flow?";

	// 抢票取消
	public static String URL_BOOK_OP = SERVER_IP
			+ "/train_interface_dp_cancel.flow?";

	// 提前预定查询取消页面
	public static String URL_BOOK_OP_Query = SERVER_IP + "/interface_traincancel.flow?";

	// 提前预定查询取消结果页面
	public static String URL_BOOK_OP_Result = SERVER_IP
			+ "/interface_traincancelresult.flow?";

	// 行包查询
	public static String URL_Baggage = SERVER_IP + "/train_interface_xb.flow?";

	// 车站点数据
	public static String URL_Sess_Station = SERVER_IP
			+ "/train_interface_dsd.flow?type=1";

	// 经纬度查询
	public static String URL_Lon_Lat = SERVER_IP + "/train_min_lon_lat.flow?";
	/**
	 * Separate variant of the longitude and latitude lookup. reflushIp rebuilds it next to
	 * URL_Lon_Lat, so the two always share a base.
	 */
	public static String URL_Lon_Lat_new = SERVER_IP + "/train_min_lon_lat_new.flow?";

	// 取票点数据
	public static String URL_Take_Station = SERVER_IP
			+ "/train_interface_dsd.flow?type=2";

	// 正晚点车站查询
	public static String URL_ARRIVE_TIME_ZHANZHAN = SERVER_IP
			+ "/train_interface_zwd.flow?";

	// 正晚点车次查询
	public static String URL_ARRIVE_TIME_CHECI = SERVER_IP
			+ "/train_interface_zwd.flow?";

	/**
	 * 喜欢车站列表
	 */
	public static String URL_LIKE_ZHANZHAN_LIST = SERVER_IP
			+ "/train_interface_zzsure.flow?";
	/**
	 * Unlike URL_BOOK_FIND, this points at the dp_query_new path, even though its name does not
	 * say so.
	 */
	public static String URL_BOOK_DGJ = SERVER_IP
			+ "/train_interface_dp_query_new.flow?";

	/**
	 * 余票查询
	 */
	public static String URL_YUPIAO = SERVER_IP + "/train_interface_yp.flow?";

	/**
	 * 余票查询请求
	 */
	public static String URL_YUPIAO_QUERY = SERVER_IP
			+ "/interface_trainquery.flow?";

	/**
	 * 余票查询结果
	 */
	public static String URL_YUPIAO_RESULT = SERVER_IP
			+ "/interface_trainqueryresult.flow?";

	// 会员
	public static String URL_MEMBER_WARN = SERVER_IP
			+ "/train_member_warn.flow?";
	/**
	 * 会员注册
	 */
	public static String URL_MEMBER_REG = SERVER_IP
			+ "/train_interface_member_reg.flow?type=1";

	/*
	 * 解除签约
	 */
	public static String URL_MENBER_CANCEL = SERVER_IP + "/remove_contract.flow?";

	/**
	 * Login endpoint. Like the other member endpoints, it is built from SERVER_IP here and rebuilt
	 * in reflushIp.
	 */
	public static String URL_MEMBER_LOGIN = SERVER_IP
			+ "/train_interface_member_login.flow?";

	// 会员信息修改
	public static String URL_MEMBER_UPDATEINFO = SERVER_IP
			+ "/train_interface_member_update.flow?";

	// 会员密码找回
	public static String URL_MEMBER_GETPASS = SERVER_IP
			+ "/train_interface_member_pwdfind.flow?type=1";

	/**
	 * Built from the same SERVER_IP base as the member endpoints and rebuilt with them in
	 * reflushIp.
	 */
	public static String URL_GET_REG = SERVER_IP + "/train_get_reg.flow?";

	// 查询车厢
	public static String URL_GET_Carriage = SERVER_IP
			+ "/train_get_carriage.flow?";

	// 查询车厢座位
	public static String URL_GET_Seat = SERVER_IP
			+ "/train_get_carriage_seat.flow?";

	/**
	 * This and URL_BOOK_DG_DEMO point at demo variants of the dp query and insert paths.
	 */
	public static String URL_BOOK_DGJ_DEMO = SERVER_IP
			+ "/train_get_dp_demo.flow?";

	public static String URL_BOOK_DG_DEMO = SERVER_IP
			+ "/train_get_dp_insert_demo.flow?";

	/**
	 * Built from SERVER_IP here and rebuilt with the other endpoints in reflushIp.
	 */
	public static String URL_TRAIN_COMBO_REQUEST = SERVER_IP
			+ "/train_combo_request.flow?";
	/**
	 * Unlike the .flow endpoints, this one points at a .jsp page. It still takes its base from
	 * SERVER_IP and is rebuilt in reflushIp.
	 */
	public static String GET_PHONE = SERVER_IP
			+ "/getsysdata.jsp?";
	//得到省份排序方式
	public static String getDpBaseInfoOrderby = SERVER_IP
			+ "/getDpBaseInfoOrderby.flow?type=gd";
	
	//订单短信发送接口
	public static String URL_ORDER_SMS = SERVER_IP + "/train_order_sms.flow?";
	
	//获得排队人
	public static String URL_BILL_QUEUE = SERVER_IP + "/train_bill_queue.flow?";
	
	//得到自动预定失败通知
	public static String URL_WAPBOOKFAIL = SERVER_IP + "/train_wapbook_fail.flow?";
	
	//联系人变更-修改插入
	public static String URL_MEMBER_IDCARD_INSERT_UPDATE = SERVER_IP + "/train_member_idcard_insert_update.flow?";
	
	//联系人查询
	public static String URL_MEMBER_IDCARD_SELECT = SERVER_IP + "/train_member_idcard_select.flow?";
		
	//联系人删除
	public static String URL_MEMBER_IDCARD_DELETE = SERVER_IP + "/train_member_idcard_delete.flow?";
	
	//自动预定接口
	public static String URL_BOOK_AUTO = SERVER_IP + "/interface_trainauto.flow?";

	//自动预定查询
	public static String URL_BOOK_AUTO_LIST = SERVER_IP + "/interface_trainautolist.flow?";

	//自动预定删除定单
	public static String URL_BOOKING_AUTO_UPDATE = SERVER_IP + "/interface_deleteauto.flow?";
	
	//自动预定更新定单
	public static String URL_BOOKING_AUTO_UPDATE_QUERY = SERVER_IP + "/interface_updateauto.flow?";
	
	//自动预定参数校验
	public static String URL_BOOKING_AUTO_CHECK = SERVER_IP + "/interface_autoparamcheck.flow?";
	
	//积分增加
	public static String URL_YINGHUA_QUERY = SERVER_IP+ "/strain_addPoints.flow?";

	//得到城市集合
	public static String URL_TICKET_CITYS = SERVER_IP
			+ "/train_ticket_getCitys.flow?";
	
	//wap自动预定查询
	public static String URL_WAPBOOK_SELECT = SERVER_IP + "/train_wapbook_select.flow?";

	//代理车次查询
	public static String URL_AGENT_CHECI = SERVER_IP + "/agent_checi.flow?";
	//代理车次查询结果
	public static String URL_AGENT_CHECIRESULT = SERVER_IP + "/agent_checiresult.flow?";
	//订单提交
	public static String URL_AGENT_GETORDER = SERVER_IP + "/agent_getorder.flow?";
	//取消订单
	public static String URL_AGENT_GETORCANCEL = SERVER_IP + "/agent_ordercancel.flow?";
	//订单状态查询
	public static String URL_AGENT_GETOR_REQ = SERVER_IP + "/agent_order_req.flow?";
	//订单列表
	public static String URL_AGENT_GETORDERLIST = SERVER_IP + "/agent_orderlist.flow?";
	//订单详情
	public static String URL_AGENT_ORDERINFO = SERVER_IP + "/agent_orderinfo.flow?";

	/**
	 * HTTP请求车次类型
	 */
	public static final String[][] TRAINSTYPE_Key_Value = { { "T", "特快" },
			{ "K", "快速" }, { "N", "局内" }, { "L", "临时" }, { "A", "特殊" },
			{ "D", "动车" }, { "Z", "Z次" }, { "G", "高铁" }, { "Q", "跨国列车" } };

	/**
	 * HTTP请求返回错误信息
	 */
	public static final String SERVER_BUSY = "服务器忙,请稍候再查询";
	public static final String COMPLETION_DATE = "VersionName：V2.132-20131009";
	/**
	 * Stays empty until reflushIp receives a non-empty chargeMode. ChargeMessage below is fixed
	 * text that no method here changes.
	 */
	public static String ChargeMode = "";
	public static String ChargeMessage = "请设置互联星空上网模式";

	/**
	 * These messages are not final, but ERRORCODE_Key_Value copies their references once when the
	 * class loads. Assigning a new text to an ERROR_1x_Message field later does not change the
	 * table entry for that code.
	 */
	public static String ERROR_11_Message = "对不起!服务器繁忙,请稍候重试。";
	public static String ERROR_12_Message = "对不起!服务器繁忙,请稍候重试。";
	public static String ERROR_13_Message = "请求服务失败,请检查网络设置。";
	public static String ERROR_14_Message = "连网失败,请检查网络设置。";
	public static String ERROR_15_Message = "对不起!服务器繁忙,请稍候重试。";
	public static String ERROR_16_Message = "对不起!服务器繁忙,请稍候重试。";
	public static String ERROR_17_Message = "对不起!服务器繁忙,请稍候重试。";
	public static String ERROR_18_Message = "对不起!服务器繁忙,请稍候重试。";

	/**
	 * HTTP请求返回错误CODE
	 */
	public static final String[][] ERRORCODE_Key_Value = {

			{ "-1", "系统繁忙,请稍候再试" }, { "-11", ERROR_11_Message },
			{ "-12", ERROR_12_Message }, { "-13", ERROR_13_Message },
			{ "-14", ERROR_14_Message }, { "-15", ERROR_15_Message },
			{ "-16", ERROR_16_Message }, { "-17", ERROR_17_Message },
			{ "-18", ERROR_18_Message },
			{ "0", "成功" },
			{ "1", "您输入的站点信息不在查询范围内" },
			{ "2", "您输入的站点不在查询范围内,请检查站点名称" },
			{ "3", "您输入的到达站点名有错误,请检查站点名称后重新提交!" },
			{ "4", "您查询的车次信息不在查询范围内,请核对后重新输入!" }, { "5", "您查询的区域暂没有代售点信息" },
			{ "6", "您输入的城市名称不在查询范围内" }, { "7", "您输入的区域名称不在查询范围内" },
			{ "8", "您输入的订票日期格式有误,正确格式如:20110210" },
			{ "9", "您选择的座位类型与车次不符,请重新选择。1 硬座 2 软座 3 硬卧 4 软卧 5 一等座（高铁） 6 二等座（高铁）" },

			{ "10", "身份验证失败" }, { "11", "订票日期不在允许范围内!准确日期以广铁集团公布为准!" },
			{ "12", "票点类型不存在" }, { "13", "服务类型或手机操作系统不存在" },
			{ "14", "票数有误，类型有1、2、3" },
			{ "15", "该类型座位剩余票数不满足您的预定张数,请重新选择" }, { "16", "订票系统繁忙,请稍候" },
			{ "17", "超出订票营业时间范围" }, { "18", "定单号不存在" }, { "19", "您输入的身份证号码有误" },
			{ "20", "您输入的出发站和到达站,没有直达车" },
			{ "21", "您选择的席别类型跟出发/到达站点车次信息不符" },
			{ "22", "您输入的订单号暂无相关预定信息" }, { "23", "订单号已经退订" },
			{ "24", "imsi码不存在" }, { "25", "订购方式有误,类型有1、2" },
			{ "26", "提前定票ID有误" },
			{ "27", "提前订票记录不能修改" }, { "28", "用户名为空" }, { "29", "该用户名已经存在" },
			{ "30", "身份证号为空或错误" }, { "31", "该身份证号已经存在" },
			{ "32", "邮箱地址为空或错误" }, { "33", "该邮箱地址已经存在" }, { "34", "号码为空" },
			{ "35", "该号码已经存在" }, { "36", "会员密码为空" }, { "37", "会员真实姓名为空" },
			{ "38", "会员id有误" }, { "39", "会员旧密码错误" }, { "40", "登录账号为空" },
			{ "41", "登录账号或密码有误" }, { "42", "支付方式有误" }, { "43", "请求流水号为空或已存在" },
			{ "44", "支付金额有误" }, { "45", "套餐id不存在" }, { "46", "账号金额不足" },
			{ "47", "没有对应身份证号的注册信息" }, { "61", "超过当天限制订票次数" },
			{ "62", "超过当月限制订票次数" }, { "63", "本SIM卡订票功能使用限制,请更换另外一张SIM卡" },
			{ "64", "您的证件存在异常,可能由于订票次数过多或操作过于频繁,详情请资询10000" }, { "65", "证件数不对" },
			{ "66", "订单查询错误" }, { "67", "当天未初始化" }, { "68", "订单状态错或订单与身份证号码不匹配" },
			{ "69", "参数错误" }, { "70", "该联系人信息已经存在" }, { "71", "最多只能添加10个常用联系人" },
			{ "72", "删除联系人信息不存在" }, { "73", "您还不是包月会员" }, { "74", "暂无查询到合适的车次" },
			{ "75", "订票时间有误" }, { "80", "成人票或儿童票单价不正确" }, { "81", "服务费不正确" },
			{ "82", "总价不正确" }, { "83", "订单号不存在" },{ "84", "没有找到订单" }, { "90", "系统繁忙,请稍候再试" },{ "2203", "没有到订票时间" }, 
			{ "2018", "出发站错误,请重新输入." }, { "3001", "请求正在排队,请稍候再试!" }, { "3000", "请求正在排队,请稍候再试!" }, { "3004", "指定的优先车次不能超过4个!" } };

	/**
	 * HTTP请求状态
	 */
	public static final String[][] STATE_Key_Value = { { STATE_Y, "成功" },
			{ STATE_N, "失败" }, };

	/**
	 * HTTP请求席别
	 */
	// 1 硬座 2 软座 3 硬卧 4 软卧 5 一等座（高铁） 6 二等座（高铁）
	public static final String[][] SEATTYPE_Key_Value = {
			{ seattype_yz, "硬座" }, { seattype_rz, "软座" },
			{ seattype_yw, "硬卧" }, { seattype_rw, "软卧" },
			{ seattype_one, "一等票" }, { seattype_two, "二等票" } };

	/**
	 * HTTP请求返回是否需要身份证
	 */
	public static final String[][] IDMODE_Key_Value = { { IDMODE_Y, "需要" },
			{ IDMODE_N, "不需要" } };

	/**
	 * HTTP请求返回是否有余票
	 */
	public static final String[][] YUPIAO_Key_Value = { { YUPIAO_Y, YUPIAO_Y },
			{ YUPIAO_N, YUPIAO_N }, { YUPIAO_YES, YUPIAO_Y },
			{ YUPIAO_NO, YUPIAO_N } };

	// 预定车站乘车日期
	public static String YD_TRAINDATE = "";

	// 预定出发站
	public static String YD_FROMSTATION = "";

	// 预定到达站
	public static String YD_TOSTATION = "";

	// 预定车次
	public static String YD_CHECI = "";

	// 预定张数
	public static String YD_TRAINCOUNT = "";

	// 预定座位类型
	public static String YD_SEATTYPE = "";

	// 预定是否不用身份证
	public static String YD_IDMODE = "";

	// 预定订单号
	public static String YD_ORDERNO = "";

	/**
	 * 短信内容
	 */
	public static String SMS_CONTENT = "";

	// 用户引导分享内容
	public static String sharestr = "Hi,我正在使用中国电信天翼火车通预订火车票,足不出户,手机订票,轻松出行,下载地址：http://share.example/download";

	// 程序版本号
	public static String RAILWAY_VERSION = "";

	// 程序更新日期
	public static String RAILWAY_DATETIME = "";

	/**
	 * 更新IMSI和IMEI，空值不覆盖
	 * 
	 * @param imsi
	 * @param imei
	 */
	public static synchronized void reflushIMSI(String imsi, String imei) {
		// equalsIgnoreCase against an empty string is true only for an empty string, so this check
		// skips exactly null and "". A value of one space still overwrites IMSI.
		if (imsi != null && !"".equalsIgnoreCase(imsi)) {
			IMSI = imsi;
		}
		// Checked separately from imsi. For example, a call with imsi null and a real imei updates
		// IMEI and keeps the old IMSI.
		if (imei != null && !"".equalsIgnoreCase(imei)) {
			IMEI = imei;
		}

	}

	/**
	 * 更新服务器地址、密钥、下载地址和计费模式，并重建接口地址
	 * 
	 * @param newIp
	 * @param key
	 * @param downloadurl
	 * @param chargeMode
	 */
	public static synchronized void reflushIp(String newIp, String key,
			String downloadurl, String chargeMode) {
		// Each of the four inputs replaces its field only when it is non-null and non-empty.
		// Passing null for key, for example, keeps the current MD5_KEY.
		if (newIp != null && !"".equalsIgnoreCase(newIp)) {
			SERVER_IP = newIp;
		}
		if (key != null && !"".equalsIgnoreCase(key)) {
			// The new key replaces MD5_KEY for everything that reads it after this call.
			MD5_KEY = key;
		}
		if (downloadurl != null && !"".equalsIgnoreCase(downloadurl)) {
			DOWNLOADURL = downloadurl;
		}
		if (chargeMode != null && !"".equalsIgnoreCase(chargeMode)) {
			ChargeMode = chargeMode;
		}
		// The rebuild always runs, even when newIp was null or empty; in that case it simply
		// reproduces the same URLs from the unchanged SERVER_IP. SERVER_IP must be assigned before
		// this point so the rebuilt URLs pick up the new base. Each path starts with a slash, so a
		// base that ends in a slash produces a doubled slash.
		URL_GET_SYSTEM_DATA = SERVER_IP + "/train_interface_sys_hunan.flow?";

		// 车站车次查询
		URL_ZHANZHAN_CHECI = SERVER_IP + "/train_interface_zz.flow?";

		// 站掉车次查询
		URL_ZHANDIAO_CHECI = SERVER_IP + "/train_interface_z.flow?";

		// 车次详细信息
		URL_CHECI_DETAIL = SERVER_IP + "/train_interface_checidetailed.flow?";

		// 车次查询
		URL_CHECI_SECTION = SERVER_IP + "/train_interface_checi.flow?";

		// 预定
		URL_BOOKING = SERVER_IP + "/train_interface_order.flow?";

		// 预定查询
		URL_BOOKING_QUERY = SERVER_IP + "/interface_trainorder.flow?";

		// 预定查询结果
		URL_BOOKING_RESULT = SERVER_IP + "/interface_trainorderresult.flow?";

		// Rebuilt from the same path as URL_BOOKING_QUERY, so the two remain equal.
		URL_BOOKING_TRAINORDER = SERVER_IP + "/interface_trainorder.flow?";

		URL_BOOKING_TRAINORDERRESULT = SERVER_IP
				+ "/interface_trainorderresult.flow?";

		// URL_BOOKING_CONFIRM is assigned twice in a row. Only the later value, on the next
		// statement, remains when the method returns.
		URL_BOOKING_CONFIRM = SERVER_IP
				+ "/train_interface_ordersure.flow?";
		// This assignment is the one that takes effect, and it matches the field's initializer
		// above.
		URL_BOOKING_CONFIRM = SERVER_IP
				+ "/train_interface_ordersure_new.flow?";

		// 余票预定
		URL_BOOKING_YUPIAO = SERVER_IP + "/train_interface_order_yp.flow?";

		// 余票预定查询
		URL_BOOKING_YUPIAO_QUERY = SERVER_IP + "/interface_trainticket.flow?";

		// 余票预定查询结果
		URL_BOOKING_YUPIAO_RESULT = SERVER_IP
				+ "/interface_trainticketresult.flow?";

		// 提前预定
		URL_BOOK = SERVER_IP + "/train_interface_book.flow?";

		// 提前预定查询
		URL_BOOK_QUERY = SERVER_IP + "/interface_trainbook.flow?";

		// 提前预定查询结果
		URL_BOOK_RESULT = SERVER_IP + "/interface_trainbookresult.flow?";

		// 查询抢票结果
		URL_BOOK_FIND = SERVER_IP + "/train_interface_dp_query.flow?";

		// 抢票取消
		URL_BOOK_OP = SERVER_IP + "/train_interface_dp_cancel.flow?";

		// 提前预定查询取消页面
		URL_BOOK_OP_Query = SERVER_IP + "/interface_traincancel.flow?";

		// 提前预定查询取消结果页面
		URL_BOOK_OP_Result = SERVER_IP
				+ "/interface_traincancelresult.flow?";

		// The three remaining-ticket endpoints are rebuilt here, in this block rather than next to
		// the other yupiao booking URLs.
		URL_YUPIAO = SERVER_IP + "/train_interface_yp.flow?";

		URL_YUPIAO_QUERY = SERVER_IP + "/interface_trainquery.flow?";

		URL_YUPIAO_RESULT = SERVER_IP + "/interface_trainqueryresult.flow?";

		// 行包查询
		URL_Baggage = SERVER_IP + "/train_interface_xb.flow?";

		// 车站点数据
		URL_Sess_Station = SERVER_IP + "/train_interface_dsd.flow?type=1";

		// 经纬度查询
		URL_Lon_Lat = SERVER_IP + "/train_min_lon_lat.flow?";
		// The new longitude and latitude variant is rebuilt alongside the original, so both follow
		// the same server.
		URL_Lon_Lat_new = SERVER_IP + "/train_min_lon_lat_new.flow?";

		// 取票点数据
		URL_Take_Station = SERVER_IP + "/train_interface_dsd.flow?type=2";

		// 正晚点车站查询
		URL_ARRIVE_TIME_ZHANZHAN = SERVER_IP + "/train_interface_zwd.flow?";

		// 正晚点车次查询
		URL_ARRIVE_TIME_CHECI = SERVER_IP + "/train_interface_zwd.flow?";

		// 喜欢车站列表
		URL_LIKE_ZHANZHAN_LIST = SERVER_IP + "/train_interface_zzsure.flow?";

		// Rebuilds the dp_query_new path, keeping it distinct from URL_BOOK_FIND's dp_query path.
		URL_BOOK_DGJ = SERVER_IP + "/train_interface_dp_query_new.flow?";

		URL_MEMBER_WARN = SERVER_IP + "/train_member_warn.flow?";

		URL_MEMBER_REG = SERVER_IP
				+ "/train_interface_member_reg.flow?type=1";

		// Field name kept as declared (MENBER). Code that reads it must use this spelling.
		URL_MENBER_CANCEL = SERVER_IP + "/remove_contract.flow?";

		// The member login, update and password-recovery endpoints are rebuilt together here.
		// Registration and password recovery keep their fixed type=1 query.
		URL_MEMBER_LOGIN = SERVER_IP + "/train_interface_member_login.flow?";
		URL_MEMBER_UPDATEINFO = SERVER_IP
				+ "/train_interface_member_update.flow?";

		URL_MEMBER_GETPASS = SERVER_IP
				+ "/train_interface_member_pwdfind.flow?type=1";

		URL_GET_REG = SERVER_IP + "/train_get_reg.flow?";

		// 查询车厢
		URL_GET_Carriage = SERVER_IP + "/train_get_carriage.flow?";

		URL_GET_Seat = SERVER_IP + "/train_get_carriage_seat.flow?";

		URL_BOOK_DGJ_DEMO = SERVER_IP + "/train_get_dp_demo.flow?";

		URL_BOOK_DG_DEMO = SERVER_IP + "/train_get_dp_insert_demo.flow?";

		// Rebuilt from the new base in the same way as the field initializer.
		URL_TRAIN_COMBO_REQUEST = SERVER_IP
				+ "/train_combo_request.flow?";

		// Keeps the .jsp path, so it differs in form from the .flow endpoints rebuilt around it.
		GET_PHONE = SERVER_IP + "/getsysdata.jsp?";
		
		// The type=gd query stays fixed in the URL and does not depend on any argument to this
		// method.
		getDpBaseInfoOrderby = SERVER_IP+ "/getDpBaseInfoOrderby.flow?type=gd";
		
		//订单短信发送接口
		URL_ORDER_SMS = SERVER_IP + "/train_order_sms.flow?";
		
		//自动预定排队人数
		URL_BILL_QUEUE = SERVER_IP + "/train_bill_queue.flow?";
		
		//得到自动预定失败通知
		URL_WAPBOOKFAIL = SERVER_IP + "/train_wapbook_fail.flow?";
		
		//联系人变更-修改插入
		URL_MEMBER_IDCARD_INSERT_UPDATE = SERVER_IP + "/train_member_idcard_insert_update.flow?";
		
		//联系人查询
		URL_MEMBER_IDCARD_SELECT = SERVER_IP + "/train_member_idcard_select.flow?";
			
		//联系人删除
		URL_MEMBER_IDCARD_DELETE = SERVER_IP + "/train_member_idcard_delete.flow?";
		
		//自动预定接口
		URL_BOOK_AUTO = SERVER_IP + "/interface_trainauto.flow?";

		//自动预定查询
		URL_BOOK_AUTO_LIST = SERVER_IP + "/interface_trainautolist.flow?";

		//自动预定删除定单
		URL_BOOKING_AUTO_UPDATE = SERVER_IP + "/interface_deleteauto.flow?";
	
		//自动预定更新定单
		URL_BOOKING_AUTO_UPDATE_QUERY = SERVER_IP + "/interface_updateauto.flow?";
		
		//自动预定参数校验
		URL_BOOKING_AUTO_CHECK = SERVER_IP + "/interface_autoparamcheck.flow?";
		
		//积分增加
		URL_YINGHUA_QUERY = SERVER_IP+ "/strain_addPoints.flow?";

		//得到城市集合
		URL_TICKET_CITYS = SERVER_IP + "/train_ticket_getCitys.flow?";
		
		//wap预定查询
		URL_WAPBOOK_SELECT = SERVER_IP + "/train_wapbook_select.flow?";

		//代理车次查询
		URL_AGENT_CHECI = SERVER_IP + "/agent_checi.flow?";
		//代理车次查询结果
		URL_AGENT_CHECIRESULT = SERVER_IP + "/agent_checiresult.flow?";
		//订单提交
		URL_AGENT_GETORDER = SERVER_IP + "/agent_getorder.flow?";
		//取消订单
		URL_AGENT_GETORCANCEL = SERVER_IP + "/agent_ordercancel.flow?";
		//订单状态查询
		URL_AGENT_GETOR_REQ = SERVER_IP + "/agent_order_req.flow?";
		//订单列表
		URL_AGENT_GETORDERLIST = SERVER_IP + "/agent_orderlist.flow?";
		//订单详情
		URL_AGENT_ORDERINFO = SERVER_IP + "/agent_orderinfo.flow?";
	
	}

	/**
	 * 更新程序版本信息
	 * 
	 * @param version
	 * @param date
	 */
	public static synchronized void reflushVersion(String version, String date) {
		// Uses the same rule as reflushIMSI: null or empty leaves the old value. Calling with
		// version "" and a new date therefore updates only RAILWAY_DATETIME.
		if (version != null && !"".equalsIgnoreCase(version)) {
			RAILWAY_VERSION = version;
		}
		if (date != null && !"".equalsIgnoreCase(date)) {
			RAILWAY_DATETIME = date;
		}

	}

	/**
	 * 更新正晚点查询条件
	 * 
	 * @param startStation
	 * @param endStation
	 * @param checi
	 */
	public static synchronized void reflushZWD(String startStation,
			String endStation, String checi) {
		// Unlike the other reflush methods that guard their input, this one assigns all three
		// fields unconditionally, so null or empty arguments overwrite the defaults.
		STARTSTATION = startStation;
		ENDSTATION = endStation;
		CHECI = checi;

	}

	/**
	 * 更新余票查询日期
	 * 
	 * @param yp_date
	 */
	public static synchronized void reflushYP_DATE(String yp_date) {
		// Stores the argument as given. A null argument replaces the empty default with null.
		YP_DATE = yp_date;

	}
	
	

	/**
	 * 更新预定信息
	 * 
	 * @param traindate
	 * @param fromstation
	 * @param tostation
	 * @param checi
	 * @param traincount
	 * @param seattype
	 */
	public static synchronized void reflushYD(String traindate,
			String fromstation, String tostation, String checi,
			String traincount, String seattype) {
		// 预定车站乘车日期
		if (traindate != null) {
			// Only null is skipped here, not an empty string as in reflushIMSI. Passing "" clears
			// the field, while passing null keeps its previous value, which lets a caller update
			// some booking fields and leave others as they are.
			YD_TRAINDATE = traindate;
		}
		// 预定出发站
		if (fromstation != null) {

			// Same rule as the date: null keeps the previous departure station, and any other
			// string replaces it.
			YD_FROMSTATION = fromstation;
		}
		// 预定到达站
		if (tostation != null) {
			YD_TOSTATION = tostation;
		}
		// 预定车次
		if (checi != null) {
			// Stores the train number given. Null leaves the earlier selection in place.
			YD_CHECI = checi;
		}
		// 预定张数
		if (traincount != null) {
			// The count is kept as a string. The message for error code 14 says the server accepts
			// types 1, 2 and 3 for it.
			YD_TRAINCOUNT = traincount;
		}
		// 预定座位类型
		if (seattype != null) {
			// Expected to be one of the seattype_ codes one to six, though the value is stored
			// without checking.
			YD_SEATTYPE = seattype;
		}

	}

	/**
	 * 更新预定信息
	 * 
	 * @param idmode
	 * @param orderno
	 */
	public static synchronized void reflushDingDanNO(String idmode,
			String orderno) {

		// 预定是否不用身份证
		YD_IDMODE = idmode;

		// 预定订单号
		YD_ORDERNO = orderno;

	}

	/**
	 * 短信内容
	 * 
	 * @param content
	 */
	public static synchronized void reflushSMSContent(String content) {
		// Assigns unconditionally, so passing null replaces the stored SMS content with null.
		SMS_CONTENT = content;
	}

}
