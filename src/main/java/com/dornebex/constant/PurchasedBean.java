/*
 * Carries one purchase record as three strings: order number, amount and level. The three-argument
 * constructor takes them as orderno, amount, level, not in field order. toString prints them in
 * that same order, for example "PurchasedBean [orderno=A1, amount=9.99, level=3]". No value is
 * checked or converted.
 */
package com.dornebex.constant;

public class PurchasedBean{

	private String amount;
	private String level;
	private String orderno;

	public PurchasedBean() {

	}

	public PurchasedBean(String orderno, String amount, String level) {
		this.orderno = orderno;
		this.amount = amount;
		this.level = level;
	}

	public String getAmount() {
		return amount;
	}

	public String getLevel() {
		return level;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PurchasedBean [orderno=").append(orderno).append(", amount=").append(amount)
				.append(", level=").append(level).append("]");
		return sb.toString();
	}
}
