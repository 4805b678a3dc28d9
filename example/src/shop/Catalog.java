/*
 * Fills its stock on load; find answers each title with a new Book.
 */
package shop;

public class Catalog {
	public static final int SIZE = 10;
	public Stock<Item> stock = new Stock<Item>();

	public void load() {
		stock.fill();
	}

	public Item find(String title) {
		return new Book(title);
	}
}
