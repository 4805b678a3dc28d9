/*
 * Shows the component graph as an animated prefuse display in its own window, with hover details,
 * click popups, a layout start/stop button and two search boxes. The constructor defines the data
 * schema. display calls buildAndColor, which builds the graph, registers the named action lists
 * and focus groups and starts drawing, and only then builds the window, because the search panels
 * read those groups back. Search changes and mouse events act on the running visualization through
 * the shared animate list and the stop button, re-running recolor or edgerecolor followed by a
 * short color fade.
 */
package emn.fr.ascola.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.animate.ColorAnimator;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.DataSizeAction;
import prefuse.action.assignment.FontAction;
import prefuse.controls.ControlAdapter;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.ZoomControl;
import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Table;
import prefuse.data.Tuple;
import prefuse.data.event.TupleSetListener;
import prefuse.data.query.SearchQueryBinding;
import prefuse.data.search.SearchTupleSet;
import prefuse.data.tuple.TupleSet;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.visual.VisualItem;

public class BasicCommunicationViewer extends PrefuseViewer {

	private static final long serialVersionUID = 1L;

	/**
	* action list to animate "Activity"
	*/
	private ActionList animate = new ActionList(-1);

	/**
	 * constructor
	 * @param nameS name ATF component
	 */
	public BasicCommunicationViewer(String nameS) {
		super(nameS);
		defineSchema();
	}
	
	/**
	 * Registers five action lists by name. draw assigns colors, fonts and sizes; recolor and
	 * edgerecolor reapply colors after node and link searches; animatePaint fades colors for 400
	 * ms; and animate runs the force layout with no end time. Because draw is chained to animate,
	 * one run of draw also starts the layout.
	 */
	public void buildAndColor() {
		buildGraph();
		setRenderer();
		ColorAction nText = new ColorAction("graph.nodes",
		    VisualItem.TEXTCOLOR);
		nText.setDefaultColor(ColorLib.rgb(250, 100, 0));
		ColorAction nStroke = new ColorAction("graph.nodes",
		    VisualItem.STROKECOLOR);
		nStroke.setDefaultColor(ColorLib.gray(0));
		ColorAction nFill = new ColorAction("graph.nodes",
		    VisualItem.FILLCOLOR);
		nFill.setDefaultColor(ColorLib.rgb(200, 250, 200));
		// Nodes that match none of the predicates added to nFill keep the default pale green fill.
		nFill.add(tocolorsources, ColorLib.rgb(100, 255, 250));
		nFill.add(tocolortargets, ColorLib.rgb(250, 100, 255));
		ColorAction nEdges = new ColorAction("graph.edges",
		    VisualItem.STROKECOLOR);
		nEdges.setDefaultColor(ColorLib.gray(0));
		
		ColorAction edgeArrowColor = new ColorAction("graph.edges",
		    VisualItem.FILLCOLOR);
		edgeArrowColor.setDefaultColor(ColorLib.gray(0));
		
		
		FontAction fonts = new FontAction("graph.nodes",
		    FontLib.getFont("Times", 16));
		fonts.add(datatype, FontLib.getFont("Tahoma", 11));
		

		nText.add(datatype, ColorLib.rgb(0, 0, 255));
		nFill.add(datatype, ColorLib.rgb(150, 150, 100));
		nStroke.add(datatype, ColorLib.gray(100));
		
		// Node sizes scale with the level data field and stay between MIN_NODE_SIZE and
		// MAX_NODE_SIZE.
		DataSizeAction sizeAction = new DataSizeAction("graph.nodes", "level");
		sizeAction.setMinimumSize(MIN_NODE_SIZE);
		sizeAction.setMaximumSize(MAX_NODE_SIZE);
		
		ActionList draw = new ActionList();
		
	    draw.add(nText);
	    draw.add(nStroke);
	    draw.add(nFill);
	    draw.add(nEdges);
	    draw.add(edgeArrowColor);
	    draw.add(fonts);
	    draw.add(sizeAction);
	    m_vis.putAction("draw", draw);
	    
	    // nodeColor runs after nFill in recolor and writes the same fill field, so its search
	    // colors replace the plain fill.
	    NodeColorAction nodeColor = new NodeColorAction("graph.nodes");
	    ActionList recolor = new ActionList();
	    
	    recolor.add(nFill);
	    recolor.add(nStroke);
	    recolor.add(nEdges);
	    recolor.add(edgeArrowColor);
	    recolor.add(nodeColor);
	    recolor.add(nText);
	    recolor.add(sizeAction);
	    m_vis.putAction("recolor", recolor);
	    
	    // This finite 400 ms list fades node colors toward the values the recolor lists just set,
	    // repainting on each step.
	    ActionList animatePaint = new ActionList(400);
	    animatePaint.add(new ColorAnimator("graph.nodes"));
	    animatePaint.add(new RepaintAction());
	    m_vis.putAction("animatePaint", animatePaint);
	    
	    // edgerecolor leaves out nEdges, so edge strokes and arrows come only from the link-search
	    // rules of these two actions.
	    EdgeColorAction edgeColor = new EdgeColorAction("graph.edges");
	    ArrowColorAction arrowColor = new ArrowColorAction("graph.edges");
	    ActionList edgerecolor = new ActionList();
	    
	    edgerecolor.add(nFill);
	    edgerecolor.add(nStroke);
	    edgerecolor.add(nText);
	    edgerecolor.add(edgeColor);
	    edgerecolor.add(arrowColor);
	    edgerecolor.add(sizeAction);
	    m_vis.putAction("edgerecolor", edgerecolor);
	    
	    // animate was created with duration -1, so this layout, repaint and fill cycle repeats
	    // until it is cancelled, reapplying the fill rules on every step.
	    animate.add(new DefaultForceDirectedLayout("graph", true, 100));
	    animate.add(new RepaintAction());
	    animate.add(nFill);
	    m_vis.putAction("animate", animate);
	    // Every run of draw, both here and from the start button, starts animate once draw
	    // finishes.
	    m_vis.runAfter("draw", "animate");
	    
	    // The initial view is shifted 250 pixels each way and then shrunk to one fifth around the
	    // point (100, 100).
	    pan(250,250);
	    setHighQuality(true);
	    addControlListener(new ZoomControl());
	    addControlListener(new PanControl());
	    addControlListener(new DragControl());
	    
	    Point2D zoomPoint = new Point2D.Float(100, 100);
	    zoom(zoomPoint, 0.2);
	    
	    // four steps follow
	    
	    // 1: define action list as above
	    // 2: run action
	    // 3: add search group to Visualization
	    // 4: add listener to Searchgroup
	    
	    m_vis.run("draw");
	    
	    // This registers thesearch under Visualization.SEARCH_ITEMS, the "_search_" group that
	    // NodeColorAction tests and that display binds to the node search panel.
	    m_vis.addFocusGroup(Visualization.SEARCH_ITEMS, thesearch);
	    
	    // Any change in the search results stops both the fade and the layout, sets the button to
	    // START so its next press restarts them, and then recolors with recolor followed by a 400
	    // ms fade.
	    thesearch.addTupleSetListener(new TupleSetListener() { 	 
	    	 public void tupleSetChanged(TupleSet tset,Tuple[] add,Tuple[] rem) {
	    		 m_vis.cancel("animatePaint"); 
		    	animate.cancel();
		    	stop.setText(START); //stop or start	
		    	m_vis.run("recolor");
		   		m_vis.run("animatePaint");
	    	}
	    });
	    
	    // Link searches follow the same pattern under "linkType", which display binds to the
	    // edges' name column, but they use edgerecolor in place of recolor.
	    m_vis.addFocusGroup("linkType", theLinkSearch);
	    theLinkSearch.addTupleSetListener(new TupleSetListener() {
	 	   public void tupleSetChanged(TupleSet tset, Tuple[] add, Tuple[] rem) {
	 		   m_vis.cancel("animatePaint"); 
			   animate.cancel();
			   stop.setText(START); //stop or start	
			   m_vis.run("edgerecolor");
		   		m_vis.run("animatePaint");
	 	   }});
	}
	
	@Override
	public void display() {
		// buildAndColor must come first, because the bindings below fetch graph.nodes, the search
		// group and linkType from the visualization and cast them to Table and SearchTupleSet.
		buildAndColor();
		
		JFrame frame = new JFrame("Basic view for " + name);
		
		TupleSet nodes = m_vis.getGroup("graph.nodes");
		SearchQueryBinding sq = new SearchQueryBinding((Table) nodes, "type",
				(SearchTupleSet) m_vis.getGroup(Visualization.SEARCH_ITEMS));
		search = sq.createSearchPanel();
		search.setLabelText("Search component type:");
		search.setShowResultCount(true);
		search.setBorder(BorderFactory.createEmptyBorder(5, 5, 4, 0));
		search.setFont(FontLib.getFont("Tahoma", Font.PLAIN, 11));
		SearchQueryBinding sq2 = new SearchQueryBinding((Table) m_vis.getGroup("graph.edges"), "name",
				 (SearchTupleSet) m_vis.getGroup("linkType"));
		search2 = sq2.createSearchPanel();
		search2.setLabelText("Search link name:");
		search2.setShowResultCount(true);
		search2.setBorder(BorderFactory.createEmptyBorder(5, 5, 4, 0));
		search2.setFont(FontLib.getFont("Tahoma", Font.PLAIN, 11));
		// One detail panel is cleaned and refilled on each itemEntered; itemExited leaves its text
		// in place.
		ATFItemView lavue = new ATFItemView();
		addControlListener(new ControlAdapter() { public void itemEntered(VisualItem item, MouseEvent e) {
			lavue.clean();
			lavue.setInfo(item);
			// Hovering a node flags it as a source and flags each node its outgoing links reach as
			// a target; hovering an edge flags its two ends. itemExited clears the same set of
			// flags.
			if (item.getGroup().equals("graph.nodes")) {//NODES
				Node n = (Node) item;
				n.setBoolean("sourceColor", true);
				Graph  g = n.getGraph();
				Iterator<?> links = g.outNeighbors(n);
				while (links.hasNext()) {
					Node m = (Node) links.next();
					m.setBoolean("targetColor", true);
				}
			} else {//EDGES
				Edge ed = (Edge) item;
				ed.getSourceNode().setBoolean("sourceColor", true);
				ed.getTargetNode().setBoolean("targetColor", true);
			}
		}  
	    public void itemExited(VisualItem item, MouseEvent e) {        
	    	if (item.getGroup().equals("graph.nodes")) {//NODES
				Node n = (Node) item;
				n.setBoolean("sourceColor", false);
				Graph  g = n.getGraph();
				Iterator<?> links = g.outNeighbors(n);
				while (links.hasNext()) {
					Node m = (Node) links.next();
					m.setBoolean("targetColor", false);
				}
			} else {//EDGES
				Edge ed = (Edge) item;
				ed.getSourceNode().setBoolean("sourceColor", false);
				ed.getTargetNode().setBoolean("targetColor", false);
			}        	
		}
   	    // The popup lists the Vector of strings stored in comm for communication edges, or in
   	    // provided for nodes. For any other edge kind it shows with no entries.
   	    public void itemClicked(VisualItem item, MouseEvent e) {
	    	JPopupMenu popup = new JPopupMenu();
	    	if (item.getGroup().equals("graph.edges") && item.getInt("kind") == COMMUNICATION) {
				popup.add("List of communications");
				popup.addSeparator();
				for (String s : (Vector<String>) item.get("comm"))
					popup.add(s);
			} else if (item.getGroup().equals("graph.nodes")) {
				popup.add("Provided interface");
				popup.addSeparator();
				for (String s : (Vector<String>) item.get("provided"))
					popup.add(s);
			}
	    	popup.show(e.getComponent(),e.getX(), e.getY());
	     }
		});
		// The button text holds the toggle state: STOP means the layout is running and a press
		// cancels it, while START re-runs draw, runs animate and switches the text back to STOP.
		stop.addActionListener( new ActionListener()
		  { public void actionPerformed(ActionEvent e) {
		  JButton b = ((JButton)e.getSource());
		  if( STOP.equals(b.getText()) ) {
		   animate.cancel();
		   b.setText(START);
		  }
		  else if( START.equals(b.getText()) ) {
		   m_vis.run("draw");
		   animate.run();
		   b.setText(STOP);
		  }
		 }
		});
		// The window is a vertical stack holding the detail panel, then this display, then the
		// button and both search panels. Every child is left-aligned so that BoxLayout lines them
		// up on one edge.
		Box box = new Box(BoxLayout.Y_AXIS);
		lavue.setAlignmentX(Component.LEFT_ALIGNMENT);
		lavue.setPreferredSize(new Dimension(800, 100));
		box.add(lavue);
		this.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(this);
		search.setPreferredSize(new Dimension(300, 30));
		search.setMaximumSize(new Dimension(500, 30));
		search.setAlignmentX(Component.LEFT_ALIGNMENT);
		search2.setPreferredSize(new Dimension(300, 30));
		search2.setMaximumSize(new Dimension(500, 30));
		search2.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		Box bottom = new Box(BoxLayout.Y_AXIS);
		bottom.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		Box thebuttons = new Box(BoxLayout.X_AXIS);
		thebuttons.setAlignmentX(Component.LEFT_ALIGNMENT);
		thebuttons.add(stop);
		bottom.add(thebuttons);
		
		bottom.add(search);
		bottom.add(search2);
		box.add(bottom);
		frame.setLocation(50, 50);
		frame.setSize(800, 750);
			frame.setContentPane(box);
		// pack resizes the frame to its children's preferred sizes, replacing the 800 by 750 size
		// set just above.
		frame.pack();
		frame.setVisible(true); 
	}
	
	/**
	 * This is the fill rule for recolor: items in the "_search_" group turn red, and all other
	 * nodes get white with alpha 0, which makes them transparent.
	 */
	public static class NodeColorAction extends ColorAction {
		
		public NodeColorAction(String group) {
		    super(group, VisualItem.FILLCOLOR, ColorLib.rgba(255,255,255,0));
		    add("ingroup('_search_')", ColorLib.rgb(255,100,100));
		}
	} // end of inner class NodeColorAction
	
	/**
	 * This is the stroke rule for edgerecolor: link-search matches turn red, non-matches turn
	 * white (gray 255), and black remains only for edges neither predicate covers.
	 */
	public static class EdgeColorAction extends ColorAction {
	    public EdgeColorAction(String group) {
	        super(group, VisualItem.STROKECOLOR, ColorLib.gray(0));
	        add(linkSearchPredicate, ColorLib.rgb(255, 100, 100));
	        add(notLinkSearchPredicate, ColorLib.gray(255));
	    }
	} // end of inner class EdgeColorAction
	
	/**
	 * This applies the same rule to the edges' fill field, which colors the arrow heads.
	 */
	public static class ArrowColorAction extends ColorAction {
		public ArrowColorAction(String group) {
		    super(group, VisualItem.FILLCOLOR, ColorLib.gray(0));
		    add(linkSearchPredicate, ColorLib.rgb(255, 100, 100));
            add(notLinkSearchPredicate, ColorLib.gray(255));
		}
	} // end of inner class ArrowColorAction

}
