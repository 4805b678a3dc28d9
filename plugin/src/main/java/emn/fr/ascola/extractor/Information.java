/*
 * Holds what is known about one type of interest: a Decision marking it as data, component or
 * undefined; a MyIType with its binding and field structure; a root flag; and the viewed and cycle
 * flags that the cycle search in TypesTable sets. It also keeps a list of parent names without
 * duplicates. isResolved and hasFields delegate to the MyIType.
 */
package emn.fr.ascola.extractor;

import java.util.Vector;

public class Information {
	private Decision data;
	private boolean root;
	private MyIType ibind;
	private Vector<String> parents;
	private boolean viewed;
	private boolean cycle;

	public Information(){
		data = new Decision();
		ibind = new MyIType();
		root=false;
		viewed=false;
		cycle=false;
		// parents stays null until the first addParent call, so getParents returns null for a type
		// that has no recorded parent.
		parents=null;
	}
	
	public Information(boolean isRoot){
		this();
		root=isRoot;
	}
	
	/*
	 * pretty print 
	 */
	public String toString(){
		String result = "";
		if(data.isDataType()) result =  " is a Data type\n";
		else if(data.isComponentType() ) result = " is a Component type\n";
		else result =" undefined \n";
		
		if(root) result+=" ROOT\n";
		if(null!=ibind) result+=" BINDING: "+ibind;
		result+=" VIEWED="+viewed+" CYCLE="+cycle;
		result+=" PARENT: "+parents;
		return result;
	}
	
	/**
	 * Passing false leaves the current decision as it is. No setter here resets a type to
	 * undefined.
	 */
	public void setDataType(boolean data){
		if(data){
			this.data = new Decision(Decision.Values.DATA);
		}
	}
	
	public void setComponentType(boolean data){
		if(data){
			this.data = new Decision(Decision.Values.COMP);
		}
	}
	
	public void setType(MyIType it) {
		ibind = it;
	}

	public void setRoot() {
		root = true;
	}
	
	public boolean isResolved() {
		return ibind.isResolved();
	}


	public boolean hasFields() {
		return ibind.hasFields();
	}

	public boolean isDataType() {
		return data.isDataType();
	}

	public boolean isComponentType() {
		return data.isComponentType();
	}

	public boolean isUndefined() {
		return data.isUndefined();
	}

	public MyIType getIbind() {
		return ibind;
	}

	public boolean isViewed() {
		return viewed;
	}

	public void setViewed(boolean viewed) {
		this.viewed = viewed;
	}

	public boolean hasCycle() {
		return cycle;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public Vector<String> getParents() {
		return parents;
	}

	/**
	 * The first call creates the vector, and later calls skip names already present. For example,
	 * adding A, B, A gives [A, B].
	 */
	public void addParent(String p) {
		if(null==parents){
			parents = new Vector<String>();
			parents.add(p);
		}else{
			if(! parents.contains(p)){
				parents.add(p);
			}
			
		}
	}
}
