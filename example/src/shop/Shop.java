package shop;

/** The root: holds the catalog and the cashier */
public class Shop {
	private Catalog catalog = new Catalog();
	private Cashier cashier = new Cashier();

	public static void main(String[] args) {
		new Shop().open();
	}

	/** A member type: the calls after it are still the shop's */
	static class Sign {
	}

	/**
	 * The order matters: the catalog is loaded first, then the cashier serves twice and then
	 * closes.
	 */
	public void open() {
		catalog.load();
		catalog.stock.fill(); // reaches into the catalog: out of the shop's boundary
		cashier.serve();
		cashier.serve();
		cashier.close();
	}
}
