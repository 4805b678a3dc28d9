/*
 * On each type declaration, a class that is in the table and not yet resolved is marked as a
 * component. Its MyIType is then bound to the DOM binding, asked to store its structure and
 * written back. Interfaces and resolved types are left alone.
 */
package emn.fr.ascola.extractor;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.TypeDeclaration;

	class ExtractStructure extends SimpleVisitor {
		
		private ITypeBinding maintype = null;
		
		public void preVisit (ASTNode node) {
			if (node.getNodeType() == ASTNode.TYPE_DECLARATION) {
				TypeDeclaration main = (TypeDeclaration)node;
				maintype = main.resolveBinding();
				String fullname = maintype.getBinaryName();
				 
				if(ASTActionDelegate.table.isOfInterest(fullname) && ! ASTActionDelegate.table.isResolved(fullname)){
					if(maintype.isClass()){
						ASTActionDelegate.table.setComponentType(fullname);
						MyIType mit = ASTActionDelegate.table.get(fullname).getIbind();
						mit.setIbind(maintype);
						mit.storeStructure();
						ASTActionDelegate.table.setType(fullname,mit);
					}
				}
			}
		}
		
			
	}
