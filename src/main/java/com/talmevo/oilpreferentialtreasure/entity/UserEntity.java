/*
 * Holds one user's account, profile, oil-card, balance and region data, all as strings. Every
 * field except status has a getter and a setter, so status only comes in with a parsed reply.
 * AccountTest shows that LoginUtils round-trips every other field under its own key and drops
 * status. After sign-out, a stored user reads back with an empty id and an empty password.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 用户信息：登录、获取用户接口的返回，也是 LoginUtils 存取的登录用户
 */
public class UserEntity extends BaseEntity {

	private static final long serialVersionUID = 1659820410173061861L;

	/** 状态（登录成功 "0"，获取用户成功 "1"） */
	private String status;

	/** 用户ID */
	private String id;

	/** 卡号（登录账号） */
	private String cardNumber;

	/** 密码 */
	private String password;

	/** 性别 */
	private String sex;

	/** 手机号 */
	private String phone;

	/** 昵称 */
	private String nickname;

	/** 年龄 */
	private String age;

	/** 真实姓名 */
	private String realName;

	/** 详细地址 */
	private String address;

	/** 头像 */
	private String headImage;

	/** 驾驶证 */
	private String drivingLicense;

	/** 创建时间 */
	private String createtime;

	/** 油卡 */
	private String oil_card;

	/** 油卡号 */
	private String oilCard;

	/** 余额 */
	private String balance;

	/** 省ID */
	private String provinceId;

	/** 省名 */
	private String provinceName;

	/** 城市ID */
	private String cityId;

	/** 城市名 */
	private String cityName;

	/** 区域ID */
	private String areaId;

	/** 区域名 */
	private String areaName;

	/** 用户类型 */
	private String type;

	/** 邀请码 */
	private String invitCode;

	/** 默认码 */
	private String defaultCode;

	/**
	 * The only field without a setter. AccountTest reads "0" here for an accepted login and "-1"
	 * for a refused one, and its stored-user check leaves this field out because the stored copy
	 * does not keep it.
	 */
	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/**
	 * AccountTest expects this to hold the password typed at login, to change after a successful
	 * password update, and to read as empty after sign-out.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getDrivingLicense() {
		return drivingLicense;
	}

	public void setDrivingLicense(String drivingLicense) {
		this.drivingLicense = drivingLicense;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	/**
	 * Separate from oilCard below: each field has its own key and its own accessors, and nothing
	 * here copies one into the other.
	 */
	public String getOil_card() {
		return oil_card;
	}

	public void setOil_card(String oil_card) {
		this.oil_card = oil_card;
	}

	public String getOilCard() {
		return oilCard;
	}

	public void setOilCard(String oilCard) {
		this.oilCard = oilCard;
	}

	/**
	 * Kept as display text; the personal page shows it unchanged, for example "5000.00" for the
	 * test user 5.
	 */
	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * AccountTest reads "190202" here after picking area 南山 in city 深圳 of province 19.
	 */
	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInvitCode() {
		return invitCode;
	}

	public void setInvitCode(String invitCode) {
		this.invitCode = invitCode;
	}

	public String getDefaultCode() {
		return defaultCode;
	}

	public void setDefaultCode(String defaultCode) {
		this.defaultCode = defaultCode;
	}

}
