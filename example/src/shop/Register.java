/*
 * Declares the single serve operation, which Cashier implements with an empty body.
 */
package shop;

public interface Register {
	void serve();
}
