/*
 * Carries one community notice; being Serializable lets it travel in a Bundle, and toString prints
 * all five fields for logging.
 */
package com.soldevik.pinlife.bean;

import java.io.Serializable;

/**
 * 小区通知/公告：id、标题和日期。Handed to the detail screens in a Bundle under "comm".
 */
public class CommunityNotify implements Serializable {

	/**
	 * Pinned so the serialized form's version check does not rest on the compiler-computed
	 * default.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String head;
	private String content;
	private String author;
	private String date;

	public CommunityNotify(int id, String head, String content, String author, String date) {
		this.id = id;
		this.head = head;
		this.content = content;
		this.author = author;
		this.date = date;
	}

	/**
	 * For list rows: content and author become empty strings rather than null.
	 */
	public CommunityNotify(int id, String head, String date) {
		this(id, head, "", "", date);
	}

	public int getId() {
		return id;
	}

	public String getHead() {
		return head;
	}

	public String getDate() {
		return date;
	}

	@Override
	public String toString() {
		return "CommunityNotify [id=" + id + ", head=" + head + ", content=" + content
				+ ", author=" + author + ", date=" + date + "]";
	}
}
