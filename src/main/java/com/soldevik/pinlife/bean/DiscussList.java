/*
 * Holds one discussion comment fixed in the constructor; id has no getter. A reply carries the
 * replied user's name and id beside the sender's id.
 */
package com.soldevik.pinlife.bean;

import java.util.List;

/**
 * 活动讨论的一条评论
 */
public class DiscussList {

	private String id;
	private String icon;
	private String name;
	private String content;
	private List<String> imgs;
	private String date;
	private String repliedName;
	private int senderId;
	private int repliedId;

	public DiscussList(String id, String icon, String name, String content, List<String> imgs,
			String date, String repliedName, int senderId, int repliedId) {
		this.id = id;
		this.icon = icon;
		this.name = name;
		this.content = content;
		// The caller's list reference is kept, not copied, so later changes to it show through
		// getImgs.
		this.imgs = imgs;
		this.date = date;
		this.repliedName = repliedName;
		this.senderId = senderId;
		this.repliedId = repliedId;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public String getDate() {
		return date;
	}

	public String getRepliedName() {
		return repliedName;
	}

	public int getSenderId() {
		return senderId;
	}

	public int getRepliedId() {
		return repliedId;
	}
}
