/*
 * Builds the request body for one server command. The private cmd sets the command name, uuid,
 * pageNo and the nested params object, and each public method chains put calls that add its own
 * fields to params. Methods that take a Context also add the logged-in userId. Because json and
 * params are fields, calling cmd a second time overwrites cmd and pageNo but keeps the params
 * already added, and modAddress relies on this. For example, queryCar(ctx, "A123") yields cmd
 * "queryCar", pageNo "1" and params holding userId and carNum "A123".
 */
package com.android.quickrun.common;

import android.content.Context;

import com.android.quickrun.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求参数：每个方法对应一个服务器命令，拼成
 * {"cmd":..,"uuid":..,"pageNo":..,"params":{"userId":..,...}}，
 * toString() 即 HttpRequestUtil.post 加密后作为 param 发送的内容。
 */
public class RequestParam {

	/**
	 * The outer object; toString returns its JSON text.
	 */
	private JSONObject json = new JSONObject();
	/**
	 * json holds this same object, so fields put here after cmd has run still appear in the
	 * output.
	 */
	private JSONObject params = new JSONObject();

	// 命令名与页码
	private RequestParam cmd(String cmd, int pageNo) {
		put(json, "cmd", cmd);
		put(json, "uuid", "abcdfghijk0123456789");
		// pageNo is sent as a string; for example, page 2 becomes "2".
		put(json, "pageNo", String.valueOf(pageNo));
		// A later cmd call puts the same object under the same key again, so fields added before
		// it survive.
		put(json, "params", params);
		return this;
	}

	// 带上当前登录用户的 userId
	private RequestParam cmd(String cmd, int pageNo, Context context) {
		// After setting the command, this adds userId to params, using the value Utils.obtainData
		// reads for "userId" from "account".
		return cmd(cmd, pageNo).put("userId", Utils.obtainData(context, "userId", null, "account"));
	}

	private RequestParam put(String key, Object value) {
		put(params, key, value);
		return this;
	}

	/**
	 * A JSONException is only logged and the key is left out, so no builder method throws.
	 * org.json rejects non-finite numbers such as NaN this way.
	 */
	private static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}

	// 客户端初始化
	public RequestParam initServer(Context context) {
		return cmd("init", 1, context);
	}

	// 登录
	public RequestParam login(Context context, String userName, String password, String type, String latitude, String longitude) {
		return cmd("customerLogin", 1).put("phone", userName).put("password", password).put("type", type)
				.put("latitude", latitude).put("longitude", longitude);
	}

	// 注册
	public RequestParam register(String userName, String password, String recommendPhone, String verCode) {
		return cmd("customerRegister", 1).put("phone", userName).put("password", password)
				.put("recommendPhone", recommendPhone).put("verCode", verCode);
	}

	// 手机号是否已注册，type 0 注册 1 找回密码
	public RequestParam checkPhoneIsExist(String phone, String userType, String type) {
		return cmd("checkPhoneIsExist", 1).put("phone", phone).put("userType", userType).put("type", type);
	}

	// 获取验证码
	public RequestParam getVerCode(String phone, String type) {
		return cmd("getVerCode", 1).put("phone", phone).put("type", type);
	}

	// 找回密码
	public RequestParam findPassword(String userName, String password, String verCode) {
		return cmd("findPassword", 1).put("phone", userName).put("password", password).put("verCode", verCode);
	}

	// 修改密码
	public RequestParam modPassword(Context context, String oldPassword, String newPassword) {
		return cmd("modPassword", 1, context).put("oldPassword", oldPassword).put("newPassword", newPassword);
	}

	// 心跳
	public RequestParam userHeart(Context context, String latitude, String longitude) {
		return cmd("userHeart", 1, context).put("latitude", latitude).put("longitude", longitude);
	}

	// 客户信息
	public RequestParam queryInformation(Context context) {
		return cmd("queryCustInformation", 1, context);
	}

	// 修改客户信息，key 为 userName、qq 或 customerName
	public RequestParam modInformation(Context context, String key, String value) {
		return cmd("modCustInformation", 1, context).put(key, value);
	}

	// 地址列表，type 1 发货 2 收货
	public RequestParam queryAddressList(Context context, String type, int pageNo) {
		return cmd("queryAddressList", pageNo, context).put("type", type);
	}

	public RequestParam addAddressList(Context context, String type, String address, String consignee, String consigneeTel) {
		return cmd("addAddressList", 1, context).put("type", type).put("address", address)
				.put("consignee", consignee).put("consigneeTel", consigneeTel);
	}

	public RequestParam modAddress(Context context, String type, String address, String consignee, String consigneeTel, String addressId) {
		// First builds an add request, then calls cmd again. That renames the command to
		// modAddress while keeping type, address, consignee, consigneeTel and userId in params,
		// and then the address id is added.
		return addAddressList(context, type, address, consignee, consigneeTel).cmd("modAddress", 1).put("id", addressId);
	}

	// 银行卡
	public RequestParam queryBankList(Context context) {
		return cmd("queryBankList", 1, context);
	}

	public RequestParam addBankInfo(Context context, String cardUser, String bankCity, String bank, String bankNum) {
		// cardUser is sent under the key bankname, and bankNum under banknum.
		return cmd("addBankInfo", 1, context).put("bankname", cardUser).put("bankcity", bankCity)
				.put("bank", bank).put("banknum", bankNum);
	}

	public RequestParam deleteBankInfo(String id) {
		// No userId is sent here; only the card id identifies the record.
		return cmd("deleteBankInfo", 1).put("id", id);
	}

	// 钱包
	public RequestParam queryCoupons(Context context) {
		return cmd("queryCoupons", 1, context);
	}

	public RequestParam getUserAccount(Context context) {
		return cmd("getUserAccount", 1, context);
	}

	public RequestParam rechargeSuccessZFB(Context context, String amount) {
		return cmd("rechargeSuccessZFB", 1, context).put("amount", amount);
	}

	// 订单状态：1 待接单 4 运行中 5 待支付 3 已完成 12 全部
	public RequestParam queryOrderList(Context context, String orderStatus, int pageNo) {
		// The Java name and the command differ: this method sends queryMyOrderList.
		return cmd("queryMyOrderList", pageNo, context).put("orderStatus", orderStatus);
	}

	public RequestParam queryruningOrderList(Context context, String orderStatus, int pageNo) {
		// This method sends the command queryOrderList, which is not the command that
		// queryOrderList above sends.
		return cmd("queryOrderList", pageNo, context).put("orderStatus", orderStatus);
	}

	public RequestParam queryOrderCount(Context context, String orderStatus) {
		return cmd("queryOrderCount", 1, context).put("orderStatus", orderStatus);
	}

	public RequestParam deleteOrder(String orderId, String driverPhone) {
		return cmd("deleteOrder", 1).put("orderId", orderId).put("driverPhone", driverPhone);
	}

	public RequestParam orderArrived(Context context, String orderId) {
		return cmd("orderArrived", 1, context).put("orderId", orderId);
	}

	public RequestParam queryRobResult(Context context, String orderId) {
		return cmd("queryRobResult", 1, context).put("orderId", orderId);
	}

	// 加价
	public RequestParam raise(String orderId, String amount, String longitude, String latitude) {
		// No userId is sent with this command; the order is identified by orderId.
		return cmd("raise", 1).put("orderId", orderId).put("amount", amount)
				.put("longitude", longitude).put("latitude", latitude);
	}

	public RequestParam raiseVoice(Context context, String addPrice, String orderId) {
		// addPrice is sent under the key amount, the same key that raise uses.
		return cmd("raiseVoice", 1, context).put("orderId", orderId).put("amount", addPrice);
	}

	// 录入订单
	public RequestParam createInputOrder(Context context, String startAddress, String endAddress, String remark,
			String consignee, String consigneeTel, String driverId, boolean familiar, String latitude, String longitude,
			String price, String avoidCongestions, String noFreeWays, String avoidCharges, String sendTime,
			String carType, String goodType, String tuoyungong) {
		// familiar is sent as "1" for true and "0" for false. Every other value is sent exactly as
		// given.
		return cmd("createInputOrder", 1, context).put("startAddress", startAddress).put("endAddress", endAddress)
				.put("remark", remark).put("consignee", consignee).put("consigneeTel", consigneeTel)
				.put("driverId", driverId).put("familiar", familiar ? "1" : "0")
				.put("latitude", latitude).put("longitude", longitude).put("price", price)
				.put("avoidCongestions", avoidCongestions).put("noFreeWays", noFreeWays)
				.put("avoidCharges", avoidCharges).put("sendTime", sendTime).put("carType", carType)
				.put("goodType", goodType).put("tuoyungong", tuoyungong);
	}

	// 评价
	public RequestParam addDriAssess(Context context, String driverId, String orderId, String remark, float satisfaction) {
		// The float rating is sent as text; for example, 4.5f becomes "4.5" and 5f becomes "5.0".
		return cmd("addDriAssess", 1, context).put("driverId", driverId).put("orderId", orderId)
				.put("remark", remark).put("satisfaction", String.valueOf(satisfaction));
	}

	public RequestParam queryMyAssessOrderList(Context context, int pageNo) {
		return cmd("queryMyAssessOrderList", pageNo, context);
	}

	public RequestParam queryDriAssess(String driverId) {
		return cmd("queryDriAssess", 1).put("driverId", driverId);
	}

	// 车辆：carType 空为不限，state 空不限 2 回程 3 营运
	public RequestParam queryCarList(String longitude, String latitude, String carType, String state) {
		return cmd("queryCarList", 1).put("longitude", longitude).put("latitude", latitude)
				.put("carType", carType).put("state", state);
	}

	public RequestParam queryFamiliarCarList(Context context, String carType, String state) {
		return cmd("queryFamiliarCarList", 1, context).put("carType", carType).put("state", state);
	}

	public RequestParam addFamiliarCar(Context context, String driverId) {
		return cmd("addFamiliarCar", 1, context).put("driverId", driverId);
	}

	public RequestParam queryCar(Context context, String carNum) {
		return cmd("queryCar", 1, context).put("carNum", carNum);
	}

	// 司机位置：监控界面只拿到订单的 driverId
	public RequestParam queryCarPosition(Context context, String driverId) {
		return cmd("queryCarPosition", 1, context).put("driverId", driverId);
	}

	// 意见反馈
	public RequestParam createQuestion(Context context, String phone, String version, String content) {
		return cmd("createQuestion", 1, context).put("phone", phone).put("version", version).put("content", content);
	}

	// 签到
	public RequestParam isUserSing(Context context) {
		return cmd("isUserSing", 1, context);
	}

	public RequestParam userSing(Context context) {
		return cmd("userSing", 1, context);
	}

	// 支付
	public RequestParam cashPayment(Context context, String orderId) {
		return cmd("cashPayment", 1, context).put("orderId", orderId);
	}

	public RequestParam payOrderByAccountBalance(Context context, String orderId) {
		return cmd("payOrderByAccountBalance", 1, context).put("orderId", orderId);
	}
}
