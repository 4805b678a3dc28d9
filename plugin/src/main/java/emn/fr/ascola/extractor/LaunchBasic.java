/*
 * Runs the extraction and turns its results into a graph view. init reuses the tables from an
 * earlier run, or runs the extraction again when nothing was extracted or the user asks for it,
 * and then opens a checkbox dialog. fillView always adds one node per table entry. It then adds
 * composition, communication and subtyping edges according to the dialog choices, and displays the
 * view last. A subclass can change the viewer built in run and reuse init and fillView, but view
 * and cd must both be set before fillView runs.
 */
package emn.fr.ascola.extractor;

import emn.fr.ascola.view.BasicCommunicationViewer;
import emn.fr.ascola.view.CheckedDialog;
import emn.fr.ascola.view.PrefuseViewer;

import java.util.Vector;

import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class LaunchBasic extends ASTActionDelegate {
	protected PrefuseViewer view;
	protected CheckedDialog cd;

	public void run(IAction action){
		init(action);
		view = new BasicCommunicationViewer(repo_name);
		fillView();
	}

	protected void init(IAction action) {
		// An empty typesOfInterest means nothing has been extracted yet, so the full parse runs
		// without asking.
		if(  typesOfInterest.isEmpty() ){
			super.run(action);
		}else{
			// before re-running full parsing
			boolean rep = MessageDialog.openQuestion(shell,"New extraction (else current visualisation)", "choose yes for a new extraction");
			// Answering no keeps the tables from the previous run and only builds a new view from
			// them.
			if(rep) super.run(action); // a complete run of the tool
		}
		cd = new CheckedDialog(new Shell(Display.getCurrent()));
		cd.open();
		// The dialog's parent shell is disposed here, and fillView reads the relation choices from
		// cd afterwards.
		cd.getParent().dispose();
	}
	
	public void fillView(){
		addNodes(view);
		if(cd.isComposition()) addComposites(view);
		if(cd.isCommunication()) addCommunications(view);
		if(cd.isSubtyping()) addSubtyping(view);
		view.display(); // final step
	}
	
	
	public void addNodes(PrefuseViewer prefuseViewer) {
		for(String tname : table.keySet()){
			Information info = table.get(tname); 
			boolean cmp = info.isComponentType();
			// getProvided returns a new vector, so adding the constant names to it does not change
			// the Provided map. Each node therefore shows method signatures followed by field
			// names.
			Vector<String> all = provided.getProvided(tname);
			all.addAll(providedconstant.getProvided(tname));
			prefuseViewer.artefactAnalysis(tname,10,cmp,all);
		}	 
	}

	public void addComposites(PrefuseViewer prefuseViewer) {
		for(String tname : table.keySet()){
			Information info = table.get(tname);
			boolean cmp = info.isComponentType();
			// Composition edges come only from resolved component classes. Interfaces and data
			// types add no composition edges.
			if(info.isResolved()){
				MyIType ity = info.getIbind();
				if(cmp && ity.isNature()){
					for(IVariableBinding ivb : ity.getStructure()){
						String iname = ivb.getName();
						String itype = ivb.getType().getBinaryName();
						// The field type's node is added before the edge, using that type's
						// component flag from the table, so the edge has both ends.
						prefuseViewer.artefactAnalysis(itype, 5,table.get(itype).isComponentType());
						prefuseViewer.edgeCreation(PrefuseViewer.COMPOSITE,iname, tname, itype);
					}
				}
			}
		}
	}
	
	public void addCommunications(PrefuseViewer prefuseViewer) {
		prefuseViewer.setTableCount();
		for(String em : communications.keySet()){
			InfoCom com = communications.get(em); // keys are emitters
			for(String rec : com.keySet()){ // keys are receivers
				// Calls from a type to itself are dropped, so no edge loops back to the same node.
				if(!em.equals(rec)){
					Vector<IMethodBinding> vm = com.get(rec);
					Vector<String> vecs = new Vector<String>();
					for(IMethodBinding m : vm){
						String rtype = m.getReturnType().getQualifiedName();
						String ptypes = "";
						for(ITypeBinding it : m.getParameterTypes()){
							ptypes += it.getQualifiedName()+" ";
						}
						// Builds labels such as "foo(int java.lang.String ) -> void". Each
						// parameter type is followed by a space, including the last one.
						vecs.add(m.getName()+"("+ptypes+") -> "+rtype);
					}
					prefuseViewer.edgeCommunication("communications",em,rec,vecs);
				}
			}	
		}
	}

	
	public void addSubtyping(PrefuseViewer prefuseViewer) {
		for(String tname : table.keySet()){
			Information info = table.get(tname);
			MyIType ity = info.getIbind();
			// Each recorded subclass and subinterface adds an edge between the subtype and tname.
			for(String sub : ity.getSubclasses()){
				prefuseViewer.edgeCreation(PrefuseViewer.SUBTYPING,"subtyping",sub,tname);
			}
			for(String sub : ity.getSubinterfaces()){
				prefuseViewer.edgeCreation(PrefuseViewer.SUBTYPING,"subtyping",sub,tname);
			}
		}
	}

	
}
