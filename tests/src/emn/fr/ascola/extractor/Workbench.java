package emn.fr.ascola.extractor;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jdt.core.search.TypeNameRequestor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

import emn.fr.ascola.view.PrefuseViewer;
import prefuse.Visualization;
import prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;

/** Drives the real workbench for the tests: example/ in the workspace, the plug-in's actions, its dialogs and windows */
public class Workbench {
	public static final String EXAMPLE = new File(System.getProperty("example")).toPath().normalize().toString();
	static final String[] TEXT_WINDOWS = { "Running Analysis ...", "Boundary Analysis", "Final table" };

	/** Imports example/ into the workspace (once) and waits for the indexer */
	public static void importExample() throws Exception {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IProject p = ws.getRoot().getProject("example");
		// Created only once per workspace, but opened on every call.
		if (!p.exists())
			p.create(ws.loadProjectDescription(IPath.fromOSString(EXAMPLE + "/.project")), null);
		p.open(null);
		// Blocks until the indexer is ready. Matches are ignored; only the wait matters.
		new SearchEngine().searchAllTypeNames(null, SearchPattern.R_EXACT_MATCH, "Shop".toCharArray(),
				SearchPattern.R_EXACT_MATCH, IJavaSearchConstants.TYPE, SearchEngine.createWorkspaceScope(),
				new TypeNameRequestor() {}, IJavaSearchConstants.WAIT_UNTIL_READY_TO_SEARCH, null);
	}

	/** A Java project of the workspace with no compilation unit; returns its folder */
	public static String emptyProject() throws Exception {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IProject p = ws.getRoot().getProject("empty");
		if (!p.exists()) {
			IProjectDescription d = ws.newProjectDescription("empty");
			d.setNatureIds(new String[] { JavaCore.NATURE_ID });
			p.create(d, null);
		}
		p.open(null);
		return p.getLocation().toOSString();
	}

	/** The delegate of an action of plugin.xml, created and initialised as the workbench does */
	public static <T extends IWorkbenchWindowActionDelegate> T delegate(String actionId) throws Exception {
		for (IConfigurationElement set : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.actionSets"))
			for (IConfigurationElement a : set.getChildren("action"))
				if (a.getAttribute("id").equals(actionId)) {
					@SuppressWarnings("unchecked")
					T d = (T) a.createExecutableExtension("class");
					// Initialised with the active window before the delegate is returned, as the
					// workbench does before run.
					d.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
					return d;
				}
		// Raised when no action set declares this id.
		throw new IllegalArgumentException(actionId);
	}

	/** Answers the next (native) directory dialog from another thread: types the folder then Return, or Escape for null */
	public static void answerDirectoryDialog(final String folder) {
		new Thread(() -> {
			try {
				String roles = "for w in $(xdotool search --onlyvisible --classname SWT); do xprop -id $w WM_WINDOW_ROLE; done";
				// Polls every 100 ms, up to 300 times (about 30 s), for a visible SWT window with
				// the GtkFileChooserDialog role; after that the keys are sent anyway.
				for (int i = 0; i < 300 && !sh(roles).contains("GtkFileChooserDialog"); i++)
					Thread.sleep(100);
				// Gives the chooser time to take keys once it is mapped.
				Thread.sleep(500);
				String keys = "xdotool key Escape";
				if (folder != null) {
					// the first / opens the location entry of the chooser; each folder is typed once its parent is listed
					keys = "xdotool type / && sleep 1";
					// The leading / is dropped before splitting, so "/home/a/b" types "/",
					// "home/", "a/", "b/" and then Return.
					for (String f : folder.substring(1).split("/"))
						keys += " && xdotool type '" + f + "/' && sleep 1";
					keys += " && xdotool key Return";
				}
				sh(keys);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	static String sh(String command) throws Exception {
		Process p = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
		// All output is read before waitFor so a full pipe cannot block the child; stderr is
		// merged into the result.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	/** Answers the next SWT dialog that holds a button of that text, as soon as it shows */
	public static void answerDialog(final String button, final Consumer<Shell> answer) {
		final Display display = Display.getCurrent();
		// Runs on the UI thread and re-arms itself every 100 ms until a matching shell shows; it
		// never stops otherwise. This must be called from the UI thread, since
		// Display.getCurrent() gives null elsewhere.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell s : display.getShells())
					if (s.isVisible() && button(s, button) != null) {
						answer.accept(s);
						return;
					}
				display.timerExec(100, this);
			}
		});
	}

	/** Presses the buttons of those texts in the shell, as a click does */
	public static void press(Shell shell, String... texts) {
		for (String t : texts) {
			Button b = button(shell, t);
			// notifyListeners does not change the selection, so a check box is toggled and a radio
			// is set first, as a click would do.
			if ((b.getStyle() & SWT.CHECK) != 0)
				b.setSelection(!b.getSelection());
			if ((b.getStyle() & SWT.RADIO) != 0)
				b.setSelection(true);
			b.notifyListeners(SWT.Selection, new Event());
		}
	}

	static Button button(Composite c, String text) {
		for (Control k : c.getChildren()) {
			if (k instanceof Button && ((Button) k).getText().equals(text))
				return (Button) k;
			if (k instanceof Composite) {
				Button b = button((Composite) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The content of the open text window of that title, or null */
	public static String text(String title) {
		for (Shell s : Display.getCurrent().getShells())
			if (!s.isDisposed() && s.getText().trim().equals(title))
				for (Control c : s.getChildren())
					if (c instanceof Text)
						return ((Text) c).getText();
		return null;
	}

	/** The open Swing window of that title, or null */
	public static Frame frame(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && f.getTitle().equals(title))
				return f;
		return null;
	}

	/** Closes the windows of the plug-in */
	public static void closeAll() {
		for (Shell s : Display.getCurrent().getShells())
			for (String t : TEXT_WINDOWS)
				if (!s.isDisposed() && s.getText().trim().equals(t))
					s.dispose();
		// Disposes every Swing frame of the process, not only titled ones.
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	/** The nodes by type; read under the visualization's lock, which the running layout holds */
	public static HashMap<String, VisualItem> nodes(Visualization vis) {
		HashMap<String, VisualItem> result = new HashMap<String, VisualItem>();
		synchronized (vis) {
			// Nodes sharing a type overwrite each other, and the last one wins.
			for (VisualItem n : items(vis, PrefuseViewer.STRING_NODES))
				result.put(n.getString(PrefuseViewer.STRING_TYPE), n);
		}
		return result;
	}

	/** The edges by kind, name, emitter and receiver */
	public static HashMap<String, VisualItem> edges(Visualization vis) {
		HashMap<String, VisualItem> result = new HashMap<String, VisualItem>();
		synchronized (vis) {
			// A key reads "kind name source target", for example "1 m A B". Duplicate keys keep
			// the last edge.
			for (VisualItem e : items(vis, PrefuseViewer.STRING_EDGES))
				result.put(e.getInt(PrefuseViewer.STRING_KIND) + " " + e.getString(PrefuseViewer.STRING_NAME) + " "
						+ ((EdgeItem) e).getSourceItem().getString(PrefuseViewer.STRING_TYPE) + " "
						+ ((EdgeItem) e).getTargetItem().getString(PrefuseViewer.STRING_TYPE), e);
		}
		return result;
	}

	/**
	 * Copies under the lock so that callers can iterate without holding it. The nested
	 * synchronized blocks re-enter the same monitor.
	 */
	public static Vector<VisualItem> items(Visualization vis, String group) {
		Vector<VisualItem> result = new Vector<VisualItem>();
		synchronized (vis) {
			Iterator<?> it = vis.items(group);
			while (it.hasNext())
				result.add((VisualItem) it.next());
		}
		return result;
	}
}
