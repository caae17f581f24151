package com.myapp.sdkproxy;

/**
 * Stand-in for the channel SDK proxy's order: the pay id and its price in fen.
 */
public class PayOrder {
	private final String id;
	private final int amount;

	public PayOrder(String id, int amount) {
		this.id = id;
		this.amount = amount;
	}

	public String getId() {
		return id;
	}

	public int getAmount() {
		return amount;
	}
}
