package shop;

/** Points back to its catalog: a cycle of components; generic, as a stock of its items */
public class Stock<T> {
	/**
	 * This is a back reference to the owning catalog, which also holds this stock.
	 */
	private Catalog catalog;

	public void fill() {
	}
}
