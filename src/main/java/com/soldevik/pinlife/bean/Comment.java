/*
 * Holds one product review as five strings fixed in the constructor and read back only through
 * getters; score and creation time stay text, so any parsing or formatting is left to callers.
 */
package com.soldevik.pinlife.bean;

/**
 * 商品评论
 */
public class Comment {

	private String name;
	private String logo;
	private String created_at;
	private String score;
	private String content;

	public Comment(String name, String logo, String created_at, String score, String content) {
		this.name = name;
		this.logo = logo;
		this.created_at = created_at;
		this.score = score;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}
}
