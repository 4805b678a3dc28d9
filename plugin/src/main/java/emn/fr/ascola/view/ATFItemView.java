/*
 * A Swing panel showing details of one prefuse graph item, laid out as a left column of key labels
 * beside a right column of value labels. The last value sits in a horizontal scroll pane so that
 * long text can scroll. setInfo fills labels from the item's group and its kind field, and clean
 * blanks all six labels. Callers run clean before each setInfo because setInfo writes only some
 * labels, and text from the previous item would otherwise stay.
 */
package emn.fr.ascola.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import prefuse.visual.VisualItem;

public class ATFItemView extends JPanel{
	protected static final long serialVersionUID = 1L;
	
	protected JLabel tinfo;
	protected JLabel info;
	protected JLabel info11;
	protected JLabel info12;
	protected JLabel info21;
	protected JLabel info22;
	
	protected JScrollPane spane;
	protected JPanel keys;
	protected JPanel values;
	
	/**
	 * Both grids have three rows and one column, so the three keys and three values line up row by
	 * row in the order they are added below.
	 */
	protected final int KEYSGRIDROWS = 3;
	protected final int KEYSGRIDCOLS = 1;
	protected final int KEYSPREFWIDTH = 150;
	protected final int KEYSPREFHEIGHT = 50;
	protected final int VALSGRIDROWS = 3;
	protected final int VALSGRIDCOLS = 1;
	protected final int VALSPREFWIDTH = 550;
	protected final int VALSPREFHEIGHT = 50;
	protected final String TINFOLABEL = "";
	protected final String INFOLABEL = "";
	protected final String INFO11LABEL = "";
	protected final String INFO12LABEL = "";
	protected final String INFO21LABEL = "";
	protected final String INFO22LABEL = "";
	protected final boolean SETSIZE = true;
	protected final int SIZEWIDTH = 800;
	protected final int SIZEHEIGHT = 50;
	protected final int MAXSIZEWIDTH = 700;
	protected final int MAXSIZEHEIGHT = 50;
	protected final int LOCX = 400;
	protected final int LOCY = 300;

	public ATFItemView() {
		super();
		keys = new JPanel(new GridLayout(KEYSGRIDROWS, KEYSGRIDCOLS));
		keys.setPreferredSize(new Dimension(KEYSPREFWIDTH, 100));
		
		values = new JPanel(new GridLayout(VALSGRIDROWS, VALSGRIDCOLS));
		values.setPreferredSize(new Dimension(VALSPREFWIDTH, 100));
		
		// A leading flow layout with no gaps puts the keys panel directly to the left of the
		// values panel.
		setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
		
		tinfo = new JLabel(TINFOLABEL);
		info = new JLabel(INFOLABEL);
		info11 = new JLabel(INFO11LABEL);
		info12 = new JLabel(INFO12LABEL);
		info21 = new JLabel(INFO21LABEL);
		info22 = new JLabel(INFO22LABEL);

		// This 1500-pixel preferred width is wider than the 550-pixel values column, which gives
		// the scroll pane a horizontal range for long type names or emitter and receiver pairs.
		info22.setPreferredSize(new Dimension(1500, 10));
		spane = new JScrollPane(info22);
		spane.setSize(VALSPREFWIDTH, VALSPREFHEIGHT+10);
		keys.add(tinfo);
		values.add(info);
		keys.add(info11);
		values.add(info12);
		keys.add(info21);
		values.add(spane, BorderLayout.WEST);
		add(keys);
		add(values);
		if (SETSIZE)
			setSize(SIZEWIDTH, 100);
		setMaximumSize(new Dimension(MAXSIZEWIDTH,MAXSIZEHEIGHT));	
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setLocation(LOCX, LOCY);
	}
	
	/**
	 * Nodes carry a boolean kind (component or data value) and edges carry an int kind compared
	 * with the PrefuseViewer constants. Node types and communication text go to the scrolled
	 * info22 row, composite attribute names go to info12, and subtyping edges only set the title.
	 * For example, a communication edge with emitter A and receiver B shows "Communication from"
	 * beside "A to B".
	 */
	public void setInfo(VisualItem item) {
		if (item.getGroup().equals("graph.nodes")) {//NODES
			if (item.getBoolean("kind")) { // component
				tinfo.setText(" Component type: ");
				info22.setText(item.getString("type"));
			} else { // data value
				tinfo.setText(" Data type: ");
				info22.setText(item.getString("type"));
			}
		} 
		else { // EDGES
			if (item.getInt("kind") == PrefuseViewer.COMPOSITE) { // composite
				tinfo.setText(" Composite: ");
				info11.setText(" Attribute: ");
				info12.setText(item.getString("name"));
			}
			else if (item.getInt("kind") == PrefuseViewer.SUBTYPING) { // subtyping
				tinfo.setText(" Subtyping: ");
			} 
			else { // communication
				tinfo.setText(" Communication from ");
				info22.setText(item.getString("emitter") + " to " + item.getString("receiver"));
			}
		}
	}
	
	public void clean() {
		tinfo.setText("");
		info.setText("");
		info11.setText("");	
		info12.setText("");
		info21.setText("");
		info22.setText("");
	}
	
}
