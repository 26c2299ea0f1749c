/*
 * Saves a logged-in user's profile to the private "Login" SharedPreferences file and rebuilds it
 * from there. setUser writes each UserEntity field under its own string key and getUser reads the
 * same keys back, so the two key lists must stay in step. A key written but never read is lost on
 * reload, and a key read but never written always comes back empty.
 */
package com.talmevo.oilpreferentialtreasure.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmevo.oilpreferentialtreasure.entity.UserEntity;

public class LoginUtils {
	/**
	 * A null user is ignored and any saved profile is left as it was. A non-null user overwrites
	 * every key listed below.
	 */
	public static void setUser(Context context, UserEntity user) {
		if (user!=null) {
			SharedPreferences sp  = context.getSharedPreferences("Login", Context.MODE_PRIVATE);//私有读写
			SharedPreferences.Editor edit= sp.edit();
			edit.putString("cardNumber", user.getCardNumber());
			edit.putString("password", user.getPassword());
			edit.putString("id", user.getId());
			edit.putString("sex", user.getSex());
			edit.putString("phone", user.getPhone());
			edit.putString("nickname", user.getNickname());
			edit.putString("areaId", user.getAreaId());
			edit.putString("createtime", user.getCreatetime());
			edit.putString("oil_card", user.getOil_card());
			edit.putString("address", user.getAddress());
			edit.putString("headImage", user.getHeadImage());
			edit.putString("age", user.getAge());
			edit.putString("realName", user.getRealName());
			edit.putString("drivingLicense", user.getDrivingLicense());
			edit.putString("provinceId", user.getProvinceId());
			edit.putString("cityId", user.getCityId());
			edit.putString("cityName", user.getCityName());
			edit.putString("provinceName", user.getProvinceName());
			edit.putString("balance", user.getBalance());
			edit.putString("oilCard", user.getOilCard());
			edit.putString("areaName", user.getAreaName());
			edit.putString("type", user.getType());
			edit.putString("invitCode", user.getInvitCode());
			edit.putString("defaultCode", user.getDefaultCode());
			// commit writes synchronously, so the profile is on disk when setUser returns. Its
			// boolean success result is not checked.
			edit.commit();
		}
	}
	/**
	 * Always returns a new, non-null UserEntity. If nothing was saved, every field is the empty
	 * string, so a null check on the result cannot show a logged-out state; test a field such as
	 * id instead.
	 */
	public static UserEntity getUser(Context context) {
		UserEntity user = new UserEntity();
		SharedPreferences sp  = context.getSharedPreferences("Login", Context.MODE_PRIVATE);//私有读写
		user.setId(sp.getString("id", ""));
		user.setSex(sp.getString("sex", ""));
		user.setPhone(sp.getString("phone", ""));
		user.setNickname(sp.getString("nickname", ""));
		user.setAreaId(sp.getString("areaId", ""));
		user.setCreatetime(sp.getString("createtime", ""));
		user.setOil_card(sp.getString("oil_card", ""));
		user.setAddress(sp.getString("address", ""));
		user.setHeadImage(sp.getString("headImage", ""));
		user.setAge(sp.getString("age", ""));
		user.setRealName(sp.getString("realName", ""));
		user.setDrivingLicense(sp.getString("drivingLicense", ""));
		user.setProvinceId(sp.getString("provinceId", ""));
		user.setCityId(sp.getString("cityId", ""));
		user.setCardNumber(sp.getString("cardNumber", ""));
		user.setPassword(sp.getString("password", ""));
		user.setCityName(sp.getString("cityName", ""));
		user.setProvinceName(sp.getString("provinceName", ""));
		user.setBalance(sp.getString("balance", ""));
		user.setOilCard(sp.getString("oilCard", ""));
		user.setAreaName(sp.getString("areaName", ""));
		user.setType(sp.getString("type", ""));
		user.setInvitCode(sp.getString("invitCode", ""));
		user.setDefaultCode(sp.getString("defaultCode", ""));
		return user;
	}
}
