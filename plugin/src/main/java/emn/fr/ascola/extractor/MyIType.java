/*
 * Wraps a JDT type binding together with facts derived from it: the fields typed by component
 * types of interest, the superclass name, direct subclass and subinterface names, and whether the
 * type is a class or an interface. storeStructure reads the binding's fields and superclass.
 * Through the shared static types table, it recursively resolves any unresolved class it meets and
 * then merges the superclass structure into this one. The type counts as resolved once its binding
 * is set, so setIbind must come before storeStructure and getFullName.
 */
package emn.fr.ascola.extractor;

import java.util.Vector;

import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;

public class MyIType {
	
	private ITypeBinding ibind;
	private Fields structure;

	/**
	 * Stays java.lang.Object unless setSupername is called. TypesTable.inheritsFromData climbs the
	 * hierarchy through this name.
	 */
	private String supername = "java.lang.Object"; 
	private Vector<String> subclasses;
	private Vector<String> subinterfaces;

	private boolean nature; // class = true, else interface
	
	public MyIType(){
		subclasses = new Vector<String>();
		subinterfaces = new Vector<String>();
	}
	
	public String getFullName() {
		return ibind.getBinaryName();
	}
	
	public void storeStructure() {
		IVariableBinding[] ivbs = ibind.getDeclaredFields();
		Fields champs = new Fields();
		for (int i = 0; i < ivbs.length; i++) {
			IVariableBinding field = ivbs[i];
			ITypeBinding ibd = field.getType();
			String fullname = ibd.getBinaryName();
			// Fields typed by data types, or by types missing from the table, are left out of the
			// structure.
			if (ASTActionDelegate.table.isOfInterest(fullname) && ! ASTActionDelegate.table.isDataType(fullname)) { // seulement les "components" .. elements de typesofinterest
				champs.add(field);
				// The binding is set before the recursive call, and resolved types are never
				// entered again. A field cycle such as A to B to A therefore stops when A is found
				// already resolved.
				if (!ASTActionDelegate.table.isResolved(fullname) && ibd.isClass()) {
					ASTActionDelegate.table.setComponentType(fullname);
					MyIType mit = ASTActionDelegate.table.get(fullname).getIbind();
					mit.setIbind(ibd);
					ASTActionDelegate.table.setType(fullname, mit);
					mit.storeStructure(); // recursif
					ASTActionDelegate.table.setType(fullname, mit);
				}
			}
		}
		ITypeBinding sup = ibind.getSuperclass();
		if(sup != null){
			String supname = sup.getBinaryName();
			if(sup.isClass() && ASTActionDelegate.table.isOfInterest(supname) && ! ASTActionDelegate.table.isDataType(supname)){
				// The superclass is processed when it has no binding yet, or when its binding is
				// set but no structure has been stored for it.
				if(!ASTActionDelegate.table.isResolved(supname) || !ASTActionDelegate.table.hasFields(supname)){
					ASTActionDelegate.table.setComponentType(supname); 
					MyIType mit = ASTActionDelegate.table.get(supname).getIbind();
					mit.setIbind(sup);
					ASTActionDelegate.table.setType(supname, mit);
					mit.storeStructure();
					ASTActionDelegate.table.setType(supname, mit);
				}
				// champs becomes this type's own component fields merged with the superclass
				// structure by Fields.merge.
				champs = champs.merge(ASTActionDelegate.table.getStructure(supname));
			}
		}
		// structure stays null until this point, so hasFields returns false for a type whose
		// storeStructure has not finished.
		structure = champs;
	}
	
	public String toString(){
		String result = "";
		String other = " CLASS? "+isNature()+"\n SUPERCLASS "+supername+"\n SUBCLASSES "+subclasses+"\n SUBINTERFACES "+subinterfaces;
		if(isResolved()){
			result += getFullName()+other+"\n"+" THESTRUCTURE: "+structure;
		}else{
			result+="NOT RESOLVED "+other;
		}
		result +="\n";
		return result;
	}
	
	public boolean hasPublicFields() {
		return structure.hasPublicFields();
	}
	
	public void setStructure(Fields struc){
		structure = struc;
	}

	public Fields getStructure() {
		return structure;
	}

	/**
	 * Returns true as soon as a structure has been stored, even when it holds no fields.
	 */
	public boolean hasFields() {
		if(null!=structure) return true;
		return false;
	}

	public String getSupername() {
		return supername;
	}

	public void setSupername(String supername) {
		this.supername = supername;
	}

	public boolean isResolved() {
		if(ibind != null) return true;
		return false;
	}

	public ITypeBinding getIbind() {
		return ibind;
	}

	public void setIbind(ITypeBinding ibind) {
		this.ibind = ibind;
	}

	
	public Vector<String> getSubclasses() {
		return subclasses;
	}

	/**
	 * A subclass name already in the list is ignored, so each subclass is recorded once.
	 */
	public void addSubclass(String subclass) {
		if(! subclasses.contains(subclass)){
			subclasses.add(subclass);
		}
	}

	
	public Vector<String> getSubinterfaces() {
		return subinterfaces;
	}

	public void addSubinterface(String sub) {
		if(! subinterfaces.contains(sub)){
			subinterfaces.add(sub);
		}
	}
	
	public boolean isNature() { // true=class, else interface
		return nature;
	}

	public void setNature(boolean nature) { // true=class, else interface
		this.nature = nature;
	}
}
