/*
 * Server endpoint addresses for the client, all built from one host so that every request URL
 * shares the same base. The host is resolved only once, when the class is first loaded, so the
 * "quickrun.server" property must be set before anything touches this class; a later change has no
 * effect. Most endpoints end in "?param=" and are incomplete until a parameter value follows. A
 * few end in a bare "?" so their query is added as given, and the two payment confirmation
 * endpoints carry no query at all.
 */
package com.android.quickrun.consts;

/**
 * Holds only static constants; every value is fixed for the life of the process once the class has
 * loaded.
 */
public class Urls {

	// 服务器地址: the "quickrun.server" setting (a Java system property), else the given host
	public static final String HOST = System.getProperty("quickrun.server", "http://203.0.113.1:88");
	/**
	 * Ends with "/", so each endpoint name below is appended directly without its own slash,
	 * giving HOST + "/kpserver/" + name.
	 */
	public static final String SERVER = HOST + "/kpserver/";// 服务器地址
	/**
	 * Sits beside "/kpserver/" under the host rather than inside it, and ends with "/" so a file
	 * name can follow directly.
	 */
	public static final String SERVERIMG = HOST + "/resources/upload/image/";
	
	// 客户端初始化
	public static final String INIT = SERVER + "init";
	
	// 提交订单外加急费
	public static final String RAISE = SERVER + "raise?param=";

	// 语音订单外加急费
	public static final String RAISEVOICE = SERVER + "raiseVoice?param=";

	// 获取我的钱包
	public static final String GETUSERACCOUNTANDCOUPONS = SERVER + "getUserAccountAndCoupons?param=";

	// 获取我的优惠券
	public static final String QUERYCOUPONS = SERVER + "queryCoupons?param=";

	// 查询快递员信息
	public static final String QUERYDRIVERINFO = SERVER + "queryDriverInfo?param=";

	// 获取客户资金账户信息
	public static final String GETUSERACCOUNT = SERVER + "getUserAccount?param=";

	// 修改客户信息
	public static final String MODINFORMATION = SERVER + "modCustInformation?param=";
	
	// 查询客户信息
	public static final String QUERYINFORMATION = SERVER + "queryCustInformation?param=";

	// 用户注册
	public static final String CUSTOMERREGISTER = SERVER + "customerRegister?param=";

	// 获取地址库列表
	public static final String QUERYADDRESSLIST = SERVER + "queryAddressList?param=";
	
	// 获取银行卡列表
	public static final String QUERYBANKLIST = SERVER + "queryBankList?param=";
	
	// 查询提交的 订单列表
	public static final String QUERYORDERLIST = SERVER + "queryMyOrderList?param=";

	// 查询订单
	public static final String QUERYORDERLISTs = SERVER + "queryOrderList?param=";
	
	// 获取订单状态里的各种订单数量
	public static final String QUERYORDERCOUNT = SERVER + "queryOrderCount?param=";

	// 订单支付显示详情 queryOrderInfo
	public static final String QUERYORDERINFO = SERVER + "queryOrderInfo?param=";

	// 查询司机抢单情况 queryRobResult
	public static final String QUERYROBRESULT = SERVER + "queryRobResult?param=";

	// 删除订单 deleteOrder
	public static final String DELETEORDER = SERVER + "deleteOrder?param=";

	// 客户确认订单查询orderArrived
	public static final String ORDERARRIVED = SERVER + "orderArrived?param=";

	// 提交问题
	public static final String CREATEQUESTION = SERVER + "createQuestion?param=";

	// 现金支付
	public static final String CASHPAYMENT = SERVER + "cashPayment?param=";

	// 客户修改密码
	public static final String MODPASSWORD = SERVER + "modPassword?param=";

	// 判断注册的手机号是否已被占用
	public static final String CHECKPHONEISEXIST = SERVER + "checkPhoneIsExist?param=";

	// 获取手机验证码
	public static final String GETVERCODE = SERVER + "getVerCode?param=";

	// 添加地址
	public static final String ADDADDRESSLIST = SERVER + "addAddressList?param=";

	// 删除地址
	public static final String DELETEADDRESSLIST = SERVER + "deleteAddress?param=";
	
	// 添加银行卡
	public static final String ADDBANKINFO = SERVER + "addBankInfo?param=";
	
	// 删除银行卡
	public static final String DELETEBANKINFO = SERVER + "deleteBankInfo?param=";

	// 客户上报位置信息到服务器
	public static final String REPORTPOSITION = SERVER + "reportPosition?param=";

	// 查询我的评价订单列表
	public static final String QUERYMYASSESSORDERLIST = SERVER + "queryMyAssessOrderList?param=";

	// 添加评论
	public static final String ADDDRIASSESS = SERVER + "addDriAssess?param=";

	// 查看司机评价
	public static final String QUERYDRIASSESS = SERVER + "queryDriAssess?param=";

	// 找回密码
	public static final String FINDPASSWORD = SERVER + "findPassword?param=";

	// 获取字典详细列表
	public static final String QUERYDICTLIST = SERVER + "queryDictList?param=";

	// 车辆信息查看
	public static final String QUERYCAR = SERVER + "queryCar?param=";
	
	// 车辆列表查询
	public static final String QUERYCARLIST = SERVER + "queryCarList?param=";

	// 司机位置查看
	public static final String QUERYCARPOSITION = SERVER + "queryCarPosition?param=";

	// 心跳，用于判断客户是否在线
	public static final String USERHEART = SERVER + "userHeart?param=";

	// 获取位置
	public static final String GETPOSITION = SERVER + "getPosition?param=";
	
	// userSing
	public static final String USERSING = SERVER + "userSing?param=";
	
	// isUserSing
	public static final String ISUSERSING = SERVER + "isUserSing?param=";

	// 修改地址
	public static final String MODADDRESS = SERVER + "modAddress?param=";

	// 按电话查询地址
	public static final String QUERYADDRESSBYTEL = SERVER + "queryAddressByTel?param=";

	// 查询老司机信息
	public static final String QUERYFAMILIARCARLIST = SERVER + "queryFamiliarCarList?param=";

	// 添加老司机
	public static final String ADDFAMILIARCAR = SERVER + "addFamiliarCar?param=";
	
	// 创建录入订单
	public static final String CREATEINPUTORDER = SERVER + "createInputOrder?param=";
	
	// 上传语音订单
	public static final String CREATEVOICEORDER = SERVER + "createVoiceOrder?";
	
	// 向老司机提交语音订单
	public static final String CREATEVOICEORDERFORFAMILIAR = SERVER + "createVoiceOrderForFamiliar?";
	
	// 客户登录
	public static final String CUSTOMERLOGIN = SERVER + "customerLogin?param=";
	
	// 上传客户端图片
	public static final String UPLOADCUSTIMAGE = SERVER + "uploadCustImage?";
	
	// 获取微信预付款ID / 重新获取微信预付款ID
	public static final String PAYORDER_WX = SERVER + "getPrepayIdForWeixin?param=";
	
	// 支付宝支付成功标记
	public static final String ORDERPAYMENTSUCCESS = SERVER + "orderPaymentSuccessZFB";
	
	// 上传图片
	public static final String UPLOADIMAGE = SERVER + "uploadImage?";
	
	// 用账户余额支付订单
	public static final String PAYORDERBYACCOUNTBALANCE = SERVER + "payOrderByAccountBalance?param=";
	
	// 支付宝充值完成确认接口 RechargeSuccessZFB
	public static final String RECHARGESUCCESSZFB = SERVER + "rechargeSuccessZFB";
	
}
