/*
 * A workbench action delegate whose run does nothing. init stores the window and puts its shell in
 * a static field. getPackageFragment collects every compilation unit from the project's package
 * fragment roots, skipping external roots.
 */
package emn.fr.ascola.extractor;

import java.util.Vector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class Test implements IWorkbenchWindowActionDelegate{
	public static Shell shell ;
	protected IWorkbenchWindow window;
 
	public void run(IAction action){
	}
 
	/**
	 * On a Java model exception the stack trace is printed and the units gathered so far are
	 * returned. Callers can therefore receive a partial list instead of an exception.
	 */
	public Vector<ICompilationUnit> getPackageFragment(IJavaProject javaProject){ 
		Vector<ICompilationUnit> icu = new Vector<ICompilationUnit>();
		IPackageFragmentRoot[] ipfr;
		try {
			ipfr = javaProject.getAllPackageFragmentRoots();
			for(int i=0; i < ipfr.length; i++){  
				IPackageFragmentRoot pfr = ipfr[i];
				if(! pfr.isExternal()){ // JRE not treated
					IJavaElement[] ije = pfr.getChildren();
					for(int j=0; j < ije.length; j++){
						// The cast relies on the children of a package fragment root being package
						// fragments.
						IPackageFragment pf = (IPackageFragment) ije[j];
						if(pf.containsJavaResources()){
							ICompilationUnit[] tmp = pf.getCompilationUnits();
							for(int k = 0; k < tmp.length; k++){
								ICompilationUnit cu = tmp[k]; 
								icu.add(cu);
							}
						}
					}
				}
			}
			return icu;
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
		return icu;
	}


	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
		// shell is static, so every instance shares the shell of the window initialised most
		// recently.
		shell = window.getShell();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public IWorkbenchWindow getWindow() {
		return window;
	}

}
