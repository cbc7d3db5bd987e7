/*
 * A view with Step, Run and Pause buttons, four filter fields and two value tables. The first
 * press of Step or Run creates one simulation object of the kind stored under
 * "stringSimRandomGuided", bound to an open MSC Viewer. That press also saves the rename and join
 * fields to the store, and later presses drive the same object. Step calls updateStepCounter after
 * the start; Run and Pause call stepSimulation with false and true. The public methods below set
 * the step label and the tables, and setSimulationAlreadyRunning can resume drawing after Run.
 */
package org.um.feri.spin.rcp.views;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.part.ViewPart;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc.MSCViewer;
import org.um.feri.spin.rcp.simulation.GuidedSimulation;
import org.um.feri.spin.rcp.simulation.InteractiveSimulation;
import org.um.feri.spin.rcp.simulation.RandomSimulation;

/**
 * Controls of a simulation: Step starts the simulation chosen on the Simulation page (random,
 * guided or interactive) on the open MSC Viewer, then adds one message a press; Run draws
 * continuously, Pause stops it. Shows the step, the variable and queue values, and the MSC
 * filters.
 */
public class SimulationView extends ViewPart {

	public static final String ID = "org.um.feri.spin.rcp.views.SimulationView";

	/**
	 * At most one of rs, gs and is is ever set, because startSimulation returns early once any of
	 * them exists.
	 */
	private RandomSimulation rs;
	private GuidedSimulation gs;
	private InteractiveSimulation is;
	/**
	 * Set when a simulation starts; in this code only setSimulationAlreadyRunning clears it.
	 */
	private boolean simulationAlreadyRunning = false;
	/**
	 * True after Run, false after Step or Pause. It decides whether clearing
	 * simulationAlreadyRunning resumes drawing.
	 */
	private boolean running = false;

	private Label stepLabel;
	private Table variableTable;
	private Table queueTable;
	private Text ignoreText;
	private Text followText;
	private Text renameText;
	private Text joinText;
	private Button stepButton;
	private Button runButton;
	private Button pauseButton;

	public void createPartControl(Composite parent) {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// Labels and fields fill the two columns. The two tables then share one row, side by side.
		parent.setLayout(new GridLayout(2, false));

		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayout(new GridLayout(4, false));
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		stepButton = new Button(buttons, SWT.PUSH);
		stepButton.setText("Step");
		runButton = new Button(buttons, SWT.PUSH);
		runButton.setText("Run");
		pauseButton = new Button(buttons, SWT.PUSH);
		pauseButton.setText("Pause");
		stepLabel = new Label(buttons, SWT.NONE);
		// The trailing spaces give the label room for longer step numbers, since the layout sizes
		// it from this first text.
		stepLabel.setText("Step: 0          ");

		ignoreText = addField(parent, "Ignore messages:", "");
		followText = addField(parent, "Follow messages:", "");
		// Rename and join start from their saved values; ignore and follow start empty.
		renameText = addField(parent, "Rename messages (old>new):", store.getString("stringRenameMessages"));
		joinText = addField(parent, "Join processes (id,id>name):", store.getString("stringJoinProcesses"));

		variableTable = addTable(parent, "Variable values");
		queueTable = addTable(parent, "Queue values");

		stepButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Clearing running stops a later setSimulationAlreadyRunning(false) from resuming
				// continuous drawing.
				running = false;
				// The first press only starts the simulation. Later presses call updateStepCounter
				// on the one already started.
				if (!startSimulation()) {
					if (rs != null) rs.updateStepCounter();
					if (gs != null) gs.updateStepCounter();
					if (is != null) is.updateStepCounter();
				}
			}
		});
		runButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				running = true;
				// Run starts the simulation if needed, then calls stepSimulation(false) either
				// way.
				startSimulation();
				stepSimulation(false);
			}
		});
		pauseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				running = false;
				// Pause calls stepSimulation(true). Before any start it does nothing, since no
				// simulation exists yet.
				stepSimulation(true);
			}
		});
	}

	private Text addField(Composite parent, String label, String value) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setText(value);
		return text;
	}

	private Table addTable(Composite parent, String title) {
		Table table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText(title);
		column.setWidth(300);
		return table;
	}

	/**
	 * Starts the chosen simulation once, on the open MSC Viewer, with the filters of the fields.
	 * Returns false when one was already started in this view.
	 */
	private boolean startSimulation() {
		// Once a simulation exists, the fields and the stored kind are no longer read, so edits
		// after the first start do not reach it.
		if (rs != null || gs != null || is != null)
			return false;
		MSCViewer editor = null;
		IEditorReference[] ier = getSite().getPage().getEditorReferences();
		for (int i = 0; i < ier.length; i++) {
			// getEditor(true) also restores editors that are not yet instantiated. With several
			// MSC Viewers the last one found is used; with none, editor stays null and is passed
			// on as null.
			IEditorPart part = ier[i].getEditor(true);
			if (part instanceof MSCViewer)
				editor = (MSCViewer) part;
		}
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// Saving rename and join here lets the next view start from the values used now.
		store.setValue("stringRenameMessages", renameText.getText());
		store.setValue("stringJoinProcesses", joinText.getText());
		simulationAlreadyRunning = true;
		// The stored value 1 gives GuidedSimulation and 2 gives InteractiveSimulation. Any other
		// value gives RandomSimulation, including 0, which getInt returns when no value is stored.
		switch (store.getInt("stringSimRandomGuided")) {
			case 1:
				gs = new GuidedSimulation(editor);
				gs.setIgnoreFollowMessagesProcesses(ignoreText.getText(), followText.getText(), renameText.getText(), joinText.getText());
				break;
			case 2:
				is = new InteractiveSimulation(editor);
				is.setIgnoreFollowMessagesProcesses(ignoreText.getText(), followText.getText(), renameText.getText(), joinText.getText());
				break;
			default:
				rs = new RandomSimulation(editor);
				rs.setIgnoreFollowMessagesProcesses(ignoreText.getText(), followText.getText(), renameText.getText(), joinText.getText());
		}
		return true;
	}

	/**
	 * Forwards to whichever simulation exists; with none started it does nothing.
	 */
	private void stepSimulation(boolean stepping) {
		if (rs != null) rs.stepSimulation(stepping);
		if (gs != null) gs.stepSimulation(stepping);
		if (is != null) is.stepSimulation(stepping);
	}

	public void updateSimulationStep(String step) {
		stepLabel.setText("Step: " + step);
	}

	public void fillVariableValuesTable(ArrayList<String> values) {
		fillTable(variableTable, values);
	}

	public void fillQueueValuesTable(ArrayList<String> values) {
		fillTable(queueTable, values);
	}

	private void fillTable(Table table, ArrayList<String> values) {
		// Clears the table, then adds one row per string in list order.
		table.removeAll();
		for (String value : values)
			new TableItem(table, SWT.NONE).setText(value);
	}

	public RandomSimulation getRs() {
		return rs;
	}

	public GuidedSimulation getGs() {
		return gs;
	}

	public InteractiveSimulation getIs() {
		return is;
	}

	public boolean isSimulationAlreadyRunning() {
		return simulationAlreadyRunning;
	}

	public void setSimulationAlreadyRunning(boolean simulationAlreadyRunning) {
		this.simulationAlreadyRunning = simulationAlreadyRunning;
		// the end of Spin's output turns stepping on; after Run the chart goes on being drawn
		if (!simulationAlreadyRunning && running)
			stepSimulation(false);
	}

	public void setFocus() {
		// Focus goes to the Step button.
		stepButton.setFocus();
	}
}
