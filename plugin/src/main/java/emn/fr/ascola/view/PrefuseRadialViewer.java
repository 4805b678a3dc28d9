package emn.fr.ascola.view;

/** The viewer of the radial view: a PrefuseBasicViewer, whose layout is chosen in the parameters dialog*/
public class PrefuseRadialViewer extends PrefuseBasicViewer {

	private static final long serialVersionUID = 1L;

	public PrefuseRadialViewer(String name) {
		super(name);
	}
}
