/*
 * Builds a preference page with two radio groups, one picking among ten graph file formats and one
 * picking whether a dialog is shown after graph creation, and keeps them in step with the plugin
 * preference store. createContents builds the widgets and then calls doLoad, which needs every
 * button to exist, to select the stored choices. Format buttons route through the enable methods,
 * which clear all formats before selecting one. performDefaults shows the stored defaults without
 * writing them; only performOk and performApply write the current selection back through saveAll.
 */
package org.um.feri.spin.rcp.preferences;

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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.um.feri.spin.rcp.framework.Activator;

public class AutomataViewPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/* radio buttons for the view dialog option and the available file formats */
	public Button[] showAutomataViewButton;
	/**
	 * One radio per format; the value stored for each is exactly its button text, such as bmp or
	 * svgz.
	 */
	public Button bmpButton;
	public Button dotButton;
	public Button epsButton;
	public Button figButton;
	public Button gifButton;
	public Button jpgButton;
	public Button pdfButton;
	public Button pngButton;
	public Button svgzButton;
	public Button tifButton;

	/**
	 * Fetched again from the Activator in each load, reset and save, so it never needs setting
	 * before use.
	 */
	public IPreferenceStore store;
	/**
	 * Created along with the page and released in dispose.
	 */
	Shell sh = new Shell();

	public AutomataViewPreferencePage() {
		super();
	}

	public AutomataViewPreferencePage(String title) {
		super(title);
	}

	public AutomataViewPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	/**
	 * Adds an outer one-column composite spanning two columns, then the format group and the
	 * dialog group; both groups go directly into parent, not into that composite.
	 */
	@Override
	protected Control createContents(Composite parent) {
		store = Activator.getDefault().getPreferenceStore();

		Composite automataViewComposite = new Composite(parent, SWT.NONE);
		GridLayout automataViewCompositeLayout = new GridLayout();
		automataViewCompositeLayout.numColumns = 1;
		automataViewComposite.setLayout(automataViewCompositeLayout);
		GridData automataViewGridData = new GridData(GridData.FILL_HORIZONTAL);
		automataViewGridData.horizontalSpan = 2;
		automataViewComposite.setLayoutData(automataViewGridData);

		/* file format group of buttons */

		GridLayout automataViewLayout = new GridLayout();
		// Two columns place each radio beside its description label.
		automataViewLayout.numColumns = 2;
		Group automataViewMode = new Group(parent, SWT.NONE);
		automataViewMode.setText("Automata File Format");
		automataViewMode.setLayout(automataViewLayout);
		automataViewMode.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		bmpButton = new Button(automataViewMode, SWT.RADIO);
		bmpButton.setText("bmp");
		Label bmpFormat = new Label(automataViewMode, SWT.SHADOW_IN);
		bmpFormat.setText("Bitmap image file");
		bmpFormat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Every format listener clears all formats first and then selects its own button.
		bmpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableBmp();
			}
		});

		dotButton = new Button(automataViewMode, SWT.RADIO);
		dotButton.setText("dot");
		Label dotFormat = new Label(automataViewMode, SWT.SHADOW_IN);
		dotFormat.setText("Plain text graph description language");
		dotFormat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dotButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableDot();
			}
		});

		epsButton = new Button(automataViewMode, SWT.RADIO);
		epsButton.setText("eps");
		Label epsFormat = new Label(automataViewMode, SWT.SHADOW_IN);
		epsFormat.setText("Encapsulated PostScript");
		epsFormat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		epsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableEps();
			}
		});

		figButton = new Button(automataViewMode, SWT.RADIO);
		figButton.setText("fig");
		Label figFormat = new Label(automataViewMode, SWT.SHADOW_IN);
		figFormat.setText("XFIG graphics");
		figFormat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		figButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableFig();
			}
		});

		gifButton = new Button(automataViewMode, SWT.RADIO);
		gifButton.setText("gif");
		Label gifFormat = new Label(automataViewMode, SWT.SHADOW_IN);
		gifFormat.setText("Graphics Interchange Format");
		gifFormat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		gifButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableGif();
			}
		});

		jpgButton = new Button(automataViewMode, SWT.RADIO);
		jpgButton.setText("jpg");
		Label jpgFormat = new Label(automataViewMode, SWT.SHADOW_IN);
		jpgFormat.setText("Joint Photographic Experts Group Format");
		jpgFormat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		jpgButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableJpg();
			}
		});

		pdfButton = new Button(automataViewMode, SWT.RADIO);
		pdfButton.setText("pdf");
		Label pdfFormat = new Label(automataViewMode, SWT.SHADOW_IN);
		pdfFormat.setText("Portable Document Format");
		pdfFormat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		pdfButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enablePdf();
			}
		});

		pngButton = new Button(automataViewMode, SWT.RADIO);
		pngButton.setText("png");
		Label pngFormat = new Label(automataViewMode, SWT.SHADOW_IN);
		pngFormat.setText("Portable Network Graphics");
		pngFormat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		pngButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enablePng();
			}
		});

		svgzButton = new Button(automataViewMode, SWT.RADIO);
		svgzButton.setText("svgz");
		Label svgzFormat = new Label(automataViewMode, SWT.SHADOW_IN);
		svgzFormat.setText("Compressed Scalable Vector Graphics");
		svgzFormat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		svgzButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableSvgz();
			}
		});

		tifButton = new Button(automataViewMode, SWT.RADIO);
		tifButton.setText("tif");
		Label tifFormat = new Label(automataViewMode, SWT.SHADOW_IN);
		tifFormat.setText("Tagged Image File Format");
		tifFormat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		tifButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableTif();
			}
		});

		Group automataViewButton = new Group(parent, SWT.NONE);
		GridLayout automataViewButtonLayout = new GridLayout();
		automataViewButtonLayout.numColumns = 1;
		automataViewButton.setLayout(automataViewButtonLayout);
		automataViewButton.setLayoutData(new GridData(GridData.FILL_BOTH));
		automataViewButton.setText("Automata View Dialog");
		// Index 0 pairs with stored value 0 (show the dialog), index 1 with 1 (don't show).
		showAutomataViewButton = new Button[2];
		showAutomataViewButton[0] = new Button(automataViewButton, SWT.RADIO);
		showAutomataViewButton[0].setText("Show automata view dialog after graph creation");
		showAutomataViewButton[1] = new Button(automataViewButton, SWT.RADIO);
		showAutomataViewButton[1].setText("Don't show automata view dialog");

		// Must run after every button exists, since doLoad sets selections on all of them.
		doLoad();
		return null;
	}

	/**
	 * Nothing is taken from the workbench; the store is fetched when needed.
	 */
	@Override
	public void init(IWorkbench workbench) {
	}

	/**
	 * Clears all formats, then selects the one whose text equals the stored string; an empty or
	 * unknown value leaves none selected. A stored dialog value of 0 selects the first dialog
	 * button, and any other value selects the second.
	 */
	public void doLoad() {
		store = Activator.getDefault().getPreferenceStore();
		String fileFormat = store.getString("stringAutomataFileFormat");

		deselectAllFormats();
		if (fileFormat.equals("bmp")) {
			bmpButton.setSelection(true);
		}
		if (fileFormat.equals("dot")) {
			dotButton.setSelection(true);
		}
		if (fileFormat.equals("eps")) {
			epsButton.setSelection(true);
		}
		if (fileFormat.equals("fig")) {
			figButton.setSelection(true);
		}
		if (fileFormat.equals("gif")) {
			gifButton.setSelection(true);
		}
		if (fileFormat.equals("jpg")) {
			jpgButton.setSelection(true);
		}
		if (fileFormat.equals("pdf")) {
			pdfButton.setSelection(true);
		}
		if (fileFormat.equals("png")) {
			pngButton.setSelection(true);
		}
		if (fileFormat.equals("svgz")) {
			svgzButton.setSelection(true);
		}
		if (fileFormat.equals("tif")) {
			tifButton.setSelection(true);
		}

		if (store.getInt("stringAutomataViewDialog") == 0) {
			showAutomataViewButton[0].setSelection(true);
			showAutomataViewButton[1].setSelection(false);
		} else {
			showAutomataViewButton[0].setSelection(false);
			showAutomataViewButton[1].setSelection(true);
		}
	}

	/**
	 * The other enable methods follow the same clear-then-select order for their own button.
	 */
	public void enableBmp() {
		deselectAllFormats();
		bmpButton.setSelection(true);
	}

	public void enableDot() {
		deselectAllFormats();
		dotButton.setSelection(true);
	}

	public void enableEps() {
		deselectAllFormats();
		epsButton.setSelection(true);
	}

	public void enableFig() {
		deselectAllFormats();
		figButton.setSelection(true);
	}

	public void enableGif() {
		deselectAllFormats();
		gifButton.setSelection(true);
	}

	public void enableJpg() {
		deselectAllFormats();
		jpgButton.setSelection(true);
	}

	public void enablePdf() {
		deselectAllFormats();
		pdfButton.setSelection(true);
	}

	public void enablePng() {
		deselectAllFormats();
		pngButton.setSelection(true);
	}

	public void enableSvgz() {
		deselectAllFormats();
		svgzButton.setSelection(true);
	}

	public void enableTif() {
		deselectAllFormats();
		tifButton.setSelection(true);
	}
	// deselect all formats

	public void deselectAllFormats() {
		bmpButton.setSelection(false);
		dotButton.setSelection(false);
		epsButton.setSelection(false);
		figButton.setSelection(false);
		gifButton.setSelection(false);
		jpgButton.setSelection(false);
		pdfButton.setSelection(false);
		pngButton.setSelection(false);
		svgzButton.setSelection(false);
		tifButton.setSelection(false);
	}

	/**
	 * Shows the default format and dialog choice without writing them; they reach the store only
	 * if OK or Apply follows. An unknown default format leaves every format unselected.
	 */
	protected void performDefaults() {

		store = Activator.getDefault().getPreferenceStore();
		String defaultFileFormat = store.getDefaultString("stringAutomataFileFormat");

		deselectAllFormats();

		if (defaultFileFormat.equals("bmp")) {
			bmpButton.setSelection(true);
		} else if (defaultFileFormat.equals("dot")) {
			dotButton.setSelection(true);
		} else if (defaultFileFormat.equals("eps")) {
			epsButton.setSelection(true);
		} else if (defaultFileFormat.equals("fig")) {
			figButton.setSelection(true);
		} else if (defaultFileFormat.equals("gif")) {
			gifButton.setSelection(true);
		} else if (defaultFileFormat.equals("jpg")) {
			jpgButton.setSelection(true);
		} else if (defaultFileFormat.equals("pdf")) {
			pdfButton.setSelection(true);
		} else if (defaultFileFormat.equals("png")) {
			pngButton.setSelection(true);
		} else if (defaultFileFormat.equals("svgz")) {
			svgzButton.setSelection(true);
		} else if (defaultFileFormat.equals("tif")) {
			tifButton.setSelection(true);
		}

		// A default of 0 means show, matching doLoad.
		if (store.getDefaultInt("stringAutomataViewDialog") == 0) {
			showAutomataViewButton[0].setSelection(true);
			showAutomataViewButton[1].setSelection(false);
		} else {
			showAutomataViewButton[0].setSelection(false);
			showAutomataViewButton[1].setSelection(true);
		}
	}

	/**
	 * Saves, then returns true so the dialog may close.
	 */
	public boolean performOk() {
		saveAll();
		return true;
	}

	/**
	 * Saves while the page stays open.
	 */
	protected void performApply() {
		saveAll();
	}

	/* save file format and view dialog preferences */
	public void saveAll() {
		// Each selected format writes its text. If none is selected the stored format is left
		// unchanged; if several were, the later check wins, with tif checked last.
		store = Activator.getDefault().getPreferenceStore();
		if (bmpButton.getSelection()) {
			store.setValue("stringAutomataFileFormat", "bmp");
		}
		if (dotButton.getSelection()) {
			store.setValue("stringAutomataFileFormat", "dot");
		}
		if (epsButton.getSelection()) {
			store.setValue("stringAutomataFileFormat", "eps");
		}
		if (figButton.getSelection()) {
			store.setValue("stringAutomataFileFormat", "fig");
		}
		if (gifButton.getSelection()) {
			store.setValue("stringAutomataFileFormat", "gif");
		}
		if (jpgButton.getSelection()) {
			store.setValue("stringAutomataFileFormat", "jpg");
		}
		if (pdfButton.getSelection()) {
			store.setValue("stringAutomataFileFormat", "pdf");
		}
		if (pngButton.getSelection()) {
			store.setValue("stringAutomataFileFormat", "png");
		}
		if (svgzButton.getSelection()) {
			store.setValue("stringAutomataFileFormat", "svgz");
		}
		if (tifButton.getSelection()) {
			store.setValue("stringAutomataFileFormat", "tif");
		}

		// Any state other than the first button selected, including neither selected, stores 1.
		if (showAutomataViewButton[0].getSelection()) {
			store.setValue("stringAutomataViewDialog", 0);
		} else {
			store.setValue("stringAutomataViewDialog", 1);
		}
	}

	@Override
	public void dispose() {
		// the shell made with the page goes with it
		sh.dispose();
		super.dispose();
	}
}
