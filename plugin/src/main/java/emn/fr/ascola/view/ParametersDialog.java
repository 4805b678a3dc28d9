/*
 * Shows a modal SWT dialog where the user picks an edge strength before prefuse views are built.
 * open() makes a shell on the parent and fills it through createContent, which builds the strength
 * radio group and then the Finish button. It then runs an event loop until that shell is disposed.
 * Listeners write selections into fields, so callers should read getStrength and the numbering
 * flags only after open() returns. The height field grows as each section is added, and finish()
 * uses it to size the shell.
 */
package emn.fr.ascola.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ParametersDialog extends Dialog {
	   
	  private Shell shell;
	  private Display display;
	  /**
	   * Each flag is flipped by its check box rather than read from it, so it matches the box only
	   * because both start false and unchecked.
	   */
	  private boolean linkNumbering=false;
	  private boolean artefactNumbering=false;
	  
	  /**
	   * Holds the label text of the last selected strength radio button, and stays "Default" if
	   * none is ever selected.
	   */
	  private String strength="Default";
		
	  /**
	   * Shell size in pixels. Each section method adds to height; for example, chooseForce adds
	   * 60, so finish sizes the shell to 500 by 60 + 120 = 180.
	   */
	  private int width=500;
	  private int height=60;
	  
	  public ParametersDialog(Shell parent) {
	    super(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	    setText("Choose parameters for prefuse views");
	  }
	
	  /**
	   * The order matters: finish reads height and adds the Finish button, so every section must
	   * be built before it.
	   */
	  public void createContent() {
	    chooseForce();
	    finish();
	  }
	
	  /**
	   * Blocks the caller in its own SWT event loop until the shell is disposed, which closing it
	   * through Finish does.
	   */
	  public void open() {
	    Shell parent = getParent();
	    shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
	    display = shell.getDisplay();
	 
	    shell.setLayout(new GridLayout());
	
	    createContent();
	
	    shell.open();

	    while (!shell.isDisposed()) {
	      if (!display.readAndDispatch()) {
	        display.sleep();
	      }
	    }
	  }
	  
	  /**
	   * Adds two captioned rows, each with a Numbering check box that toggles its flag, and
	   * reserves 120 more pixels; it must run before finish to be counted in the size.
	   */
	  public void linkAndArtefact(){
		    Label lCaption = new Label(shell, SWT.CENTER | SWT.BORDER);
		    lCaption.setText("Node Link: ");
		    lCaption.setBackground(display.getSystemColor(SWT.COLOR_MAGENTA));
		    lCaption.setAlignment(SWT.CENTER);

		    Composite lcomposite = new Composite(shell, SWT.CENTER);
		    RowLayout rl0 = new RowLayout();
		    rl0.justify=true;
		    rl0.pack=false;
		    lcomposite.setLayout(rl0);

		    final Button lnumbering =new Button(lcomposite, SWT.CHECK);
		    lnumbering.setText("Numbering");

		    lnumbering.addSelectionListener(new SelectionAdapter() {
		      public void widgetSelected(SelectionEvent e) {
		    	linkNumbering=!linkNumbering;
		      }
		    });
		    

		    lCaption = new Label(shell, SWT.CENTER);
		    lCaption.setText("Node Artefact: ");
		    lCaption.setBackground(display.getSystemColor(SWT.COLOR_CYAN));
		    
		    Composite acomposite = new Composite(shell, SWT.CENTER);
		    RowLayout rl = new RowLayout();
		    rl.justify=true;
		    rl.pack=false;
		    acomposite.setLayout(rl);

		    final Button anumbering = new Button(acomposite, SWT.CHECK);
		    anumbering.setText("Numbering");

		    anumbering.addSelectionListener(new SelectionAdapter() {
		      public void widgetSelected(SelectionEvent e) {
		    	artefactNumbering=!artefactNumbering;
		      }
		    });
		    
		    height +=120;
	  }
	  
	  public void colorOrNot(){
		    
	  }
	
	  public void chooseForce(){
		    Label alabel = new Label(shell, SWT.CENTER | SWT.BORDER);
		    alabel.setText("Edge strength: ");

		    alabel.setBackground(display.getSystemColor(SWT.COLOR_DARK_YELLOW));
		    
		    Composite thecomposite = new Composite(shell, SWT.NONE);
		    thecomposite.setLayout(new RowLayout());

		    // SWT sends Selection both to the radio button being cleared and to the one being set,
		    // so the getSelection check keeps the cleared button's label out of strength.
		    Listener radioGroup = new Listener () {
		        public void handleEvent (Event event) {
		        	if(((Button) event.widget).getSelection())
		        		strength=((Button) event.widget).getText();
		          }
		    };
		    
	        Button dButton = new Button (thecomposite, SWT.RADIO);
	        dButton.setText ("Default");
	        dButton.addListener (SWT.Selection, radioGroup);

	        Button sButton = new Button (thecomposite, SWT.RADIO);
	        sButton.setText ("Small");
	        sButton.addListener (SWT.Selection, radioGroup);

	        Button mButton = new Button (thecomposite, SWT.RADIO);
	        mButton.setText ("Middle");
	        mButton.addListener (SWT.Selection, radioGroup);

	        Button cButton = new Button (thecomposite, SWT.RADIO);
	        cButton.setText ("Circle");
	        cButton.addListener (SWT.Selection, radioGroup);

	        Button rButton = new Button (thecomposite, SWT.RADIO);
	        rButton.setText ("Radial");
	        rButton.addListener (SWT.Selection, radioGroup);
	        
	        Button bButton = new Button (thecomposite, SWT.RADIO);
	        bButton.setText ("Balloon");
	        bButton.addListener (SWT.Selection, radioGroup);
	        
	        height +=60;
	  }
	  
	  /**
	   * Closing the shell from Finish ends the loop in open(); after that the shell is sized from
	   * width and height and placed at screen position (200, 200).
	   */
	  public void finish(){
		    Button finishButton = new Button(shell, SWT.PUSH);
		    finishButton.setText("Finish!");
		    finishButton.addSelectionListener(new SelectionListener() {
		        public void widgetSelected(SelectionEvent e) {
		          shell.close();
		        }
		        public void widgetDefaultSelected(SelectionEvent e) {
		        }
		      });
		    
		    Rectangle shellBounds = shell.getBounds();
		    Point dialogSize = shell.getSize();

		    shell.setLocation(shellBounds.x + (shellBounds.width - dialogSize.x) / 2,
		      shellBounds.y + (shellBounds.height - dialogSize.y) / 2);
		    
		    shell.pack();
			shell.setSize(width,60+height);
			
			shell.setLocation(200, 200);
	  }

	public boolean isLinkNumbering() {
		return linkNumbering;
	}

	public boolean isArtefactNumbering() {
		return artefactNumbering;
	}

	public void setStrength(String strength) {
		this.strength = strength;
	}

	public String getStrength() {
		return strength;
	}
	  
}
