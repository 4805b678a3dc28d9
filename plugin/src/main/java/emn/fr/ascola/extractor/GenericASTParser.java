/*
 * Parses a workspace compilation unit into a JLS3 DOM tree and hands it to the visitor given at
 * construction.
 */
package emn.fr.ascola.extractor;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class GenericASTParser {
	
	private SimpleVisitor visitor;
	
	public GenericASTParser(SimpleVisitor visitor) {
		this.visitor = visitor;
	}
	
	public void run(CompilationUnit unit){
		visitor.process(unit);
	}
	
	protected CompilationUnit parse(ICompilationUnit lwUnit){
		ASTParser parser = ASTParser.newParser(AST.JLS3);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setSource(lwUnit);
		// Bindings are needed because the visitors call resolveBinding and resolveTypeBinding,
		// which return null without them.
		parser.setResolveBindings(true);
		return (CompilationUnit) parser.createAST(null); // parse
	}
}
