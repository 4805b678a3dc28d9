/*
 * Runs each of the plug-in's three actions on the example project through the real workbench and
 * checks what they show: the analysis text windows, then the basic and radial graph views. Each
 * test gets the action's delegate as the workbench would, queues answers to the folder and option
 * dialogs before calling run, and then reads the windows or the prefuse visualization the run left
 * open. The example is imported once for the class. After each test the windows are closed, so the
 * next test's lookups by title find only its own.
 */
package emn.fr.ascola.extractor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import emn.fr.ascola.view.MultiEdgeRenderer;
import emn.fr.ascola.view.PrefuseRadialViewer;
import emn.fr.ascola.view.PrefuseViewer;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.visual.VisualItem;

/** One test a job: the actions of plugin.xml run on example/ in the workbench */
public class JobsTest {

	@BeforeAll
	public static void example() throws Exception {
		Workbench.importExample();
	}

	@AfterEach
	public void close() {
		Workbench.closeAll();
	}

	@Test
	public void analysisReport() throws Exception {
		ASTActionDelegate delegate = Workbench.delegate("emn.fr.ascola.analysis");
		Workbench.answerDirectoryDialog(Workbench.EXAMPLE);
		delegate.run(null);

		String report = Workbench.text("Running Analysis ...");
		// Each report line is matched as a substring, and the whole report is passed as the
		// message so a failure shows it.
		assertTrue(report.contains("found 10 types of interest"), report);
		assertTrue(report.contains("shop.Item ==>  is a Data type"), report);
		assertTrue(report.contains("SUPERCLASS java.lang.Object\n SUBCLASSES [shop.Book]"), report);
		assertTrue(report.contains("COMMUNICATIONS \n Communications from shop."), report);
		assertTrue(report.contains(" have public fields  \n[shop.Catalog]"), report);
		String last = Workbench.text("Final table");
		// Six components and four data types make the ten types found; the four data types are
		// Item, Payment, Book and Card, as AnalysisRulesTest checks.
		assertTrue(last.contains(" Nombre de types : 10 Nombre de composants : 6 Nombre de data type : 4"), last);
		assertTrue(last.contains("shop.Shop ==>  is a Component type\n ROOT"), last);
		assertTrue(last.contains(" Liste avec cycle [shop.Stock, shop.Desk, shop.Cashier]"), last);
		assertTrue(last.contains(" Liste undefined []"), last);
		// Shop.open calls catalog.stock.fill(), reaching Stock through the catalog, and the
		// boundary analysis reports it.
		assertTrue(Workbench.text("Boundary Analysis").contains("Communications: to shop.Stock not in boundary of shop.Shop"));
	}

	@Test
	public void basicView() throws Exception {
		LaunchBasic delegate = Workbench.delegate("emn.fr.ascola.basic");
		Workbench.answerDirectoryDialog(Workbench.EXAMPLE);
		// Ticks all three edge kinds before Finish!; press toggles check boxes, so each one is
		// pressed only once.
		Workbench.answerDialog("Finish!", s -> Workbench.press(s, "Communication", "Composition", "Subtyping", "Finish!"));
		delegate.run(null);

		Frame frame = Workbench.frame("Basic view for example");
		// The viewer panel must sit inside the Swing frame titled after the project.
		assertTrue(SwingUtilities.isDescendingFrom(delegate.view, frame));
		Visualization vis = delegate.view.getVisualization();
		HashMap<String, VisualItem> nodes = Workbench.nodes(vis);
		assertEquals(10, nodes.size());
		// The boolean kind flag is true for the component Catalog and false for the data type Item
		// below.
		assertTrue(nodes.get("shop.Catalog").getBoolean(PrefuseViewer.STRING_KIND));
		assertEquals(10, nodes.get("shop.Catalog").getDouble(PrefuseViewer.STRING_LEVEL));
		// drawnSize runs the draw actions first, so the size read is the one they set.
		assertEquals(Math.sqrt(PrefuseViewer.MIN_NODE_SIZE), drawnSize(vis, nodes.get("shop.Catalog")), 0.01);
		assertTrue(!nodes.get("shop.Item").getBoolean(PrefuseViewer.STRING_KIND));
		// Catalog's provided list holds its two methods with their signatures, then the field
		// SIZE.
		assertEquals("[ load()-> void,  find(String title)-> Item, SIZE]",
				nodes.get("shop.Catalog").get(PrefuseViewer.STRING_PROVIDED).toString());
		HashMap<String, VisualItem> edges = Workbench.edges(vis);
		// Edge keys read kind, name, source, target: kind 0 is named by the field, 1 is
		// communications, 2 is subtyping.
		assertTrue(vis.getRenderer(edges.get("0 catalog shop.Shop shop.Catalog")) instanceof MultiEdgeRenderer);
		assertTrue(edges.containsKey("2 subtyping shop.Book shop.Item"), edges.keySet().toString());
		assertTrue(edges.containsKey("0 stock shop.Catalog shop.Stock")); // a field of a generic type
		// Equal counts mean no two edges share a key, since the HashMap would keep only one of
		// them.
		assertEquals(Workbench.items(vis, PrefuseViewer.STRING_EDGES).size(), edges.size()); // one edge a pair
		VisualItem calls = edges.get("1 communications shop.Shop shop.Cashier"); // calls after a member type
		// serve is listed once even though Shop.open calls it twice.
		assertEquals("[serve() -> void, close() -> void]", calls.get(PrefuseViewer.STRING_COMM).toString());
	}

	@Test
	public void radialView() throws Exception {
		LaunchRadial delegate = Workbench.delegate("emn.fr.ascola.radial");
		Workbench.answerDirectoryDialog(Workbench.EXAMPLE);
		// The Radial answer is queued before Finish! is pressed, so it is waiting when the layout
		// dialog shows; only Communication is ticked.
		Workbench.answerDialog("Composition", s -> {
			Workbench.press(s, "Communication", "Finish!");
			Workbench.answerDialog("Radial", p -> Workbench.press(p, "Radial", "Finish!"));
		});
		delegate.run(null);

		assertTrue(delegate.view instanceof PrefuseRadialViewer);
		assertTrue(SwingUtilities.getWindowAncestor(delegate.view).isShowing());
		Visualization vis = delegate.view.getVisualization();
		// Choosing Radial puts LongRadialTreeLayout first in the animate action list.
		assertTrue(((ActionList) vis.getAction("animate")).get(0) instanceof PrefuseViewer.LongRadialTreeLayout);
		HashMap<String, VisualItem> nodes = Workbench.nodes(vis);
		assertEquals(10, nodes.size());
		assertEquals(Math.sqrt(PrefuseViewer.MIN_NODE_SIZE), drawnSize(vis, nodes.get("shop.Stock")), 0.01);
		HashMap<String, VisualItem> edges = Workbench.edges(vis);
		// With only Communication ticked, every edge key starts with kind 1.
		for (String e : edges.keySet())
			assertTrue(e.startsWith("1 communications "), e);
		VisualItem call = edges.get("1 communications shop.Catalog shop.Stock");
		// Catalog.load calls stock.fill(), so Catalog emits and Stock receives.
		assertEquals("shop.Catalog", call.getString(PrefuseViewer.STRING_EMITTER));
		assertEquals("shop.Stock", call.getString(PrefuseViewer.STRING_RECEIVER));
	}

	/** The size of the node once the view's draw actions have run */
	static double drawnSize(Visualization vis, VisualItem node) {
		// Locking the visualization keeps a running layout from changing items while the draw
		// action runs and the size is read.
		synchronized (vis) {
			vis.getAction("draw").run(0);
			return node.getSize();
		}
	}
}
