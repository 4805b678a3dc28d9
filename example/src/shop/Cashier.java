/*
 * A Desk that is also a Register: pay charges the given payment Catalog.SIZE and ignores the
 * returned value, while serve and close do nothing.
 */
package shop;

public class Cashier extends Desk implements Register {
	private Catalog catalog;

	public void serve() {
	}

	public void close() {
	}

	public void pay(Payment payment) {
		payment.charge(Catalog.SIZE);
	}
}
