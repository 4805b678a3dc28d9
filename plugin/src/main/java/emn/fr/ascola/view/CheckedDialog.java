/*
 * An SWT dialog with three check boxes, for communication, composition and subtyping edges, plus a
 * Finish button. open creates the shell, adds the widgets through createContent, and runs the
 * event loop until the shell is disposed, so it returns only after Finish or the window close
 * disposes the shell. The caller then reads the choices through the three getters. Each flag
 * starts false and flips on every selection event of its box.
 */
package emn.fr.ascola.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CheckedDialog extends Dialog {
	private Shell shell;
	private Display display;
	private boolean subtyping = false;
	private boolean composition = false; 
	private boolean communication = false;
	
	private int width = 500;
	private int height = 60;

	public CheckedDialog(Shell parent) {
	  super(parent, 
			  SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	  setText("Choose edges to view");
	  communication = false;
	  subtyping = false;
	  composition = false;
	}

	/**
	 * This needs shell and display, which only open sets, so it must be reached through open.
	 */
	public void createContent() {
		chooseEdges();
		finish();
	}

	public void open() {
		Shell parent = getParent();
	    shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
	    display = shell.getDisplay();
	    shell.setLayout(new GridLayout());
		createContent();
	    shell.open();
	    // open blocks here: the loop dispatches events, sleeping when idle, until the shell is
	    // gone.
	    while (! shell.isDisposed()) {
	      if (! display.readAndDispatch()) display.sleep();
	    }
	  }
	
	/**
	 * called by createContent
	 */
	public void chooseEdges() {
		Label alabel = new Label(shell, SWT.CENTER | SWT.BORDER);
		alabel.setText("Edge kinds: ");
		alabel.setBackground(display.getSystemColor(SWT.COLOR_CYAN));
		Button com = new Button(shell, SWT.CHECK);
	    com.setText("Communication");
	    com.addSelectionListener(new SelectionAdapter() {
		      public void widgetSelected(SelectionEvent e) {
		        communication = !communication;
		      }

		    });

		Button comp = new Button(shell, SWT.CHECK);
	    comp.setText("Composition");
	    comp.addSelectionListener(new SelectionAdapter() {
		      public void widgetSelected(SelectionEvent e) {
		        composition = !composition;
		      }

		    });

	    Button sub = new Button(shell, SWT.CHECK);
	    sub.setText("Subtyping");
	    sub.addSelectionListener(new SelectionAdapter() {
		      public void widgetSelected(SelectionEvent e) {
		        subtyping = !subtyping;
		      }

		  });
	    // Each call grows height by 60, so after the single call from createContent it is 120 and
	    // finish makes the shell 500 by 180.
	    height += 60;
	}

	public void finish() {
		Button finishButton = new Button(shell, SWT.PUSH);
		finishButton.setText("Finish!");

		finishButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
        // The centered location computed here is overridden by the pack, setSize and setLocation
        // calls after it, which leave the shell 500 wide and 60 plus height tall at (200, 200).
        Rectangle shellBounds = shell.getBounds();
        Point dialogSize = shell.getSize();
        shell.setLocation(shellBounds.x + (shellBounds.width - dialogSize.x) / 2,
                          shellBounds.y + (shellBounds.height - dialogSize.y) / 2);
        shell.pack();
        shell.setSize(width, 60+height);
        shell.setLocation(200, 200);
	}
	
	/**
	 * These values are meaningful once open returns; until a box is clicked its getter returns
	 * false.
	 */
	public boolean isSubtyping() {
		return subtyping;
	}

	public boolean isComposition() {
		return composition;
	}

	public boolean isCommunication() {
		return communication;
	}
  
}
