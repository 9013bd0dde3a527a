package stubserver;

import com.melvito.app.data.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The invite endpoints: entering an invitation code (SetInvitation.aspx), the invite history
 * (GetInviteList.aspx) and the page the shared invite link opens (invite.aspx). An accepted code
 * pays both sides: the user who entered it (flag "InvitationCode") and the code's owner (flag
 * "Invite", counted as invite earnings by GetEarnList.aspx, which also reports inviteCount).
 */
public class InviteEndpoints {

	/** What entering another user's code pays the user who entered it. */
	public static final double INVITEE_REWARD = 1.00;
	/** What the code's owner earns for each user who entered the code, for a new user ({@link State.User#inviteReward}). */
	public static final double INVITER_REWARD = 1.00;

	/** One accepted invitation. */
	public static class Invite {
		public String inviter;
		public String invitee;
		public double money;
		public Date time = new Date();
	}

	/** The invite area's state: the invitations accepted and the devices that entered a code. */
	public static class Invites {
		public final List<Invite> invites = new ArrayList<Invite>();
		public final Set<String> devices = new HashSet<String>();

		public synchronized List<Invite> of(String inviter) {
			List<Invite> list = new ArrayList<Invite>();
			for (Invite invite : invites) {
				if (invite.inviter.equals(inviter)) {
					list.add(invite);
				}
			}
			return list;
		}
	}

	private final StubServer server;

	private InviteEndpoints(StubServer server) {
		this.server = server;
	}

	public static void register(StubServer server) {
		InviteEndpoints endpoints = new InviteEndpoints(server);
		server.on("SetInvitation.aspx", endpoints::setInvitation);
		server.on("GetInviteList.aspx", endpoints::inviteList);
		server.on("invite.aspx", endpoints::invitePage);
	}

	/** How many users entered this user's code (GetEarnList.aspx's InviteCount). */
	public static int inviteCount(State state, State.User user) {
		return state.area(Invites.class).of(user.name).size();
	}

	/**
	 * POST UserName, Invitationcode, FingerPrint = sign(UserName + code), DeviceFlag. Status 1 the
	 * code is accepted (TotalMoney is the new balance), 2 no other user has this code, 3 this account
	 * has entered a code already, 4 a code was entered on this device already. A wrong FingerPrint
	 * or an unknown user gets no reply (404).
	 */
	String setInvitation(StubServer.Request request) {
		String name = request.get("UserName");
		String code = request.get("Invitationcode").trim();
		String device = request.get("DeviceFlag");
		String sign = UserInfo.signWithSalt(name + request.get("Invitationcode"));
		State.User user = server.state.user(name);
		if (user == null || !sign.equals(request.get("FingerPrint"))) {
			return null;
		}
		Invites invites = server.state.area(Invites.class);
		int status;
		synchronized (server.state) {
			State.User inviter = null;
			for (State.User other : server.state.users.values()) {
				if (other != user && code.equalsIgnoreCase(other.inviteCode)) {
					inviter = other;
				}
			}
			synchronized (invites) {
				if (inviter == null) {
					status = 2;
				} else if (user.invitedBy != null) {
					status = 3;
				} else if (!device.isEmpty() && invites.devices.contains(device)) {
					status = 4;
				} else {
					status = 1;
					user.invitedBy = inviter.name;
					user.earn("InvitationCode", INVITEE_REWARD, "", "Invitation code " + code);
					inviter.earn("Invite", inviter.inviteReward, "", "Invited " + user.name);
					Invite invite = new Invite();
					invite.inviter = inviter.name;
					invite.invitee = user.name;
					invite.money = inviter.inviteReward;
					invites.invites.add(invite);
					if (!device.isEmpty()) {
						invites.devices.add(device);
					}
				}
			}
		}
		return new Xml("SetInvitation").add("FingerPrint", sign).add("TotalMoney", Xml.money(user.balance))
				.add("Status", status).toString();
	}

	/** POST UserName, FingerPrint = sign(UserName): the users who entered this user's code (Invite: UserName, InviteTime, EarnMoney). */
	String inviteList(StubServer.Request request) {
		String name = request.get("UserName");
		if (server.signedUser(request) == null) {
			return null;
		}
		Xml xml = new Xml("InviteList").add("FingerPrint", request.get("FingerPrint"));
		for (Invite invite : server.state.area(Invites.class).of(name)) {
			xml.open("Invite").add("UserName", invite.invitee)
					.add("InviteTime", Xml.time(invite.time))
					.add("EarnMoney", Xml.money(invite.money)).close("Invite");
		}
		return xml.toString();
	}

	/** GET id = an invitation code: the page a shared invite link opens. */
	String invitePage(StubServer.Request request) {
		String code = request.get("id");
		String inviter = null;
		synchronized (server.state) {
			for (State.User user : server.state.users.values()) {
				if (!code.isEmpty() && code.equalsIgnoreCase(user.inviteCode)) {
					inviter = user.name;
				}
			}
		}
		return "<html><head><title>Join CalmeRen</title></head><body><h3>Join CalmeRen</h3>"
				+ "<p>Unlock your phone, see an ad and earn money.</p>"
				+ (inviter == null ? "<p>This invitation is not valid.</p>"
						: "<p>" + Xml.escape(inviter) + " invites you. Install CalmeRen and enter the invitation code <b>"
								+ Xml.escape(code) + "</b> to get your reward.</p>")
				+ "</body></html>";
	}
}
