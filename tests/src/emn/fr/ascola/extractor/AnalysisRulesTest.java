/*
 * Runs the analysis once on the example project and keeps the types table it leaves, then checks
 * rules against it: data types spreading to subtypes, undefined interfaces becoming components,
 * fields merged from the superclass, and calls recorded per method. Other tests start fresh runs
 * to drive the error paths: a cancelled folder dialog, a folder that is no project, and a project
 * without compilation units. Each dialog answer is queued through Workbench before run is called.
 */
package emn.fr.ascola.extractor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules of the analysis, on the table that it leaves for example/, and its error paths */
public class AnalysisRulesTest {
	/**
	 * Filled once by analyse and shared, read only, by the rule tests.
	 */
	static TypesTable table;

	@BeforeAll
	public static void analyse() throws Exception {
		Workbench.importExample();
		ASTActionDelegate delegate = Workbench.delegate("emn.fr.ascola.analysis");
		// Queued before run, which opens the folder dialog it answers.
		Workbench.answerDirectoryDialog(Workbench.EXAMPLE);
		delegate.run(null);
		table = ASTActionDelegate.table;
		// Closes the report windows, so later tests that look windows up by title see only their
		// own.
		Workbench.closeAll();
	}

	@AfterEach
	public void close() {
		Workbench.closeAll();
	}

	@Test
	public void dataPropagatesToSubclassesAndImplementations() {
		assertTrue(table.isDataType("shop.Item") && table.isDataType("shop.Payment")); // R1
		assertTrue(table.isDataType("shop.Book"));
		assertTrue(table.isDataType("shop.Card"));
		assertTrue(table.get("shop.Cashier").isComponentType()); // implements a component interface
	}

	@Test
	public void undefinedInterfacesBecomeComponents() {
		assertTrue(table.get("shop.Register").isComponentType());
		// Once the undefined interface is classed as a component, no type is left undefined.
		assertTrue(table.getUndefined().isEmpty());
	}

	@Test
	public void fieldsAreMergedFromTheSuperclass() {
		// Desk's private drawer is not inherited, its catalog is hidden by Cashier's own
		assertEquals("[catalog : shop.Catalog shelf : shop.Stock ]", table.getStructure("shop.Cashier").toString());
		// Catalog is the only entry expected, with SIZE and stock declared public.
		assertEquals("[shop.Catalog]", table.checkPublicFields().toString());
	}

	@Test
	public void aCallIsRecordedOncePerMethod() {
		Vector<IMethodBinding> calls = ASTActionDelegate.communications.getCom("shop.Shop").get("shop.Cashier");
		// Three calls give two entries, so a method called again is not added a second time.
		assertEquals(2, calls.size()); // serve() twice, close() once
	}

	@Test
	public void cancelledDialogStopsTheAnalysis() throws Exception {
		ASTActionDelegate delegate = Workbench.delegate("emn.fr.ascola.analysis");
		Workbench.answerDirectoryDialog(null);
		delegate.run(null);
		// A null folder leaves no final table window open, so the analysis stopped before building
		// it.
		assertNull(Workbench.text("Final table"));
	}

	@Test
	public void folderThatIsNoProjectIsReported() throws Exception {
		assertEquals("Problem to open it", errorFor(Workbench.EXAMPLE + "/src"));
	}

	@Test
	public void projectWithoutCompilationUnitIsReported() throws Exception {
		assertEquals("Empty project", errorFor(Workbench.emptyProject()));
		assertNull(Workbench.text("Final table"));
	}

	@Test
	public void testActionListsTheUnitsOfAProject() {
		IProject example = ResourcesPlugin.getWorkspace().getRoot().getProject("example");
		// Test is named in full because the simple name here means the imported JUnit annotation.
		assertEquals(10, new emn.fr.ascola.extractor.Test().getPackageFragment(JavaCore.create(example)).size());
	}

	/** Runs the analysis on that folder and answers its error dialog; returns the dialog's title */
	static String errorFor(String folder) throws Exception {
		// A one-slot array lets the lambda, which runs later on the display timer, hand the title
		// back, since captured locals must be effectively final.
		final String[] title = new String[1];
		ASTActionDelegate delegate = Workbench.delegate("emn.fr.ascola.analysis");
		Workbench.answerDirectoryDialog(folder);
		// Fires while the error dialog is open: records its title, then presses OK to close it.
		Workbench.answerDialog("OK", s -> {
			title[0] = s.getText();
			Workbench.press(s, "OK");
		});
		delegate.run(null);
		// Stays null if no dialog with an OK button showed.
		return title[0];
	}
}
