/*
 * Builds an Eclipse preference page with two tabs of SWT controls for verification settings, fills
 * the controls from the plugin's preference store and writes them back. createContents lays out a
 * profile row with Import, Export and Reload buttons, then calls setBasicOptionsTab (which also
 * fetches the store), then setAdvancedOptionsTab, then doLoad, and last takes a snapshot of the
 * CHOSEN_KEYS values; each step uses widgets or the store set up by an earlier one. Most settings
 * reach the store only through saveAllButtons, which performApply calls when the user applies or
 * presses OK. Several listeners, doLoadProfile and performDefaults write the CHOSEN_KEYS at once,
 * and performCancel puts those keys back. Profiles are XML files read with a DOM parser in
 * doLoadProfile and written through SpinPreferenceXML in saveProfile. When the formula-text mode
 * is chosen, performApply runs the executable named by stringSpinPath to turn the formula into a
 * never-claim file next to the model.
 */
package org.um.feri.spin.rcp.preferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.editors.PromelaEditor;
import org.um.feri.spin.rcp.framework.Activator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SpinVerificationPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * The plugin preference store from Activator. Several methods fetch it again before use, and
	 * setBasicOptionsTab must have set it before any listener on the advanced tab runs, since
	 * those listeners write to it without fetching it.
	 */
	public IPreferenceStore store;
	public Text text;
	public TabItem advancedOptions;
	public Composite basicComposite;
	public Composite leftBasComposite;
	/**
	 * Index 0 is the Safety radio and index 1 the Liveness radio, matching a stored
	 * stringSafetyLiveness of 0 and 1. They share their parent with the btnARC check boxes, but
	 * check boxes do not take part in radio exclusion, so these two alone clear each other on a
	 * click.
	 */
	public Button[] leftBasRadio;
	/**
	 * Sub-composites under the radios; slot 0 holds the safety check boxes and slot 1 the liveness
	 * radios and the fairness box.
	 */
	public Composite[] compositeLeftSLARC;
	/**
	 * Index 0 is Assertion violations (stringAssertions) and index 1 is Invalid end states
	 * (stringInvalidEndstates); the page enables them only while Safety is the chosen radio.
	 */
	public Button[] btnSafety;
	/**
	 * Index 0 is Non-progress cycles and index 1 Acceptance cycles, matching
	 * stringNonProgressAcceptance 0 and 1; because they sit in their own composite they form a
	 * radio pair apart from leftBasRadio.
	 */
	public Button[] btnLiveness;
	public Button btnWithWeak;
	public Composite rightBasComposite;
	/**
	 * Index 0 applies a never claim (stringApplyNeverClaim, which also gates the whole never-claim
	 * group), index 1 reports unreachable code and index 2 checks xr/xs assertions.
	 */
	public Button[] btnARC;
	/**
	 * The index of the selected radio is the stored stringExhaustiveSupertraceHash value, 0 to 2.
	 */
	public Button[] btnSearchESH;
	/**
	 * The index of the selected radio is the stored stringBlockLoses value: 0 for blocking and 1
	 * for losing new messages.
	 */
	public Button[] btnFullQueue;
	/**
	 * The index of the selected radio is the stored stringLTLNC value: 0 uses the in-model name
	 * field, 1 the formula text field, 2 a one-line formula file and 3 a never-claim file. The
	 * radio listeners enable only the input that belongs to the clicked index.
	 */
	public Button[] ltlButton;
	public Button oneLineLTLFormulaFileNameButton;
	public Button neverClaimFilenameButton;
	/**
	 * Free-text numeric settings; they are saved trimmed, as plain strings, and nothing on the
	 * page checks that they hold numbers.
	 */
	public Text physicalMemoryText;
	public Text stateSpaceText;
	public Text maximumSearchDepthsText;
	public Text nrOfHashFunctionsText;
	public Text compileTimeText;
	public Text runTimeText;
	public Text LTLFormulaName;
	public Text LTLFormulaText;
	public Text oneLineLTLFormulaFileNameText;
	public Text neverClaimFilenameText;
	/**
	 * Editable combos whose text is copied to the store at every key release and every pick,
	 * because the pick handlers append to the stored text.
	 */
	public Combo extraCompileTimeCombo;
	public Combo extraRunTimeCombo;
	public Combo extraVerifierCombo;
	/**
	 * Index 0 stops at the error number shown in stopError and index 1 does not stop; they match a
	 * stored stringStopError of 0 and 1.
	 */
	public Button[] btnStopDont;
	public Spinner stopError;
	public Button saveErrorTrails;
	public Button findShortestTrail;
	public Button breadthFirstSearch;
	public Button usePartialOrder;
	public Button useCompression;
	public Button addComplexity;
	public Button computeVariable;
	/**
	 * When ticked, every other option is disabled and only the compile-time and run-time fields
	 * can be edited; stored as stringUserParams.
	 */
	public Button userParametersUse;
	/**
	 * Starts disabled; each Import enables it, while performDefaults and the error path of
	 * doLoadProfile disable it.
	 */
	public Button reload;
	public TabItem tabItem2;
	/**
	 * Shows the current profile name, with the DATE_OF_CREATION value in brackets when a profile
	 * supplies one; its text is saved as stringProfile.
	 */
	public Label profileText;
	public Label formula;
	public Label compileTime;
	public Label runTime;
	public Label physicalMemory;
	public Label stateSpaceSize;
	public Label maximumSearchDepths;
	public Label nrOfHashFunctions;
	public Label extraVerifier;
	public Label extraCompileTime;
	public Label extraRunTime;
	/**
	 * Bare name of the file last picked in either Browse dialog; the folder goes only into the
	 * text field, and only when it differs from the model folder.
	 */
	public String filename;
	/**
	 * Name of the last imported or exported profile without its folder; Reload joins it with
	 * verificationProfileFolder.
	 */
	public String verificationProfileFilename;
	// the folder of the profile last imported or exported, for Reload
	String verificationProfileFolder;
	// the settings that the page writes to the store as they are chosen, and their values when
	// the page opened, which Cancel puts back
	static final String[] CHOSEN_KEYS = { "stringApplyNeverClaim", "stringLTLNC", "stringExtraCompileTime",
			"stringExtraRuntime", "stringExtraVerifier" };
	/**
	 * Filled once at the end of createContents, index for index with CHOSEN_KEYS.
	 */
	String[] valuesAtOpen = new String[CHOSEN_KEYS.length];
	/**
	 * Shared by every dialog on the page; each handler replaces it and reads its file name and
	 * filter path right after open returns.
	 */
	public FileDialog fd;
	/**
	 * Made anew by setConsole for each never-claim generation; performApply takes console and
	 * stream from it.
	 */
	SpinConsole promelaConsole;
	MessageConsole console;
	MessageConsoleStream stream;

	/**
	 * Passed to each new SpinConsole by setConsole, together with file_path.
	 */
	String parentAction = "Never Claim Generation"; 
	/**
	 * Absolute path of the never-claim file last written by performApply; setConsole copies it
	 * into the console object.
	 */
	String file_path = "";
	/**
	 * Parent shell of every file dialog on the page; it is made with the page object and disposed
	 * in dispose.
	 */
	Shell sh = new Shell();
	
	/**
	 * The other two constructors pass a title, and a title with an image, through to
	 * PreferencePage; none of them builds widgets, which happens in createContents.
	 */
	public SpinVerificationPreferencePage() {
	}
	
	public SpinVerificationPreferencePage(String title) {
		super(title);
	}
	
	public SpinVerificationPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}
	
	/**
	 * Builds the profile row and both tabs, then loads the widgets from the store. The steps run
	 * in a fixed order: setBasicOptionsTab assigns store and builds the never-claim controls,
	 * setAdvancedOptionsTab adds listeners that write to that store, doLoad needs every widget to
	 * exist, and the snapshot of CHOSEN_KEYS is taken last so it holds the stored values from
	 * before any listener could change them.
	 */
	@Override
	public Control createContents(Composite parent) {
		GridLayout profileLayout = new GridLayout();
		profileLayout.numColumns = 3;
		Group profile = new Group(parent, SWT.NONE);
		profile.setLayout(profileLayout);
		// The profile group has three columns; the label takes one and the name label spans the
		// other two, so Import, Export and Reload fall together onto the second row.
		GridData gridDataProfileText = new GridData(GridData.FILL_HORIZONTAL);
		gridDataProfileText.horizontalSpan = 2;
		profile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label profileLabel = new Label(profile, SWT.SHADOW_IN);
		profileLabel.setText("Verification Profile:");
		
		profileText = new Label(profile, SWT.SHADOW_IN);
		profileText.setLayoutData(gridDataProfileText);
		
		Button loadProfile = new Button(profile, SWT.PUSH);
		loadProfile.setText("Import");
		// Cancelling the dialog makes open return null and leaves everything unchanged. On a
		// choice the name and folder are kept for Reload, the name is shown, the file is loaded
		// into the widgets, and Reload is enabled after the load returns.
		loadProfile.addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	fd = new FileDialog(sh, SWT.OPEN);
	            fd.setText("Import Verification Profile");
	            String[] fileTypesNames = {"XML Files (*.xml)", "All Files (*.*)"};
	            String[] fileTypes = {"*.xml", "*.*"};
	            
	            fd.setFilterNames(fileTypesNames);
	            fd.setFilterExtensions(fileTypes);
	        	
	        	if (fd.open() != null) {
	        		verificationProfileFilename = fd.getFileName();
	        		verificationProfileFolder = fd.getFilterPath();
	        		profileText.setText(verificationProfileFilename);
	        		doLoadProfile(fd.getFilterPath(), verificationProfileFilename);
	        		reload.setEnabled(true);
	        	}
	        }
	    });
		
		Button saveProfile = new Button(profile, SWT.PUSH);
		saveProfile.setText("Export");
		// Writes the current widget states, not the stored values, to the path built from the
		// dialog's folder, the platform separator and the chosen name. The folder is kept, so a
		// later Reload reads the exported file back.
		saveProfile.addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	fd = new FileDialog(sh, SWT.SAVE);
	            fd.setText("Export Verification Profile");
	            String[] fileTypesNames = {"XML Files (*.xml)", "All Files (*.*)"};
	            String[] fileTypes = {"*.xml", "*.*"};
	            
	            fd.setFilterNames(fileTypesNames);
	            fd.setFilterExtensions(fileTypes);
	        	
	        	if (fd.open() != null) {
	        		verificationProfileFilename = fd.getFileName();
	        		verificationProfileFolder = fd.getFilterPath();
	        		profileText.setText(verificationProfileFilename);
	        		saveProfile(fd.getFilterPath() + File.separator + verificationProfileFilename);
	        	}
	        }
	    });
		
		reload = new Button(profile, SWT.PUSH);
		reload.setText("Reload");
		reload.addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	// This loads from the folder of the last Import or Export, whatever dialog came
	        	// since. Reload is enabled only after a successful Import, so
	        	// verificationProfileFilename is non-null here.
	        	if (verificationProfileFilename.compareTo("") != 0 ) {
	        		doLoadProfile(verificationProfileFolder, verificationProfileFilename);
	        	}
	        }
	    });
		// Reload stays off until an Import has supplied a file to read again.
		reload.setEnabled(false);
		
		TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The basic tab goes first because it assigns store, which the advanced tab's combo
		// listeners write to without fetching it.
		setBasicOptionsTab(tabFolder);
		setAdvancedOptionsTab(tabFolder);
		
		// doLoad only reads the store, so the snapshot taken after it still matches the stored
		// values at the moment the page opened.
		doLoad();
		for (int i = 0; i < CHOSEN_KEYS.length; i++)
			valuesAtOpen[i] = store.getString(CHOSEN_KEYS[i]);
		
		return null;
	}
	
	/**
	 * Builds the Basic Options tab: a two-column composite with correctness properties on the
	 * left, search mode, full queue and user parameters on the right, and the never-claim group
	 * spanning both columns below. Its listeners write stringApplyNeverClaim and stringLTLNC at
	 * once and keep the enabled state of the never-claim inputs in step with those two keys.
	 */
	public void setBasicOptionsTab(TabFolder tabFolder) {
		// Fetched here first, because the listeners below and the enablement check at the end of
		// this method read it, and the advanced tab's listeners rely on it already being set.
		store = Activator.getDefault().getPreferenceStore();
		
		TabItem tabItem1 = new TabItem(tabFolder, SWT.NONE);
		tabItem1.setText("Basic Options");

		// Composite that contains all sub-composites for Basic Verification Parameters
		GridLayout basicLayout = new GridLayout();
		// Two columns put the left and right parts side by side; the bottom never-claim composite
		// spans both.
		basicLayout.numColumns = 2;
		basicLayout.verticalSpacing = 0;
		Composite basicComposite = new Composite(tabFolder, SWT.NONE);
		basicComposite.setLayout(basicLayout);
		basicComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// ------------------------Left part----------------------------------
		// Composite that contains all left side groups for Basic Verification Parameters
		Composite leftComposite = new Composite(basicComposite, SWT.NONE);
		GridLayout leftCompositeLayout = new GridLayout();
		leftCompositeLayout.numColumns = 1;
		leftCompositeLayout.marginTop = 0;
		leftCompositeLayout.marginBottom = 0;
		leftComposite.setLayout(leftCompositeLayout);
		leftComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Left Top Group --> Correctness Properties
		Group groupCorrectness = new Group(leftComposite, SWT.NONE);
		GridLayout groupCorrectnessLayout = new GridLayout();
		groupCorrectnessLayout.numColumns = 1;
		groupCorrectness.setLayout(groupCorrectnessLayout);
		groupCorrectness.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		groupCorrectness.setText("Correctness Properties");
	
		GridLayout compositeLeftSLARCLayout = new GridLayout();
		compositeLeftSLARCLayout.numColumns = 1;

		// The two radios share groupCorrectness with the btnARC check boxes; check boxes do not
		// join radio exclusion, so a click on Safety or Liveness clears only the other of the two.
		leftBasRadio = new Button[2];
		leftBasRadio[0] = new Button(groupCorrectness, SWT.RADIO);
		leftBasRadio[0].setText("Safety (state properties)");
		
		compositeLeftSLARC = new Composite[3];
		// Holds both safety check boxes under the Safety radio; the same one-column layout object
		// serves this composite and the liveness one.
		compositeLeftSLARC[0] = new Composite(groupCorrectness, SWT.NONE);
		compositeLeftSLARC[0].setLayout(compositeLeftSLARCLayout);
		
		btnSafety = new Button[2];
		btnSafety[0] = new Button(compositeLeftSLARC[0], SWT.CHECK);
		btnSafety[0].setText("Assertion violations");
		btnSafety[1] = new Button(compositeLeftSLARC[0], SWT.CHECK);
		btnSafety[1].setText("Invalid end states");
		
		leftBasRadio[1] = new Button(groupCorrectness, SWT.RADIO);
		leftBasRadio[1].setText("Liveness (cycles/sequences)");
		
		compositeLeftSLARC[1] = new Composite(groupCorrectness, SWT.NONE);
		compositeLeftSLARC[1].setLayout(compositeLeftSLARCLayout);
		
		btnLiveness = new Button[2];
		// These radios sit in their own composite, so a click on one does not clear the Safety or
		// Liveness choice above them.
		btnLiveness[0] = new Button(compositeLeftSLARC[1], SWT.RADIO);
		btnLiveness[0].setText("Non-progress cycles");
		btnLiveness[1] = new Button(compositeLeftSLARC[1], SWT.RADIO);
		btnLiveness[1].setText("Acceptance cycles");
		btnWithWeak = new Button(compositeLeftSLARC[1], SWT.CHECK);
		btnWithWeak.setText("Add weak fairness");
		
		// The Safety and Liveness radios only switch which sub-options are enabled; the choice
		// itself reaches the store in saveAllButtons.
		leftBasRadio[0].addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	showSafety();
	        }
	      });
		
		leftBasRadio[1].addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	showLiveness();
	        }
	      });
		
		// Additional checks --> never claim, unreachable code, xr/xs assertions
		
		btnARC = new Button[3];
		// These three check boxes are added straight to groupCorrectness, below both radio
		// composites.
		btnARC[0] = new Button(groupCorrectness, SWT.CHECK);
		btnARC[0].setText("Apply never claim (if present)");
		btnARC[1] = new Button(groupCorrectness, SWT.CHECK);
		btnARC[1].setText("Report unreachable code");
		btnARC[2] = new Button(groupCorrectness, SWT.CHECK);
		btnARC[2].setText("Check xr/xs assertions");
		
		// Unlike most controls, this check box writes stringApplyNeverClaim at once, so setEnabled
		// and doLoadProfile, which read that key, see the current state. Unchecking disables all
		// four LTL radios and every input; checking enables the radios and only the input of the
		// stored stringLTLNC, e.g. a stored 2 turns on the one-line file text and its Browse
		// button, while the other inputs keep the state they had.
		btnARC[0].addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	if(btnARC[0].getSelection() == false) {
	        		store.setValue("stringApplyNeverClaim", 0);
	        		ltlButton[0].setEnabled(false);
	    			ltlButton[1].setEnabled(false);
	    			ltlButton[2].setEnabled(false);
	    			ltlButton[3].setEnabled(false);
	    			LTLFormulaName.setEnabled(false);
	    			LTLFormulaText.setEnabled(false);
	    			oneLineLTLFormulaFileNameText.setEnabled(false);
	    			oneLineLTLFormulaFileNameButton.setEnabled(false);
	    			neverClaimFilenameText.setEnabled(false);
	        		neverClaimFilenameButton.setEnabled(false);
	        	}
	        	else {
	        		store.setValue("stringApplyNeverClaim", 1);
	        		ltlButton[0].setEnabled(true);
	    			ltlButton[1].setEnabled(true);
	    			ltlButton[2].setEnabled(true);
	    			ltlButton[3].setEnabled(true);
	    			if(store.getInt("stringLTLNC") == 0) {
	    				LTLFormulaName.setEnabled(true);
	    			}
	    			else if(store.getInt("stringLTLNC") == 1) {
	    				LTLFormulaText.setEnabled(true);
	    			}
	    			else if(store.getInt("stringLTLNC") == 2) {
	    				oneLineLTLFormulaFileNameText.setEnabled(true);
	    				oneLineLTLFormulaFileNameButton.setEnabled(true);
	    			}
	    			else if(store.getInt("stringLTLNC") == 3) {
	    				neverClaimFilenameText.setEnabled(true);
	    				neverClaimFilenameButton.setEnabled(true);
	    			}
				}
	        }
		});

		
		// --------------------------Right part---------------------------------
		// Composite that contains all right side groups for Basic Verification Parameters
		Composite rightComposite = new Composite(basicComposite, SWT.NONE);
		GridLayout rightCompositeLayout = new GridLayout();
		rightCompositeLayout.numColumns = 1;
		rightCompositeLayout.marginTop = 0;
		rightCompositeLayout.marginBottom = 0;
		rightComposite.setLayout(rightCompositeLayout);
		rightComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Right Top Group --> Search Mode
		Group groupSearchMode = new Group(rightComposite, SWT.NONE);
		GridLayout groupSearchModeLayout = new GridLayout();
		groupSearchModeLayout.numColumns = 1;
		groupSearchMode.setLayout(groupSearchModeLayout);
		groupSearchMode.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		groupSearchMode.setText("Search Mode");
		
		btnSearchESH = new Button[3];
		btnSearchESH[0] = new Button(groupSearchMode, SWT.RADIO);
		btnSearchESH[0].setText("Exhaustive");
		btnSearchESH[1] = new Button(groupSearchMode, SWT.RADIO);
		btnSearchESH[1].setText("Bitstate hashing/Supertrace");
		btnSearchESH[2] = new Button(groupSearchMode, SWT.RADIO);
		btnSearchESH[2].setText("Hash-compact");
		
		// Right Middle Group --> A Full Queue
		Group groupFullQueue = new Group(rightComposite, SWT.NONE);
		GridLayout groupFullQueueLayout = new GridLayout();
		groupFullQueueLayout.numColumns = 1;
		groupFullQueue.setLayout(groupFullQueueLayout);
		groupFullQueue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		groupFullQueue.setText("A Full Queue");
		
		btnFullQueue = new Button[2];
		btnFullQueue[0] = new Button(groupFullQueue, SWT.RADIO);
		btnFullQueue[0].setText("Blocks new messages");
		btnFullQueue[1] = new Button(groupFullQueue, SWT.RADIO);
		btnFullQueue[1].setText("Loses new messages");
		
		// Right Bottom Group --> User Parameter
		Group groupUserParameters = new Group(rightComposite, SWT.NONE);
		GridLayout groupUserParametersLayout = new GridLayout();
		groupUserParametersLayout.numColumns = 2;
		groupUserParameters.setLayout(groupUserParametersLayout);
		groupUserParameters.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		groupUserParameters.setText("User Parameters");
		
		GridData gridData  = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		
		userParametersUse = new Button(groupUserParameters, SWT.CHECK);
		userParametersUse.setText("Use these parameters: ");
		userParametersUse.setLayoutData(gridData);

		// Ticking disables every other option and enables the two parameter fields, then
		// showParametersWarn sets an error message if either field is empty; unticking restores
		// the other options through setEnabled and clears any message and the validity flag
		// through warningOFF.
		userParametersUse.addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	if(userParametersUse.getSelection() == true) {
	        		setDisabled();
	        		showParametersWarn();
	        	}
	        	else {
	        		setEnabled();
	        		warningOFF();
		  		}
			}
		});
		
		compileTime = new Label(groupUserParameters, SWT.None);
		compileTime.setText("Compile-time: ");
		
		GridData gd  = new GridData(GridData.FILL_HORIZONTAL);
		// The hint of five characters sets only the preferred width; FILL_HORIZONTAL lets the
		// fields grow with the column.
		gd.widthHint = convertWidthInCharsToPixels(5);

		compileTimeText = new Text(groupUserParameters, SWT.BORDER | SWT.SINGLE);
		compileTimeText.setLayoutData(gd);
		
		runTime = new Label(groupUserParameters, SWT.SHADOW_IN);
		runTime.setText("Run-time: ");

		runTimeText = new Text(groupUserParameters, SWT.BORDER | SWT.SINGLE);
		runTimeText.setLayoutData(gd);
		
		compileTimeText.addListener (SWT.Verify, new Listener () {
			public void handleEvent (Event e) {
			}
		});
		
		runTimeText.addListener (SWT.Verify, new Listener () {
			public void handleEvent (Event e) {
			}
		});
		
		// ---------------------------------Bottom part--------------------------------------------
		// Bottom Group --> Never claim specification
		Composite bottomComposite = new Composite(basicComposite, SWT.NONE);
		GridLayout bottomCompositeLayout = new GridLayout();
		bottomCompositeLayout.numColumns = 1;
		bottomComposite.setLayout(bottomCompositeLayout);
		GridData bottomGridData = new GridData(GridData.FILL_HORIZONTAL);
		bottomGridData.horizontalSpan = 2;
		bottomComposite.setLayoutData(bottomGridData);
		
		// LTL Formula Group
		GridLayout LTLFormulaLayout = new GridLayout();
		// Three columns per row: the radio, then either an input spanning two columns (the first
		// two rows) or a file name field with its Browse button (the last two).
		LTLFormulaLayout.numColumns = 3;
	
		Group LTLFormulaGroup = new Group(bottomComposite, SWT.NONE);
		LTLFormulaGroup.setText("Never Claim Specification Using");
		LTLFormulaGroup.setLayout(LTLFormulaLayout);
		LTLFormulaGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Each radio listener below writes its own index to stringLTLNC at once, enables its own
		// input and disables the other three inputs.
		ltlButton = new Button[4];
		
		// Shared by the name field and the formula field, so each spans the two columns to the
		// right of its radio.
		GridData formulaData = new GridData(GridData.FILL_HORIZONTAL);
		formulaData.horizontalSpan = 2;
		
		// Button 1
		ltlButton[0] = new Button(LTLFormulaGroup, SWT.RADIO);
		ltlButton[0].setText("In-model LTL formula/claim name:");
		LTLFormulaName = new Text(LTLFormulaGroup, SWT.BORDER | SWT.SINGLE);
		LTLFormulaName.setLayoutData(formulaData);
		
		ltlButton[0].addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	store.setValue("stringLTLNC", 0);
				LTLFormulaName.setEnabled(true);
				LTLFormulaText.setEnabled(false);
				oneLineLTLFormulaFileNameText.setEnabled(false);
				oneLineLTLFormulaFileNameButton.setEnabled(false);
				neverClaimFilenameText.setEnabled(false);
	        	neverClaimFilenameButton.setEnabled(false);
	        }
	      });
		
		// Button 2
		ltlButton[1] = new Button(LTLFormulaGroup, SWT.RADIO);
		ltlButton[1].setText("LTL formula in the textfield:");
		LTLFormulaText = new Text(LTLFormulaGroup, SWT.BORDER | SWT.SINGLE);
		LTLFormulaText.setLayoutData(formulaData);
		
		ltlButton[1].addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	store.setValue("stringLTLNC", 1);
	        	LTLFormulaName.setEnabled(false);
				LTLFormulaText.setEnabled(true);
				oneLineLTLFormulaFileNameText.setEnabled(false);
				oneLineLTLFormulaFileNameButton.setEnabled(false);
				neverClaimFilenameText.setEnabled(false);
	        	neverClaimFilenameButton.setEnabled(false);
	        }
	      });
		
		// Button 3
		ltlButton[2] = new Button(LTLFormulaGroup, SWT.RADIO);
		ltlButton[2].setText("LTL formula in a 1-line file:");
		oneLineLTLFormulaFileNameText = new Text(LTLFormulaGroup, SWT.BORDER | SWT.SINGLE);
		oneLineLTLFormulaFileNameButton = new Button(LTLFormulaGroup, SWT.PUSH);
		oneLineLTLFormulaFileNameButton.setText("Browse");
		oneLineLTLFormulaFileNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		ltlButton[2].addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	store.setValue("stringLTLNC", 2);
	        	LTLFormulaName.setEnabled(false);
				LTLFormulaText.setEnabled(false);
				oneLineLTLFormulaFileNameText.setEnabled(true);
				oneLineLTLFormulaFileNameButton.setEnabled(true);
				neverClaimFilenameText.setEnabled(false);
	        	neverClaimFilenameButton.setEnabled(false);
	        }
	      });
		
		// Opens a dialog filtered to .prp files. A file in the folder of the selected open model
		// is entered by bare name, any other by full path; e.g. with the model at dir/a.pml,
		// picking dir/p.prp gives p.prp, while other/p.prp gives other/p.prp. When no open editor
		// holds the selected model, getModelFolder returns null, equals is false, and the full
		// path is used.
		oneLineLTLFormulaFileNameButton.addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	fd = new FileDialog(sh, SWT.OPEN);
	            fd.setText("Load 1-line file");
	            String[] fileTypesNames = {"LTL Formula 1-line Files (*.prp)", "All Files (*.*)"};
	            String[] fileTypes = {"*.prp", "*.*"};
	            
	            fd.setFilterNames(fileTypesNames);
	            fd.setFilterExtensions(fileTypes);
	        	
	        	if (fd.open() != null) {
	        		filename = fd.getFileName();
	        		if(fd.getFilterPath().equals(getModelFolder())) {
	        			oneLineLTLFormulaFileNameText.setText(filename);
	        		}
	        		else {
	        			oneLineLTLFormulaFileNameText.setText(fd.getFilterPath() + File.separator + filename);
	        		}
	        	}
	        }
	    });

		// Button 4
		ltlButton[3] = new Button(LTLFormulaGroup, SWT.RADIO);
		ltlButton[3].setText("Never claim in a file:");
		neverClaimFilenameText = new Text(LTLFormulaGroup, SWT.BORDER | SWT.SINGLE);
		neverClaimFilenameButton = new Button(LTLFormulaGroup, SWT.PUSH);
		neverClaimFilenameButton.setText("Browse");
		neverClaimFilenameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		ltlButton[3].addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	store.setValue("stringLTLNC", 3);
	        	LTLFormulaName.setEnabled(false);
				LTLFormulaText.setEnabled(false);
				oneLineLTLFormulaFileNameText.setEnabled(false);
				oneLineLTLFormulaFileNameButton.setEnabled(false);
				neverClaimFilenameText.setEnabled(true);
	        	neverClaimFilenameButton.setEnabled(true);
	        }
	     });
		
		// Same rule as the one-line file Browse, for .ltl never-claim files: a bare name inside
		// the model folder, a full path anywhere else or when no model editor is open.
		neverClaimFilenameButton.addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	fd = new FileDialog(sh, SWT.OPEN);
	            fd.setText("Load Never Claim file");
	            String[] fileTypesNames = {"LTL Never Claim Files (*.ltl)", "All Files (*.*)"};
	            String[] fileTypes = {"*.ltl", "*.*"};
	            
	            fd.setFilterNames(fileTypesNames);
	            fd.setFilterExtensions(fileTypes);
	        	
	        	if (fd.open() != null) {
	        		filename = fd.getFileName();
	        		if(fd.getFilterPath().equals(getModelFolder())) {
	        			neverClaimFilenameText.setText(filename);
	        		}
	        		else {
	        			neverClaimFilenameText.setText(fd.getFilterPath() + File.separator + filename);
	        		}
	        	}
	        }
	    });
		
		// doLoad disables the LTL radios only in user-parameter mode, so when the stored setting
		// applies no never claim the whole never-claim group is greyed out here.
		if(store.getInt("stringApplyNeverClaim") == 0) {
			ltlButton[0].setEnabled(false);
			ltlButton[1].setEnabled(false);
			ltlButton[2].setEnabled(false);
			ltlButton[3].setEnabled(false);
			LTLFormulaName.setEnabled(false);
			LTLFormulaText.setEnabled(false);
			oneLineLTLFormulaFileNameText.setEnabled(false);
			oneLineLTLFormulaFileNameButton.setEnabled(false);
			neverClaimFilenameText.setEnabled(false);
			neverClaimFilenameButton.setEnabled(false);
		}

		tabItem1.setControl(basicComposite);
	}

	/**
	 * Builds the Advanced Options tab: a two-column group of labelled text fields and three option
	 * combos, then the error-trapping and type-of-run groups side by side. The combo listeners
	 * keep stringExtraVerifier, stringExtraCompileTime and stringExtraRuntime equal to the combo
	 * text after every key release and pick, which the append rule in the pick handlers relies on.
	 */
	public void setAdvancedOptionsTab(TabFolder tabFolder) {
		tabItem2 = new TabItem(tabFolder, SWT.NONE);
		tabItem2.setText("Advanced Options");
		
		GridLayout advanceLayout = new GridLayout();
		advanceLayout.numColumns = 1;
		advanceLayout.marginLeft = 5;
		advanceLayout.marginRight = 5;
		advanceLayout.marginTop = 5;
		advanceLayout.verticalSpacing = 5;
		Composite advanceComposite = new Composite(tabFolder, SWT.NONE);
		advanceComposite.setLayout(advanceLayout);
		
		// Top part
		
		GridLayout topLayout = new GridLayout();
		topLayout.numColumns = 2;
		Group top = new Group(advanceComposite, SWT.NONE);
		top.setText("Advanced Verification Parameters");
		top.setLayout(topLayout);
		top.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		physicalMemory = new Label(top, SWT.NONE);
		physicalMemory.setText("Physical memory available (in MBytes):");
		physicalMemoryText = new Text(top, SWT.BORDER | SWT.SINGLE);
		physicalMemoryText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		stateSpaceSize = new Label(top, SWT.NONE);
		stateSpaceSize.setText("Estimated state space size (states x 10^3):");
		stateSpaceText = new Text(top, SWT.BORDER | SWT.SINGLE);
		stateSpaceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		maximumSearchDepths = new Label(top, SWT.NONE);
		maximumSearchDepths.setText("Maximum search depth (steps):");
		maximumSearchDepthsText = new Text(top, SWT.BORDER | SWT.SINGLE);
		maximumSearchDepthsText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		nrOfHashFunctions = new Label(top, SWT.NONE);
		nrOfHashFunctions.setText("Nr of hash-functions in Bitstate mode:");
		nrOfHashFunctionsText = new Text(top, SWT.BORDER | SWT.SINGLE);
		nrOfHashFunctionsText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		extraVerifier = new Label(top, SWT.NONE);
		extraVerifier.setText("Extra verifier generation options:");
		extraVerifierCombo = new Combo(top, SWT.BORDER | SWT.DROP_DOWN);
		extraVerifierCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		extraVerifierCombo.setItems (new String [] 
		{"-o1", "-o2", "-o3", "-o4", "-o5", "-o6"});

		extraVerifierCombo.setToolTipText("-o1\tturn off dataflow optimizations in verifier\n"
				+ "-o2\tdon't hide write-only variables in verifier\n"
				+ "-o3\tturn off statement merging in verifier\n"
				+ "-o4\tturn on rendezvous optimization in verifier\n"
				+ "-o5\tturn off case caching (reduces size of pan.m, but affects reachability reports\n"
				+ "-o6\trevert to the old rules for interpreting priority tags (pre version 6.2");
		
		// On every key release the '?' check runs over all three combos and the typed text is
		// stored at once, so the stored value stays equal to the text for the pick handler below.
		extraVerifierCombo.addListener(SWT.KeyUp, new Listener() {
			 public void handleEvent(Event e) {
				 checkComboParameters();
				 store.setValue("stringExtraVerifier",extraVerifierCombo.getText());
			 }
		});

		// A picked item is appended to the stored text instead of replacing it, because picking
		// puts just the item into the combo while the store still holds the earlier text. E.g.
		// stored "-o1" and a pick of "-o3" give "-o1 -o3"; with nothing stored the result is just
		// "-o3". The result is stored and checked again, so a '?' brought in by the pick is
		// highlighted.
		extraVerifierCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(extraVerifierCombo.getSelectionIndex() != -1) {
					checkComboParameters();
					String presentExtraVerifierComboText = store.getString("stringExtraVerifier");
					String selectedExtraVerifierComboText = extraVerifierCombo.getItem(extraVerifierCombo.getSelectionIndex()); 
					if(presentExtraVerifierComboText.length() > 0) {
						extraVerifierCombo.setText(presentExtraVerifierComboText + " " + selectedExtraVerifierComboText);
					}
					else {
						extraVerifierCombo.setText(selectedExtraVerifierComboText);
					}
					store.setValue("stringExtraVerifier",extraVerifierCombo.getText());
					checkComboParameters();
				}
			}
		});
		
		
		extraCompileTime = new Label(top, SWT.NONE);
		extraCompileTime.setText("Extra compile-time directives:");
		extraCompileTimeCombo = new Combo(top, SWT.BORDER | SWT.DROP_DOWN);
		extraCompileTimeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		extraCompileTimeCombo.setItems (new String [] 
		{"-DBCOMP", "-DCTL", "-DGLOB_ALPHA", "-DMA=?", "-DNFAIR=?", "-DNIBIS","-DNOBOUNDCHECK", "-DNOREDUCE", "-DNOCOMP", "-DNOSTUTER",
				"-DNOVSZ","-DP_RAND=?","-DPRINTF","-DRANDSTORE=?","-DR_XPT","-DSC","-DSDUMP","-DSVDUMP","-DT_RAND=?","-DVECTORSZ=?",
				"-DW_XPT=?"});

		extraCompileTimeCombo.setToolTipText("-DBCOMP\twhen in BITSTATE mode, it computes hash over compressed state vector\n"
				+ "-DCTL\t\tlimits p. o. reduction to subset consistent with branching time logic\n"
				+ "-DGLOB_ALPHA\tconsiders proces death to be a global action\n"
				+ "-DMA=N\tuses a minimized DFA encoding (up to N bytes per state vector\n"
				+ "-DNFAIR=N\tallocates memory for enforcing weak fairness (default N=2)\n"
				+ "-DNIBIS\tapplies a small optimization of partial order reduction technique\n"
				+ "-DNOBOUNDCHECK\tdisables the default check on array bound violations (faster)\n"
				+ "-DNOREDUCE\tdisables the partial order reduction algorithm\n"
				+ "-DNOCOMP\tdisables compression with fullstate storage (faster but uses more memory)\n"
				+ "-DNOSTUTER\tdisables stuttering rules (warning: changes semantics\n"
				+ "-DNOVSZ\trisky - removes 4 bytes from each state vector - its length field\n"
				+ "-DP_RAND=N\trandomize order in which processes are scheduled, using (optional) seed N\n"
				+ "-DPRINTF\tenables the execution of printf statements during verification runs\n"
				+ "-DRANDSTORE=N\twith -BITSTATE directive, it lowers prob. of storing a state to N% (0<=N<=99)\n"
				+ "-DR_XPT\twith -DMA=N directive, it restarts run from last checkpoint file written\n"
				+ "-DSC\tenables stack cycling for verifications that require an unusually large depth-limit\n"
				+ "-DSDUMP\twith -CHECK directive, it adds ASCII dumps of state vectors\n"
				+ "-DSVDUMP\tadds runtime option -pN to write N-byte state vectors into file sv_dump\n"
				+ "-DT_RAND=N\trandomize order in which transitions are scheduled, using (optional) seed N\n"
				+ "-DVECTORSZ=N\tallocates memory (in bytes) for state vector usage (default N=1024)\n"
				+ "-DW_XPT=N\twith -DMA=N directive, writes checkpoint files every multiple of N states stored");
		
		extraCompileTimeCombo.addListener(SWT.KeyUp, new Listener() {
			 public void handleEvent(Event e) {
				 checkComboParameters();
				 store.setValue("stringExtraCompileTime",extraCompileTimeCombo.getText());
			 }
		});

		// Same append rule as the verifier combo; e.g. stored "-DNOREDUCE" and a pick of "-DMA=?"
		// give "-DNOREDUCE -DMA=?", after which the check selects the '?' and marks the page
		// invalid until a number replaces it.
		extraCompileTimeCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(extraCompileTimeCombo.getSelectionIndex() != -1) {
					checkComboParameters();
					String presentExtraCompileTimeComboText = store.getString("stringExtraCompileTime");
					String selectedExtraCompileTimeComboText = extraCompileTimeCombo.getItem(extraCompileTimeCombo.getSelectionIndex());
					if(presentExtraCompileTimeComboText.length() > 0)
						extraCompileTimeCombo.setText(presentExtraCompileTimeComboText + " " + selectedExtraCompileTimeComboText);
					else
						extraCompileTimeCombo.setText(selectedExtraCompileTimeComboText);
					store.setValue("stringExtraCompileTime",extraCompileTimeCombo.getText());
					checkComboParameters();
				}
			}
		});
		
		
		extraRunTime = new Label(top, SWT.NONE);
		extraRunTime.setText("Extra run-time options:");
		extraRunTimeCombo = new Combo(top, SWT.DROP_DOWN);
		extraRunTimeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		extraRunTimeCombo.setItems (new String [] 
		{"-A", "-b", "-C", "-D", "-d", "-E","-F?", "-g", "-G?", "-h?","-I","-J","-M?",
				"-N?","-P?","-Q?","-q","-r","-r?","-S","-s","-T","-t?","-V","-v","-w?","-x"});
		
		extraRunTimeCombo.setToolTipText("-A\tignore assert() violations\n"
				+ "-b\tconsider it an error to exceed the depth-limit set by -m option\n"
				+ "-C\tread and execute trail - columnated output (can add -v, -n)\n"
				+ "-D\tprint state tables in dot-format and stop\n"
				+ "-d\tprint state tables and stop (-d -d, -d -d -d, -d -d -d -d also used\n"
				+ "-E\tignore invalid end states\n"
				+ "-Ffname\twhen compiled with -DSC, names the file to be used for the stack data\n"
				+ "-g\tread and execute trail + msc gui support\n"
				+ "-GN\tuse N Gigabytes for bitstate hash array (bitstate mode)\n"
				+ "-hN\twith -DOHASH directive, choose another hash-function, with N:1..32 (default 1)\n"
				+ "-I\tlike -i, but approximate and faster\n"
				+ "-J\treverse eval order of nested unlesses\n"
				+ "-MN\tuse N Megabytes for bitstate hash array (bitstate mode)\n"
				+ "-Nn\tuse the LTL property or claim number n\n"
				+ "-PN\tread and execute trail - restrict trail output to process N\n"
				+ "-QN\tset time-limit on execution of N minutes\n"
				+ "-q\trequire empty channels in valid endstates\n"
				+ "-r\tread and execute trail (can add -v, -n, -PN, -g, -C)\n"
				+ "-rN\tread and execute N-th error trail\n"
				+ "-S\tsilent reply: only user defined printf statements show\n"
				+ "-s\twith -DBITSTATE directive, uses 1-bit hashing (default is 2-bit)\n"
				+ "-T\tcreate trail files in read only mode\n"
				+ "-tsuf\treplace .trail with .suf on trailfiles\n"
				+ "-V\tprint SPIN version number, and show how the pan.c was compiled, then stop\n"
				+ "-v\tverbose - filenames in unreached state listing\n"
				+ "-wN\thashtable of 2^N entries (Spin 6.2.2: default -w27 (bitstate mode) and -w24\n"
				+ "-x\tdo not overwrite an existing trail file");

		extraRunTimeCombo.addListener(SWT.KeyUp, new Listener() {
			 public void handleEvent(Event e) {
				 checkComboParameters();
				 store.setValue("stringExtraRuntime",extraRunTimeCombo.getText());
			 }
		});

		// Same append rule; here the '?' check runs only once, after the new text is built and
		// stored.
		extraRunTimeCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(extraRunTimeCombo.getSelectionIndex() != -1) {
					String presentExtraRunTimeComboText = store.getString("stringExtraRuntime");
					String selectedExtraRunTimeComboText = extraRunTimeCombo.getItem(extraRunTimeCombo.getSelectionIndex());
					if(presentExtraRunTimeComboText.length() > 0)
						extraRunTimeCombo.setText(presentExtraRunTimeComboText + " " + selectedExtraRunTimeComboText);
					else
						extraRunTimeCombo.setText(selectedExtraRunTimeComboText);
					store.setValue("stringExtraRuntime",extraRunTimeCombo.getText());
					checkComboParameters();
				}
				
			}
		});
		
		// Bottom Part
		
		GridLayout bottomCLayout = new GridLayout();
		bottomCLayout.numColumns = 2;
		bottomCLayout.horizontalSpacing = 15;
		bottomCLayout.marginLeft = -5;
		bottomCLayout.marginRight = -5;
		
		Composite bottomComposite = new Composite(advanceComposite, SWT.NONE);
		bottomComposite.setLayout(bottomCLayout);
		bottomComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Bottom Left Group --> Error Trapping
		GridLayout errorLayout = new GridLayout();
		errorLayout.numColumns = 2;
		Group bottomError = new Group(bottomComposite, SWT.NONE);
		bottomError.setLayout(errorLayout);
		bottomError.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		bottomError.setText("Error Trapping");
		
		btnStopDont = new Button[2];

		btnStopDont[0] = new Button(bottomError, SWT.RADIO);
		btnStopDont[0].setText("Stop at error nr:");
		// The range set here is replaced when doLoad calls setValues with a minimum of 1.
		stopError = new Spinner(bottomError, SWT.BORDER);
		stopError.setIncrement(1);
		stopError.setMinimum(0);
		stopError.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Color col = stopError.getDisplay().getSystemColor(SWT.COLOR_WHITE); 
		stopError.setBackground(col);
		
		// Spans both columns, so each control given it takes a whole row of the error-trapping
		// group.
		GridData gridData  = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;

		btnStopDont[1] = new Button(bottomError, SWT.RADIO);
		btnStopDont[1].setText("Don't stop at errors");
		btnStopDont[1].setLayoutData(gridData);
		
		// These radios only enable or disable the spinner; the choice is stored as stringStopError
		// in saveAllButtons.
		btnStopDont[0].addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	stopError.setEnabled(true);
	        }
		});
		
		btnStopDont[1].addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	        	stopError.setEnabled(false);
	        }
		});
		
		saveErrorTrails = new Button(bottomError, SWT.CHECK);
		saveErrorTrails.setText("Save all error-trails");
		saveErrorTrails.setLayoutData(gridData);
		
		findShortestTrail = new Button(bottomError, SWT.CHECK);
		findShortestTrail.setText("Find the shortest trail (iterative)");
		findShortestTrail.setLayoutData(gridData);
		
		breadthFirstSearch = new Button(bottomError, SWT.CHECK);
		breadthFirstSearch.setText("Use breadth-first search");
		breadthFirstSearch.setLayoutData(gridData);
		
		// Bottom Right Group --> Type of Run
		GridLayout typeOfRunLayout = new GridLayout();
		typeOfRunLayout.numColumns = 1;
		Group bottomTypeOfRun = new Group(bottomComposite, SWT.NONE);
		bottomTypeOfRun.setLayout(typeOfRunLayout);
		bottomTypeOfRun.setLayoutData(new GridData(GridData.FILL_BOTH));
		bottomTypeOfRun.setText("Type of Run");
		
		usePartialOrder = new Button(bottomTypeOfRun, SWT.CHECK);
		usePartialOrder.setText("Use partial order reduction");
		useCompression = new Button(bottomTypeOfRun, SWT.CHECK);
		useCompression.setText("Use compression");
		addComplexity = new Button(bottomTypeOfRun, SWT.CHECK);
		addComplexity.setText("Add complexity profiling");
		computeVariable = new Button(bottomTypeOfRun, SWT.CHECK);
		computeVariable.setText("Compute variable ranges");
		
		tabItem2.setControl(advanceComposite);
	}

	/**
	 * Nothing to prepare here; the store is fetched where the widgets are built and loaded.
	 */
	@Override
	public void init(IWorkbench workbench) {
	}
	
	/**
	 * Copies every stored setting into the widgets. Each integer key is tested against its listed
	 * values (0 and 1, or up to 2 or 3 for the larger radio sets), so any other value leaves its
	 * widget as built. The user-parameter block comes near the end so that, when on, it overrides
	 * the enabling done above, and the two parameter texts are filled last.
	 */
	protected void doLoad() {
		store = Activator.getDefault().getPreferenceStore();
		// Get profile label
        profileText.setText(store.getString("stringProfile"));
        
        // Correctness Properties
        // 1. Safety/Liveness
        if(store.getInt("stringSafetyLiveness") == 0) {
        	// For Safety the two safety boxes are enabled and the liveness radios and fairness box
        	// disabled; both radios are enabled here, which the user-parameter block below may
        	// undo.
        	leftBasRadio[0].setSelection(true);
        	leftBasRadio[1].setSelection(false);
        	leftBasRadio[0].setEnabled(true);
        	leftBasRadio[1].setEnabled(true);
        	btnLiveness[0].setEnabled(false);
    		btnLiveness[1].setEnabled(false);
    		btnWithWeak.setEnabled(false);
    		btnSafety[0].setEnabled(true);
    		btnSafety[1].setEnabled(true);
        }
		// For Liveness the enabling is the reverse of Safety: liveness radios and fairness box on,
		// safety boxes off.
		if(store.getInt("stringSafetyLiveness") == 1) {
			leftBasRadio[0].setSelection(false);
			leftBasRadio[1].setSelection(true);
			leftBasRadio[0].setEnabled(true);
			leftBasRadio[1].setEnabled(true);
			btnLiveness[0].setEnabled(true);
			btnLiveness[1].setEnabled(true);
			btnWithWeak.setEnabled(true);
			btnSafety[0].setEnabled(false);
			btnSafety[1].setEnabled(false);
		}
		// 2. Assertions
		if(store.getInt("stringAssertions") == 0) {
			btnSafety[0].setSelection(false);
		}
		if(store.getInt("stringAssertions") == 1) {
			btnSafety[0].setSelection(true);
		}
		// 3. Invalid End states
		if(store.getInt("stringInvalidEndstates") == 0) {
			btnSafety[1].setSelection(false);
		}
		if(store.getInt("stringInvalidEndstates") == 1) {
			btnSafety[1].setSelection(true);
		}
		// 4. Non-progress/Acceptance
		if(store.getInt("stringNonProgressAcceptance") == 0) {
			btnLiveness[0].setSelection(true);
		}
		if(store.getInt("stringNonProgressAcceptance") == 1) {
			btnLiveness[1].setSelection(true);
		}
		// 5. Weak Fairness
		if(store.getInt("stringWeakFairness") == 0) {
			btnWithWeak.setSelection(false);
		}
		if(store.getInt("stringWeakFairness") == 1) {
			btnWithWeak.setSelection(true);
		}
		// 6. Apply never claim
		if(store.getInt("stringApplyNeverClaim") == 0) {
			btnARC[0].setSelection(false);
		}
		if(store.getInt("stringApplyNeverClaim") == 1) {
			btnARC[0].setSelection(true);
		}
		// 7. Report unreachable code
		if(store.getInt("stringReportUnreachableCode") == 0) {
			btnARC[1].setSelection(false);
		}
		if(store.getInt("stringReportUnreachableCode") == 1) {
			btnARC[1].setSelection(true);
		}
		// 8. Check xr/xs assertions
		if(store.getInt("stringCheckXRXS") == 0) {
			btnARC[2].setSelection(false);
		}
		if(store.getInt("stringCheckXRXS") == 1) {
			btnARC[2].setSelection(true);
		}
		
		// Search Mode
		// 1. Exhaustive/ Supertrace/ Hash-compact
		if(store.getInt("stringExhaustiveSupertraceHash") == 0) {
			btnSearchESH[0].setSelection(true);
		}
		if(store.getInt("stringExhaustiveSupertraceHash") == 1) {
			btnSearchESH[1].setSelection(true);
		}
		if(store.getInt("stringExhaustiveSupertraceHash") == 2) {
			btnSearchESH[2].setSelection(true);
		}
		
		// Full Queue
		// 1. Blocks/Loses new messages
		if(store.getInt("stringBlockLoses") == 0) {
			btnFullQueue[0].setSelection(true);
		}
		if(store.getInt("stringBlockLoses") == 1) {
			btnFullQueue[1].setSelection(true);
		}
		
		// Use LTL Formula
		if(store.getInt("stringLTLNC")==0) {
			// Each branch selects one radio, disables the other three inputs, and enables its own
			// input only when stringApplyNeverClaim is 1; when it is 0 the radios were already
			// disabled in setBasicOptionsTab.
			ltlButton[0].setSelection(true);
			ltlButton[1].setSelection(false);
			ltlButton[2].setSelection(false);
			ltlButton[3].setSelection(false);
			if(store.getInt("stringApplyNeverClaim") == 1)
				LTLFormulaName.setEnabled(true);
			LTLFormulaText.setEnabled(false);
			oneLineLTLFormulaFileNameText.setEnabled(false);
			oneLineLTLFormulaFileNameButton.setEnabled(false);
			neverClaimFilenameText.setEnabled(false);
			neverClaimFilenameButton.setEnabled(false);
		}
		else if(store.getInt("stringLTLNC")==1) {
			ltlButton[0].setSelection(false);
			ltlButton[1].setSelection(true);
			ltlButton[2].setSelection(false);
			ltlButton[3].setSelection(false);
			LTLFormulaName.setEnabled(false);
			if(store.getInt("stringApplyNeverClaim") == 1)
				LTLFormulaText.setEnabled(true);
			oneLineLTLFormulaFileNameText.setEnabled(false);
			oneLineLTLFormulaFileNameButton.setEnabled(false);
			neverClaimFilenameText.setEnabled(false);
			neverClaimFilenameButton.setEnabled(false);
		}
		else if(store.getInt("stringLTLNC")==2) {
			ltlButton[0].setSelection(false);
			ltlButton[1].setSelection(false);
			ltlButton[2].setSelection(true);
			ltlButton[3].setSelection(false);
			LTLFormulaName.setEnabled(false);
			LTLFormulaText.setEnabled(false);
			if(store.getInt("stringApplyNeverClaim") == 1) { 
				oneLineLTLFormulaFileNameText.setEnabled(true);
				oneLineLTLFormulaFileNameButton.setEnabled(true);
			}
			neverClaimFilenameText.setEnabled(false);
			neverClaimFilenameButton.setEnabled(false);
		}
		else if(store.getInt("stringLTLNC")==3) {
			ltlButton[0].setSelection(false);
			ltlButton[1].setSelection(false);
			ltlButton[2].setSelection(false);
			ltlButton[3].setSelection(true);
			LTLFormulaName.setEnabled(false);
			LTLFormulaText.setEnabled(false);
			oneLineLTLFormulaFileNameText.setEnabled(false);
			oneLineLTLFormulaFileNameButton.setEnabled(false);
			if(store.getInt("stringApplyNeverClaim") == 1) {
				neverClaimFilenameText.setEnabled(true);
				neverClaimFilenameButton.setEnabled(true);
			}
		}
		
		// The texts are filled whether or not their inputs are enabled, so a disabled mode still
		// shows its saved value.
		LTLFormulaName.setText(store.getString("stringLTLFormulaName"));
		LTLFormulaText.setText(store.getString("stringLTLFormula"));
		oneLineLTLFormulaFileNameText.setText(store.getString("stringOneLineLTLFormula"));
		neverClaimFilenameText.setText(store.getString("stringNeverClaim"));
		
		physicalMemoryText.setText(store.getString("stringPhysicalMemory"));
		stateSpaceText.setText(store.getString("stringEsitmatedStateSpace"));
		maximumSearchDepthsText.setText(store.getString("stringMaximumSearch"));
		nrOfHashFunctionsText.setText(store.getString("stringNRHashFunctions"));
		
		// The combos show the stored text, the same value their pick handlers append to.
		extraCompileTimeCombo.setText(store.getString("stringExtraCompileTime"));
		extraRunTimeCombo.setText(store.getString("stringExtraRuntime"));
		extraVerifierCombo.setText(store.getString("stringExtraVerifier"));
		
		if(store.getInt("stringStopError") == 0) {
			btnStopDont[0].setSelection(true);
			btnStopDont[1].setSelection(false);
			stopError.setEnabled(true);
		}
		if(store.getInt("stringStopError") == 1) {
			btnStopDont[0].setSelection(false);
			btnStopDont[1].setSelection(true);
			stopError.setEnabled(false);
		}
		// setValues takes selection, minimum, maximum, digits, increment and page increment, so
		// the spinner counts whole numbers from 1 upward in steps of 1 and 100; a selection below
		// 1, such as a stored 0, is raised to 1.
		stopError.setValues(store.getInt("stringStopErrorValue"), 1, Integer.MAX_VALUE, 0, 1, 100);
		if(store.getInt("stringSaveAllError") == 0) {
			saveErrorTrails.setSelection(false);
		}
		if(store.getInt("stringSaveAllError") == 1) {
			saveErrorTrails.setSelection(true);
		}
		if(store.getInt("stringFindShortestTrail") == 0) {
			findShortestTrail.setSelection(false);
		}
		if(store.getInt("stringFindShortestTrail") == 1) {
			findShortestTrail.setSelection(true);
		}
		if(store.getInt("stringUseBreadthFirstSearch") == 0) {
			breadthFirstSearch.setSelection(false);
		}
		if(store.getInt("stringUseBreadthFirstSearch") == 1) {
			breadthFirstSearch.setSelection(true);
		}
		if(store.getInt("stringUsePartialOrder") == 0) {
			usePartialOrder.setSelection(false);
		}
		if(store.getInt("stringUsePartialOrder") == 1) {
			usePartialOrder.setSelection(true);
		}
		if(store.getInt("stringUseCompression") == 0) {
			useCompression.setSelection(false);
		}
		if(store.getInt("stringUseCompression") == 1) {
			useCompression.setSelection(true);
		}
		if(store.getInt("stringAddComplexityProfiling") == 0) {
			addComplexity.setSelection(false);
		}
		if(store.getInt("stringAddComplexityProfiling") == 1) {
			addComplexity.setSelection(true);
		}
		if(store.getInt("stringComputeVariableRanges") == 0) {
			computeVariable.setSelection(false);
		}
		if(store.getInt("stringComputeVariableRanges") == 1) {
			computeVariable.setSelection(true);
		}
		// With user parameters off only the parameter labels and fields are disabled and any
		// message is cleared; the other controls keep the state set above.
		if(store.getInt("stringUserParams")==0) {
			compileTime.setEnabled(false);
			compileTimeText.setEnabled(false);
			runTime.setEnabled(false);
			runTimeText.setEnabled(false);
			warningOFF();
		}
		if(store.getInt("stringUserParams")==1) {
			// With user parameters on every other option is disabled and only the parameter labels
			// and fields are enabled, the same states setDisabled produces.
			userParametersUse.setSelection(true);
			leftBasRadio[0].setEnabled(false);
			leftBasRadio[1].setEnabled(false);
			btnSafety[0].setEnabled(false);
			btnSafety[1].setEnabled(false);
			btnLiveness[0].setEnabled(false);
			btnLiveness[1].setEnabled(false);
			btnWithWeak.setEnabled(false);
			btnARC[0].setEnabled(false);
			btnARC[1].setEnabled(false);
			btnARC[2].setEnabled(false);
			btnSearchESH[0].setEnabled(false);
			btnSearchESH[1].setEnabled(false);
			btnSearchESH[2].setEnabled(false);
			btnFullQueue[0].setEnabled(false);
			btnFullQueue[1].setEnabled(false);
			ltlButton[0].setEnabled(false);
			ltlButton[1].setEnabled(false);
			ltlButton[2].setEnabled(false);
			ltlButton[3].setEnabled(false);
			LTLFormulaName.setEnabled(false);
			LTLFormulaText.setEnabled(false);
			oneLineLTLFormulaFileNameText.setEnabled(false);
			oneLineLTLFormulaFileNameButton.setEnabled(false);
			neverClaimFilenameText.setEnabled(false);
			neverClaimFilenameButton.setEnabled(false);
			physicalMemory.setEnabled(false);
			physicalMemoryText.setEnabled(false);
			stateSpaceSize.setEnabled(false);
			stateSpaceText.setEnabled(false);
			maximumSearchDepths.setEnabled(false);
			maximumSearchDepthsText.setEnabled(false);
			nrOfHashFunctions.setEnabled(false);
			nrOfHashFunctionsText.setEnabled(false);
			extraCompileTime.setEnabled(false);
			extraCompileTimeCombo.setEnabled(false);
			extraRunTime.setEnabled(false);
			extraRunTimeCombo.setEnabled(false);
			extraVerifier.setEnabled(false);
			extraVerifierCombo.setEnabled(false);
			btnStopDont[0].setEnabled(false);
			btnStopDont[1].setEnabled(false);
			saveErrorTrails.setEnabled(false);
			findShortestTrail.setEnabled(false);
			breadthFirstSearch.setEnabled(false);
			usePartialOrder.setEnabled(false);
			useCompression.setEnabled(false);
			addComplexity.setEnabled(false);
			computeVariable.setEnabled(false);
			stopError.setEnabled(false);
			compileTime.setEnabled(true);
			compileTimeText.setEnabled(true);
			runTime.setEnabled(true);
			runTimeText.setEnabled(true);
		}
		
		compileTimeText.setText(store.getString("stringCompileTime"));
		runTimeText.setText(store.getString("stringRunTime"));
	}
	 
	/**
	 * Applies the settings and returns true, so the dialog closes even after a warning from
	 * performApply.
	 */
	@Override
	public boolean performOk() {
		performApply();
		return true;
	}
	 
	/**
	 * Stores every widget state and, when the formula-text mode is chosen with a non-empty
	 * formula, turns the formula into a never-claim file next to the model. saveAllButtons must
	 * run first, because the mode and the formula used afterwards are read back from the store,
	 * not from the widgets.
	 */
	protected void performApply() {

		if(userParametersUse.getSelection() == true) {
			// An empty parameter field only raises a warning; the empty string is still stored
			// below.
			if(compileTimeText.getText().length() == 0 || runTimeText.getText().length() == 0) {
				MessageDialog.openWarning(null, "Warning - Compile-Time and/or " +
						"Run-Time parameters not set","Compile-Time and/or " +
								"Run-Time parameters are not set!\nAn empty string of " +
										"Compile-Time and/or Run-Time parameters will be stored.");
			}
		}
		
		saveAllButtons();
		
		// Both conditions are read after saveAllButtons, so they reflect what the page shows now.
		if(store.getInt("stringLTLNC") == 1 && LTLFormulaText.getText().length() > 0) {
			// null when no open Promela editor holds the model named by stringSelectedModel, which
			// leads to the warning at the end.
			String workingDirectoryString = getModelFolder();
			
			if(workingDirectoryString != null) {
			
				String line = "";
				
				try {		
					store = Activator.getDefault().getPreferenceStore();
					File workingDirectory = new File(workingDirectoryString);
					// getModelFolder only returns a folder when stringSelectedModel equals an
					// editor's full file location, so this name is that path with .ltl added, e.g.
					// dir/a.pml gives dir/a.pml.ltl in the model folder.
					File file = new File(store.getString("stringSelectedModel") + ".ltl");
					
					// The command string is shown in the console; spin gets the formula as one
					// argument, spaces and all.
					String command = new StringBuilder()
						.append(store.getString("stringSpinPath"))
						.append(" -f ").append("\"")
						.append(store.getString("stringLTLFormula"))
						.append("\"").toString();
					
					// An existing file is replaced by an empty one before the process output is
					// written to it.
					if(file.exists()){
						file.delete();
						file.createNewFile();
					}
					
					// Runs the executable from stringSpinPath with -f and the formula, inheriting
					// the environment (null envp) and using the model folder as working directory.
					// Only its standard output is read.
					Process p = Runtime.getRuntime().exec(new String[] { store.getString("stringSpinPath"), "-f",
							store.getString("stringLTLFormula") }, null, workingDirectory);
					BufferedReader output = new BufferedReader(new InputStreamReader(p.getInputStream()));
					
					FileWriter fstream = new FileWriter(file);
					BufferedWriter out = new BufferedWriter(fstream);
					
					// readLine returns null once the process closes its output, so the loop copies
					// the whole output, each line ended with a newline, before waitFor is reached.
					while ((line = output.readLine()) != null) {
						out.write(line + "\n");
					}
					
					out.close();
					
					// file_path must be set before setConsole, which copies it into the new
					// console object.
					file_path = file.getAbsolutePath();
					setConsole();
					console = promelaConsole.findCreateConsole();
					stream = console.newMessageStream();
					stream.println("Generating never claim for the LTL formula\n"+ command + "\nNever claim written in file " 
							+ store.getString("stringSelectedModel") + ".ltl\n");
					
					p.waitFor();
					
				}catch(Exception e) {
					// Reached on any exception while starting the process, reading its output,
					// writing the file or waiting; the settings already stored by saveAllButtons
					// stay stored.
					e.printStackTrace();
					MessageDialog.openWarning(null, "Warning - Never claim not generated", e.toString());
				}
			}
			else {
				MessageDialog.openWarning(null, "Warning - No Promela model is open!","Please open a Promela model first.");
			}
		}
	}
	 
	/**
	 * Sets every widget from the store's default values, not the current ones, and clears the
	 * profile name and Reload. Only the three extra combos are written to the store here; the
	 * other keys reach it when saveAllButtons runs, and Cancel restores the combo keys from the
	 * snapshot.
	 */
	protected void performDefaults(){
		store = Activator.getDefault().getPreferenceStore();	
		reload.setEnabled(false);
   
		if(store.getDefaultInt("stringSafetyLiveness") == 0) {
			leftBasRadio[0].setSelection(true);
			leftBasRadio[1].setSelection(false);
			btnLiveness[0].setEnabled(false);
			btnLiveness[1].setEnabled(false);
			btnWithWeak.setEnabled(false);
			btnSafety[0].setEnabled(true);
			btnSafety[1].setEnabled(true);
			// setEnabled runs only in this branch; it re-enables the option groups, unticks user
			// parameters and enables never-claim inputs from the current stored settings, which
			// the blocks below then bring into line with the defaults.
			setEnabled();
		}
		if(store.getDefaultInt("stringSafetyLiveness") == 1) {
			leftBasRadio[0].setSelection(false);
			leftBasRadio[1].setSelection(true);
			btnLiveness[0].setEnabled(true);
			btnLiveness[1].setEnabled(true);
			btnWithWeak.setEnabled(true);
			btnSafety[0].setEnabled(false);
			btnSafety[1].setEnabled(false);
		}
		// 2. Assertions
		if(store.getDefaultInt("stringAssertions") == 0) {
			btnSafety[0].setSelection(false);
		}
		if(store.getDefaultInt("stringAssertions") == 1) {
			btnSafety[0].setSelection(true);
		}
		// 3. Invalid End states
		if(store.getDefaultInt("stringInvalidEndstates") == 0) {
			btnSafety[1].setSelection(false);
		}
		if(store.getDefaultInt("stringInvalidEndstates") == 1) {
			btnSafety[1].setSelection(true);
		}
		// 4. Non-progress/Acceptance
		if(store.getDefaultInt("stringNonProgressAcceptance") == 0) {
			btnLiveness[0].setSelection(true);
			btnLiveness[1].setSelection(false);
		}
		if(store.getDefaultInt("stringNonProgressAcceptance") == 1) {
			btnLiveness[0].setSelection(false);
			btnLiveness[1].setSelection(true);
		}
		// 5. Weak Fairness
		if(store.getDefaultInt("stringWeakFairness") == 0) {
			btnWithWeak.setSelection(false);
		}
		if(store.getDefaultInt("stringWeakFairness") == 1) {
			btnWithWeak.setSelection(true);
		}
		// 6. Apply never claim
		if(store.getDefaultInt("stringApplyNeverClaim") == 0) {
			// With no never claim by default, every LTL radio and input is disabled; the radios
			// keep whatever selection they had.
			btnARC[0].setSelection(false);
			ltlButton[0].setEnabled(false);
			ltlButton[1].setEnabled(false);
			ltlButton[2].setEnabled(false);
			ltlButton[3].setEnabled(false);
			LTLFormulaName.setEnabled(false);
			LTLFormulaText.setEnabled(false);
			oneLineLTLFormulaFileNameText.setEnabled(false);
			oneLineLTLFormulaFileNameButton.setEnabled(false);
			neverClaimFilenameText.setEnabled(false);
			neverClaimFilenameButton.setEnabled(false);
		}
		if(store.getDefaultInt("stringApplyNeverClaim") == 1) {
			btnARC[0].setSelection(true);
		}	
		// 7. Report unreachable code
		if(store.getDefaultInt("stringReportUnreachableCode") == 0) {
			btnARC[1].setSelection(false);
		}
		if(store.getDefaultInt("stringReportUnreachableCode") == 1) {
			btnARC[1].setSelection(true);
		}
		// 8. Check xr/xs assertions
		if(store.getDefaultInt("stringCheckXRXS") == 0) {
			btnARC[2].setSelection(false);
		}
		if(store.getDefaultInt("stringCheckXRXS") == 1) {
			btnARC[2].setSelection(true);
		}
		
		// Search Mode
		// 1. Exhaustive/ Supertrace/ Hash-compact
		if(store.getDefaultInt("stringExhaustiveSupertraceHash") == 0) {
			btnSearchESH[0].setSelection(true);
			btnSearchESH[1].setSelection(false);
			btnSearchESH[2].setSelection(false);
		}
		if(store.getDefaultInt("stringExhaustiveSupertraceHash") == 1) {
			btnSearchESH[0].setSelection(false);
			btnSearchESH[1].setSelection(true);
			btnSearchESH[2].setSelection(false);
		}
		if(store.getDefaultInt("stringExhaustiveSupertraceHash") == 2) {
			btnSearchESH[0].setSelection(false);
			btnSearchESH[1].setSelection(false);
			btnSearchESH[2].setSelection(true);
		}
		
		// Full Queue
		// 1. Blocks/Loses new messages
		if(store.getDefaultInt("stringBlockLoses") == 0) {
			btnFullQueue[0].setSelection(true);
			btnFullQueue[1].setSelection(false);
		}
		if(store.getDefaultInt("stringBlockLoses") == 1) {
			btnFullQueue[0].setSelection(false);
			btnFullQueue[1].setSelection(true);
		}
		
		// Radio selection and input enabling for the never-claim mode happen only when the default
		// applies a never claim.
		if(store.getDefaultInt("stringApplyNeverClaim") == 1) {
			if(store.getDefaultInt("stringLTLNC") == 0) {
				ltlButton[0].setSelection(true);
				ltlButton[1].setSelection(false);
				ltlButton[2].setSelection(false);
				ltlButton[3].setSelection(false);
				LTLFormulaName.setEnabled(true);
				LTLFormulaText.setEnabled(false);
				oneLineLTLFormulaFileNameText.setEnabled(false);
				oneLineLTLFormulaFileNameButton.setEnabled(false);
				neverClaimFilenameText.setEnabled(false);
				neverClaimFilenameButton.setEnabled(false);
			}
			else if(store.getDefaultInt("stringLTLNC") == 1) {
				ltlButton[0].setSelection(false);
				ltlButton[1].setSelection(true);
				ltlButton[2].setSelection(false);
				ltlButton[3].setSelection(false);
				LTLFormulaName.setEnabled(false);
				LTLFormulaText.setEnabled(true);
				oneLineLTLFormulaFileNameText.setEnabled(false);
				oneLineLTLFormulaFileNameButton.setEnabled(false);
				neverClaimFilenameText.setEnabled(false);
				neverClaimFilenameButton.setEnabled(false);
			}
			else if(store.getDefaultInt("stringLTLNC") == 2) {
				ltlButton[0].setSelection(false);
				ltlButton[1].setSelection(false);
				ltlButton[2].setSelection(true);
				ltlButton[3].setSelection(false);
				LTLFormulaName.setEnabled(false);
				LTLFormulaText.setEnabled(false);
				oneLineLTLFormulaFileNameText.setEnabled(true);
				oneLineLTLFormulaFileNameButton.setEnabled(true);
				neverClaimFilenameText.setEnabled(false);
				neverClaimFilenameButton.setEnabled(false);
			}
			else if(store.getDefaultInt("stringLTLNC") == 3) {
				ltlButton[0].setSelection(false);
				ltlButton[1].setSelection(false);
				ltlButton[2].setSelection(false);
				ltlButton[3].setSelection(true);
				LTLFormulaName.setEnabled(false);
				LTLFormulaText.setEnabled(false);
				oneLineLTLFormulaFileNameText.setEnabled(false);
				oneLineLTLFormulaFileNameButton.setEnabled(false);
				neverClaimFilenameText.setEnabled(true);
				neverClaimFilenameButton.setEnabled(true);
			}
		}
		
		// The profile label shows the default stringProfile, so the page no longer names an
		// imported file.
		profileText.setText(store.getDefaultString("stringProfile"));
		
		LTLFormulaName.setText(store.getDefaultString("stringLTLFormulaName"));
		LTLFormulaText.setText(store.getDefaultString("stringLTLFormula"));
		
		oneLineLTLFormulaFileNameText.setText(store.getDefaultString("stringOneLineLTLFormula"));
		neverClaimFilenameText.setText(store.getDefaultString("stringNeverClaim"));
		
		physicalMemoryText.setText(store.getDefaultString("stringPhysicalMemory"));
		stateSpaceText.setText(store.getDefaultString("stringEsitmatedStateSpace"));
		maximumSearchDepthsText.setText(store.getDefaultString("stringMaximumSearch"));
		nrOfHashFunctionsText.setText(store.getDefaultString("stringNRHashFunctions"));
		
		extraCompileTimeCombo.setText(store.getDefaultString("stringExtraCompileTime"));
		extraRunTimeCombo.setText(store.getDefaultString("stringExtraRuntime"));
		extraVerifierCombo.setText(store.getDefaultString("stringExtraVerifier"));
		// a picked extra item is added to the text shown, which the store follows
		store.setValue("stringExtraCompileTime", extraCompileTimeCombo.getText());
		store.setValue("stringExtraRuntime", extraRunTimeCombo.getText());
		store.setValue("stringExtraVerifier", extraVerifierCombo.getText());
		
		if(store.getDefaultInt("stringStopError") == 0) {
			btnStopDont[0].setSelection(true);
			btnStopDont[1].setSelection(false);
			stopError.setEnabled(true);
		}
		if(store.getDefaultInt("stringStopError") == 1) {
			btnStopDont[0].setSelection(false);
			btnStopDont[1].setSelection(true);
			stopError.setEnabled(false);
		}
		if(store.getDefaultInt("stringSaveAllError") == 0) {
			saveErrorTrails.setSelection(false);
		}
		if(store.getDefaultInt("stringSaveAllError") == 1) {
			saveErrorTrails.setSelection(true);
		}
		if(store.getDefaultInt("stringFindShortestTrail") == 0) {
			findShortestTrail.setSelection(false);
		}
		if(store.getDefaultInt("stringFindShortestTrail") == 1) {
			findShortestTrail.setSelection(true);
		}
		if(store.getInt("stringUseBreadthFirstSearch") == 0) {
			breadthFirstSearch.setSelection(false);
		}
		if(store.getDefaultInt("stringUseBreadthFirstSearch") == 1) {
			breadthFirstSearch.setSelection(true);
		}
		if(store.getDefaultInt("stringUsePartialOrder") == 0) {
			usePartialOrder.setSelection(false);
		}
		if(store.getDefaultInt("stringUsePartialOrder") == 1) {
			usePartialOrder.setSelection(true);
		}
		if(store.getDefaultInt("stringUseBreadthFirstSearch") == 0) {
			breadthFirstSearch.setSelection(false);
		}
		if(store.getDefaultInt("stringUseBreadthFirstSearch") == 1) {
			breadthFirstSearch.setSelection(true);
		}
		if(store.getDefaultInt("stringUseCompression") == 0) {
			useCompression.setSelection(false);
		}
		if(store.getDefaultInt("stringUseCompression") == 1) {
			useCompression.setSelection(true);
		}
		if(store.getDefaultInt("stringAddComplexityProfiling") == 0) {
			addComplexity.setSelection(false);
		}
		if(store.getDefaultInt("stringAddComplexityProfiling") == 1) {
			addComplexity.setSelection(true);
		}
		if(store.getDefaultInt("stringComputeVariableRanges") == 0) {
			computeVariable.setSelection(false);
		}
		if(store.getDefaultInt("stringComputeVariableRanges") == 1) {
			computeVariable.setSelection(true);
		}
		
		// Same spinner ranges as doLoad, starting from the default error number.
		stopError.setValues(store.getDefaultInt("stringStopErrorValue"), 1, Integer.MAX_VALUE, 0, 1, 100);
		
		compileTimeText.setText(store.getDefaultString("stringCompileTime"));
		runTimeText.setText(store.getDefaultString("stringRunTime"));
		
		// Clears any message left from user parameters or a '?' placeholder and marks the page
		// valid again.
		warningOFF();
	}
	
	/**
	 * Looks for the placeholder '?' in all three extra-option combos. For each one found it
	 * selects that single character, so the last '?' in each combo ends up selected; e.g. in
	 * "-DMA=? -DNFAIR=?" the selection becomes the range (15, 16). If any combo holds a '?' the
	 * page gets a message and is marked invalid; otherwise warningOFF clears the message and makes
	 * the page valid, which also removes a user-parameter message.
	 */
	public void checkComboParameters() {
		
		boolean isQuestionMarkIn = false;
		
		for (int i = 0; i < extraVerifierCombo.getText().length(); i++) {
			if(extraVerifierCombo.getText().charAt(i) == '?') {
				Point cursorPoint = new Point(i, i+1);
				extraVerifierCombo.setSelection(cursorPoint);
				isQuestionMarkIn = true;
			}
		}
		
		for (int i = 0; i < extraCompileTimeCombo.getText().length(); i++) {
			if(extraCompileTimeCombo.getText().charAt(i) == '?') {
				Point cursorPoint = new Point(i, i+1);
				extraCompileTimeCombo.setSelection(cursorPoint);
				isQuestionMarkIn = true;
			}
		}
		
		for (int i = 0; i < extraRunTimeCombo.getText().length(); i++) {
			if(extraRunTimeCombo.getText().charAt(i) == '?') {
				Point cursorPoint = new Point(i, i+1);
				extraRunTimeCombo.setSelection(cursorPoint);
				isQuestionMarkIn = true;
			}
		}
		
		if(isQuestionMarkIn == true)
			showComboParametersWarn();
		else
			warningOFF();
	}
	
	/**
	 * Writes every widget's state to the store: check boxes as 0 or 1, radio sets as the index of
	 * the selected radio, and texts as shown, with file names and numeric fields trimmed. A radio
	 * set with nothing selected leaves its key unchanged. performApply relies on this running
	 * before it reads stringLTLNC and stringLTLFormula back.
	 */
	public void saveAllButtons() {
		store = Activator.getDefault().getPreferenceStore();	
		   
		if(leftBasRadio[0].getSelection() == true) {
			store.setValue("stringSafetyLiveness", 0);
		}
		if(leftBasRadio[1].getSelection() == true) {
			store.setValue("stringSafetyLiveness", 1);
		}
		if(btnSafety[0].getSelection() == false) {
			store.setValue("stringAssertions", 0);
		}
		if(btnSafety[0].getSelection() == true) {
			store.setValue("stringAssertions", 1);
		}
		if(btnSafety[1].getSelection() == false) {
			store.setValue("stringInvalidEndstates", 0);
		}
		if(btnSafety[1].getSelection() == true) {
			store.setValue("stringInvalidEndstates", 1);
		}
		if(btnLiveness[0].getSelection() == true) {
			store.setValue("stringNonProgressAcceptance", 0);
		}
		if(btnLiveness[1].getSelection() == true) {
			store.setValue("stringNonProgressAcceptance", 1);
		}
		if(btnWithWeak.getSelection() == false) {
			store.setValue("stringWeakFairness", 0);
		}
		if(btnWithWeak.getSelection() == true) {
			store.setValue("stringWeakFairness", 1);
		}
		if(btnARC[0].getSelection() == false) {
			store.setValue("stringApplyNeverClaim", 0);
		}
		if(btnARC[0].getSelection() == true) {
			store.setValue("stringApplyNeverClaim", 1);
		}
		if(btnARC[1].getSelection() == false) {
			store.setValue("stringReportUnreachableCode", 0);
		}
		if(btnARC[1].getSelection() == true) {
			store.setValue("stringReportUnreachableCode", 1);
		}
		if(btnARC[2].getSelection() == false) {
			store.setValue("stringCheckXRXS", 0);
		}
		if(btnARC[2].getSelection() == true) {
			store.setValue("stringCheckXRXS", 1);
		}
		if(btnSearchESH[0].getSelection() == true) {
			store.setValue("stringExhaustiveSupertraceHash", 0);
		}
		if(btnSearchESH[1].getSelection() == true) {
			store.setValue("stringExhaustiveSupertraceHash", 1);
		}
		if(btnSearchESH[2].getSelection() == true) {
			store.setValue("stringExhaustiveSupertraceHash", 2);
		}
		if(btnFullQueue[0].getSelection() == true) {
			store.setValue("stringBlockLoses", 0);
		}
		if(btnFullQueue[1].getSelection() == true) {
			store.setValue("stringBlockLoses", 1);
		}
		// The else-if chain stores the first selected LTL radio in index order.
		if(ltlButton[0].getSelection() == true) {
			store.setValue("stringLTLNC", 0);
		}
		else if(ltlButton[1].getSelection() == true) {
			store.setValue("stringLTLNC", 1);
		}
		else if(ltlButton[2].getSelection() == true) {
			store.setValue("stringLTLNC", 2);
		}
		else if(ltlButton[3].getSelection() == true) {
			store.setValue("stringLTLNC", 3);
		}
		// The profile label is stored as shown, including any DATE_OF_CREATION suffix added by
		// doLoadProfile.
		store.setValue("stringProfile", profileText.getText());
		store.setValue("stringLTLFormulaName", LTLFormulaName.getText());
		store.setValue("stringLTLFormula", LTLFormulaText.getText());
		store.setValue("stringOneLineLTLFormula",oneLineLTLFormulaFileNameText.getText().trim());
		store.setValue("stringNeverClaim", neverClaimFilenameText.getText().trim());
		store.setValue("stringPhysicalMemory",physicalMemoryText.getText().trim());
		store.setValue("stringEsitmatedStateSpace", stateSpaceText.getText().trim());
		store.setValue("stringMaximumSearch", maximumSearchDepthsText.getText().trim());
		store.setValue("stringNRHashFunctions", nrOfHashFunctionsText.getText().trim());
		store.setValue("stringExtraCompileTime", extraCompileTimeCombo.getText());
		store.setValue("stringExtraRuntime", extraRunTimeCombo.getText());
		store.setValue("stringExtraVerifier", extraVerifierCombo.getText());
		
		if(btnStopDont[0].getSelection() == true) {
			store.setValue("stringStopError", 0);
		}
		if(btnStopDont[1].getSelection() == true) {
			store.setValue("stringStopError", 1);
		}
		store.setValue("stringStopErrorValue", stopError.getSelection());
		if(saveErrorTrails.getSelection() == false) {
			store.setValue("stringSaveAllError", 0);
		}
		if(saveErrorTrails.getSelection() == true) {
			store.setValue("stringSaveAllError", 1);
		}
		if(findShortestTrail.getSelection() == false) {
			store.setValue("stringFindShortestTrail", 0);
		}
		if(findShortestTrail.getSelection() == true) {
			store.setValue("stringFindShortestTrail", 1);
		}
		if(breadthFirstSearch.getSelection() == false) {
			store.setValue("stringUseBreadthFirstSearch", 0);
		}
		if(breadthFirstSearch.getSelection() == true) {
			store.setValue("stringUseBreadthFirstSearch", 1);
		}
		if(usePartialOrder.getSelection() == false) {
			store.setValue("stringUsePartialOrder", 0);
		}
		if(usePartialOrder.getSelection() == true) {
			store.setValue("stringUsePartialOrder", 1);
		}
		if(useCompression.getSelection() == false) {
			store.setValue("stringUseCompression", 0);
		}
		if(useCompression.getSelection() == true) {
			store.setValue("stringUseCompression", 1);
		}
		if(addComplexity.getSelection() == false) {
			store.setValue("stringAddComplexityProfiling", 0);
		}
		if(addComplexity.getSelection() == true) {
			store.setValue("stringAddComplexityProfiling", 1);
		}
		if(computeVariable.getSelection() == false) {
			store.setValue("stringComputeVariableRanges", 0);
		}
		if(computeVariable.getSelection() == true) {
			store.setValue("stringComputeVariableRanges", 1);
		}
		if(userParametersUse.getSelection() == false) {
			store.setValue("stringUserParams", 0);
		}
		if(userParametersUse.getSelection() == true) {
			store.setValue("stringUserParams", 1);
		}
	
		// The parameter texts are stored untrimmed, as typed.
		store.setValue("stringCompileTime",compileTimeText.getText());
		store.setValue("stringRunTime", runTimeText.getText());
		store.setValue("stringStopErrorValue", stopError.getSelection());
	}
	 
	/**
	 * Enables the two safety check boxes and disables the liveness radios and fairness box,
	 * without changing any selection.
	 */
	public void showSafety() {
		btnLiveness[0].setEnabled(false);
		btnLiveness[1].setEnabled(false);
		btnWithWeak.setEnabled(false);
		btnSafety[0].setEnabled(true);
		btnSafety[1].setEnabled(true);
	}
	 
	/**
	 * The reverse of showSafety, also without changing any selection.
	 */
	public void showLiveness() {
	   btnLiveness[0].setEnabled(true);
	   btnLiveness[1].setEnabled(true);
	   btnWithWeak.setEnabled(true);
	   btnSafety[0].setEnabled(false);
	   btnSafety[1].setEnabled(false);
	}
	 
	/**
	 * Puts the page in user-parameter mode: every option control is disabled, only the
	 * compile-time and run-time labels and fields are enabled, and the check box is ticked so it
	 * matches even when called from doLoadProfile.
	 */
	public void setDisabled() {
		leftBasRadio[0].setEnabled(false);
		leftBasRadio[1].setEnabled(false);
		btnSafety[0].setEnabled(false);
		btnSafety[1].setEnabled(false);
		btnLiveness[0].setEnabled(false);
		btnLiveness[1].setEnabled(false);
		btnWithWeak.setEnabled(false);
		btnARC[0].setEnabled(false);
		btnARC[1].setEnabled(false);
		btnARC[2].setEnabled(false);
		btnSearchESH[0].setEnabled(false);
		btnSearchESH[1].setEnabled(false);
		btnSearchESH[2].setEnabled(false);
		btnFullQueue[0].setEnabled(false);
		btnFullQueue[1].setEnabled(false);
		ltlButton[0].setEnabled(false);
		ltlButton[1].setEnabled(false);
		ltlButton[2].setEnabled(false);
		ltlButton[3].setEnabled(false);
		LTLFormulaName.setEnabled(false);
		LTLFormulaText.setEnabled(false);
		oneLineLTLFormulaFileNameText.setEnabled(false);
		oneLineLTLFormulaFileNameButton.setEnabled(false);
		neverClaimFilenameText.setEnabled(false);
		neverClaimFilenameButton.setEnabled(false);
		physicalMemory.setEnabled(false);
		physicalMemoryText.setEnabled(false);
		stateSpaceSize.setEnabled(false);
		stateSpaceText.setEnabled(false);
		maximumSearchDepths.setEnabled(false);
		maximumSearchDepthsText.setEnabled(false);
		nrOfHashFunctions.setEnabled(false);
		nrOfHashFunctionsText.setEnabled(false);
		extraCompileTime.setEnabled(false);
		extraCompileTimeCombo.setEnabled(false);
		extraRunTime.setEnabled(false);
		extraRunTimeCombo.setEnabled(false);
		extraVerifier.setEnabled(false);
		extraVerifierCombo.setEnabled(false);
		btnStopDont[0].setEnabled(false);
		btnStopDont[1].setEnabled(false);
		saveErrorTrails.setEnabled(false);
		findShortestTrail.setEnabled(false);
		breadthFirstSearch.setEnabled(false);
		usePartialOrder.setEnabled(false);
		useCompression.setEnabled(false);
		addComplexity.setEnabled(false);
		computeVariable.setEnabled(false);
		stopError.setEnabled(false);
		compileTime.setEnabled(true);
		runTime.setEnabled(true);
		compileTimeText.setEnabled(true);
		runTimeText.setEnabled(true);
		userParametersUse.setSelection(true);
	}
	 
	/**
	 * Leaves user-parameter mode, the reverse of setDisabled. The never-claim radios, and the one
	 * input for the stored stringLTLNC, are enabled only when stringApplyNeverClaim is 1; both
	 * keys are read from the store because their listeners keep them current. Safety or liveness
	 * sub-options follow the selected radio, the check box is unticked and the page is marked
	 * valid.
	 */
	public void setEnabled() {
		store = Activator.getDefault().getPreferenceStore();
		
		leftBasRadio[0].setEnabled(true);
		leftBasRadio[1].setEnabled(true);	
		btnARC[0].setEnabled(true);
		btnARC[1].setEnabled(true);
		btnARC[2].setEnabled(true);
		btnSearchESH[0].setEnabled(true);
		btnSearchESH[1].setEnabled(true);
		btnSearchESH[2].setEnabled(true);
		btnFullQueue[0].setEnabled(true);
		btnFullQueue[1].setEnabled(true);
		// Enabled here, but its final state is set below from the Safety or Liveness choice.
		btnWithWeak.setEnabled(true);
		if(store.getInt("stringApplyNeverClaim") == 1) {
			ltlButton[0].setEnabled(true);
			ltlButton[1].setEnabled(true);
			ltlButton[2].setEnabled(true);
			ltlButton[3].setEnabled(true);
			if(store.getInt("stringLTLNC") == 0)
				LTLFormulaName.setEnabled(true);
			else if(store.getInt("stringLTLNC") == 1)
				LTLFormulaText.setEnabled(true);
			else if(store.getInt("stringLTLNC") == 2) {
				oneLineLTLFormulaFileNameText.setEnabled(true);
				oneLineLTLFormulaFileNameButton.setEnabled(true);
			}
			else if(store.getInt("stringLTLNC") == 3) {
				neverClaimFilenameText.setEnabled(true);
				neverClaimFilenameButton.setEnabled(true);
			}
		}
		physicalMemory.setEnabled(true);
		physicalMemoryText.setEnabled(true);
		stateSpaceSize.setEnabled(true);
		stateSpaceText.setEnabled(true);
		maximumSearchDepths.setEnabled(true);
		maximumSearchDepthsText.setEnabled(true);
		nrOfHashFunctions.setEnabled(true);
		nrOfHashFunctionsText.setEnabled(true);
		extraCompileTime.setEnabled(true);
		extraCompileTimeCombo.setEnabled(true);
		extraRunTime.setEnabled(true);
		extraRunTimeCombo.setEnabled(true);
		extraVerifier.setEnabled(true);
		extraVerifierCombo.setEnabled(true);
		btnStopDont[0].setEnabled(true);
		btnStopDont[1].setEnabled(true);
		saveErrorTrails.setEnabled(true);
		findShortestTrail.setEnabled(true);
		breadthFirstSearch.setEnabled(true);
		usePartialOrder.setEnabled(true);
		useCompression.setEnabled(true);
		addComplexity.setEnabled(true);
		computeVariable.setEnabled(true);
		stopError.setEnabled(true);
		if(leftBasRadio[0].getSelection() == true) {
			btnSafety[0].setEnabled(true);
			btnSafety[1].setEnabled(true);
			btnLiveness[0].setEnabled(false);
			btnLiveness[1].setEnabled(false);
			btnWithWeak.setEnabled(false);
		}
		else {
			btnSafety[0].setEnabled(false);
			btnSafety[1].setEnabled(false);
			btnLiveness[0].setEnabled(true);
			btnLiveness[1].setEnabled(true);
			btnWithWeak.setEnabled(true);
		}
		compileTime.setEnabled(false);
		runTime.setEnabled(false);
		compileTimeText.setEnabled(false);
		runTimeText.setEnabled(false);
		userParametersUse.setSelection(false);
		setValid(true);
	}
	 
	/**
	 * Only sets the message and leaves validity alone, so OK stays available and performApply
	 * warns once more before storing empty parameters.
	 */
	public void showParametersWarn() {
		if(userParametersUse.getSelection() == true) {
			if(compileTimeText.getText().length() == 0 || runTimeText.getText().length() == 0) {
				setErrorMessage("Please enter user parameters.");
			}
			else
				warningOFF();
		}
	}
	 
	 /**
	  * An invalid page keeps OK and Apply disabled until warningOFF makes it valid again.
	  */
	 public void showComboParametersWarn() {
		setErrorMessage("Please check parameters (change '?' to number)");
		setValid(false);
	}
	 
	/**
	 * Clears the message and the validity flag for both the user-parameter and the '?' warning,
	 * whichever set them.
	 */
	public void warningOFF() {
		setErrorMessage(null);
		setValid(true);
	  }

	/**
	 * This loads an XML profile from the directory in folder plus the file name in file, in that
	 * order. Text boxes are cleared first, so any key missing from the profile leaves its field
	 * empty rather than keeping the old value. Radio and check buttons are only changed by keys
	 * that are present.
	 */
	protected void doLoadProfile(String folder, String file) {
		store = Activator.getDefault().getPreferenceStore();
		// saveProfile leaves out empty text fields, so clearing them here makes a round trip
		// restore them as empty.
		clearAllTextBoxes();
		// The bare file name is shown unless a DATE_OF_CREATION entry replaces it below.
		profileText.setText(file);

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Profiles are plain data; do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(folder + File.separator + file);
			// Each object element carries a name and a value child; only the first of each is
			// read, and their first child nodes give the strings. An object whose name or value
			// has no content throws, and the catch below turns that into the load error, keeping
			// the settings applied from earlier objects.
			NodeList nl = doc.getElementsByTagName("object"); 
			Element nameElement = null;
			Element valueElement = null;
			String firstChildValue = "";
			String childValue = "";
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				NodeList nameNodes = e.getElementsByTagName("name");
				nameElement = (Element) nameNodes.item(0);
				NodeList valueNodes = e.getElementsByTagName("value");
				valueElement = (Element) valueNodes.item(0);
				firstChildValue = nameElement.getFirstChild().getNodeValue();
				childValue = valueElement.getFirstChild().getNodeValue();

				// The name picks the widget; values other than the listed digits are ignored and
				// leave the widget unchanged.
				if (firstChildValue.compareTo("DATE_OF_CREATION")==0) {
					profileText.setText(file + " (" + childValue + ")");
				}
				else if (firstChildValue.compareTo("SAFETY_LIVENESS")==0) {
					if (childValue.compareTo("0")==0) {
						leftBasRadio[0].setSelection(true);
						leftBasRadio[1].setSelection(false);
						leftBasRadio[0].setEnabled(true);
				        leftBasRadio[1].setEnabled(true);
						btnLiveness[0].setEnabled(false);
				    	btnLiveness[1].setEnabled(false);
				    	btnWithWeak.setEnabled(false);
				    	btnSafety[0].setEnabled(true);
				    	btnSafety[1].setEnabled(true);
					}
					else if ( childValue.compareTo("1") == 0) {
						leftBasRadio[0].setSelection(false);
						leftBasRadio[1].setSelection(true);
						leftBasRadio[0].setEnabled(true);
					    leftBasRadio[1].setEnabled(true);
						btnLiveness[0].setEnabled(true);
					    btnLiveness[1].setEnabled(true);
					    btnWithWeak.setEnabled(true);
					    btnSafety[0].setEnabled(false);
					    btnSafety[1].setEnabled(false);
					}
				}
				else if (firstChildValue.compareTo("ASSERTIONS")==0) {
					if ( childValue.compareTo("0") == 0) {
						btnSafety[0].setSelection(false);
					}
					else if ( childValue.compareTo("1") == 0) {
						btnSafety[0].setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("INVALID_ENDSTATES")==0) {
					if ( childValue.compareTo("0")==0) {
						btnSafety[1].setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						btnSafety[1].setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("NON_PROGRESS_ACCEPTANCE")==0) {
					if ( childValue.compareTo("0")==0) {
						btnLiveness[0].setSelection(true);
						btnLiveness[1].setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						btnLiveness[0].setSelection(false);
						btnLiveness[1].setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("WEAK_FAIRNESS")==0) {
					if ( childValue.compareTo("0")==0) {
						btnWithWeak.setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						btnWithWeak.setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("APPLY_NEVER_CLAIM")==0) {
					// This key is also written to the store at once, so a later LTL_NC entry
					// enables its input only when a never claim applies; saveProfile adds
					// APPLY_NEVER_CLAIM before LTL_NC.
					if ( childValue.compareTo("0")==0) {
						store.setValue( "stringApplyNeverClaim",0);
						btnARC[0].setSelection(false);
						ltlButton[0].setEnabled(false);
						ltlButton[1].setEnabled(false);
						ltlButton[2].setEnabled(false);
						ltlButton[3].setEnabled(false);
						LTLFormulaName.setEnabled(false);
						LTLFormulaText.setEnabled(false);
						oneLineLTLFormulaFileNameText.setEnabled(false);
						oneLineLTLFormulaFileNameButton.setEnabled(false);
						neverClaimFilenameText.setEnabled(false);
						neverClaimFilenameButton.setEnabled(false);
					}
					else if ( childValue.compareTo("1")==0) {
						store.setValue( "stringApplyNeverClaim",1);
						btnARC[0].setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("REPORT_UNREACHABLE_CODE")==0) {
					if ( childValue.compareTo("0")==0) {
						btnARC[1].setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						btnARC[1].setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("CHECK_XR_RS_ASSERTIONS")==0) {
					if ( childValue.compareTo("0")==0) {
						btnARC[2].setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						btnARC[2].setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("EXHAUSTIVE_SUPERTRACE_HASH")==0) {
					if ( childValue.compareTo("0")==0) {
						btnSearchESH[0].setSelection(true);
						btnSearchESH[1].setSelection(false);
						btnSearchESH[2].setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						btnSearchESH[0].setSelection(false);
						btnSearchESH[1].setSelection(true);
						btnSearchESH[2].setSelection(false);
					}
					else if ( childValue.compareTo("2")==0) {
						btnSearchESH[0].setSelection(false);
						btnSearchESH[1].setSelection(false);
						btnSearchESH[2].setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("BLOCKS_LOSES")==0) {
					if ( childValue.compareTo("0")==0) {
						btnFullQueue[0].setSelection(true);
						btnFullQueue[1].setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						btnFullQueue[0].setSelection(false);
						btnFullQueue[1].setSelection(true);
					}
				}
				// A separate if, outside the chain above, but the names are distinct so at most
				// one branch matches. Each value is also written to stringLTLNC at once, the key
				// that setEnabled and the USER_PARAMETERS branch read.
				if (firstChildValue.compareTo("LTL_NC")==0) {
					if ( childValue.compareTo("0")==0) {
						store.setValue( "stringLTLNC",0);
						ltlButton[0].setSelection(true);
						ltlButton[1].setSelection(false);
						ltlButton[2].setSelection(false);
						ltlButton[3].setSelection(false);
						if(store.getInt("stringApplyNeverClaim") == 1) {
							LTLFormulaName.setEnabled(true);
						}
						LTLFormulaText.setEnabled(false);
						oneLineLTLFormulaFileNameText.setEnabled(false);
						oneLineLTLFormulaFileNameButton.setEnabled(false);
						neverClaimFilenameText.setEnabled(false);
						neverClaimFilenameButton.setEnabled(false);
					}
					else if ( childValue.compareTo("1")==0) {
						store.setValue( "stringLTLNC",1);
						ltlButton[0].setSelection(false);
						ltlButton[1].setSelection(true);
						ltlButton[2].setSelection(false);
						ltlButton[3].setSelection(false);
						LTLFormulaName.setEnabled(false);
						if(store.getInt("stringApplyNeverClaim") == 1) {
							LTLFormulaText.setEnabled(true);
						}
						oneLineLTLFormulaFileNameText.setEnabled(false);
						oneLineLTLFormulaFileNameButton.setEnabled(false);
						neverClaimFilenameText.setEnabled(false);
						neverClaimFilenameButton.setEnabled(false);
					}
					else if ( childValue.compareTo("2")==0) {
						store.setValue( "stringLTLNC",2);
						ltlButton[0].setSelection(false);
						ltlButton[1].setSelection(false);
						ltlButton[2].setSelection(true);
						ltlButton[3].setSelection(false);
						LTLFormulaName.setEnabled(false);
						LTLFormulaText.setEnabled(false);
						if(store.getInt("stringApplyNeverClaim") == 1) {
							oneLineLTLFormulaFileNameText.setEnabled(true);
							oneLineLTLFormulaFileNameButton.setEnabled(true);
						}
						neverClaimFilenameText.setEnabled(false);
						neverClaimFilenameButton.setEnabled(false);
					}
					else if ( childValue.compareTo("3")==0) {
						store.setValue( "stringLTLNC",3);
						ltlButton[0].setSelection(false);
						ltlButton[1].setSelection(false);
						ltlButton[2].setSelection(false);
						ltlButton[3].setSelection(true);
						LTLFormulaName.setEnabled(false);
						LTLFormulaText.setEnabled(false);
						oneLineLTLFormulaFileNameText.setEnabled(false);
						oneLineLTLFormulaFileNameButton.setEnabled(false);
						if(store.getInt("stringApplyNeverClaim") == 1) {
							neverClaimFilenameText.setEnabled(true);
							neverClaimFilenameButton.setEnabled(true);
						}
					}

				}

				// Texts and combo contents are copied as they appear in the profile.
				if (firstChildValue.compareTo("LTL_FORMULA_NAME")==0) {
					LTLFormulaName.setText(childValue);
				}
				else if (firstChildValue.compareTo("LTL_FORMULA")==0) {
					LTLFormulaText.setText(childValue);
				}
				else if (firstChildValue.compareTo("ONE_LINE_LTL_FORMULA")==0) {
					oneLineLTLFormulaFileNameText.setText(childValue);
				}
				else if (firstChildValue.compareTo("NEVER_CLAIM")==0) {
					neverClaimFilenameText.setText(childValue);
				}
				else if (firstChildValue.compareTo("PHYSICAL_MEMORY")==0) {
					physicalMemoryText.setText(childValue);
				}
				else if (firstChildValue.compareTo("ESTIMATED_STATE_SPACE")==0) {
					stateSpaceText.setText(childValue);
				}
				else if (firstChildValue.compareTo("MAXIMUM_SEARCH")==0) {
					maximumSearchDepthsText.setText(childValue);
				}
				else if (firstChildValue.compareTo("NR_HASH_FUNCTIONS")==0) {
					nrOfHashFunctionsText.setText(childValue);
				}
				else if (firstChildValue.compareTo("EXTRA_COMPILE_TIME")==0) {
					extraCompileTimeCombo.setText(childValue);
				}
				else if (firstChildValue.compareTo("EXTRA_RUNTIME")==0) {
					extraRunTimeCombo.setText(childValue);
				}
				else if (firstChildValue.compareTo("EXTRA_VERIFIER")==0) {
					extraVerifierCombo.setText(childValue);
				}
				else if (firstChildValue.compareTo("STOP_ERROR")==0) {
					if ( childValue.compareTo("0")==0) {
						btnStopDont[0].setSelection(true);
						btnStopDont[1].setSelection(false);
						stopError.setEnabled(true);
					}
					else if ( childValue.compareTo("1")==0) {
						btnStopDont[0].setSelection(false);
						btnStopDont[1].setSelection(true);
						stopError.setEnabled(false);
					}
				}
				else if (firstChildValue.compareTo("STOP_ERROR_VALUE")==0) {
					// A value that is not a whole number makes parseInt throw, ending the load
					// through the catch; setValues applies the same range as doLoad.
					stopError.setValues(Integer.parseInt(childValue), 1, Integer.MAX_VALUE, 0, 1, 100);
				}
				else if (firstChildValue.compareTo("SAVE_ALL_ERROR_TRAILS")==0) {
					if ( childValue.compareTo("0")==0) {
						saveErrorTrails.setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						saveErrorTrails.setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("FIND_SHORTEST_TRAIL")==0) {
					if ( childValue.compareTo("0")==0) {
						findShortestTrail.setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						findShortestTrail.setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("USE_BREADTH_FIRST_SEARCH")==0) {
					if ( childValue.compareTo("0")==0) {
						breadthFirstSearch.setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						breadthFirstSearch.setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("USE_PARTIAL_ORDER")==0) {
					if ( childValue.compareTo("0")==0) {
						usePartialOrder.setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						usePartialOrder.setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("USE_COMPRESSION")==0) {
					if ( childValue.compareTo("0")==0) {
						useCompression.setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						useCompression.setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("ADD_COMPLEXITY_PROFILING")==0) {
					if ( childValue.compareTo("0")==0) {
						addComplexity.setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						addComplexity.setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("COMPUTE_VARIABLE_RANGES")==0) {
					if ( childValue.compareTo("0")==0) {
						computeVariable.setSelection(false);
					}
					else if ( childValue.compareTo("1")==0) {
						computeVariable.setSelection(true);
					}
				}
				else if (firstChildValue.compareTo("USER_PARAMETERS")==0) {
					if ( childValue.compareTo("0")==0) {
						// Leaves user-parameter mode the same way setEnabled does, reading
						// stringApplyNeverClaim and stringLTLNC from the store as this load has
						// left them so far.
						compileTime.setEnabled(false);
						compileTimeText.setEnabled(false);
						runTime.setEnabled(false);
						runTimeText.setEnabled(false);
						leftBasRadio[0].setEnabled(true);
						leftBasRadio[1].setEnabled(true);
						btnARC[0].setEnabled(true);
						btnARC[1].setEnabled(true);
						btnARC[2].setEnabled(true);
						btnSearchESH[0].setEnabled(true);
						btnSearchESH[1].setEnabled(true);
						btnSearchESH[2].setEnabled(true);
						btnFullQueue[0].setEnabled(true);
						btnFullQueue[1].setEnabled(true);
						btnWithWeak.setEnabled(true);
						if(store.getInt("stringApplyNeverClaim") == 1) {
							ltlButton[0].setEnabled(true);
							ltlButton[1].setEnabled(true);
							ltlButton[2].setEnabled(true);
							ltlButton[3].setEnabled(true);
							if(store.getInt("stringLTLNC") == 0)
								LTLFormulaName.setEnabled(true);
							else if(store.getInt("stringLTLNC") == 1)
								LTLFormulaText.setEnabled(true);
							else if(store.getInt("stringLTLNC") == 2) {
								oneLineLTLFormulaFileNameText.setEnabled(true);
								oneLineLTLFormulaFileNameButton.setEnabled(true);
							}
							else if(store.getInt("stringLTLNC") == 3) {
								neverClaimFilenameText.setEnabled(true);
								neverClaimFilenameButton.setEnabled(true);
							}
						}
						physicalMemory.setEnabled(true);
						physicalMemoryText.setEnabled(true);
						stateSpaceSize.setEnabled(true);
						stateSpaceText.setEnabled(true);
						maximumSearchDepths.setEnabled(true);
						maximumSearchDepthsText.setEnabled(true);
						nrOfHashFunctions.setEnabled(true);
						nrOfHashFunctionsText.setEnabled(true);
						extraCompileTime.setEnabled(true);
						extraCompileTimeCombo.setEnabled(true);
						extraRunTime.setEnabled(true);
						extraRunTimeCombo.setEnabled(true);
						extraVerifier.setEnabled(true);
						extraVerifierCombo.setEnabled(true);
						btnStopDont[0].setEnabled(true);
						btnStopDont[1].setEnabled(true);
						saveErrorTrails.setEnabled(true);
						findShortestTrail.setEnabled(true);
						breadthFirstSearch.setEnabled(true);
						usePartialOrder.setEnabled(true);
						useCompression.setEnabled(true);
						addComplexity.setEnabled(true);
						computeVariable.setEnabled(true);
						stopError.setEnabled(true);
						if(leftBasRadio[0].getSelection() == true) {
							btnSafety[0].setEnabled(true);
							btnSafety[1].setEnabled(true);
							btnLiveness[0].setEnabled(false);
							btnLiveness[1].setEnabled(false);
							btnWithWeak.setEnabled(false);
						}
						else {
							btnSafety[0].setEnabled(false);
							btnSafety[1].setEnabled(false);
							btnLiveness[0].setEnabled(true);
							btnLiveness[1].setEnabled(true);
							btnWithWeak.setEnabled(true);
						}
						compileTime.setEnabled(false);
						runTime.setEnabled(false);
						compileTimeText.setEnabled(false);
						runTimeText.setEnabled(false);
						userParametersUse.setSelection(false);
						setValid(true);
						warningOFF();
					}
					else if ( childValue.compareTo("1")==0) {
						// Enters user-parameter mode; setDisabled at the end repeats these states
						// and ticks the box.
						userParametersUse.setSelection(true);
						leftBasRadio[0].setEnabled(false);
						leftBasRadio[1].setEnabled(false);
						btnSafety[0].setEnabled(false);
						btnSafety[1].setEnabled(false);
						btnLiveness[0].setEnabled(false);
						btnLiveness[1].setEnabled(false);
						btnWithWeak.setEnabled(false);
						btnARC[0].setEnabled(false);
						btnARC[1].setEnabled(false);
						btnARC[2].setEnabled(false);
						btnSearchESH[0].setEnabled(false);
						btnSearchESH[1].setEnabled(false);
						btnSearchESH[2].setEnabled(false);
						btnFullQueue[0].setEnabled(false);
						btnFullQueue[1].setEnabled(false);
						ltlButton[0].setEnabled(false);
						ltlButton[1].setEnabled(false);
						ltlButton[2].setEnabled(false);
						ltlButton[3].setEnabled(false);
						LTLFormulaName.setEnabled(false);
						LTLFormulaText.setEnabled(false);
						oneLineLTLFormulaFileNameText.setEnabled(false);
						oneLineLTLFormulaFileNameButton.setEnabled(false);
						neverClaimFilenameText.setEnabled(false);
						neverClaimFilenameButton.setEnabled(false);
						physicalMemory.setEnabled(false);
						physicalMemoryText.setEnabled(false);
						stateSpaceSize.setEnabled(false);
						stateSpaceText.setEnabled(false);
						maximumSearchDepths.setEnabled(false);
						maximumSearchDepthsText.setEnabled(false);
						nrOfHashFunctions.setEnabled(false);
						nrOfHashFunctionsText.setEnabled(false);
						extraCompileTime.setEnabled(false);
						extraCompileTimeCombo.setEnabled(false);
						extraRunTime.setEnabled(false);
						extraRunTimeCombo.setEnabled(false);
						extraVerifier.setEnabled(false);
						extraVerifierCombo.setEnabled(false);
						btnStopDont[0].setEnabled(false);
						btnStopDont[1].setEnabled(false);
						saveErrorTrails.setEnabled(false);
						findShortestTrail.setEnabled(false);
						breadthFirstSearch.setEnabled(false);
						usePartialOrder.setEnabled(false);
						useCompression.setEnabled(false);
						addComplexity.setEnabled(false);
						computeVariable.setEnabled(false);
						stopError.setEnabled(false);
						compileTime.setEnabled(true);
						compileTimeText.setEnabled(true);
						runTime.setEnabled(true);
						runTimeText.setEnabled(true);
						setDisabled();
					}
				}
				else if (firstChildValue.compareTo("COMPILE_TIME")==0) {
					compileTimeText.setText(childValue);
				}
				else if (firstChildValue.compareTo("RUN_TIME")==0) {
					runTimeText.setText(childValue);
				}
			}
		}

		catch(Exception e) {
			// On any failure the label and Reload are cleared and an error message shown; widgets
			// already set from earlier objects keep their new values.
			profileText.setText("");
			reload.setEnabled(false);
			setErrorMessage("Could not load profile (Check it's correctness).");
		}
		// a picked extra item is added to the text shown, which the store follows
		store.setValue("stringExtraCompileTime", extraCompileTimeCombo.getText());
		store.setValue("stringExtraRuntime", extraRunTimeCombo.getText());
		store.setValue("stringExtraVerifier", extraVerifierCombo.getText());

	}

	/**
	 * Blanks every text field and combo; buttons and the spinner keep their state.
	 */
	public void clearAllTextBoxes() {
		LTLFormulaName.setText("");
		LTLFormulaText.setText("");
		
		oneLineLTLFormulaFileNameText.setText("");
		neverClaimFilenameText.setText("");
		
		physicalMemoryText.setText("");
		stateSpaceText.setText("");
		maximumSearchDepthsText.setText("");
		nrOfHashFunctionsText.setText("");
		
		extraCompileTimeCombo.setText("");
		extraRunTimeCombo.setText("");
		extraVerifierCombo.setText("");
		
		compileTimeText.setText("");
		runTimeText.setText("");
	}
	
	/**
	 * Writes the page's current widget states, not the stored values, as name/value elements
	 * through SpinPreferenceXML: header first, then one element per setting, then the footer.
	 * Check boxes always give a 0 or 1 element, radio sets give one element for the selected
	 * radio, and text fields give an element only when non-empty. A non-null error after the
	 * footer becomes the page's error message.
	 */
	public void saveProfile(String path) {
		SpinPreferenceXML sppx = new SpinPreferenceXML(path);
		
		sppx.addHeader();
		
		// A radio set with nothing selected writes no element, and doLoadProfile then leaves those
		// radios as they were.
		if(leftBasRadio[0].getSelection() == true) {
			sppx.addElement("SAFETY_LIVENESS", "0");
		}
		
		if(leftBasRadio[1].getSelection() == true) {
			sppx.addElement("SAFETY_LIVENESS", "1");
		}
		
		if(btnSafety[0].getSelection() == false) {
			sppx.addElement("ASSERTIONS", "0");
		}
		
		if(btnSafety[0].getSelection() == true) {
			sppx.addElement("ASSERTIONS", "1");
		}

		if(btnSafety[1].getSelection() == false) {
			sppx.addElement("INVALID_ENDSTATES", "0");
		}
		
		if(btnSafety[1].getSelection() == true) {
			sppx.addElement("INVALID_ENDSTATES", "1");
		}

		if(btnLiveness[0].getSelection() == true) {
			sppx.addElement("NON_PROGRESS_ACCEPTANCE","0");
		}

		if(btnLiveness[1].getSelection() == true) {
			sppx.addElement("NON_PROGRESS_ACCEPTANCE","1");
		}

		if(btnWithWeak.getSelection() == false) {
			sppx.addElement("WEAK_FAIRNESS","0");
		}

		if(btnWithWeak.getSelection() == true) {
			sppx.addElement("WEAK_FAIRNESS","1");
		}

		if(btnARC[0].getSelection() == false) {
			sppx.addElement("APPLY_NEVER_CLAIM","0");
		}
		
		if(btnARC[0].getSelection() == true) {
			sppx.addElement("APPLY_NEVER_CLAIM","1");
		}
		
		if(btnARC[1].getSelection() == false) {
			sppx.addElement("REPORT_UNREACHABLE_CODE","0");
		}
		
		if(btnARC[1].getSelection() == true) {
			sppx.addElement("REPORT_UNREACHABLE_CODE","1");
		}
		
		if(btnARC[2].getSelection() == false) {
			sppx.addElement("CHECK_XR_RS_ASSERTIONS","0");
		}
		
		if(btnARC[2].getSelection() == true) {
			sppx.addElement("CHECK_XR_RS_ASSERTIONS","1");
		}
		
		if(btnSearchESH[0].getSelection() == true) {
			sppx.addElement("EXHAUSTIVE_SUPERTRACE_HASH","0");
		}
		
		if(btnSearchESH[1].getSelection() == true) {
			sppx.addElement("EXHAUSTIVE_SUPERTRACE_HASH","1");
		}
		
		if(btnSearchESH[2].getSelection() == true) {
			sppx.addElement("EXHAUSTIVE_SUPERTRACE_HASH","2");
		}
		
		// Both tests read btnFullQueue[0], so exactly one BLOCKS_LOSES element is written, with 1
		// whenever the first radio is not selected.
		if(btnFullQueue[0].getSelection() == true) {
			sppx.addElement("BLOCKS_LOSES","0");
		}
		
		if(btnFullQueue[0].getSelection() == false) {
			sppx.addElement("BLOCKS_LOSES","1");
		}
		
		if(ltlButton[0].getSelection() == true) {
			sppx.addElement("LTL_NC","0");
		}
		
		if(ltlButton[1].getSelection() == true) {
			sppx.addElement("LTL_NC","1");
		}
		
		if(ltlButton[2].getSelection() == true) {
			sppx.addElement("LTL_NC","2");
		}
		
		if(ltlButton[3].getSelection() == true) {
			sppx.addElement("LTL_NC","3");
		}
		
		// Empty texts are left out; doLoadProfile clears every text field first, so they come back
		// empty on import.
		if(LTLFormulaName.getText().length() > 0) {
			sppx.addElement("LTL_FORMULA_NAME", LTLFormulaName.getText());
		}
		
		if(LTLFormulaText.getText().length() > 0) {
			sppx.addElement("LTL_FORMULA",LTLFormulaText.getText());
		}
		
		if(oneLineLTLFormulaFileNameText.getText().length() > 0) {
			sppx.addElement("ONE_LINE_LTL_FORMULA",oneLineLTLFormulaFileNameText.getText().trim());
		}
		
		if(neverClaimFilenameText.getText().length() > 0) {
			sppx.addElement("NEVER_CLAIM",neverClaimFilenameText.getText().trim());
		}
		
		if(physicalMemoryText.getText().length() > 0) {
			sppx.addElement("PHYSICAL_MEMORY",physicalMemoryText.getText().trim());
		}
		
		if(stateSpaceText.getText().length() > 0) {
			sppx.addElement("ESTIMATED_STATE_SPACE",stateSpaceText.getText().trim());
		}
		
		if(maximumSearchDepthsText.getText().length() > 0) {
			sppx.addElement("MAXIMUM_SEARCH",maximumSearchDepthsText.getText().trim());
		}
		
		if(nrOfHashFunctionsText.getText().length() > 0) {
			sppx.addElement("NR_HASH_FUNCTIONS",nrOfHashFunctionsText.getText().trim());
		}
		
		if(extraCompileTimeCombo.getText().length() > 0) {
			sppx.addElement("EXTRA_COMPILE_TIME",extraCompileTimeCombo.getText());
		}
		
		if(extraRunTimeCombo.getText().length() > 0) {
			sppx.addElement("EXTRA_RUNTIME",extraRunTimeCombo.getText());
		}
		
		if(extraVerifierCombo.getText().length() > 0) {
			sppx.addElement("EXTRA_VERIFIER",extraVerifierCombo.getText());
		}
		
		if(btnStopDont[0].getSelection()) {
			sppx.addElement("STOP_ERROR","0");
		}
		
		if(btnStopDont[1].getSelection()) {
			sppx.addElement("STOP_ERROR","1");
		}
		// The number is written only when above 0; the range doLoad sets keeps the spinner at 1 or
		// more.
		if(stopError.getSelection() > 0) {
			sppx.addElement("STOP_ERROR_VALUE", Integer.toString(stopError.getSelection()));
		}
		
		if(saveErrorTrails.getSelection() == false) {
			sppx.addElement("SAVE_ALL_ERROR_TRAILS","0");
		}
		
		if(saveErrorTrails.getSelection() == true) {
			sppx.addElement("SAVE_ALL_ERROR_TRAILS","1");
		}
		
		if(findShortestTrail.getSelection() == false) {
			sppx.addElement("FIND_SHORTEST_TRAIL","0");
		}
		
		if(findShortestTrail.getSelection() == true) {
			sppx.addElement("FIND_SHORTEST_TRAIL","1");
		}
		
		if(breadthFirstSearch.getSelection() == false) {
			sppx.addElement("USE_BREADTH_FIRST_SEARCH","0");
		}
		
		if(breadthFirstSearch.getSelection() == true) {
			sppx.addElement("USE_BREADTH_FIRST_SEARCH","1");
		}
		
		if(usePartialOrder.getSelection() == false) {
			sppx.addElement("USE_PARTIAL_ORDER","0");
		}
		
		if(usePartialOrder.getSelection() == true) {
			sppx.addElement("USE_PARTIAL_ORDER","1");
		}
		
		if(useCompression.getSelection() == false) {
			sppx.addElement("USE_COMPRESSION","0");
		}
		
		if(useCompression.getSelection() == true) {
			sppx.addElement("USE_COMPRESSION","1");
		}
		
		if(addComplexity.getSelection() == false) {
			sppx.addElement("ADD_COMPLEXITY_PROFILING","0");
		}
		
		if(addComplexity.getSelection() == true) {
			sppx.addElement("ADD_COMPLEXITY_PROFILING","1");
		}
		
		if(computeVariable.getSelection() == false) {
			sppx.addElement("COMPUTE_VARIABLE_RANGES","0");
		}
		
		if(computeVariable.getSelection() == true) {
			sppx.addElement("COMPUTE_VARIABLE_RANGES","1");
		}
		
		if(userParametersUse.getSelection() == false) {
			sppx.addElement("USER_PARAMETERS","0");
		}
		
		if(userParametersUse.getSelection() == true) {
			sppx.addElement("USER_PARAMETERS","1");
		}
		
		if(compileTimeText.getText().length() > 0) {
			sppx.addElement("COMPILE_TIME",compileTimeText.getText());
		}
		
		if(runTimeText.getText().length() > 0) {
			sppx.addElement("RUN_TIME",runTimeText.getText());
		}
		
		sppx.addFooter();
		// The error's message text is shown in brackets after the fixed wording.
		if (sppx.error != null)
			setErrorMessage("Could not save profile (" + sppx.error.getMessage() + ").");
	}
	
	/**
	 * Makes a fresh SpinConsole for each generation, carrying the output file path and the action
	 * label; performApply then calls findCreateConsole on it.
	 */
	public void setConsole() {
		promelaConsole = new SpinConsole();
		promelaConsole.file = file_path;
		promelaConsole.parentAction = parentAction;
	}
	
	/**
	 * Returns the folder of the model named by stringSelectedModel, or null when no editor of the
	 * active page is a PromelaEditor whose file's OS location equals that name exactly.
	 * getEditor(true) restores editors not yet opened so their input can be checked. The folder is
	 * the location cut before its last separator: e.g. dir/sub/a.pml gives dir/sub, and a name
	 * with no separator gives the empty string. If several editors match, the last one wins.
	 */
	public String getModelFolder() {
		
		String modelFolder = null;
		store = Activator.getDefault().getPreferenceStore();
		String selectedModel = store.getString("stringSelectedModel");
		IEditorReference[] ier = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		
		for (int i=0; i<ier.length; i++) {
			IEditorPart editor = ier[i].getEditor(true);
			if (editor instanceof PromelaEditor) {
				IFileEditorInput input = (IFileEditorInput) editor.getEditorInput();
				IFile projectfile = input.getFile();
				String modelFileName = projectfile.getRawLocation().toOSString();
				if(modelFileName.compareTo(selectedModel) == 0) {
					int lastChar = 0;
					for(int j=0; j<modelFileName.length(); j++) {
						if(modelFileName.charAt(j) == File.separatorChar) {
							lastChar = j;
						}
					}
					modelFolder = modelFileName.substring(0, (lastChar));
				}
			}
		}
		
		return modelFolder;
	}

	/**
	 * Puts the snapshot back into the store and lets the dialog close. Keys outside CHOSEN_KEYS
	 * need no undo here, because only saveAllButtons writes them, through performApply.
	 */
	@Override
	public boolean performCancel() {
		for (int i = 0; i < CHOSEN_KEYS.length; i++)
			store.setValue(CHOSEN_KEYS[i], valuesAtOpen[i]);
		return true;
	}

	@Override
	public void dispose() {
		// the shell made with the page goes with it
		sh.dispose();
		super.dispose();
	}
}
