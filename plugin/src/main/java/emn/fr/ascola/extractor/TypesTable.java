/*
 * Maps fully qualified type names to Information. The constructor adds an undefined entry for each
 * type of interest, and being a key is what isOfInterest tests. setDataType, setComponentType,
 * setRoot and the two-argument setType ignore unknown names, while addType and the one-argument
 * setType insert or replace entries. Most queries require the name to be present. The
 * classification passes run over this table: propagateDATA spreads data status to subtypes,
 * setUndefinedInterfaces turns undefined interfaces into components, and checkCycle searches
 * component field types depth first and sets the viewed and cycle flags that getCycles reads.
 */
package emn.fr.ascola.extractor;

import java.util.HashMap;
import java.util.Vector;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jface.dialogs.MessageDialog;

/*
 * Search table keeping information on the types
 */
public class TypesTable extends HashMap<String, Information> {

	private static final long serialVersionUID = 1L;

	public TypesTable(Vector<IType> vt) {
		for(int i=0; i < vt.size(); i++){
			put(vt.get(i).getFullyQualifiedName(), new Information());
		}
	}
	
	public boolean isOfInterest(String fn){
		return containsKey(fn);
	}

	public boolean isDataType(String fn){
		return get(fn).isDataType();
	}
	
	public boolean isResolved(String fn){
		return get(fn).isResolved();
	}

	public boolean hasFields(String fn){
		return get(fn).hasFields();
	}

	public void setDataType(String bn) {
		if(containsKey(bn)){
			Information inf = get(bn);
			inf.setDataType(true);
			put(bn,inf);
		}
	}
	
	public void setComponentType(String bn) {
		if(containsKey(bn)){
			Information inf = get(bn);
			inf.setComponentType(true);
			put(bn,inf);
		}
	}

	public void setRoot(String bn) {
		if(containsKey(bn)){
			Information inf = get(bn);
			inf.setRoot();
			put(bn,inf);
		}
	}

	public void addType(String fn, Information it) {
		put(fn,it);
	}

	public void setType(String bn, MyIType it) {
		if(containsKey(bn)){
			Information inf = get(bn);
			inf.setType(it);
			put(bn,inf);
		}else{
			// An unknown name is reported in an error dialog instead of being added.
			MessageDialog.openError(ASTActionDelegate.shell, "Error", " TypesTable.setType inconnu  "+bn);
		}
	}

	/**
	 * Returns true when sup lies outside the table, or when sub reaches sup by following
	 * supernames inside the table. Example: A has supername B. For sup C outside the table the
	 * result is true at once. For sup B the supername matches, so the result is true. The climb
	 * returns false once it leaves the table, for example at java.lang.Object.
	 */
	public boolean inheritsFromData(String sub,String sup){
		boolean result = false;
		if(! sub.equals(sup)){
			if(isOfInterest(sub)){
				if(! isOfInterest(sup)) {
					result = true;
				}
				else{ 
					// we go up
					String thesup = get(sub).getIbind().getSupername();
					result = thesup.equals(sup) || this.inheritsFromData(thesup,sup);
				}
			} 
		}
		return result;
	}

	/*
	 *  we set the data type for every "sub" element of an element
	 */
	public void propagateDATA(){
		// Each data type passes its status only to its direct subtypes. A grandchild is marked
		// only if its parent is reached after being marked, in this loop or in a later call, and
		// HashMap iteration order is arbitrary.
		for(String key : keySet()){
			if(get(key).isDataType()){
				MyIType ity = get(key).getIbind();
				for(String subc : ity.getSubclasses()){
					get(subc).setDataType(true);
				}	
				// Subinterfaces are followed only for interfaces. A class's subinterface list is
				// not used here.
				if(! ity.isNature()){ // interface
					for(String subi : ity.getSubinterfaces()){
						get(subi).setDataType(true);
					}
				}
			}
		}	
	}
	
	public Vector<String> checkPublicFields(){
		Vector<String> res = new Vector<String>();
		for(String key : keySet()){
			Information info = get(key);
			MyIType ity = info.getIbind();
			// Only component classes with public fields are reported. Interfaces are skipped.
			if(ity.isNature() && info.isComponentType() && ity.hasPublicFields()){
				res.add(key);
			}
		}
		return res;
	}
	
	public Vector<String> checkCycle(){
		// first we eliminate DATA TYPES
		for(String key : keySet()){
			// Marking every non-component as viewed keeps the search on component types and turns
			// data types into leaves with no cycle.
			if(! get(key).isComponentType()) 
				get(key).setViewed(true);
		}
		Vector<String> res = new Vector<String>();
		for(String key : keySet()){
			if(! get(key).isViewed()){
				// Each unviewed root starts with an empty history.
				res.addAll(findCycle(key,new Vector<String>()));
			}
		}
		return res;
	}
	
	/**
	 * Does a depth-first search over the field types in node's structure. Finished nodes are
	 * marked viewed and never entered again, so finding node in history means it is still on the
	 * current path, which is a cycle. Example: A has a field of type B, and B a field of type A.
	 * The search enters A, then B, then meets A in history and returns [A] with A flagged, while B
	 * is only marked viewed. A field type already viewed counts only when it carries a cycle flag,
	 * and then node is flagged too.
	 */
	public Vector<String> findCycle(String node, Vector<String> history){
		Vector<String> res = new Vector<String>();
		Information info = get(node);
		if(!history.contains(node)){
			for(IVariableBinding f : info.getIbind().getStructure()){
				String fname = f.getType().getBinaryName();
				// Assumes each field type is a table key. storeStructure keeps only fields whose
				// types are in the table.
				Information inff = get(fname);
				if(inff.isViewed()){
					if(inff.hasCycle()){
						if(! res.contains(node)) res.add(node);
						info.setCycle(true);
					}
				}else{
					history.add(node);
					for(String st : findCycle(fname, history)){
						if(! res.contains(st)) res.add(st);
					}
				}
			}
		}else{
			res.add(node);  
			info.setCycle(true);
		}
		// Marking the node viewed on exit, including after a cycle hit, keeps later roots from
		// searching it again.
		info.setViewed(true);
		return res;
	}

	public void setType(String bn) {
		// Replaces any existing entry with a new undefined one.
		put(bn, new Information());
	}

	public Fields getStructure(String fullname) {
		return get(fullname).getIbind().getStructure();
	}

	public String toString(){
		String result="";
		String sep = "%------------------------------\n";
		for(String key : keySet()){
			result+= sep+key+" ==> "+get(key)+"\n\n";
		}
		return result;
	}

	public int getComponentNumber() {
		int result = 0;
		for(String typ : this.keySet()){
			if(get(typ).isComponentType()) result++;
		}
		return result;
	}

	public int getDatatypeNumber() {
		int result = 0;
		for(String typ : this.keySet()){
			if(get(typ).isDataType()) result++;
		}
		return result;
	}

/*
 * Cycles among components
 */
	public Vector<String> getCycles() {
		Vector<String> result = new Vector<String>();
		for(String typ : this.keySet()){
			if(get(typ).isComponentType() && get(typ).hasCycle()){
				result.add(typ);
			}
		}
		return result;
	}
	
/*
 * the types still undefined
 */
	public Vector<String> getUndefined() {
		Vector<String> result = new Vector<String>();
		for(String typ : this.keySet()){
			if(get(typ).isUndefined()){
				result.add(typ);
			}
		}
		return result;
	}

	/*
	 * undefined interfaces become component types
	 */
	public void setUndefinedInterfaces() {
		for(String typ : this.keySet()){
			Information ity = get(typ);
			if(ity.isUndefined()){ // defaut = undefined
				// An undefined class stays undefined and is reported on standard error.
				if(! ity.getIbind().isNature()){ // is it an interface ?
					ity.setComponentType(true);
				}else{
					System.err.println("TypesTable.setUndefinedInterfaces: problem with "+typ+" : "+ity);
				}
			}
		}
	}
}
