/*
 * Wraps a list of wash comments; each WashComment holds comment ID, head image URL, user name,
 * text and creation time as strings. The setters store the given references. toString on the
 * wrapper prints every comment through its own toString.
 */
package com.valvibex.belovedcarpersional.entity;

import java.util.List;

public class WashCommentList {

	private List<WashComment> ItemList;

	@Override
	public String toString() {
		return "WashCommentList [ItemList=" + ItemList + "]";
	}

	public List<WashComment> getItemList() {
		return ItemList;
	}

	public void setItemList(List<WashComment> itemList) {
		this.ItemList = itemList;
	}

	public static class WashComment {

		private String CommentID;

		private String HeadURL;
		private String UserName;
		private String CommentContent;
		/**
		 * Creation time stays as text; no code here parses it.
		 */
		private String CreateTime;

		@Override
		public String toString() {
			return "WashComment [CommentID=" + CommentID + ", HeadURL="
					+ HeadURL + ", UserName=" + UserName + ", CommentContent="
					+ CommentContent + ", CreateTime=" + CreateTime + "]";
		}

		public String getCommentID() {
			return CommentID;
		}

		public void setCommentID(String commentID) {
			CommentID = commentID;
		}

		public String getHeadURL() {
			return HeadURL;
		}

		public void setHeadURL(String headURL) {
			HeadURL = headURL;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getCommentContent() {
			return CommentContent;
		}

		public void setCommentContent(String commentContent) {
			CommentContent = commentContent;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
	}

}
