/*
 * Service station record: name, image, service hours, distance and coordinates. Every value is a
 * string, including the distance in metres and the latitude and longitude, so map or sorting code
 * must parse them first and must cope with null or non-numeric text.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 服务站
 */
public class ServiceStation extends BaseEntity {

	private static final long serialVersionUID = -2797880011237353118L;

	/** 服务站名 */
	private String stationName;

	/** 服务站图片 */
	private String stationImage;

	/** 服务时间 */
	private String serviceTime;

	/** 距离（米） */
	private String distance;

	/** 纬度 */
	private String latitude;

	/** 经度 */
	private String longitude;

	public String getStationName() {
		return stationName;
	}

	public String getStationImage() {
		return stationImage;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public String getDistance() {
		return distance;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

}
