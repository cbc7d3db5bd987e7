/*
 * Builds a preference page for simulation settings: three mode radios (random with a seed, guided
 * from a trail file, interactive), two step-count spinners and a choice of how a full queue
 * behaves. createContents builds the widgets and ends with doLoad, which copies the plugin's
 * preference store into them; performDefaults copies the store defaults instead, and saveAll
 * writes the widgets back on OK or Apply. Mode, trail source and queue choice are kept in the
 * store as small integers. The enable methods keep radio selection and enablement in step, and
 * they touch widgets that exist only after createContents.
 */
package org.um.feri.spin.rcp.preferences;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * Each widget field is set in createContents, so every method that reads one works only after the
 * page contents have been built.
 */
public class SpinSimulationPreferencePage extends PreferencePage implements IWorkbenchPreferencePage{
	public Label stepsSkippedLabel;
	public Spinner stepsSkippedSpinner;
	public Label maxNoStepsLabel;
	public Spinner maxNoStepsSpinner;
	public Label seedValueLabel;
	public Spinner seedValueSpinner;	
	public Button randomButton;
	public Button guidedButton;
	public Button interactiveButton;
	public Button usingPanInTrail;
	public Button use;
	public Text useText;
	public Button useBrowse;
	public FileDialog fd;
	/**
	 * Two radios in one group: index 0 blocks new messages and index 1 loses them, matching the
	 * stored values 0 and 1.
	 */
	public Button[] btnFullQueue;
	
	/**
	 * Created with the page and disposed with it; the trail file dialog takes the page's own
	 * shell.
	 */
	Shell	sh	= new Shell();	
	/**
	 * Fetched again at the start of createContents, doLoad, performDefaults and saveAll, so each
	 * of them reads the current store.
	 */
	public IPreferenceStore store;
	
	/**
	 * Create the page with given title.
	 * 
	 * @param title The given title.
	 */
	public SpinSimulationPreferencePage(String title) {
		super(title);
	}

	/**
	 * Create the page with given title and image descriptor.
	 * 
	 * @param title The given title.
	 * 
	 * @param image The given image descriptor.
	 */
	public SpinSimulationPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	/**
	 * Construct a simple preference page that does not require a title or image.
	 */
	public SpinSimulationPreferencePage() {
		super();
	}
	
	@Override
	protected Control createContents(Composite parent) {
		// The store is read here because the trail label built below depends on the selected model
		// path.
		store = Activator.getDefault()
				.getPreferenceStore();
		
		//Simulation Mode
		GridLayout simulationLayout = new GridLayout();
		simulationLayout.numColumns = 2;
		Group simulationMode = new Group(parent, SWT.NONE);
		simulationMode.setText("Simulation Mode");	
		simulationMode.setLayout(simulationLayout);
	 	simulationMode.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Each of the three mode radios spans both columns of the mode group.
		randomButton = new Button(simulationMode, SWT.RADIO);
	 	randomButton.setText("Random");
	 	randomButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// A user click on a radio in the same parent already clears the other mode radios; the
		// listener only switches which controls are enabled.
		randomButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				enableRandom();
			}
		});		
		
			GridLayout randomLayout = new GridLayout();
			randomLayout.numColumns = 2;
			Composite randomComp = new Composite(simulationMode, SWT.NONE);
			randomComp.setLayout(randomLayout);
			randomComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			seedValueLabel = new Label(randomComp, SWT.SHADOW_IN);
			seedValueLabel.setText("Seed value:");	
			
			seedValueSpinner = new Spinner(randomComp, SWT.BORDER);
			// Seed values start at 1; doLoad and performDefaults repeat these bounds in their
			// setValues calls.
			seedValueSpinner.setMinimum(1);
			seedValueSpinner.setMaximum(Integer.MAX_VALUE);
			seedValueSpinner.setIncrement(1);
			seedValueSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		guidedButton = new Button(simulationMode, SWT.RADIO);
		guidedButton.setText("Guided");
		guidedButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		guidedButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				enableGuided();
			}
		});		
		
			GridLayout guidedCompLayout = new GridLayout();
			guidedCompLayout.numColumns = 3;
			
			// Lets the first trail radio span all three columns, so the Use radio, path field and
			// Browse button share the next row.
			GridData gd3 = new GridData();
			gd3.horizontalSpan = 3;
			
			Composite guidedComp = new Composite(simulationMode, SWT.NONE);
			guidedComp.setLayout(guidedCompLayout);
			guidedComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			usingPanInTrail =  new Button(guidedComp, SWT.RADIO);	
			// When the stored model path is empty the label reads just "Using ". Otherwise
			// getFileName keeps its last segment, so "/work/model.pml" shows "Using
			// model.pml.trail".
			if(store.getString("stringSelectedModel")
					.equals(""))
				usingPanInTrail.setText("Using ");
			else usingPanInTrail.setText("Using " + getFileName(
					store.getString("stringSelectedModel")) + ".trail");
			usingPanInTrail.setLayoutData(gd3);
			usingPanInTrail.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					enablePanInTrail();
				}
			});		
			// This radio and the one above sit in the same composite, so SWT groups them apart
			// from the mode radios.
			use = new Button(guidedComp, SWT.RADIO);
			use.setText("Use:");
			use.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					enableUse();
				}
			});		
			useText = new Text(guidedComp, SWT.SINGLE|SWT.BORDER);
			useText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			useBrowse =  new Button(guidedComp, SWT.PUSH);
			useBrowse.setText("Browse...");
			useBrowse.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					fd = new FileDialog(getShell(), SWT.OPEN);
					fd.setText("Import Spin trail file");
					String[] fileTypesNames = { "Spin Trail Files (*.trail)","All Files (*.*)" };
					String[] fileTypes = { "*.trail", "*.*" };
					fd.setFilterNames(fileTypesNames);
					fd.setFilterExtensions(fileTypes);
					// open returns null when the dialog is cancelled, and the path field then
					// keeps its text.
					if(fd.open() != null) {
						// The full path is rebuilt from the dialog's folder and file name, for
						// example "/work" and "a.trail" give "/work/a.trail" on a slash-separated
						// system.
						String filename = fd.getFilterPath() + File.separator + fd.getFileName(); 
					    useText.setText(filename);
					 }
				}
			});		
		
		interactiveButton = new Button(simulationMode, SWT.RADIO);
		interactiveButton.setText("Interactive");
		interactiveButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		interactiveButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				enableInteractive();
			}
		});		
		
		GridLayout gridLayoutParameters = new GridLayout();
		gridLayoutParameters.numColumns = 2;
		gridLayoutParameters.marginLeft = 0;
		Group parameters = new Group(parent,SWT.NONE);
		parameters.setText("Steps Parameters");	
		parameters.setLayout(gridLayoutParameters);
	 	parameters.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		stepsSkippedLabel = new Label(parameters, SWT.SHADOW_IN);
		stepsSkippedLabel.setText("Initial steps skipped:");		
		stepsSkippedSpinner = new Spinner(parameters, SWT.BORDER);
		// Zero skipped steps is allowed, while the maximum step count below must be at least 1.
		stepsSkippedSpinner.setMinimum(0);
		stepsSkippedSpinner.setMaximum(Integer.MAX_VALUE);
		stepsSkippedSpinner.setIncrement(1);
		stepsSkippedSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		maxNoStepsLabel = new Label(parameters, SWT.SHADOW_IN);
		maxNoStepsLabel.setText("Maximum number of steps:");
		
		maxNoStepsSpinner = new Spinner(parameters, SWT.BORDER);
		maxNoStepsSpinner.setMinimum(1);
		maxNoStepsSpinner.setMaximum(Integer.MAX_VALUE);
		maxNoStepsSpinner.setIncrement(1);
		maxNoStepsSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		//A Full Queue 
		Group groupFullQueue = new Group(parent, SWT.NONE);
		GridLayout groupFullQueueLayout = new GridLayout();
		groupFullQueueLayout.numColumns = 1;
		groupFullQueue.setLayout(groupFullQueueLayout);
		groupFullQueue.setLayoutData(new GridData(GridData.FILL_BOTH));
		groupFullQueue.setText("A Full Queue");	
		
		btnFullQueue = new Button[2];
	 	btnFullQueue[0] = new Button(groupFullQueue, SWT.RADIO);
	 	btnFullQueue[0].setText("Blocks new messages");
	 	btnFullQueue[1] = new Button(groupFullQueue, SWT.RADIO);
		btnFullQueue[1].setText("Loses new messages");
		// Loading runs last because it sets selections and enablement on every widget built above.
		doLoad();
		return null;
	}

	public void init(IWorkbench workbench) {
	}

	/**
	 * Setting a radio's selection from code does not clear its siblings, so each branch sets every
	 * mode radio itself, directly or through an enable method. Mode 0 is random, 1 is guided and
	 * any other value is interactive.
	 */
	public void doLoad(){
		store = Activator.getDefault()
				.getPreferenceStore();
		
		//Load simulation preferences
		stepsSkippedSpinner.setValues(store.getInt("stringSimStepsSkipped"), 0, Integer.MAX_VALUE, 0, 1, 100);				
		maxNoStepsSpinner.setValues(store.getInt("maximumNumberOfSteps"), 1, Integer.MAX_VALUE, 0, 1, 100);
		// Each setValues call passes selection, minimum, maximum, zero digits, step 1 and page
		// step 100.
		seedValueSpinner.setValues(store.getInt("stringSimSeedValue"), 1, Integer.MAX_VALUE, 0, 1, 100);	
		useText.setText(store.getString("stringSimFile"));	
		
		if(store.getInt("stringSimRandomGuided") == 0) {
			randomButton.setSelection(true);
			guidedButton.setSelection(false);
			// In random and interactive mode the trail source is still set to the model's trail
			// file, so the stored trail choice only matters in guided mode.
			enablePanInTrail();
			enableRandom();
		} else if(store.getInt("stringSimRandomGuided") == 1) {
			randomButton.setSelection(false);
			guidedButton.setSelection(true);
			enableGuided();
			// Must follow enableGuided, which picks the trail radio from the current widget state;
			// this call then replaces that choice with the stored one (0 is the model's trail
			// file).
			if(store.getInt("stringSimPaninFile") == 0) {
				enablePanInTrail();	
				}
			else {
				enableUse();	
			}
			interactiveButton.setSelection(false);
		} else {
			randomButton.setSelection(false);
			guidedButton.setSelection(false);
			enablePanInTrail();
			enableInteractive();
		}
		
		// 0 selects blocking; any other stored value selects losing.
		if(store.getInt("stringSimBlockLoses") == 0) {
			btnFullQueue[0].setSelection(true);
			btnFullQueue[1].setSelection(false);
		} else {
			btnFullQueue[0].setSelection(false);
			btnFullQueue[1].setSelection(true);
		}
	}
	
	/**
	 * Only the seed is usable in random mode. The interactive radio is cleared here because
	 * setSelection elsewhere does not do it automatically.
	 */
	public void enableRandom(){
		seedValueLabel.setEnabled(true);
		seedValueSpinner.setEnabled(true);
		usingPanInTrail.setEnabled(false);
		use.setEnabled(false);
		useText.setEnabled(false);
		useBrowse.setEnabled(false);
		interactiveButton.setSelection(false);
	}
	
	public void enableGuided(){
		seedValueLabel.setEnabled(false);
		seedValueSpinner.setEnabled(false);
		usingPanInTrail.setEnabled(true);
		use.setEnabled(true);
		useText.setEnabled(true);
		useBrowse.setEnabled(true);
		// Keeps the trail radio that is already selected and sets the path field and Browse button
		// to match it.
		if(usingPanInTrail.getSelection()) enablePanInTrail();
		else enableUse();
		interactiveButton.setSelection(false);
	}
	
	/**
	 * The trail radios stay enabled, but the path field and Browse button are disabled because the
	 * model's own trail file is used.
	 */
	public void enablePanInTrail(){
		usingPanInTrail.setSelection(true);
		use.setSelection(false);
		usingPanInTrail.setEnabled(true);
		use.setEnabled(true);
		useText.setEnabled(false);
		useBrowse.setEnabled(false);
	}
	
	/**
	 * Enables the path field and Browse button so a trail file can be typed or chosen.
	 */
	public void enableUse(){
		usingPanInTrail.setSelection(false);
		use.setSelection(true);
		usingPanInTrail.setEnabled(true);
		use.setEnabled(true);
		useText.setEnabled(true);
		useBrowse.setEnabled(true);
	}
	
	/**
	 * Disables the seed and every trail control, and selects the interactive radio itself.
	 */
	public void enableInteractive(){
		seedValueLabel.setEnabled(false);
		seedValueSpinner.setEnabled(false);
		usingPanInTrail.setEnabled(false);
		use.setEnabled(false);
		useText.setEnabled(false);
		useBrowse.setEnabled(false);
		interactiveButton.setSelection(true);
	}
	
	/**
	 * Only the visible widgets change; the store is written only when saveAll runs on OK or Apply.
	 */
	protected void performDefaults() {
		store = Activator.getDefault()
				.getPreferenceStore();
		
		//Load default simulation preferences
		stepsSkippedSpinner.setValues(store.getDefaultInt("stringSimStepsSkipped"), 0, Integer.MAX_VALUE, 0, 1, 100);				
		maxNoStepsSpinner.setValues(store.getDefaultInt("maximumNumberOfSteps"), 1, Integer.MAX_VALUE, 0, 1, 100);
		seedValueSpinner.setValues(store.getDefaultInt("stringSimSeedValue"), 1, Integer.MAX_VALUE, 0, 1, 100);	
		useText.setText(store.getDefaultString("stringSimFile"));			
		if(store.getDefaultInt("stringSimRandomGuided") == 0) {
			randomButton.setSelection(true);
			guidedButton.setSelection(false);
			enableRandom();
		} else if(store.getDefaultInt("stringSimRandomGuided") == 1) {
			randomButton.setSelection(false);
			guidedButton.setSelection(true);
			enableGuided();
		} else {
			randomButton.setSelection(false);
			guidedButton.setSelection(false);
			enableInteractive();
		}
		
		// The trail radios are set after the mode branch, and no enable method runs for them here.
		if(store.getDefaultInt("stringSimPaninFile") == 0) {
			usingPanInTrail.setSelection(true);	
			use.setSelection(false);
		}
		else {
			usingPanInTrail.setSelection(false);
			use.setSelection(true);
		}
		// The full queue choice is always reset to blocking, whatever the store default says.
		btnFullQueue[0].setSelection(true);
		btnFullQueue[1].setSelection(false);		
	}
	
	/**
	 * Returning true lets the dialog close after saving.
	 */
	public boolean performOk() {
		saveAll();
		return true;
	}
	
	protected void performApply(){
		saveAll();
	}
	
	public void saveAll(){
		store = Activator.getDefault()
				.getPreferenceStore();
		
		// general options
		store.setValue("stringSimStepsSkipped",
				stepsSkippedSpinner.getSelection());
		store.setValue("maximumNumberOfSteps",
				maxNoStepsSpinner.getSelection());
		store.setValue("stringSimSeedValue",
				seedValueSpinner.getSelection());
		// The path is trimmed, so surrounding spaces typed into the field are not stored.
		store.setValue("stringSimFile",
				useText.getText().trim());
		// Exactly one of these sets the mode when one mode radio is selected; if none is selected
		// the stored mode keeps its old value.
		if(randomButton.getSelection())	store.setValue("stringSimRandomGuided", 0);
		if(guidedButton.getSelection()) store.setValue("stringSimRandomGuided", 1);
		if(interactiveButton.getSelection()) store.setValue("stringSimRandomGuided", 2);
		
		// Any state other than the model's trail radio selected, including neither selected, is
		// stored as 1, so doLoad will select the Use radio.
		if(usingPanInTrail.getSelection())	store.setValue("stringSimPaninFile",0);
		else store.setValue("stringSimPaninFile",1);
		
		if(btnFullQueue[0].getSelection()) store.setValue("stringSimBlockLoses", 0);
		else store.setValue("stringSimBlockLoses", 1);
	}
	
	/**
	 * Scans the whole path and keeps the index of the last platform separator. With no separator
	 * the index stays -1, so the whole path is returned, and a path ending in a separator gives an
	 * empty name.
	 */
	public String getFileName(String path){
		String fileName = "";
		int lastChar = -1;
		for (int i=0; i<path.length(); i++){
			if (path.charAt(i) == File.separatorChar){ 
				lastChar = i;
			}
		}
		fileName = path.substring(lastChar+1);
		return fileName;
	}

	@Override
	public void dispose() {
		// the shell made with the page goes with it
		sh.dispose();
		// The parent's dispose runs after the extra shell is gone.
		super.dispose();
	}
}
