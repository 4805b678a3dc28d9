package shop;

/** Points back to its catalog: a cycle of components */
public class Stock {
	private Catalog catalog;

	public void fill() {
	}
}
