package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's memory: the users with their balance and earnings, shared by every area, and
 * one state object per area (goods, gifts, tasks, ...) made on first use by {@link #area}.
 */
public class State {

	/** One earning of a user, as GetEarnList.aspx lists it. */
	public static class Earn {
		public String id;
		public String adId;
		public String deviceFlag;
		public String flag;
		public double money;
		public Date time = new Date();
		public String memo = "";

		public String timeText() {
			return Xml.time(time);
		}
	}

	public static class User {
		public String name;
		public String password;
		public String email = "";
		public String deviceFlag = "";
		public double balance;
		/** The user's own invitation code. */
		public String inviteCode;
		/** Who invited this user, or null. */
		public String invitedBy;
		/** What a share pays this user (ShareMoney of the login and GetUserInfo replies). */
		public double shareMoney = OldAdsEndpoints.SHARE_REWARD;
		/** What each user who enters this user's code pays this user (InviteMoney of those replies). */
		public double inviteReward = InviteEndpoints.INVITER_REWARD;
		/** Profile fields by their request names (NickName, Email, QQ, ...). */
		public final Map<String, String> profile = new LinkedHashMap<String, String>();
		public final List<Earn> earns = new ArrayList<Earn>();

		/** Adds money to the balance and records the earning. */
		public synchronized Earn earn(String flag, double money, String adId, String memo) {
			Earn earn = new Earn();
			earn.id = String.valueOf(earns.size() + 1);
			earn.flag = flag;
			earn.money = money;
			earn.adId = adId;
			earn.memo = memo == null ? "" : memo;
			earn.deviceFlag = deviceFlag;
			earns.add(earn);
			balance += money;
			return earn;
		}

		public synchronized double totalEarned() {
			double total = 0;
			for (Earn earn : earns) {
				total += earn.money;
			}
			return total;
		}
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<Class<?>, Object> areas = new HashMap<Class<?>, Object>();

	public synchronized User user(String name) {
		return name == null ? null : users.get(name);
	}

	public synchronized User addUser(String name, String password) {
		User user = new User();
		user.name = name;
		user.password = password;
		user.inviteCode = String.valueOf(100000 + users.size() + 1);
		users.put(name, user);
		return user;
	}

	/** The state object of one area, made with its no-argument constructor on first use. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T area(Class<T> type) {
		Object value = areas.get(type);
		if (value == null) {
			try {
				value = type.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			areas.put(type, value);
		}
		return (T) value;
	}

	public synchronized void clear() {
		users.clear();
		areas.clear();
	}
}
