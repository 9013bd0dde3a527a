package stubserver;

import com.melvito.app.data.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The exchange shop's endpoints: GetGoodsList.aspx (the exchange tab's three lists and
 * ProductDetail, POST or GET, on goods.example, api.example, service.example and shop.example),
 * Change.aspx (an exchange: takes the money from the user's balance in {@link State}, lowers the
 * stock and records the order in the shared {@link Orders}, which GetChangeList.aspx lists) and
 * ModifyReceiveManager.aspx (the shipping address, kept in the user's profile). The goods are this
 * area's state, {@link Goods}.
 */
public class ShopEndpoints {

	/** One article on sale, as GetGoodsList.aspx lists it (Goods element). */
	public static class Article {
		public final String id;
		/** RechargeableGoods, EntityGoods or Withdraw: the exchange tab's page. */
		public final String sortCode;
		/** Type: the form ConfirmProduct shows (1 address, 2 QQ, 3 phone, 4 name and Alipay, 5 note). */
		public final String type;
		public final String name;
		public final String memo;
		public final double price;
		public int stock;
		public int sold;
		public final Date added = new Date();
		public Date validUntil;
		/** Each user may exchange it once only. */
		public final boolean oncePerUser;

		public Article(String id, String sortCode, String type, String name, String memo, double price, int stock,
				int validDays, boolean oncePerUser) {
			this.id = id;
			this.sortCode = sortCode;
			this.type = type;
			this.name = name;
			this.memo = memo;
			this.price = price;
			this.stock = stock;
			this.validUntil = new Date(System.currentTimeMillis() + validDays * 24L * 3600 * 1000);
			this.oncePerUser = oncePerUser;
		}

		public String previewFile() {
			return "http://goods.example/images/goods" + id + ".png";
		}
	}

	/** This area's state: the goods on sale. */
	public static class Goods {
		public final List<Article> list = new ArrayList<Article>();

		public Goods() {
			list.add(new Article("1", "RechargeableGoods", "3", "Phone top-up 10 yuan", "Tops up the phone number you give.", 10, 100, 365, false));
			list.add(new Article("2", "RechargeableGoods", "2", "QQ coins x10", "Sent to the QQ number you give.", 10, 50, 365, false));
			list.add(new Article("3", "RechargeableGoods", "5", "Video VIP, one month", "The card code is sent to you by notice.", 15, 20, 365, false));
			list.add(new Article("4", "EntityGoods", "1", "Charging cable", "Sent by post to your address.", 15, 10, 365, false));
			list.add(new Article("5", "EntityGoods", "1", "Calendar 2013", "Sent by post to your address.", 5, 30, -30, false));
			list.add(new Article("6", "Withdraw", "4", "New user cash 1 yuan", "Paid to your Alipay account, once per user.", 1, 1000, 365, true));
			list.add(new Article("7", "Withdraw", "4", "Cash 10 yuan", "Paid to your Alipay account.", 10, 1000, 365, false));
			list.add(new Article("8", "Withdraw", "4", "Cash 50 yuan", "Paid to your Alipay account.", 50, 2, 365, false));
		}

		public synchronized Article byId(String id) {
			for (Article article : list) {
				if (article.id.equals(id)) {
					return article;
				}
			}
			return null;
		}

		public synchronized List<Article> of(String sortCode) {
			List<Article> found = new ArrayList<Article>();
			for (Article article : list) {
				if (article.sortCode.equals(sortCode)) {
					found.add(article);
				}
			}
			return found;
		}
	}

	private final StubServer server;

	private ShopEndpoints(StubServer server) {
		this.server = server;
	}

	public static void register(StubServer server) {
		ShopEndpoints endpoints = new ShopEndpoints(server);
		server.on("GetGoodsList.aspx", endpoints::goodsList);
		server.on("Change.aspx", endpoints::change);
		server.on("ModifyReceiveManager.aspx", endpoints::modifyReceiver);
	}

	/**
	 * SortCode, CurrentPage, PageSize (and UserName from ProductDetail): one page of the goods of
	 * that sort code. FingerPrint = sign(SortCode). With a known UserName each Goods carries the
	 * user's balance as EarnMoney, which SubmitOrders shows.
	 */
	String goodsList(StubServer.Request request) {
		String sortCode = request.get("SortCode");
		int page = Math.max(0, Xml.parseInt(request.get("CurrentPage"), 0));
		int size = Math.max(1, Xml.parseInt(request.get("PageSize"), 10));
		State.User user = server.state.user(request.get("UserName"));
		List<Article> goods = server.state.area(Goods.class).of(sortCode);
		Xml xml = new Xml("GoodsList").add("FingerPrint", UserInfo.signWithSalt(sortCode));
		for (int i = page * size; i < goods.size() && i < (page + 1) * size; i++) {
			Article article = goods.get(i);
			xml.open("Goods").add("ID", article.id).add("SortCode", article.sortCode).add("Name", article.name)
					.add("PreviewFile", article.previewFile()).add("AddTime", Xml.time(article.added))
					.add("RemainNum", article.stock).add("Price", Xml.money(article.price)).add("ChargCount", article.sold)
					.add("Memo", article.memo).add("ValidTime", Xml.time(article.validUntil)).add("Type", article.type);
			if (user != null) {
				xml.add("EarnMoney", Xml.money(user.balance));
			}
			xml.close("Goods");
		}
		return xml.toString();
	}

	/**
	 * UserName, GoodsId, Count, FingerPrint = sign(UserName), ChargeMoney (what the app computed; the
	 * server charges its own price times Count). success: 1 done, 2 past its validity, 3 balance too
	 * low, 4 not enough stock (or no such article), 5 unknown user or bad FingerPrint, 6 a once-only
	 * article the user already has; 0 a Count below 1.
	 */
	String change(StubServer.Request request) {
		String name = request.get("UserName");
		State.User user = server.signedUser(request);
		Xml xml = new Xml("Change");
		if (user == null) {
			return xml.add("success", 5).toString();
		}
		Goods goods = server.state.area(Goods.class);
		Orders orders = server.state.area(Orders.class);
		int count = Xml.parseInt(request.get("Count"), 0);
		if (count < 1) {
			// no code of the app's fits a count of none: it shows no dialog for 0
			return xml.add("success", 0).toString();
		}
		synchronized (goods) {
			Article article = goods.byId(request.get("GoodsId"));
			if (article == null) {
				return xml.add("success", 4).toString();
			}
			if (article.validUntil.before(new Date())) {
				return xml.add("success", 2).toString();
			}
			if (article.oncePerUser) {
				for (Orders.Order order : orders.of(name)) {
					if (order.goodsId.equals(article.id) && order.status != 2) {
						return xml.add("success", 6).toString();
					}
				}
			}
			if (article.stock < count) {
				return xml.add("success", 4).toString();
			}
			double total = article.price * count;
			synchronized (user) {
				if (user.balance + 1e-9 < total) {
					return xml.add("success", 3).toString();
				}
				user.balance -= total;
			}
			article.stock -= count;
			article.sold += count;
			Orders.Order order = orders.add(name, article.id, article.name, article.price, count);
			order.previewFile = article.previewFile();
		}
		return xml.add("success", 1).toString();
	}

	/**
	 * FingerPrint = sign(UserName), UserName, ReceiverName, ReceiverPhone, Postalcode, Area,
	 * DetailAddress. Kept in the user's profile (Area as ReceiverArea); the address also as "Address", the profile's
	 * shipping address that login returns. success: 1 saved, 2 bad FingerPrint or a field missing,
	 * 3 unknown user.
	 */
	String modifyReceiver(StubServer.Request request) {
		String name = request.get("UserName");
		State.User user = server.state.user(name);
		Xml xml = new Xml("ModifyReceiveManager");
		if (user == null) {
			return xml.add("success", 3).toString();
		}
		String[] fields = { "ReceiverName", "ReceiverPhone", "Postalcode", "DetailAddress" };
		boolean complete = UserInfo.signWithSalt(name).equals(request.get("FingerPrint"));
		for (String field : fields) {
			complete &= !request.get(field).trim().isEmpty();
		}
		if (!complete) {
			return xml.add("success", 2).toString();
		}
		synchronized (user) {
			for (String field : fields) {
				user.profile.put(field, request.get(field));
			}
			// "Area" in the profile is the user's own region (UpdateUserInfo), so the receiver's has a name of its own
			user.profile.put("ReceiverArea", request.get("Area"));
			user.profile.put("Address", request.get("DetailAddress"));
		}
		return xml.add("success", 1).toString();
	}
}
