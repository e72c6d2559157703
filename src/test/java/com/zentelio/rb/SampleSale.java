/*
 * Serializable object the tests write to .rdo files and print from. Each getter returns a fixed
 * value of a different kind: text, date, boolean, number, currency and null. getItems returns a
 * two-item array that getter chains run through.
 */
package com.zentelio.rb;

import java.io.Serializable;
import java.util.Currency;
import java.util.Date;

/** A sample receipt object of the tests: getters of each attribute kind, and an array of items. */
public class SampleSale implements Serializable {

	public static class Item implements Serializable {
		private String description;
		private double price;

		public Item(String description, double price) {
			this.description = description;
			this.price = price;
		}

		public String getDescription() {
			return description;
		}

		public double getPrice() {
			return price;
		}
	}

	/**
	 * Two items, so a chain through getItems yields two values: "Coffee" with 2.5, and "Cake" with
	 * 3.25.
	 */
	private Item[] items = {new Item("Coffee", 2.5), new Item("Cake", 3.25)};

	public String getStoreName() {
		return "Corner Shop";
	}

	public Date getDate() {
		return new Date(1700000000000L);
	}

	public boolean isPaid() {
		return true;
	}

	public double getTotal() {
		return 1234.5;
	}

	public Currency getCurrency() {
		return Currency.getInstance("EUR");
	}

	public String getCoupon() {
		// Always null, so an element on this getter is not present.
		return null;
	}

	public Item[] getItems() {
		return items;
	}
}
