/*
 * Maps a type name to the JDT methods it provides and prints them as readable signatures.
 * getProvided builds a new string vector through computeSignature. The key must have an entry,
 * because a missing one makes get return null before the loop.
 */
package emn.fr.ascola.extractor;

import java.util.HashMap;
import java.util.Vector;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.dom.IMethodBinding;

public class Provided extends HashMap<String, Vector<IMethod>> {
	private static final long serialVersionUID = 1L;

	public String toString() {
		String result="";
		for(String typ : keySet()){
			result +=typ+" :::";
			for(IMethod im : get(typ)){
				result+=" "+computeSignature(im);
			}
			result += "\n";
		}
		return result;
	}

	public Vector<String> getProvided(String key) {
		Vector<IMethod> meths = get(key);
		Vector<String> result = new Vector<String>();
		for(IMethod im : meths){
			result.add(computeSignature(im));
		}
		return result;
	}
	
	/**
	 * The signature string is formatted as "rettype name(params)". The text before the first space
	 * is moved to the end, so "int size()" becomes " size()-> int". For a constructor the method's
	 * own name replaces the return type. On a Java model exception the stack trace is printed and
	 * an empty string is returned.
	 */
	public String computeSignature(IMethod im){
		try {
			String result = Signature.toString(im.getSignature(),im.getElementName(), im.getParameterNames(), true, true); 
			int ind = result.indexOf(" ");
			String rettype = result.substring(0,ind);
			if(im.isConstructor()) rettype = im.getElementName();
			return result.substring(ind)+"-> "+rettype;
		} catch (JavaModelException e) {
			e.printStackTrace();
			return "";
		}	
	}

	public void exists(String trec, IMethodBinding req){
		Vector<IMethod> im = get(trec);
		for(IMethod m : im){
			try {
				Signature.toString(m.getSignature(),m.getElementName(), m.getParameterNames(), true, true);
			} catch (JavaModelException e) {
				e.printStackTrace();
			}	
		}
	}
}
