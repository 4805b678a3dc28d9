package emn.fr.ascola.view;

import java.awt.BasicStroke;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.layout.Layout;
import prefuse.action.layout.graph.BalloonTreeLayout;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.action.layout.graph.RadialTreeLayout;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Schema;
import prefuse.data.Table;
import prefuse.data.expression.NotPredicate;
import prefuse.data.expression.Predicate;
import prefuse.data.expression.parser.ExpressionParser;
import prefuse.data.search.PrefixSearchTupleSet;
import prefuse.data.search.SearchTupleSet;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.util.ui.JSearchPanel;
import prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;

/** This class is used to visually represent artefacts and their links on a graph, it uses Prefuse to do the rendering*/
public abstract class PrefuseViewer extends Display
{
	/**
	 * Node keys start at 1 and table is indexed by those keys directly, so row and column 0 of
	 * table are never used.
	 */
	private static final long serialVersionUID = 1L;
	public static final String STRING_GRAPH = "graph";
	/**
	 * Prefuse names a graph's node and edge groups after the graph, "graph.nodes" and
	 * "graph.edges". The predicates below spell these names out, so they must change together with
	 * STRING_GRAPH.
	 */
	public static final String STRING_NODES = STRING_GRAPH+".nodes";
	public static final String STRING_EDGES = STRING_GRAPH+".edges";
	
	public static final String STRING_TYPE ="type";
	public static final String STRING_NAME ="name";
	public static final String STRING_KIND ="kind";
	public static final String STRING_LEVEL ="level";
	public static final String STRING_PTYPES ="parameterTypes";
	public static final String STRING_RTYPE ="returnType";
	public static final String STRING_COUNT ="count";
	public static final String STRING_COMM ="comm";
	public static final String STRING_EMITTER ="emitter";
	public static final String STRING_RECEIVER ="receiver";
	public static final String STRING_REQUIRED ="required";
	public static final String STRING_PROVIDED ="provided";
	public static final String linkSearch="linkType"; 
	public static final int LABEL_MAX_SIZE = 10;
	public static final String STOP = "Stop Activity";
	public static final String START = "Start Activity";
	public static final double MAX_NODE_SIZE = 100;
	public static final double MIN_NODE_SIZE = 10;
	public static final String NULL_STRING = "";
	
	public static final String STRING_BASIC = "Default";
	public static final String STRING_SMALL = "Small";
	public static final String STRING_MIDDLE = "Middle";
	public static final String STRING_RADIAL = "Radial";
	public static final String STRING_CIRCLE = "Circle";
	public static final String STRING_BALLOON = "Balloon";

	public static final int COMPOSITE = 0;
	public static final int COMMUNICATION = 1;
	public static final int SUBTYPING = 2;
	
	protected Schema s_node;
	protected Schema s_edge;
	protected Table nodedata;
	protected Table edgedata;
	
	
    protected int ind;
    protected HashMap<String, Integer> tableArtefact;
    protected int[][] table;
    
	
	public static final String linear = "linear";

	/**
	 * Nodes and edges both have a "kind" column, boolean on nodes and int on edges. The INGROUP
	 * test keeps each predicate on the table whose type it compares against.
	 */
	public static final Predicate communication = ExpressionParser.predicate("INGROUP('graph.edges') AND kind == "+COMMUNICATION); 
	public static final Predicate composite = ExpressionParser.predicate("INGROUP('graph.edges') AND kind == "+COMPOSITE); 
	public static final Predicate subtyping = ExpressionParser.predicate("INGROUP('graph.edges') AND kind == "+SUBTYPING); 
	public static final Predicate datatype =
        ExpressionParser.predicate("INGROUP('graph.nodes') AND kind == false");  
	public static final Predicate component =
        ExpressionParser.predicate("INGROUP('graph.nodes') AND kind == true"); 
	/**
	 * These read the sourceColor and targetColor node columns, which defineSchema adds.
	 */
	public final Predicate tocolorsources = ExpressionParser
	.predicate("sourceColor == true");
	public final Predicate tocolortargets = ExpressionParser
	.predicate("targetColor == true");
	
	public static final Predicate linkSearchPredicate =ExpressionParser
	.predicate("INGROUP('linkType')");
	public static final Predicate notLinkSearchPredicate =new NotPredicate(linkSearchPredicate);
	
	
    protected SearchTupleSet thesearch = new PrefixSearchTupleSet(true);
    protected SearchTupleSet theLinkSearch = new PrefixSearchTupleSet(true);
	protected JSearchPanel search; 
	protected JSearchPanel search2;
	
	protected final JButton stop = new JButton(STOP); 
	protected String name;

	public PrefuseViewer(String name) {
		super(new Visualization());
		this.name = name;
		s_node = new Schema();
		s_edge = new Schema();
		
	    // The first artefact gets key 1. With 10 artefacts the keys are 1..10, and setTableCount
	    // makes an 11 x 11 table.
	    ind = 1;
	    tableArtefact = new HashMap<String, Integer>();
	}
	 
	/** Builds and shows the graph*/
	public abstract void display();
	
	
	/** This is a method to make the graph (used only for test purpose, it makes a root element TRUC, including
	 * two parameters Machin and Bar, then makes the objects A, B, 10 and 20 linked to it.
	 *  */
	public void makeIt(){
		artefactAnalysis("TRUC",10,true);
		artefactAnalysis("Machin",9,false);
		artefactAnalysis("Bar",9,false);
		edgeCreation(COMPOSITE,"foo","TRUC","Machin");
		edgeCreation(COMPOSITE,"bar","TRUC","Bar");	
		artefactAnalysis("A",1,true);
		artefactAnalysis("B",1,true);
		edgeCreation(COMMUNICATION,"msg(a, b)","TRUC","A");
		edgeCreation(COMMUNICATION,"envoi(themachin)","B","A");
		edgeCreation(COMMUNICATION,"autre","B","A");
		
		artefactAnalysis("10",10,true);
		edgeCreation(COMPOSITE,"dix","TRUC","10");
		
		artefactAnalysis("20",10,true);
		edgeCreation(COMPOSITE,"vingt","TRUC","20");
		
		edgeCreation(SUBTYPING,NULL_STRING,"A","10");
		
		edgeCreation(SUBTYPING,NULL_STRING,"B","Machin");
		
	}
	
	/** This method is responsible for creating the graph in itself from the two tables of nodes and edges
	*/
	protected void buildGraph() {
		// The graph is directed. Edges join nodes by the DEFAULT_NODE_KEY values set in
		// artefactAnalysis, not by row numbers.
		Graph g = new Graph(nodedata, edgedata, true, "DEFAULT_NODE_KEY", "DEFAULT_SOURCE_KEY", "DEFAULT_TARGET_KEY");
		m_vis.addGraph(STRING_GRAPH, g);
	}
	
	/** This method is responsible for defining the schema of the graph, it is mainly the attribute
	 * included in the nodes and edges of the graph
	 */
	protected void defineSchema() {
		s_node.addColumn("DEFAULT_NODE_KEY", int.class);
		s_node.addColumn(STRING_LEVEL, double.class);
		s_node.addColumn(STRING_TYPE, String.class);
		s_node.addColumn(STRING_KIND, boolean.class);
		s_node.addColumn(STRING_REQUIRED, Vector.class);
		s_node.addColumn(STRING_PROVIDED, Vector.class);
		
		s_edge.addColumn("DEFAULT_SOURCE_KEY", int.class);
		s_edge.addColumn("DEFAULT_TARGET_KEY", int.class);
		
		s_edge.addColumn(STRING_KIND, int.class);
		s_edge.addColumn(STRING_NAME, String.class);
		s_edge.addColumn(STRING_COUNT, int.class);
		
		s_edge.addColumn(STRING_PTYPES, String.class);
		s_edge.addColumn(STRING_RTYPE, String.class);
		s_edge.addColumn(STRING_COMM, Vector.class);
		
		s_edge.addColumn(STRING_EMITTER, String.class);
		s_edge.addColumn(STRING_RECEIVER, String.class);
		
		s_node.addColumn("sourceColor", boolean.class);
		s_node.addColumn("targetColor", boolean.class);
		// The tables take the schema's columns as they are now. Any column must be added before
		// these two lines.
		nodedata = s_node.instantiate();
		edgedata = s_edge.instantiate();
	}

	
	
	
	/** This method creates a node in the graph attributes of the nodes must be 
	 * given in parameter
	 * @param type type of the node*/
	public void artefactNodeCreation(String type, int level, boolean data,int indice){
		int row;
        row = nodedata.addRow();
        nodedata.set(row, "DEFAULT_NODE_KEY", indice);
        nodedata.set(row, STRING_LEVEL, (double)level);
        nodedata.set(row, STRING_TYPE, type);
        nodedata.set(row, STRING_KIND, data);
	}	

	/** This method returns the index used by the visualisation for the source/
	 * target, if a node for representing the source/target already exists, else 
	 * it creates a new node in the nodes table
	 * It also records the indexes of the nodes in a map
	 * @param type type of the node to be searched or created
	 * @param level level of the node to be searched or created
	 * @param data kind of the node to be searched or created */
	public int artefactAnalysis(String type, int level, boolean data){
	  	boolean check = tableArtefact.containsKey(type);
	  	int indice;
        if(check){//the artefact's entry already exists, it is an update
        	indice = tableArtefact.get(type);	   
        }else{
        	indice = ind;
        	tableArtefact.put(type,indice);
        	ind ++;
        	artefactNodeCreation(type,level,data,indice);
        }
      	return indice;
      }
	
	/** This method creates a non-communication edge of the graph between two nodes
	 * @param kind kind of the edge to be created
	 * @param lname name of the edge to be created
	 * @param from the source as a string, this must be the fully qualified name of a type
	 * @param to the targets as a string, this must be the fully qualified name of a type
	 * 
	 * */
    public void edgeCreation(int kind,String lname,String from,String to){
        int src=tableArtefact.get(from);
    	int tar = tableArtefact.get(to);
        int rowe = edgedata.addRow();
        edgedata.set(rowe, "DEFAULT_SOURCE_KEY", src);
        edgedata.set(rowe,"DEFAULT_TARGET_KEY", tar);
        edgedata.set(rowe,STRING_KIND, kind);
    	edgedata.set(rowe,STRING_NAME,lname); 
    	edgedata.set(rowe, STRING_COUNT, 1);
    	edgedata.set(rowe, STRING_PTYPES, NULL_STRING);
    	edgedata.set(rowe, STRING_RTYPE, NULL_STRING);
    }

	/** 
	 * Builds a square array of integers whose order is the number of nodes plus one
	 * */
   public void setTableCount(){
   	int nb = nodedata.getTupleCount()+1;
   	table = new int[nb][nb]; 
   }
	    
    /** This method creates a communication edge of the graph between two nodes
     * @param lname name of the edge to be created
     * @param from the source as a string, this must be the fully qualified name of a type
     * @param to the targets as a string, this must be the fully qualified name of a type
     * @param ptypes the parameter types separated by a comma
     * @param rtype the return type of the method call*/
    public void edgeCommunication(String lname,String from,String to,String ptypes, String rtype){
		  int src=tableArtefact.get(from);

		  int tar = tableArtefact.get(to);
	        int rowe = edgedata.addRow();
	        edgedata.set(rowe, "DEFAULT_SOURCE_KEY", src);
	        edgedata.set(rowe,"DEFAULT_TARGET_KEY", tar);
	        edgedata.set(rowe,STRING_KIND, COMMUNICATION);
	    	edgedata.set(rowe, STRING_NAME,lname);
	    	// count is this edge's rank among communication edges from src to tar, taken before
	    	// the increment. The first edge gets 0, the second 1, and so on. Reversed pairs are
	    	// counted apart.
	    	edgedata.set(rowe, STRING_COUNT, table[src][tar]);
	    	table[src][tar]++;
	    	edgedata.set(rowe, STRING_PTYPES, ptypes);
	    	edgedata.set(rowe, STRING_RTYPE, rtype);
	    }
	

    /** This method defines the link and node rendering for the graph*/
	public void setRenderer(){
        //return a default renderer for everything except edges
        LabelRenderer nodeRenderer =  new ComponentRenderer();
        nodeRenderer.setHorizontalAlignment(Constants.CENTER);
        LabelRenderer otherRdr =  new DataRenderer();
        otherRdr.setRoundedCorner(10, 10); 
        MultiEdgeRenderer edgerM = new MultiEdgeRenderer(Constants.EDGE_TYPE_CURVE,Constants.EDGE_ARROW_FORWARD) ;
        edgerM.setDefaultLineWidth(4);	
        edgerM.setArrowHeadSize(20, 20);
        DashedEdgeRenderer otherM = new DashedEdgeRenderer(Constants.EDGE_TYPE_CURVE,Constants.EDGE_ARROW_FORWARD);
        otherM.setDefaultLineWidth(3);
        otherM.setArrowHeadSize(15, 15);
        EdgeRenderer subt = new SubtypingEdgeRenderer(Constants.EDGE_TYPE_LINE,Constants.EDGE_ARROW_FORWARD);
        subt.setDefaultLineWidth(4);
        subt.setArrowHeadSize(20, 20);
      
        // Anything no predicate matches gets nodeRenderer, so component nodes need no rule of
        // their own. Data nodes get the dashed box.
        DefaultRendererFactory drf =
            new DefaultRendererFactory(nodeRenderer);
        drf.add(datatype,otherRdr);
        drf.add(composite,edgerM);
        drf.add(communication,otherM);	
        drf.add(subtyping,subt);

        m_vis.setRendererFactory(drf);
	}
	public class ComponentRenderer extends LabelRenderer {
		/**
		 * Shows only the part after the last dot, so "shop.Catalog" reads "\n Catalog \n". A name
		 * with no dot is shown whole.
		 */
		public String getText(VisualItem vi){
    		 String type = vi.getString(STRING_TYPE);
    		 int last = type.lastIndexOf(".");
    		 String name= type;
    		 if(last!=-1){
    			 name = type.substring(last+1);
    		 }
    		 return "\n "+name+" \n";	
		}
		public BasicStroke getStroke(VisualItem vi){
    		 return new BasicStroke(1,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
    	 }
    	 
	}
	public class DataRenderer extends ComponentRenderer {
    	 public BasicStroke getStroke(VisualItem vi){
    		 // Dashes of 5 and gaps of 5 mark data types apart from the solid border of
    		 // components.
    		 return new BasicStroke(3,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,10,new float[]
    		 {5,5},0);}
    	 }
	public class DashedEdgeRenderer extends EdgeRenderer {
		public DashedEdgeRenderer(int edgetype, int arrowtype) {
			super(edgetype, arrowtype);
		}
    	 public BasicStroke getStroke(VisualItem vi){
    		 return new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,10,new float[]
    		 {10,10},0);}
    	 }
	public class SubtypingEdgeRenderer extends EdgeRenderer {
		public SubtypingEdgeRenderer(int edgetype, int arrowtype) {
			super(edgetype, arrowtype);
		}
    	 public BasicStroke getStroke(VisualItem vi){
    		 // With five entries the dash and gap roles swap each time the pattern repeats, giving
    		 // an uneven pattern.
    		 return new BasicStroke(4,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,10,
    		    		 new float[]
    		    		        {10,3,2,3,10},0);}
    	 }
	public class DefaultForceDirectedLayout extends ForceDirectedLayout
	{
		private int nodes = 10;
		public DefaultForceDirectedLayout(String group, boolean enforceBounds, int nb)
		{
			super(group, enforceBounds);
			this.nodes=nb;
		}
		/**
		 * k uses integer division, so it grows only in steps of nodes. With nodes = 10, degrees 3
		 * + 4 give k = 0 and length 80, while 12 + 9 give k = 2 and length 280. nb must not be 0.
		 */
		protected float getSpringLength (EdgeItem e){
	    	 Node s = e.getSourceNode();
	    	 Node t = e.getTargetNode();
	    	 int degree = s.getDegree() + t.getDegree();
	    	 int k = degree/nodes;
	    	 return 50 + 3*nodes+100*k;
	     }
	}
	public class LongRadialTreeLayout extends RadialTreeLayout
	{
		public LongRadialTreeLayout(String group) {
			super(group);
		}
		protected float getSpringLength (EdgeItem e){
	    	 return 600.0f;
	     }
	}
	/**
	 * Only Default, Circle and Radial have their own layout. Any other key, Small and Middle
	 * included, gives a balloon tree. A null key throws.
	 */
	public Layout getLayout(String key,int nb){
		if(key.equals(STRING_BASIC)){
			return new DefaultForceDirectedLayout(STRING_GRAPH, true,nb);
		}else{
			if(key.equals(STRING_CIRCLE)){
				return new LongRadialTreeLayout(STRING_GRAPH);
			}else{
				if(key.equals(STRING_RADIAL)){
					LongRadialTreeLayout tmp = new LongRadialTreeLayout(STRING_GRAPH);
					// Limits the tree to half a turn of width π, starting at -π/2.
					tmp.setAngularBounds(-Math.PI/2,Math.PI);
					return tmp;
				}else{
					return new BalloonTreeLayout(STRING_GRAPH);
				}
			}
		}
	}

	/** Returns the index of the node for the given type, creating the node if needed*/
	public int artefactAnalysis(String type, int level, boolean data,
			Vector<String> provided) {

		int indice;
	
		boolean check = tableArtefact.containsKey(type);
        
		if (check) { // corresponding node has already been created
			indice = tableArtefact.get(type);
	    } else { // corresponding node is to be created
			indice = ind;
	        tableArtefact.put(type, indice);
	        ind++;
	        this.artefactNodeCreation(type, level, data, indice, provided);
	    } 
		return indice;
	}

	public void artefactNodeCreation(String type, int level,
			boolean data, int indice, Vector<String> provided) {
  	    int row = nodedata.addRow();
  	    nodedata.set(row, "DEFAULT_NODE_KEY", indice);
  	    nodedata.set(row, STRING_LEVEL, (double)level);
  	    nodedata.set(row, STRING_TYPE, type);
  	    nodedata.set(row, STRING_KIND, data);
  	    nodedata.set(row, STRING_PROVIDED, provided);	
  	    // Required is left null here and is not set by this class.
  	    nodedata.set(row, STRING_REQUIRED, null);	
	}

	/** Creates a communication edge between two nodes*/
	public void edgeCommunication(String lname, String emitter,
			String receiver, Vector<String> comms) {
		
		// These messages only name the missing node before the lookup below, which still fails on
		// it.
		if (! tableArtefact.containsKey(emitter)) {
			System.err.println("PrefuseViewer.edgeCommunication " + emitter + " not existing node");
	    }
		int src = tableArtefact.get(emitter);
		if (! tableArtefact.containsKey(receiver)) {
			System.err.println("PrefuseViewer.edgeCommunication " + receiver + " not existing node");
		}
		int tar = tableArtefact.get(receiver);
	    int rowe = edgedata.addRow();
		edgedata.set(rowe, "DEFAULT_SOURCE_KEY", src);
		edgedata.set(rowe, "DEFAULT_TARGET_KEY", tar);
		edgedata.set(rowe, STRING_KIND, COMMUNICATION);
		edgedata.set(rowe, STRING_NAME, lname);
		edgedata.set(rowe, STRING_COUNT, table[src][tar]);
		table[src][tar]++;
		edgedata.set(rowe, STRING_PTYPES, NULL_STRING);
  	    edgedata.set(rowe, STRING_RTYPE, NULL_STRING);
  	    edgedata.set(rowe, STRING_COMM, comms);
  	    // The full emitter and receiver names are kept on the edge, since the node labels show
  	    // only the short name.
  	    edgedata.set(rowe, STRING_EMITTER, emitter);
  	    edgedata.set(rowe, STRING_RECEIVER, receiver);
	}
}
