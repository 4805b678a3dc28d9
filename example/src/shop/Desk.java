/*
 * Base class with one private Stock, plus a Catalog and a Stock that subclasses such as Cashier
 * use directly.
 */
package shop;

public class Desk {
	private Stock drawer;
	protected Catalog catalog;
	protected Stock shelf;
}
