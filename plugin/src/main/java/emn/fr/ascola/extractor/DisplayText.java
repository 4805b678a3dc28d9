/*
 * Opens a separate SWT shell holding one read-only, scrollable multi-line text area to which
 * callers append report text.
 */
package emn.fr.ascola.extractor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DisplayText {
	private Display display;
	private Shell shell;
	private Text area;
	
	public DisplayText(Display display, String title) {
		this.display = display;
		shell = new Shell(display);
		shell.setText(title);
		GridLayout gridLayout = new GridLayout(2, false);
		shell.setLayout(gridLayout);
		
		//area allow text selection (main difference with a Label)
		area = new Text(shell, SWT.MULTI|SWT.V_SCROLL|SWT.H_SCROLL|SWT.BORDER);
		area.setEditable(false);
		// Caps the area at ten million characters.
		area.setTextLimit(10000000);
		area.setLayoutData(new GridData(GridData.FILL_BOTH));

		shell.pack();
		// setSize after setBounds overrides the size, leaving a 400 by 400 window at 50,50.
		shell.setBounds(50,50,500,500);
		shell.setSize(400,400);
	}
	
	public void setTitle(String title) {
		shell.setText(title);
	}
	
	public void setText(String text) {
		clean();
		area.setText(text);
	}
	
	public void append(String text) {
		area.append(text);
	}
	
	public void clean() {
		area.clearSelection();
	}
	
	public void open() {
		shell.open();
	}
	
	/**
	 * Runs an SWT event loop until this window's shell is disposed, sleeping whenever no event is
	 * pending.
	 */
	public void loop() {
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) 
				display.sleep(); //sleep if there are no events to process
		}
	}
	
	/**
	 * Disposes the whole Display passed to the constructor, not just this window.
	 */
	public void dispose() {
		display.dispose();
	}
	
	public void setLocation(int x, int y){
		shell.setLocation(x, y);
	}
}
