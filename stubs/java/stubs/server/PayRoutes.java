/*
 * Part of the server stand-in (see StubServer): the routes of the pay calls. Orders live in
 * server.orders, keyed by the SDK order number, each with its request fields and a "status" of
 * "created" or "paid".
 */
package stubs.server;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PayRoutes {

	/** When set, pay.php fails (HTTP 500) as an unreachable or broken verify server would. */
	public static volatile boolean refuseVerify;
	private static final AtomicInteger next = new AtomicInteger(1000);

	static void register(final StubServer server) {
		refuseVerify = false;
		// create_order.php: sign = md5(uid + game_code + game_no + pay_money); answers the order number.
		server.route("create_order.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) {
				String sign = StubServer.md5(r.param("uid") + r.param("game_code") + r.param("game_no") + r.param("pay_money"));
				if (!sign.equals(r.param("sign"))) {
					return "{\"ret\":1,\"msg\":\"sign error\"}";
				}
				if (r.param("uid").length() == 0 || !r.param("pay_money").matches("[0-9]+")) {
					return "{\"ret\":2,\"msg\":\"bad order\"}";
				}
				String orderNum = "SDK" + System.currentTimeMillis() + next.incrementAndGet();
				Map<String, String> order = new HashMap<String, String>(r.params);
				order.put("order_num", orderNum);
				order.put("status", "created");
				server.orders.put(orderNum, order);
				return "{\"ret\":0,\"msg\":\"" + orderNum + "\"}";
			}
		});
		// hw_payment_v2.php: the web cashier for one order; its buttons call the app's window.sdk.
		server.route("hw_payment_v2.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) {
				Map<String, String> order = server.orders.get(r.param("921orderno"));
				StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Cashier</title></head><body>");
				if (order == null) {
					page.append("<p>Unknown order.</p><button onclick=\"sdk.payResult(-1,'unknown order')\">Close</button>");
				} else {
					page.append("<h3>").append(order.get("product_name")).append("</h3><p>Order ").append(order.get("order_num"))
							.append(", ").append(order.get("pay_money")).append(" cents</p>")
							.append("<button onclick=\"sdk.payResult(0,'paid')\">Pay</button>")
							.append("<button onclick=\"sdk.googlePay()\">Google Play</button>")
							.append("<button onclick=\"sdk.payResult(-1,'cancelled')\">Cancel</button>");
				}
				return page.append("</body></html>").toString();
			}
		});
		// pay.php: verifies a paid order, sign = md5(order_num + game_no + pay_mode), and marks it paid.
		server.route("pay.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) throws Exception {
				if (refuseVerify) {
					throw new IllegalStateException("verify refused");
				}
				Map<String, String> order = server.orders.get(r.param("order_num"));
				String sign = StubServer.md5(r.param("order_num") + r.param("game_no") + r.param("pay_mode"));
				if (order == null || !sign.equals(r.param("sign")) || !r.param("game_no").equals(order.get("game_no"))) {
					return "{\"ret\":1,\"msg\":\"verify failed\"}";
				}
				if (r.param("receipt_data").length() == 0 || r.param("signature").length() == 0) {
					return "{\"ret\":2,\"msg\":\"no receipt\"}";
				}
				order.put("status", "paid");
				order.put("pay_mode", r.param("pay_mode"));
				return "{\"ret\":0,\"msg\":\"success\"}";
			}
		});
	}
}
