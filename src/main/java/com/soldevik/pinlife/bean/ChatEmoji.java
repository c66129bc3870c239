package com.soldevik.pinlife.bean;

/**
 * 一个表情：图片资源 id 和它在文字里的代码。
 * 表情面板的空位 id 为 0、代码为空；删除键的 id 是 R.drawable.face_del_icon，代码也为空。
 */
public class ChatEmoji {
	// 表情图片资源 id
	private int id;
	// 表情代码，如 [微笑]
	private String character;

	public ChatEmoji(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
