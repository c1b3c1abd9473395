/*
 * Immutable chat message: name, date and text plus the layout resource that ChatMsgViewAdapter
 * inflates for its row and uses to choose the row view type.
 */
package com.valvibex.belovedcarpersional.entity;

/**
 * 一条聊天消息，layoutID 是这条消息所用的行布局
 */
public class ChatMsgEntity {

	private String name;
	private String date;
	private String text;
	private int layoutID;

	public ChatMsgEntity(String name, String date, String text, int layoutID) {
		this.name = name;
		this.date = date;
		this.text = text;
		this.layoutID = layoutID;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getText() {
		return text;
	}

	public int getLayoutID() {
		return layoutID;
	}

	@Override
	public String toString() {
		// layoutID is left out of the text.
		return "ChatMsgEntity [name=" + name + ", date=" + date + ", text=" + text + "]";
	}
}
