// Stand-in for the chat module built on the Rong Cloud SDK (chat is not rebuilt here): it keeps, in memory,
// the user infos it is told about and the values the chat screens would build their server addresses from.
package com.rong.utils;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.UserInfo;

public class ChatInit {

	private static final Map<String, UserInfo> userInfos = new HashMap<String, UserInfo>();

	private static String groupCode;
	private static String userId;
	private static String role;
	private static String extra;

	/**
	 * Replaces the cached name and portrait shown in chats for userInfo's user.
	 */
	public static void refreshUserInfo(UserInfo userInfo) {
		userInfos.put(userInfo.getUserId(), userInfo);
	}

	public static UserInfo getUserInfo(String userId) {
		return userInfos.get(userId);
	}

	public static void setUrlInfo(String groupCode, String userId, String role, String extra) {
		ChatInit.groupCode = groupCode;
		ChatInit.userId = userId;
		ChatInit.role = role;
		ChatInit.extra = extra;
	}

	public static String getGroupCode() {
		return groupCode;
	}

	public static String getUserId() {
		return userId;
	}

	public static String getRole() {
		return role;
	}

	public static String getExtra() {
		return extra;
	}
}
