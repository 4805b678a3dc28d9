/*
 * Displays a graph in a prefuse display inside a Swing frame, with color, font and size encodings,
 * a running layout, hover highlighting and two search boxes. The constructor first blocks on the
 * SWT parameters dialog, and its chosen strength later selects the layout. display() calls
 * buildAndColor to register named action lists on m_vis, then wires up the search panels, the
 * hover control and the start/stop button. Search and hover work through shared state: the search
 * focus groups and the sourceColor/targetColor node fields are read by predicates in the color
 * actions. The colors change on screen when the recolor, edgerecolor or animate lists run.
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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.animate.ColorAnimator;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.DataSizeAction;
import prefuse.action.assignment.FontAction;
import prefuse.activity.Activity;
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
import prefuse.data.expression.NotPredicate;
import prefuse.data.expression.Predicate;
import prefuse.data.expression.parser.ExpressionParser;
import prefuse.data.query.SearchQueryBinding;
import prefuse.data.search.PrefixSearchTupleSet;
import prefuse.data.search.SearchTupleSet;
import prefuse.data.tuple.TupleSet;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.util.ui.JSearchPanel;
import prefuse.visual.VisualItem;

public class PrefuseBasicViewer extends PrefuseViewer {


	private static final long serialVersionUID = 1L;

	/**
	 * Matches items in the linkType focus group, which display() fills from the edge name search;
	 * this predicate and its negation together cover every item.
	 */
	static final Predicate linkSearchPredicate =
            ExpressionParser.predicate("INGROUP('linkType')");

    static final Predicate notLinkSearchPredicate
    =new NotPredicate(linkSearchPredicate);
    
    /**
     * Matches nodes whose sourceColor or targetColor field the hover control has set, so nFill can
     * paint the hovered node and its neighbors.
     */
    final Predicate tocolorsources=
        ExpressionParser.predicate("sourceColor == true");

    final Predicate tocolortargets=
    	ExpressionParser.predicate("targetColor == true");

    
    /**
     * Case-sensitive prefix search sets: thesearch becomes the SEARCH_ITEMS focus group for node
     * types, and theLinkSearch becomes the linkType group for edge names.
     */
    private SearchTupleSet thesearch = new PrefixSearchTupleSet(true);
    private SearchTupleSet theLinkSearch = new PrefixSearchTupleSet(true);
    JSearchPanel search;
    JSearchPanel search2;
    
    // animating
    private ActionList animate = new ActionList(Activity.INFINITY);
    
    /**
     * Built in a field initializer, so it exists before the constructor body opens it;
     * Display.getCurrent returns a display only on an SWT UI thread.
     */
    private ParametersDialog pd=new ParametersDialog(new Shell(Display.getCurrent()));

	/**
	 * open() returns only after Finish, so the strength is fixed before any layout is built; the
	 * dialog's temporary parent shell is then disposed, and only after that is the schema defined.
	 */
	public PrefuseBasicViewer(String name) {
		super(name);
        pd.open(); 
        pd.getParent().dispose();
        defineSchema();
	}

	/**
	 * Builds the graph and registers the actions. draw applies every encoding once. recolor and
	 * edgerecolor reapply them after node or edge searches. animatePaint fades colors for 400 ms.
	 * animate runs the layout for the dialog's strength.
	 */
	public void buildAndColor() {
		buildGraph();

		setRenderer();
		
        // color settings
        ColorAction nText = new ColorAction("graph.nodes", VisualItem.TEXTCOLOR);
        nText.setDefaultColor(ColorLib.rgb(250, 100, 0));
        
        ColorAction nStroke = new ColorAction("graph.nodes", VisualItem.STROKECOLOR);
        nStroke.setDefaultColor(ColorLib.gray(0));
        
        ColorAction nFill = new ColorAction("graph.nodes", VisualItem.FILLCOLOR);
        nFill.setDefaultColor(ColorLib.rgb(200, 250, 200));
        // Hover overrides for the fill; the datatype rule below adds another fill for matching
        // nodes.
        nFill.add(tocolorsources, ColorLib.rgb(100, 255, 250));
        nFill.add(tocolortargets, ColorLib.rgb(250,100, 255));
        
        ColorAction nEdges = new ColorAction("graph.edges", VisualItem.STROKECOLOR);
        nEdges.setDefaultColor(ColorLib.gray(0));

        ColorAction edgeArrowColor = new ColorAction("graph.edges", VisualItem.FILLCOLOR);
        edgeArrowColor.setDefaultColor(ColorLib.gray(0));
        
        FontAction fonts = new FontAction("graph.nodes", FontLib.getFont("Times", 16));
        fonts.add(datatype, FontLib.getFont("Tahoma", 11));
        
        nText.add(datatype, ColorLib.rgb(0,0,255));

        nFill.add(datatype, ColorLib.rgb(150,150,100));

        nStroke.add(datatype, ColorLib.gray(100));
        
        // Scales each node's size by its level field, between MIN_NODE_SIZE and MAX_NODE_SIZE.
        DataSizeAction dsa=new DataSizeAction("graph.nodes","level");
        dsa.setMinimumSize(MIN_NODE_SIZE);
        dsa.setMaximumSize(MAX_NODE_SIZE);
        
        // add the actions to the visualization
        ActionList draw = new ActionList();
        draw.add(nText);
        draw.add(nStroke);
        draw.add(nFill);
        draw.add(nEdges);
        draw.add(edgeArrowColor);
        draw.add(fonts);
        draw.add(dsa);
        m_vis.putAction("draw", draw);
        
        // Added to recolor after nFill, so for nodes its search-based fill replaces nFill's:
        // matches turn red and all others become fully transparent.
        NodeColorAction nodeColor = new NodeColorAction("graph.nodes");
        ActionList recolor = new ActionList();
        recolor.add(nFill);
        recolor.add(nStroke);
        recolor.add(nEdges);
        recolor.add(edgeArrowColor);
        recolor.add(nodeColor);
        
        recolor.add(nText);
        recolor.add(dsa);
        
        m_vis.putAction("recolor", recolor);
        
        ActionList animatePaint = new ActionList(400);
        animatePaint.add(new ColorAnimator("graph.nodes"));
        animatePaint.add(new RepaintAction());
        m_vis.putAction("animatePaint", animatePaint);

        EdgeColorAction edgeColor=new EdgeColorAction("graph.edges");
        ArrowColorAction arrowColor=new ArrowColorAction("graph.edges");
        ActionList edgerecolor = new ActionList();
        edgerecolor.add(nFill);
        edgerecolor.add(nStroke);
        edgerecolor.add(nText);
        edgerecolor.add(edgeColor);
        edgerecolor.add(arrowColor);
        edgerecolor.add(dsa);
        m_vis.putAction("edgerecolor", edgerecolor);
        
        // nFill is part of the animation so that hover changes to sourceColor/targetColor show up
        // while the layout keeps running.
        animate.add(getLayout(pd.getStrength(),100));
        animate.add(new RepaintAction());
        animate.add(nFill);

        m_vis.putAction("animate", animate);
        // Chains the infinite layout to every completed draw run.
        m_vis.runAfter("draw", "animate");
        
        // initialize the display
        pan(250, 250);
        setHighQuality(true);
        addControlListener(new ZoomControl());
        addControlListener(new PanControl());
        addControlListener(new DragControl());
        	  // Zooms by a factor of 0.2 about (100, 100), so the graph first appears at a fifth
        	  // of its size.
        	  Point2D zoomPoint=new Point2D.Float(100,100);
	        zoom(zoomPoint,.2);
		    
	        m_vis.run("draw");
	        
	        m_vis.addFocusGroup(Visualization.SEARCH_ITEMS, thesearch);
	        // Any node search change cancels both animations and resets the button to START so its
	        // label matches the stopped layout; it then recolors and fades to the new colors.
	        thesearch.addTupleSetListener(new TupleSetListener() {
	            public void tupleSetChanged(TupleSet t, Tuple[] add, Tuple[] rem) {
	                m_vis.cancel("animatePaint");
	                animate.cancel(); 
	                stop.setText(START);
	                m_vis.run("recolor");
	                m_vis.run("animatePaint");
	            }
	        });
	        
	        m_vis.addFocusGroup("linkType", theLinkSearch);
	        // Works like the node search listener, but runs edgerecolor so edges and arrows show
	        // the link matches.
	        theLinkSearch.addTupleSetListener(new TupleSetListener() {
	            public void tupleSetChanged(TupleSet t, Tuple[] add, Tuple[] rem) {
	                m_vis.cancel("animatePaint");
	                animate.cancel(); 
	                stop.setText(START);
	                m_vis.run("edgerecolor");
	                m_vis.run("animatePaint");
	            }
	        });

	}
	
	@Override
	public void display(){
		buildAndColor();
		// TODO Name
        JFrame frame = new JFrame("TODO NAME");
        
        TupleSet ts = m_vis.getGroup("graph.nodes");
        // The casts rely on prefuse storing the node and edge groups as tables. The node search
        // matches prefixes of the type field and feeds SEARCH_ITEMS, which NodeColorAction reads.
        SearchQueryBinding sq = new SearchQueryBinding((Table)ts, "type",
        		(SearchTupleSet)m_vis.getGroup(Visualization.SEARCH_ITEMS));
        search = sq.createSearchPanel();
        search.setLabelText("Search component type:");
        search.setShowResultCount(true);
        search.setBorder(BorderFactory.createEmptyBorder(5,5,4,0));
        search.setFont(FontLib.getFont("Tahoma", Font.PLAIN, 11));
        
        // Edge names feed the linkType group, which linkSearchPredicate reads.
        SearchQueryBinding sq2 = new SearchQueryBinding( (Table)m_vis.getGroup("graph.edges"), "name",
        		(SearchTupleSet)m_vis.getGroup("linkType"));
        search2 = sq2.createSearchPanel();
        search2.setLabelText("Search link name:");
        search2.setShowResultCount(true);
        search2.setBorder(BorderFactory.createEmptyBorder(5,5,4,0));
        search2.setFont(FontLib.getFont("Tahoma", Font.PLAIN, 11));
        
        final ATFItemView lavue = new ATFItemView();
        
        // Entering an item fills the info view and sets the flags read by
        // tocolorsources/tocolortargets, and leaving clears them; any item outside graph.nodes is
        // cast and handled as an edge.
        this.addControlListener(new ControlAdapter(){
        	public void itemEntered(VisualItem item, MouseEvent e) {
        		System.out.println(" itemEntered "+item);

        		lavue.clean();
        		lavue.setInfo(item);
        		
        		// We stock in the node that it is a source node
        		if (item.getGroup().equals("graph.nodes")){

        			Node n=(Node)item;

        			n.setBoolean("sourceColor",true);


        			Graph graph=n.getGraph();

        			// Each out-neighbor is marked as a target; for example, hovering A with edges
        			// A→B and A→C marks A as source and B and C as targets.
        			Iterator links=graph.outNeighbors(n);

        			while (links.hasNext()){

        				Node loc=(Node)links.next();

        				loc.setBoolean("targetColor",true);

        			}
        		}
        		else {
        			
        			Edge ed=(Edge)item;

        			ed.getSourceNode().setBoolean("sourceColor",true);
        			ed.getTargetNode().setBoolean("targetColor",true);

        		}
        	}

        	public void itemExited(VisualItem item, MouseEvent e) {
        		if (item.getGroup().equals("graph.nodes")){

        			Node n=(Node)item;

        			n.setBoolean("sourceColor",false);

        			Graph graph=n.getGraph();

        			Iterator links=graph.outNeighbors(n);

        			while (links.hasNext()){

        				Node loc=(Node)links.next();

        				loc.setBoolean("targetColor",false);

        			}
        		}
        		else {
        			Edge ed=(Edge)item;

        			ed.getSourceNode().setBoolean("sourceColor",false);
        			ed.getTargetNode().setBoolean("targetColor",false);
        		}
        	}
        });
        
        // Uses the button's label as the running state: STOP cancels the layout, and START runs
        // draw and then animate.
        stop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JButton btn = (JButton)e.getSource();
                
                if (STOP.equals(btn.getText())) {
                	animate.cancel();
                    btn.setText(START);
                }
                else if (START.equals(btn.getText())) {
                    m_vis.run("draw");
                    animate.run();
                    btn.setText(STOP);
                }
            }
        });
		
		
        // Stacks the info view, this display, and a bottom box holding the button row and both
        // search panels; each child is left-aligned so BoxLayout lines them up on one edge.
        Box box = new Box(BoxLayout.Y_AXIS);
       
        lavue.setAlignmentX(Component.LEFT_ALIGNMENT);
        lavue.setPreferredSize(new Dimension(600,100));
        box.add(lavue);
        
        this.setAlignmentX(Component.LEFT_ALIGNMENT);
        box.add(this);
        
        search.setPreferredSize(new Dimension(300,30));
        search.setMaximumSize(new Dimension(500,30));
        search.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        search2.setPreferredSize(new Dimension(300,30));
        search2.setMaximumSize(new Dimension(500,30));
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
        frame.setLocation(50,50);
        frame.setSize(600,750);
        frame.setContentPane(box);
        // pack resizes the frame to its contents' preferred sizes, replacing the 600 by 750 size
        // set above.
        frame.pack();
        frame.setVisible(true);
        
        
	}
	
	/**
	 * The default fill is transparent white, so when this runs only nodes in the _search_ group
	 * (Visualization.SEARCH_ITEMS) get a red fill.
	 */
	public static class NodeColorAction extends ColorAction {
         public NodeColorAction(String group) {
             super(group, VisualItem.FILLCOLOR, ColorLib.rgba(255,255,255,0)); 

             add("ingroup('_search_')", ColorLib.rgb(255,100,100));
         }
    }
    
    /**
     * Edges in linkType get red strokes and all others white; since the two rules are complements,
     * the black default is never used.
     */
    public static class EdgeColorAction extends ColorAction {
         public EdgeColorAction(String group) {
             super(group, VisualItem.STROKECOLOR, ColorLib.gray(0));
             // bright red
             add(linkSearchPredicate, ColorLib.rgb(255,100,100));
             add(notLinkSearchPredicate, ColorLib.gray(255));
         }
    }
    
    public static class ArrowColorAction extends ColorAction {

         /**
          * Applies the same red/white rules to the arrow heads' fill color.
          */
         public ArrowColorAction(String group) {
             super(group, VisualItem.FILLCOLOR, ColorLib.gray(0));
             add(linkSearchPredicate, ColorLib.rgb(255,100,100));
             add(notLinkSearchPredicate, ColorLib.gray(255));
         }
    }

}
