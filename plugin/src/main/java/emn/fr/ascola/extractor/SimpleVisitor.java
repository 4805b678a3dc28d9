/*
 * Walks a whole compilation unit by passing itself to accept. It overrides no visit methods.
 */
package emn.fr.ascola.extractor;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;

class SimpleVisitor extends ASTVisitor {

    public void process(CompilationUnit unit) { 
        unit.accept (this);
    }
}
