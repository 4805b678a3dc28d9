/*
 * Three-valued classification of a type as component, data or undefined; the no-argument
 * constructor starts at UNDEF, and no method changes the value afterwards.
 */
package emn.fr.ascola.extractor;

public class Decision {
	public enum Values {
		COMP,
		DATA,
		UNDEF
	};
	
	private Values value;
	
	public Decision() {
		value = Values.UNDEF;
	}
	
	public Decision(Values initial) {
		value = initial;
	}
	
	public boolean isDataType() {
		if (value == Values.DATA)
			return true;
		return false;
	}
	
	public boolean isComponentType() {
		if (value == Values.COMP)
			return true;
		return false;
	}
	
	public boolean isUndefined() {
		if (value == Values.UNDEF)
			return true;
		return false;
	}
}
