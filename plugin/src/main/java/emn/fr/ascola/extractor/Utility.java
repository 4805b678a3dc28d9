package emn.fr.ascola.extractor;

public class Utility {

	/**
	 * Builds the name under which the types table knows a type
	 * 
	 * @param name the type name as the source writes it
	 * @param resolved what IType.resolveType answers for it: {package, type name} pairs, or null
	 * @return the fully qualified name (member types joined with $), else the name as given
	 */
	public static String buildFullName(String name, String[][] resolved){
		if(resolved == null)
			return name;
		String tname = resolved[0][1].replace('.', '$');
		if(resolved[0][0].length() == 0)
			return tname;
		return resolved[0][0]+"."+tname;
	}
}
