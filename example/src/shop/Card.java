/*
 * A Payment whose charge returns the requested amount unchanged and does nothing else.
 */
package shop;

public class Card implements Payment {
	public int charge(int amount) {
		return amount;
	}
}
