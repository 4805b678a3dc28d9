/*
 * Maps a type name to the JDT fields it provides and lists them by simple name. getProvided
 * returns a new vector, so callers can extend it without changing this map.
 */
package emn.fr.ascola.extractor;

import java.util.HashMap;
import java.util.Vector;

import org.eclipse.jdt.core.IField;

public class ProvidedConstant extends HashMap<String, Vector<IField>>  {
	private static final long serialVersionUID = 1L;

	public String toString() {
		String result="";
		for(String typ : keySet()){
			result +=typ+" :::";
			for(IField f : get(typ)){
				result+=" "+f.getElementName();
			}
			result += "\n";
		}
		return result;
	}

	public Vector<String> getProvided(String key) {
		Vector<IField> fields = get(key);
		Vector<String> result = new Vector<String>();
		for(IField f : fields){
			result.add(f.getElementName());
		}
		return result;
	}
}
