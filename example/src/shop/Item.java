package shop;

/** Only a method result: a data type */
public class Item {
	protected String title;

	public String getTitle() {
		return title;
	}
}
