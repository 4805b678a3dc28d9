/*
 * Visits one compilation unit and records a communication from the enclosing type to the
 * receiver's type in ASTActionDelegate.communications for each method call whose caller and
 * receiver types are both in the table. It tracks the enclosing type across nested declarations:
 * preVisit switches to each type declaration on entry, and endVisit switches back to its declaring
 * class.
 */
package emn.fr.ascola.extractor;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.TypeDeclaration;

class ExtractCommunications extends SimpleVisitor {

	private ITypeBinding maintype = null;
	private String fullname;

	public void preVisit (ASTNode node) {
		if (node.getNodeType() == ASTNode.TYPE_DECLARATION) {
			TypeDeclaration main = (TypeDeclaration)node;
			maintype = main.resolveBinding();
			fullname = maintype.getBinaryName();

		}
	}

	// back to the enclosing type after a nested one
	public void endVisit(TypeDeclaration node) {
		// For a top-level type getDeclaringClass is null, so fullname keeps its value.
		maintype = node.resolveBinding().getDeclaringClass();
		if (maintype != null)
			fullname = maintype.getBinaryName();
	}

	//only general method call (resolvable)
	//handle communication to this (methods)
	public boolean visit(MethodInvocation call){
		// A call with a receiver expression is attributed to that expression's static type, and a
		// call without one is taken as a call on the enclosing type. An unresolvable receiver type
		// means the call is not recorded, but returning true still visits its arguments.
		IMethodBinding im = call.resolveMethodBinding();
		Expression exp = call.getExpression();
		String recname;
		if(exp!=null){
			ITypeBinding rec = exp.resolveTypeBinding();
			if(rec == null)
				return true;
			recname = rec.getBinaryName();
		}
		else{
			//method call without any expression, i.e. no variable
			//Means to this
			if(call.getName().getFullyQualifiedName().equals("assertTrue")){
				System.err.println(" call exp null ? fait chier !!!! "+call);
				recname = "PROBLEM!!!!";
			}
			else
				recname = fullname;
		}
		if(ASTActionDelegate.table.isOfInterest(recname)&&ASTActionDelegate.table.isOfInterest(fullname))
			ASTActionDelegate.communications.addCom(fullname,recname,im);
		return true;
	}
	
	public boolean visit(FieldAccess fa){
		return true;
	}
	
	public boolean visit(QualifiedName qa){
		return true;
	}

}
