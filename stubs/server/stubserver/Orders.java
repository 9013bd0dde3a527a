package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The exchange orders, shared by the areas (state.area(Orders.class)): Change.aspx records them,
 * GetChangeList.aspx lists a user's orders and Home.aspx shows the latest ones in its ticker.
 */
public class Orders {

	/** One exchange of goods, as GetChangeList.aspx lists it (Change element). */
	public static class Order {
		public String id;
		public String userName;
		public String goodsId = "";
		public String goodsName = "";
		public String previewFile = "";
		/** Unit price (Price). */
		public double price;
		public int count = 1;
		/** What was taken from the balance (ChargeMoney). */
		public double chargeMoney;
		public Date time = new Date();
		/** IsSuccess: 0 exchanging, 1 done, 2 failed. */
		public int status;
		/** Why a failed exchange failed (Prompt). */
		public String prompt = "";

		public String timeText() {
			return Xml.time(time);
		}
	}

	public final List<Order> list = new ArrayList<Order>();

	public synchronized Order add(String userName, String goodsId, String goodsName, double price, int count) {
		Order order = new Order();
		order.id = String.valueOf(list.size() + 1);
		order.userName = userName;
		order.goodsId = goodsId;
		order.goodsName = goodsName;
		order.price = price;
		order.count = count;
		order.chargeMoney = price * count;
		list.add(order);
		return order;
	}

	/** The user's orders, newest first. */
	public synchronized List<Order> of(String userName) {
		List<Order> mine = new ArrayList<Order>();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).userName.equals(userName)) {
				mine.add(list.get(i));
			}
		}
		return mine;
	}

	/** The latest orders of all users, newest first. */
	public synchronized List<Order> latest(int max) {
		List<Order> latest = new ArrayList<Order>();
		for (int i = list.size() - 1; i >= 0 && latest.size() < max; i--) {
			latest.add(list.get(i));
		}
		return latest;
	}
}
