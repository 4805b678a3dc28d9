/*
 * Groups a sender's outgoing calls by receiver name. addCom appends a method binding to that
 * receiver's vector, creating the vector on first use, and keeps duplicates. contains matches with
 * isEqualTo, not with object identity. toString writes one " to receiver: [...] ; " segment per
 * key.
 */
package emn.fr.ascola.extractor;

import java.util.HashMap;
import java.util.Vector;

import org.eclipse.jdt.core.dom.IMethodBinding;

/*
 * A map between other components (key) and a vector of 
 * signatures of operations (value) 
 */
public class InfoCom extends HashMap<String, Vector<IMethodBinding>> {
	
	public InfoCom(){
		super();
	}

	public String toString() {
		String result = "";
		for(String rec : keySet()){
			result += " to "+rec+": "+get(rec)+" ; ";
		}
		result += "\n";
		return result;
	}

	public void addCom(String rec, IMethodBinding im) {
		Vector<IMethodBinding> vec;
		if(containsKey(rec) ){
			vec = get(rec);
		}else{
			vec = new Vector<IMethodBinding>();
		}
		vec.add(im);
		put(rec, vec);
	}

	public boolean contains(String rec, IMethodBinding im) {
		if(containsKey(rec)){
			for(IMethodBinding jm : get(rec)){
				if(im.isEqualTo(jm)) return true;
			}
		}
		return false;
	}
}
