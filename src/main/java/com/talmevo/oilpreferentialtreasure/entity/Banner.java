/*
 * One home-page advertisement: the image address to show, the link it opens and its title, each
 * readable through a getter only.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 首页广告
 */
public class Banner extends BaseEntity {

	private static final long serialVersionUID = 4100512044838525612L;

	/** 图片地址 */
	private String image;

	/** 链接 */
	private String url;

	/** 标题 */
	private String title;

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

}
