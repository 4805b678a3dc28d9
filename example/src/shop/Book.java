/*
 * Makes an Item whose title, later read through getTitle, comes from the constructor argument.
 */
package shop;

public class Book extends Item {
	public Book(String title) {
		this.title = title;
	}
}
