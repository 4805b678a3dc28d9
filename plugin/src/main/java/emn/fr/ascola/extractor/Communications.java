/*
 * Maps the binary name of a calling type to an InfoCom holding the receiver types and method
 * bindings it calls. ExtractCommunications fills it through addCom, and boundaryAnalysis reads it
 * through getCom.
 */
package emn.fr.ascola.extractor;

import java.util.HashMap;

import org.eclipse.jdt.core.dom.IMethodBinding;

public class Communications extends HashMap<String,InfoCom> {
	private static final long serialVersionUID = 1L;
	
	public InfoCom getCom(String em){
		return get(em);
	}
	
	/**
	 * A pair already present for em is not added again, and a new em gets a new InfoCom. The final
	 * put stores it for a new key and re-stores the same object otherwise.
	 */
	public void addCom(String em, String rec, IMethodBinding im) {
		InfoCom com;
		if (containsKey(em)){
			com = get(em);
			if (! com.contains(rec,im) )
				com.addCom(rec,im);
		}else {
			com = new InfoCom();
			com.addCom(rec,im);
		}
		put(em,com);
	}
	
	public String toString() {
		String result = "";
		for(String em : keySet() ){
			String header = " Communications from "+em;
			InfoCom com = get(em);
			result += header+com;			
		}
 		return result;
	}
	
	/**
	 * Passes each receiver type and called method binding to the provided map built by
	 * implementP5provided, so that method must have run first.
	 */
	public void checkRequiredProvided(){
		for (String tn : keySet()){
			InfoCom info = get(tn);
			for( String trec : info.keySet()){
				for (IMethodBinding im : info.get(trec) )
					ASTActionDelegate.provided.exists(trec,im);
			}
		}
	}
	
}
