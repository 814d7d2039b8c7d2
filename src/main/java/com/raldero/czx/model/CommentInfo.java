/*
 * Holds one comment's text, author, time, user id and ip as public strings, with no logic.
 */
package com.raldero.czx.model;

public class CommentInfo {

	public String reviewContent;
	public String userName;
	public String createTime;
	public String userId;
	public String ip;
}
