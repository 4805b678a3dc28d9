/*
 * Runs an architecture extraction over one workspace Java project when the workbench action fires.
 * It collects the compilation units of the project's own source roots and classifies their
 * top-level classes and interfaces in a shared TypesTable. It then walks the ASTs to derive
 * component structure, parent links, roots, communications, and provided methods and constants,
 * and prints each stage into text windows. The results live in public static fields (table,
 * communications, provided, providedconstant, shell) that the AST visitors and Communications read
 * directly, so the phases in run must keep their order and init must have run before run.
 */
package emn.fr.ascola.extractor;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ASTActionDelegate implements IWorkbenchWindowActionDelegate {
	/**
	 * Workbench window given to init; its shell parents the error dialogs in run.
	 */
	protected IWorkbenchWindow window;

	/**
	 * Subtyping relation
	 */
	public static final String subtyping = "Subtyping";
	/**
	 * Composition relation (structural containment)
	 */
	public static final String composition = "Composition";
	/**
	 * Communication relation
	 */
	public static final String communication = "Communication";
	/**
	 * Separation symbol
	 */
	public static final String separation = "======== Copyright someone@mail.example ======================================\n\n";

	/** The interraction point (the view in fact) */
	public static Shell shell;
	/** The java project of interest for the analisis */
	protected IJavaProject javaProject;
	/** The project of interest for the analisis */
	protected IProject project;
	/** The name of the selected project */
	protected String repo_name = "";
	/** the compilation units of the different java files of the project */
	protected Vector<ICompilationUnit> units;
	/** The types of interest for the analysis in the project*/
	protected Vector<IType> typesOfInterest;
	
	/** An information table containing all classified types */
	public static TypesTable table;
	
	/** Represent the communication links of the system */
	public static Communications communications;
	
	/** Represent the structure links of the system */
	public static HashMap<String,String> structure = new HashMap<String,String>();
	
	/** Provided methods */
	public static Provided provided;
	
	/** Provided constants */
	public static ProvidedConstant providedconstant;
	
	/**
	 * Progress window created anew on each run; every later phase appends its report to it.
	 */
	private DisplayText view;
	
	/**
	 * Starts with no project and empty vectors; run fills in the real values.
	 */
	public ASTActionDelegate(){
		project = null;
		javaProject = null;
		units = new Vector<ICompilationUnit>();
		typesOfInterest = new Vector<IType>();
	}
	/**
	 * Single entry point of the action. Each early return, such as a cancelled dialog or a project
	 * that cannot be opened, leaves the progress window open with whatever was appended so far.
	 */
	public void run(IAction action) {
		view = new DisplayText(shell.getDisplay(),"Running Analysis ... ");
		view.open();
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// open the file selection dialog
        DirectoryDialog dialog = new DirectoryDialog(shell);
        dialog.setMessage("Choose a project name in the current workspace!");
        dialog.setFilterPath("");
        // open returns the chosen directory path, or null when the dialog is cancelled.
        repo_name = dialog.open();
        // the dialog was cancelled
        if (repo_name == null)
        	return;
		//The dialog will have returned the directory name
		int ind = repo_name.lastIndexOf(File.separator);
		// Only the last path segment is kept as the project name, so choosing /ws/demo looks up
		// the workspace project named demo.
		if (ind != -1) {
			repo_name = repo_name.substring(ind+1);
		}
		project = root.getProject(repo_name);
		
		if(project != null){
			try {
				//to open the project, to work on it
				project.open(null);
			} catch (CoreException e) {
				// Any failure to open the project ends the run after an error dialog.
				MessageDialog.openError(window.getShell(), "Problem to open it" , "non existing project? "+repo_name);
				return;
			}
			javaProject = JavaCore.create(project);
			if (javaProject != null) {
				// Units are gathered before anything else because getTypesOfInterest reads the
				// units field.
				units = getUnitsOfInterest();

				if(units.size() == 0)
					MessageDialog.openError(window.getShell(), "Empty project" , "empty project "+repo_name);
				else{

					//                                  *****************************************
					//                                  *                                       *
					//                                  *     P1 identify types of interest     *
					//                                  *                                       *
					//                                  *****************************************

					typesOfInterest = getTypesOfInterest();
					//Put all types of interest within table, sorted by name
					table = new TypesTable(typesOfInterest);

					view.append(ASTActionDelegate.separation);

					//                                  *****************************************
					//                                  *                                       *
					//                                  *     P2 apply rules                    *
					//                                  *                                       *
					//                                  *****************************************

					addSubSub();
					// addSubSub runs first and needs every type of interest already in the table.
					// R1 then passes the return and parameter types of every method to
					// setDataType, and propagateDATA follows. P3 relies on this order because it
					// skips types for which isDataType already holds.
					for (IType it: typesOfInterest)
						implementR1(it);

					//propagate link of data
					table.propagateDATA();

					view.append("TABLE of types of interest after propagate \n");
					view.append(table.toString());
					view.append(ASTActionDelegate.separation);


					//                                  *****************************************
					//                                  *                                       *
					//                                  *     P3 compute graphs                 *
					//                                  *                                       *
					//                                  *****************************************

					implementP3();
					view.append("TABLE of types of interest after P3 \n");
					view.append(table.toString());
					view.append(ASTActionDelegate.separation);

					//bidouille pour la gestion de l'arbre
					addParentLinks();
					// addParentLinks reads the field structures stored during P3, so it must
					// follow implementP3; findRoots only needs the methods of each IType.
					findRoots();


					//                                  *****************************************
					//                                  *                                       *
					//                                  *     P4 identify comm,  provided, req  *
					//                                  *                                       *
					//                                  *****************************************

					implementP4();
					view.append("COMMUNICATIONS \n");
					view.append(communications.toString());
					view.append(ASTActionDelegate.separation);


					view.append("Provided interfaces and constants\n");
					// provided and providedconstant are built here, before checkRequiredProvided
					// below reads ASTActionDelegate.provided.
					implementP5provided();
					view.append(provided.toString());
					view.append(providedconstant.toString());
					view.append(ASTActionDelegate.separation);


					view.append("Required interfaces  \n");
					view.append(ASTActionDelegate.separation);


					//                                  *****************************************
					//                                  *                                       *
					//                                  *     P5 Checks                         *
					//                                  *                                       *
					//                                  *****************************************

					view.append(" have public fields  \n");
					view.append(table.checkPublicFields().toString()+"\n");
					view.append(ASTActionDelegate.separation);

					view.append(" have cyclic structure  \n");
					view.append(table.checkCycle().toString()+"\n");
					view.append(ASTActionDelegate.separation);

					view.append(" check that required are provided  \n");
					// Relies on communications from implementP4 and on provided from
					// implementP5provided.
					communications.checkRequiredProvided();
					view.append(ASTActionDelegate.separation);

					//                                  *****************************************
					//                                  *                                       *
					//                                  *     P6 Others rules                   *
					//                                  *                                       *
					//                                  *****************************************

					//Then, set undefined interfaces component (main decision a posteriori
					view.append(ASTActionDelegate.separation);
					// Called only after every check has printed, so those checks see the table
					// before this step.
					table.setUndefinedInterfaces();

					//com links must pass boundary!
					boundaryAnalysis();
					// boundaryAnalysis uses the communications and the parents recorded by
					// addParentLinks; it and displayFinalTable each open their own window.
					displayFinalTable();
				}
			} else {
				MessageDialog.openError(window.getShell(), "No Java project" , "No such Java project "+repo_name);
			}
		} else {
			MessageDialog.openError(window.getShell(), "No project" , "No such project "+repo_name);
		}
		
	}
	
		
	//------------------------------------------------------------------ P1 : Collect types of interest ------------------------------------------------------------//
	/**
	 * Get all compilation units, that will be analyzed by the application.
	 * By extension, get all classes within the project of interest.
	 * 
	 * @return the compilation units of the non-external package fragment roots
	 */
	public Vector<ICompilationUnit> getUnitsOfInterest(){
		// Only source roots of this project count, because roots flagged external are skipped. A
		// JavaModelException stops the scan, and the units collected up to that point are
		// returned.
		Vector<ICompilationUnit> icu = new Vector<ICompilationUnit>();			
		try {
			IPackageFragmentRoot[] roots = javaProject.getAllPackageFragmentRoots();
			for (int i = 0; i < roots.length; i++) {
				if(!roots[i].isExternal()){
					// IPackageFragment implements only IJavaElement
					IJavaElement[] children = roots[i].getChildren();
					for (int j = 0; j < children.length; j++) {
						// Children of a package fragment root are package fragments, so the cast
						// holds.
						IPackageFragment pf = (IPackageFragment) children[j];
						
						if(pf.containsJavaResources()){
							ICompilationUnit[] unitsInPackage = pf.getCompilationUnits();
							for(int k = 0 ; k < unitsInPackage.length ; k++){
								icu.add(unitsInPackage[k]);
							}
						}
					}
				}
			}	
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
		return icu;
	}
	
	
	/**
	 * 1. Categorize types of interest as classes or interfaces
     *
     * @return set of types of interest
	 */
	public Vector<IType> getTypesOfInterest(){
		// Reads the units field, so getUnitsOfInterest must have filled it. getTypes yields the
		// top-level types of each unit, so nested types are not collected here. A failing unit is
		// skipped after its stack trace is printed.
		Vector<IType> vt = new Vector<IType>();
		// Segregate the interesting classes and interfaces
		for (int i = 0; i < units.size(); i++) {
			ICompilationUnit cu = units.get(i);
			try {
				IType[] allTypes = cu.getTypes();
				for (IType ity : allTypes) {
					if (ity.isClass() || ity.isInterface()) {
						vt.add(ity);
					}
				}
			}catch (JavaModelException e1) {
			e1.printStackTrace();
			}
        }
		view.append(" ASTActionDelegate found "+vt.size()+" types of interest!");
		return vt;
	}
	
	//------------------------------------------------------------------ P2 : apply rules ------------------------------------------------------------//
	
	
	/** 
	 * 	Implements R1 : return and parameter types of the methods
     *      (constructors and main excepted) are data types.
	 */
	public void implementR1(IType it){
		// For a method String name(int, Foo), the return type String and the parameter types int
		// and Foo are each resolved against the declaring type and passed to setDataType. void
		// returns and primitives go through the same call.
		IMethod[] allMethods;
		try {
			allMethods = it.getMethods();
			for (IMethod im: allMethods) {
				// Constructors and main are skipped, so their signatures never make a type data.
				if( (im.isConstructor()) || (im.isMainMethod()) )
					continue;
				String sig = im.getSignature();
				String tname = Signature.toString(Signature.getReturnType(sig));
				String fname = Utility.buildFullName(tname, it.resolveType(tname));
				table.setDataType(fname);
				
				String[] ptypes = Signature.getParameterTypes(sig);
				for ( int j=0; j<ptypes.length; j++){
					tname = Signature.toString(ptypes[j]);
					fname = Utility.buildFullName(tname, it.resolveType(tname));

					table.setDataType(fname);
				}
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Simple parsing of object structure
	 */
	public void addSubSub(){
		// Each type records its nature and superclass, then registers itself on the entry of its
		// superclass and of each implemented interface when that super type is also of interest.
		// table.get(fname) is expected to exist because the table was built from the same types.
		Information infotmp;
		MyIType mit;
		for(IType it : typesOfInterest){
			String fname = it.getFullyQualifiedName();
			infotmp = table.get(fname);
			mit = infotmp.getIbind();
			try {
				//Add nature
				mit.setNature(it.isClass());
				//Add super class if it is of interest
				String supername = it.getSuperclassName();
				// Types without an explicit superclass, interfaces included, report null, so they
				// get Object as their supertype name.
				if(supername==null)
					supername = "Object";
				String sup = Utility.buildFullName(supername,it.resolveType(supername));				
				mit.setSupername(sup);
				
				// Super types outside the analysed project are stored as supername but get no
				// subclass entry.
				if ( table.isOfInterest(sup) ){
					MyIType mits = table.get(sup).getIbind();
					mits.addSubclass(fname);
				}
					
				//Add implemented interfaces if they are of interest
				String[] lsup = it.getSuperInterfaceNames();
				for (String i:lsup){
					i = Utility.buildFullName(i,it.resolveType(i));
					if ( table.isOfInterest(i) ){
						MyIType mits = table.get(i).getIbind();
						mits.addSubinterface(fname);

					}
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
        }
	}
	
	
	//------------------------------------------------------------------ P3 : compute graphs ------------------------------------------------------------//
	
	/**
	 * Compute the structure of components
	 */
	public void implementP3(){

		// Each class that is not already a data type has its whole compilation unit parsed with
		// bindings and visited by ExtractStructure, which classifies through the static table. Any
		// exception is printed and the loop goes on with the next type.
		for (IType it : typesOfInterest){
			try {
				if(!it.isInterface()){
					String fn = it.getFullyQualifiedName();
					
					if(!table.isDataType(fn)) {
						GenericASTParser ast = new GenericASTParser(new ExtractStructure()); 
						ICompilationUnit ic = it.getCompilationUnit();
						CompilationUnit cu = ast.parse(ic);
						ast.run(cu);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	

	/**
	 * Registers each component as parent of the types of its fields
	 */
	public void addParentLinks(){
		// For each component type, the owner is added as a parent of every field type in its
		// stored structure; for example, class A with a field of type B adds A to B's parents.
		// Each field type is looked up by binary name, so it must have an entry in the table.
		for(IType it : typesOfInterest){
			String fullname = it.getFullyQualifiedName();
			Information info = table.get(fullname);
			MyIType ity = info.getIbind();
			if (info.isComponentType()){
				Fields struc = ity.getStructure();
				for(IVariableBinding iv : struc){
					String subname = iv.getType().getBinaryName();
					table.get(subname).addParent(fullname);
				}
			}
		}
	}
	
	/**
	 * Marks the types declaring a main method as roots
	 */
	public void findRoots(){
		// setRoot is called once per main method found, with the name of the declaring type.
		for(IType it : typesOfInterest){
			try {
				IMethod[] ims = it.getMethods();
				for(int i = 0; i< ims.length;i++){
					IMethod im = ims[i];
					if(im.isMainMethod()){
						table.setRoot(it.getFullyQualifiedName());
					}
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		}
	}
	
	//------------------------------------------------------------------ P4 : identify comm, provided, req ------------------------------------------------------------//
	
	public void implementP4(){
		
		// A fresh Communications replaces any earlier one before ExtractCommunications, which
		// writes into this static field, visits each type's unit. A unit holding two types is
		// visited twice, and addCom skips pairs already present.
		communications = new Communications();
		
		for(IType it : typesOfInterest){
			GenericASTParser ast = new GenericASTParser(new ExtractCommunications()); 
			ICompilationUnit ic = it.getCompilationUnit();
			CompilationUnit cu = ast.parse(ic);
			ast.run(cu);
		}

	}
	
		
	public void implementP5required(){
				
	}
	
	public void implementP5provided(){
		// Every type of interest gets an entry in both maps, possibly an empty vector. Methods
		// other than main that are neither private nor protected (that is, public or package
		// level) count as provided. Fields count as constants only when static, final, and public
		// or package level.
		provided = new Provided();
		providedconstant = new ProvidedConstant();
		for(IType it : typesOfInterest){
			String fullname = it.getFullyQualifiedName();
			try {
				//for public methods
				Vector<IMethod> vec = new Vector<IMethod>();
				IMethod[] ims = it.getMethods();
				for(IMethod im:ims){
					if(im.isMainMethod())
						continue;
					int flags = im.getFlags();
					if(Flags.isPrivate(flags)||Flags.isProtected(flags))
						continue;
					vec.add(im);
				}
				provided.put(fullname, vec);
				//for public constants
				Vector<IField> fields = new Vector<IField>();
				for(IField f : it.getFields()){
					int flag = f.getFlags();
					if(Flags.isStatic(flag)&&Flags.isFinal(flag)&&(Flags.isPublic(flag)||Flags.isPackageDefault(flag)))
						fields.add(f);
				}
				providedconstant.put(fullname, fields);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	public void analyseMainAndConstructors(){
		
	}
	
	//------------------------------------------------------------------ others rules ------------------------------------------------------------//
		
	public void boundaryAnalysis(){
		// For each component with recorded communications, every other receiver that is also a
		// component is reported. The only exception is when the receiver is the type of one of the
		// sender's fields and superComposite returns false.
		DisplayText anotherview = new DisplayText(shell.getDisplay(),"Boundary Analysis");
		anotherview.setLocation(200, 200);
		anotherview.open();
		for(IType it : typesOfInterest){

			String fullname = it.getFullyQualifiedName();
			Information info = table.get(fullname);
			MyIType ity = info.getIbind();
			if (info.isComponentType()){
				anotherview.append(ASTActionDelegate.separation);
				anotherview.append(" boundaryAnalysis of "+fullname+ "\n\n");
				
				Fields struc = ity.getStructure();
				
				InfoCom msgs = communications.getCom(fullname);
				if (msgs != null){
					for(String rec : msgs.keySet()){
						if (rec.equals(fullname))
							continue;
						// Receivers are recorded only when they are in the table, so
						// table.get(rec) is expected to find them.
						Information inforec = table.get(rec);
						if(inforec.isComponentType()){
							if ((!struc.isInner(rec))||(superComposite(rec, inforec.getParents()))){
								anotherview.append(" Communications: to "+rec+" not in boundary of "+fullname+"\n");
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns false as soon as a parent name differs from rec. Otherwise it returns true only when
	 * rec is a field type in the structure of every listed parent; an empty parent list gives
	 * true.
	 */
	public boolean superComposite(String rec, Vector<String> parents){
		boolean result = true;
		for (String p : parents){
			if(!p.equals(rec))
				return false;
			Fields struc = table.getStructure(p);
			result = result && struc.isInner(rec);
		}
		return result;
	}
	
	/**
	 * Prints the table, the counts of types, components and data types, and then the cycle and
	 * undefined lists kept by the table.
	 */
	public void displayFinalTable(){
		DisplayText anotherview = new DisplayText(shell.getDisplay(),"Final table");
		anotherview.setLocation(100, 100);
		anotherview.open();
		anotherview.append(table.toString());
		anotherview.append(ASTActionDelegate.separation);
		
		anotherview.append(" Nombre de types : "+typesOfInterest.size() + " Nombre de composants : "+table.getComponentNumber()+ " Nombre de data type : "+table.getDatatypeNumber()+ "\n");
		anotherview.append(ASTActionDelegate.separation);
		anotherview.append(" Liste avec cycle "+table.getCycles()+"\n" );
		anotherview.append(ASTActionDelegate.separation);
		anotherview.append(" Liste undefined "+table.getUndefined()+ "\n");
		anotherview.append(ASTActionDelegate.separation);
	}
	
	
	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	/**
	 * Stores the shell in a static field that run and the DisplayText windows use for their
	 * display, so init must precede run.
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
		shell = window.getShell();
	}

	public IWorkbenchWindow getWindow() {
		return window;
	}

}
