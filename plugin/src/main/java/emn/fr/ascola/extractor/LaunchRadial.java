/*
 * Does the same extraction and view filling as LaunchBasic, but shows the result in a radial
 * viewer.
 */
package emn.fr.ascola.extractor;

import emn.fr.ascola.view.PrefuseRadialViewer;

import org.eclipse.jface.action.IAction;

public class LaunchRadial extends LaunchBasic {
	public void run(IAction action){
		init(action);
		view = new PrefuseRadialViewer(repo_name);
		fillView();
	}
}
