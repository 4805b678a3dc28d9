/*
 * Covers the graph view branches outside the full jobs: a second run that reuses the analysis and
 * draws only the ticked edge kind, the mapping from layout names to layouts, and the renderer
 * bending a second edge between the same nodes. The first test drives the workbench and its
 * dialogs. The other two build a viewer or a small prefuse graph directly, with no workbench
 * window.
 */
package emn.fr.ascola.extractor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import emn.fr.ascola.view.BasicCommunicationViewer;
import emn.fr.ascola.view.MultiEdgeRenderer;
import emn.fr.ascola.view.PrefuseViewer;
import prefuse.Constants;
import prefuse.Visualization;
import prefuse.action.layout.graph.BalloonTreeLayout;
import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.visual.VisualItem;

/** The branches of the graph views */
public class ViewRulesTest {

	@AfterEach
	public void close() {
		Workbench.closeAll();
	}

	@Test
	public void secondRunReusesTheAnalysisAndShowsOnlyTheTickedEdges() throws Exception {
		Workbench.importExample();
		LaunchBasic delegate = Workbench.delegate("emn.fr.ascola.basic");
		Workbench.answerDirectoryDialog(Workbench.EXAMPLE);
		// Finish! with no box ticked still makes all ten types nodes, but no edge.
		Workbench.answerDialog("Finish!", s -> Workbench.press(s, "Finish!"));
		delegate.run(null);
		assertEquals(10, Workbench.nodes(delegate.view.getVisualization()).size());
		assertTrue(Workbench.edges(delegate.view.getVisualization()).isEmpty());
		// Closes the first run's text windows, so the null check below cannot find them.
		Workbench.closeAll();

		// The second run on the same delegate asks first; answering No skips a new analysis, and
		// the options dialog then ticks only Subtyping.
		Workbench.answerDialog("&No", q -> {
			Workbench.press(q, "&No");
			Workbench.answerDialog("Finish!", s -> Workbench.press(s, "Subtyping", "Finish!"));
		});
		delegate.run(null);
		// No analysis report window opens, so the earlier table is used again.
		assertNull(Workbench.text("Running Analysis ..."));
		// A TreeSet sorts the keys, so the expected string does not depend on HashMap order; all
		// four are kind 2 edges.
		assertEquals("[2 subtyping shop.Book shop.Item, 2 subtyping shop.Card shop.Payment, 2 subtyping shop.Cashier shop.Desk, 2 subtyping shop.Cashier shop.Register]",
				new TreeSet<String>(Workbench.edges(delegate.view.getVisualization()).keySet()).toString());
	}

	@Test
	public void eachLayoutNameGivesItsLayout() {
		PrefuseViewer viewer = new BasicCommunicationViewer("layouts");
		// Basic gives the force-directed layout, circle and radial both give the radial tree, and
		// the other three names give the balloon tree.
		assertTrue(viewer.getLayout(PrefuseViewer.STRING_BASIC, 10) instanceof PrefuseViewer.DefaultForceDirectedLayout);
		assertTrue(viewer.getLayout(PrefuseViewer.STRING_CIRCLE, 10) instanceof PrefuseViewer.LongRadialTreeLayout);
		assertTrue(viewer.getLayout(PrefuseViewer.STRING_RADIAL, 10) instanceof PrefuseViewer.LongRadialTreeLayout);
		for (String other : new String[] { PrefuseViewer.STRING_SMALL, PrefuseViewer.STRING_MIDDLE, PrefuseViewer.STRING_BALLOON })
			assertTrue(viewer.getLayout(other, 10) instanceof BalloonTreeLayout);
	}

	@Test
	public void multiEdgeRendererDrawsRanksApart() {
		// A directed graph with two edges from a to b, ranked 0 and 1 in the count column that the
		// renderer reads.
		Graph g = new Graph(true);
		g.addColumn(PrefuseViewer.STRING_COUNT, int.class);
		Node a = g.addNode();
		Node b = g.addNode();
		Edge first = g.addEdge(a, b);
		Edge second = g.addEdge(a, b);
		first.setInt(PrefuseViewer.STRING_COUNT, 0);
		second.setInt(PrefuseViewer.STRING_COUNT, 1);
		Visualization vis = new Visualization();
		vis.addGraph(PrefuseViewer.STRING_GRAPH, g);
		// With a at x 0 and both nodes at y 0, dx is 200 and dy is 0: rank 0 bends by 0, a flat
		// curve, while rank 1 bends by 0.2, putting both control points 0.2*200 = 40 off the line,
		// over the 20 asked.
		vis.getVisualItem(PrefuseViewer.STRING_NODES, b).setX(200);
		MultiEdgeRenderer renderer = new MultiEdgeRenderer(Constants.EDGE_TYPE_CURVE, Constants.EDGE_ARROW_FORWARD);
		Rectangle2D straight = renderer.getShape(item(vis, first)).getBounds2D();
		Rectangle2D bent = renderer.getShape(item(vis, second)).getBounds2D();
		assertTrue(bent.getHeight() > straight.getHeight() + 20, straight + " " + bent);
	}

	static VisualItem item(Visualization vis, Edge e) {
		// The visual item prefuse made for the edge, which carries its count.
		return vis.getVisualItem(PrefuseViewer.STRING_EDGES, e);
	}
}
