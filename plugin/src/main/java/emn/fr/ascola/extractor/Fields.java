/*
 * List of field bindings backing a type's structure, with lookups by field name and by field type
 * binary name.
 */
package emn.fr.ascola.extractor;

import java.util.Vector;

import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.Modifier;

@SuppressWarnings("serial")
public class Fields extends Vector<IVariableBinding> {
	public boolean containsKey(String name){
		for(IVariableBinding f : this){
			if(name.equals(f.getName()))
				return true;
		}
		return false;
	}
	
	public boolean isInner(String rectype){
		for(IVariableBinding f : this){
			if(rectype.equals(f.getType().getBinaryName()))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns a new list holding all of this, then each non-private field of other whose name is
	 * not in this, so a field of this hides a same-named one in other.
	 */
	public Fields merge(Fields other){
		Fields result = new Fields();
		result.addAll(this);
		for(IVariableBinding f : other){
			int mod = f.getModifiers();
			//private inner are not inheritated
			if(Modifier.isPrivate(mod))
				continue;
			String name = f.getName();
			if(!containsKey(name))
				result.add(f);
		}
		return result;
	}
	
	/**
	 * Keeps only fields with a non-zero modifier set, dropping those declared with no modifier.
	 */
	public Fields filter(){
		Fields result = new Fields();
		for(IVariableBinding f : this){
			if ( f.getModifiers() != 0 )
				result.add(f);
		}
		return result;
	}
	
	/**
	 * Compares the whole modifier set, so public alone or no modifier counts, while public static
	 * does not.
	 */
	public boolean hasPublicFields(){
		for(IVariableBinding f : this){
			int m = f.getModifiers();
			if(m == Modifier.NONE||m == Modifier.PUBLIC)
				return true;
		}
		return false;
	}
	
	public String toString(){
		String result = "[";
		for(IVariableBinding ivb : this){
			result+=ivb.getName()+ " : "+ ivb.getType().getBinaryName()+" ";
		}
		return result+"]";
	}
}
