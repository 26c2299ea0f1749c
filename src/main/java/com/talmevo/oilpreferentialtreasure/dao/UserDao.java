/*
 * Builds request addresses for the app's server and for the recharge platform without sending
 * anything. Plain calls go through url, which joins the server address, the method name and a
 * query string. form puts the bare address under "url" beside the text fields, and file entries
 * are added afterwards. pay appends a payment type and, for web pay, a fresh order number. qianmi
 * builds the platform query from fixed common parameters, the call's own pairs and the signature
 * last. Every query string comes from query, which skips null values and encodes each value as
 * UTF-8.
 */
package com.talmevo.oilpreferentialtreasure.dao;

import com.talmevo.library.utils.UUIDUtil;
import com.talmevo.oilpreferentialtreasure.qianmi.QianmiFeeUtils;
import com.talmevo.oilpreferentialtreasure.utils.CommonConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：服务器接口。每个方法返回一次请求的地址（GET，参数按 UTF-8 编码）；
 * 三个上传表单（个人注册、企业注册、修改资料）返回 Map：键 "url" 为提交地址，File 值为上传文件，其余为文本字段。
 * 支付接口 isWeixin 为 true 时返回微信预支付（JSON，orderPay）地址，为 false 时返回网页支付页面地址（带订单号，重新打开仍是同一订单）。
 * 千米接口在 QianmiFeeUtils.QIANMI_URL 上，参数与签名方法所签的一致，另加 sign。
 */
public class UserDao {

	/** 登录 */
	public static String login(String cardNumber, String password) {
		return url("login", "cardNumber", cardNumber, "password", password);
	}

	/** 获取用户信息 */
	public static String getUser(String userId, String defaultCode) {
		return url("getUser", "userId", userId, "defaultCode", defaultCode);
	}

	/** 修改用户信息（上传头像），headPath 为空时不上传头像 */
	public static Map<String, Object> editUser(String userId, String age, String sex, String nickname,
			String address, String areaId, String headerEdited, String type, String defaultCode, String headPath) {
		// form copies null text values into the map as well; only query drops nulls.
		Map<String, Object> map = form("editUser", "userId", userId, "age", age, "sex", sex, "nickname", nickname,
				"address", address, "areaId", areaId, "headerEdited", headerEdited, "type", type,
				"defaultCode", defaultCode);
		// A blank or null headPath stores a null "headImage" entry rather than omitting the key.
		map.put("headImage", file(headPath));
		return map;
	}

	/** 退出登录 */
	public static String loginOut(String userId) {
		return url("loginOut", "userId", userId);
	}

	/** 意见反馈 */
	public static String feedBack(String userId, String content) {
		return url("feedBack", "userId", userId, "content", content);
	}

	/** 修改密码 */
	public static String updatePassword(String userId, String oldPassword, String newPassword, String defaultCode) {
		return url("updatePassword", "userId", userId, "oldPassword", oldPassword,
				"newPassword", newPassword, "defaultCode", defaultCode);
	}

	/** 找回密码：获取验证码 */
	public static String getFindPwVerify(String phone) {
		return url("getFindPwVerify", "phone", phone);
	}

	/** 找回密码：验证码 + 新密码 */
	public static String forgotPw(String phone, String verify, String password, String defaultCode) {
		return url("forgotPw", "phone", phone, "verify", verify, "password", password,
				"defaultCode", defaultCode);
	}

	/** 注册：获取验证码 */
	public static String getRegisterVerify(String phone) {
		return url("getRegisterVerify", "phone", phone);
	}

	/** 个人注册（上传身份证照片） */
	public static Map<String, Object> registerPersional(String invitCode, String realName, String sex, String phone,
			String address, String areaId, String type, String verify, String identifyPath) {
		Map<String, Object> map = form("registerPersional", "invitCode", invitCode, "realName", realName, "sex", sex,
				"phone", phone, "address", address, "areaId", areaId, "type", type, "verify", verify);
		map.put("identify", file(identifyPath));
		return map;
	}

	/** 企业注册，photoPaths 为逗号分隔的五张照片：营业执照、组织机构代码、税务登记、开户许可、指纹 */
	public static Map<String, Object> registerCompany(String recommendCode, String companyName, String phone,
			String address, String areaId, String subCount, String type, String verify, String photoPaths) {
		Map<String, Object> map = form("registerCompany", "recommendCode", recommendCode, "companyName", companyName,
				"phone", phone, "address", address, "areaId", areaId, "subCount", subCount, "type", type,
				"verify", verify);
		// Names and paths pair by index. For example, "a.jpg, b.jpg" fills businessLicense and
		// organization only (file trims the leading space), and any paths beyond the fifth are
		// ignored.
		String[] names = {"businessLicense", "organization", "taxRegister", "account", "prints"};
		// A null photoPaths adds no photo entries, but an empty string splits into one empty path,
		// which file turns into a null businessLicense entry.
		String[] paths = photoPaths == null ? new String[0] : photoPaths.split(",");
		for (int i = 0; i < names.length && i < paths.length; i++) {
			map.put(names[i], file(paths[i]));
		}
		return map;
	}

	/** 补办油卡（挂失） */
	public static String lostCard(String userId, String address, String phone, String verify) {
		return url("lostCard", "userId", userId, "address", address, "phone", phone, "verify", verify);
	}

	/** 省份下的城市 */
	public static String getCity(String provinceId) {
		return url("getCity", "provinceId", provinceId);
	}

	/** 城市下的区域 */
	public static String getArea(String cityId) {
		return url("getArea", "cityId", cityId);
	}

	/** 首页广告 */
	public static String getBanner() {
		return url("getBanner");
	}

	/** 附近服务站，按距离排序分页；distance 为最大距离（米），0 为不限 */
	public static String getServiceStations(double latitude, double longitude, int pageNo, int distance) {
		// Numbers are sent through String.valueOf, so a distance of 0 goes out as "distance=0",
		// not as an omitted pair.
		return url("getServiceStations", "latitude", String.valueOf(latitude),
				"longitude", String.valueOf(longitude), "pageNo", String.valueOf(pageNo),
				"distance", String.valueOf(distance));
	}

	/** 收益：总收益、月收益（year、month 为空时为本月）、一二级会员人数 */
	public static String getDisRateMoney(String userId, String year, String month, String defaultCode) {
		// A null year or month is left out of the query, while an empty string is still sent as
		// "year=".
		return url("getDisRateMoney", "userId", userId, "year", year, "month", month,
				"defaultCode", defaultCode);
	}

	/** 一级会员 */
	public static String getOneLevel(String userId, String defaultCode) {
		return url("getOneLevel", "userId", userId, "defaultCode", defaultCode);
	}

	/** 二级会员 */
	public static String getTwoLevel(String userId, String defaultCode) {
		return url("getTwoLevel", "userId", userId, "defaultCode", defaultCode);
	}

	/** 收益订单列表（分页） */
	public static String getDisOrderList(String userId, int pageNo, String defaultCode) {
		return url("getDisOrderList", "userId", userId, "pageNo", String.valueOf(pageNo),
				"defaultCode", defaultCode);
	}

	/** 违章查询 */
	public static String getTrafficFineInfo(String carNumber, String province, String city,
			String engineNumber, String carType, String chassisNumber) {
		return url("getTrafficFineInfo", "carNumber", carNumber, "province", province, "city", city,
				"engineNumber", engineNumber, "carType", carType, "chassisNumber", chassisNumber);
	}

	/** 油卡充值：微信预支付 */
	public static String weiChatPay(String oilCard, String money) {
		return url("weiChatPay", "oilCard", oilCard, "money", money);
	}

	/** 油卡充值：支付宝网页支付，tradeId 为订单号 */
	public static String aliPay(String tradeId, String money, String oilCard) {
		// The order number goes out under the key "orderNo", not under the parameter's own name.
		return url("aliPay", "orderNo", tradeId, "money", money, "oilCard", oilCard);
	}

	/** 开卡支付 */
	public static String openCardPay(String userInfoId, String orderPrice, boolean isWeixin) {
		return pay("openCardPay", isWeixin, "userInfoId", userInfoId, "orderPrice", orderPrice);
	}

	/** 话费充值支付 */
	public static String phonePay(String userId, String orderPrice, String phone, boolean isWeixin) {
		return pay("phonePay", isWeixin, "userId", userId, "orderPrice", orderPrice, "phone", phone);
	}

	/** 游戏卡支付 */
	public static String gamePay(String userId, String orderPrice, String gameNum, boolean isWeixin) {
		return pay("gamePay", isWeixin, "userId", userId, "orderPrice", orderPrice, "gameNum", gameNum);
	}

	/** 违章缴费支付 */
	public static String drivingLicense(String userId, String carNumber, String orderPrice, boolean isWeixin) {
		return pay("drivingLicense", isWeixin, "userId", userId, "carNumber", carNumber, "orderPrice", orderPrice);
	}

	/** 千米：按手机号和面值查商品 */
	public static String getPhoneOrder(String sign, String mobileNo, String rechargeAmount) {
		return qianmi(sign, QianmiFeeUtils.PHONE_GET_ITEM_INFO, "mobileNo", mobileNo,
				"rechargeAmount", rechargeAmount);
	}

	/** 千米：话费充值下单 */
	public static String phoneFeeCharging(String sign, String itemId, String mobileNo, String rechargeAmount) {
		return qianmi(sign, QianmiFeeUtils.PHONE_CREATE_BILL, "itemId", itemId, "mobileNo", mobileNo,
				"rechargeAmount", rechargeAmount);
	}

	/** 千米：游戏卡商品列表 */
	public static String getGameList(String sign) {
		return qianmi(sign, QianmiFeeUtils.GAME_ITEM_LIST);
	}

	/** 千米：游戏卡充值下单 */
	public static String getGameOrder(String sign, String itemId, String rechargeAccount) {
		// itemNum is fixed at "1", so each order is for a single card.
		return qianmi(sign, QianmiFeeUtils.GAME_CREATE_BILL, "itemId", itemId, "itemNum", "1",
				"rechargeAccount", rechargeAccount);
	}

	/** 千米：违章代缴商品列表 */
	public static String getIllegalList(String sign) {
		return qianmi(sign, QianmiFeeUtils.ILLEGAL_ITEM_LIST);
	}

	/** 千米：违章代缴下单 */
	public static String getIllegalOrder(String sign, String carNo, String carType, String delayFee, String engineId,
			String fineFee, String fineNo, String itemId, String proxyFee, String unique) {
		return qianmi(sign, QianmiFeeUtils.ILLEGAL_CREATE_BILL, "carNo", carNo, "carType", carType,
				"delayFee", delayFee, "engineId", engineId, "fineFee", fineFee, "fineNo", fineNo,
				"itemId", itemId, "proxyFee", proxyFee, "unique", unique);
	}

	/** 支付地址：微信返回预支付 JSON；网页支付带新订单号，WebActivity 再次读取时仍是同一订单 */
	private static String pay(String method, boolean isWeixin, String... params) {
		// Four extra slots hold two more key/value pairs, appended after the caller's pairs.
		String[] all = new String[params.length + 4];
		System.arraycopy(params, 0, all, 0, params.length);
		all[params.length] = "payType";
		all[params.length + 1] = isWeixin ? "weixin" : "alipay";
		all[params.length + 2] = "orderNo";
		// For WeChat the order number is null, so query drops that pair; for web pay it is a
		// hyphen-free UUID, new on each call. Example: phonePay("7", "50", "p", true) gives
		// .../phonePay?userId=7&orderPrice=50&phone=p&payType=weixin.
		all[params.length + 3] = isWeixin ? null : UUIDUtil.getUUID().replace("-", "");
		return url(method, all);
	}

	/** 表单（Connection.postHttpJson）："url" 为服务器地址 + 方法名，其余为字段（键值成对，null 值不发送） */
	private static Map<String, Object> form(String method, String... params) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("url", url(method));
		// The loop stops at i + 1 < length, so a trailing key without a value is ignored.
		for (int i = 0; i + 1 < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		return map;
	}

	/** 服务器地址 + 方法名 + 参数（键值成对，null 值不发送） */
	private static String url(String method, String... params) {
		// Using "?" only before the first kept pair means a call with no non-null pairs, such as
		// url("getBanner"), yields just the address plus "/getBanner".
		return CommonConfig.WEB_DEFAULT_ADDRESS + "/" + method + query(params, "?");
	}

	/** 千米地址（以 "api?" 结尾）+ 公共参数 + 本次参数 + 签名 */
	private static String qianmi(String sign, String method, String... params) {
		// The empty separator works because QIANMI_URL already ends in "api?". The common part is
		// never empty, so the later pieces can start with "&", and a null sign is simply omitted.
		String common = query(new String[] {"access_token", QianmiFeeUtils.ACCESS_TOKEN,
				"appKey", QianmiFeeUtils.APP_KEY, "format", "json", "method", method, "v", "1.1"}, "");
		return QianmiFeeUtils.QIANMI_URL + common + query(params, "&") + query(new String[] {"sign", sign}, "&");
	}

	/** 拼接参数，first 为第一个参数前的分隔符 */
	private static String query(String[] params, String first) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] == null) {
				continue;
			}
			// Only values are encoded, not keys. Example: {"a", null, "b", "x y"} with "?" gives
			// "?b=x+y", because URLEncoder writes a space as "+".
			sb.append(sb.length() == 0 ? first : "&").append(params[i]).append('=').append(encode(params[i + 1]));
		}
		return sb.toString();
	}

	/** UTF-8 编码 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** 路径转上传文件，空路径返回 null（不上传） */
	private static File file(String path) {
		// A path made only of whitespace counts as empty; other paths are trimmed before the File
		// is made.
		return path == null || path.trim().length() == 0 ? null : new File(path.trim());
	}
}
