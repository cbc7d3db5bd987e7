package org.um.feri.spin.rcp.simulation;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.actions.InteractiveListener;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * The class represents GUI dialog for selecting statements during Interactive Simulation.
 * 
 */
public class InteractiveSimulationStatementSelectionDialog extends Dialog
{
	// choice table title
	private String tableTitle;

	// button pressed identifier
	private int pressed = -1;
	
	// console stream
	private MessageConsoleStream stream;
	
	// currently selected choice by user
	private String selectedChoice;
	
	// currently selected choice by user
	private int selectedChoiceInt;

	// if button has been pressed
	private boolean buttonPressed = false;

	// shell instance
	private Shell shell;

	// previous dialog's location
	private Point previousShellLocation = new Point(0, 0);

	// preference values
	private IPreferenceStore store;

	/**
	 * Returns identifier of the pressed button
	 * @return pressed
	 */
	public int getPressed()
	{
		// -1 until a choice button is handled; then it holds the index into the choices list.
		return pressed;
	}
	
	/**
	 * Sets choice's table title
	 * @param tableTitle
	 */
	public void setTableTitle( String tableTitle )
	{
		this.tableTitle = tableTitle;
	}

	/**
	 * Sets console stream 
	 * @param stream
	 */
	public void setStream(MessageConsoleStream stream)
	{
		this.stream = stream;
	}

	/**
	 * Gets selected choice from the user
	 * @return selected choice
	 */
	public int getSelectedChoiceInt()
	{
		return selectedChoiceInt;
	}

	/**
	 * Returns is buttonPressed or not
	 * @return is button pressed
	 */
	public boolean isButtonPressed()
	{
		return buttonPressed;
	}
	
	/**
	 * Gets shell
	 * @return shell instance
	 */
	public Shell getShell()
	{
		return shell;
	}

	/**
	 * Class constructor.
	 * 
	 * @param parent - parent shell
	 */
	public InteractiveSimulationStatementSelectionDialog(Shell parent)
	{
		// The dialog is built only when showDialog is called.
		super(parent);
	}

	/**
	 *  This method creates GUI dialog with one button per choice, a quit button and their listeners.
	 */
	public void showDialog(ArrayList<String> choices)
	{
		Shell parent = getParent();
		
		// The store is kept in a field because the button listener writes the dialog location back
		// to it.
		store = Activator.getDefault().getPreferenceStore();
		// APPLICATION_MODAL with ON_TOP keeps the choice in front and blocks other windows until
		// it is answered.
		shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.ON_TOP | SWT.MIN | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);

		shell.setText("Select");
	    shell.setMinimumSize(350,100);
	    
	    // set proper shell location
	    previousShellLocation = PreferenceConverter.getPoint(store, "previousShellLocation");
	    // The dialog reopens where it was last closed by a choice. A stored point that was never
	    // set gives the default location.
	    shell.setLocation(previousShellLocation);
		
		GridLayout gridLayout= new GridLayout();
		gridLayout.numColumns= 1;
		shell.setLayout(gridLayout);

		Label title = new Label(shell, SWT.SHADOW_IN);
		// setTableTitle must be called before showDialog.
		title.setText(tableTitle);

		for(int counter=0; counter < choices.size(); counter++)
		{
			Button btn = new Button(shell, SWT.PUSH);

			btn.setAlignment(SWT.LEFT);
			// The first character of each choice is dropped for the label, so every choice must
			// have at least one character.
			btn.setText( choices.get(counter).substring(1));

			// each control takes its own layout data
			btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			// The listener captures the index, so the handler looks up the full, untrimmed choice
			// string.
			InteractiveListener listener = new InteractiveListener(counter)
			{
				@Override
				public void handleEvent(Event event)
				{
					try
					{
						pressed = getIdentificator();

						String selectedStatement = choices.get(pressed);
						
						// replace multiplied space with one space
						String selectedStatementWithoutMultiSpace = replaceMultiSpace(selectedStatement);
						
						// The choice number is taken from the third token with its last character
						// removed. For example, "a b 3: x" gives tokens[2] "3:", then "3", then 3.
						String [] tokens = selectedStatementWithoutMultiSpace.split(" ");

						// extract choice
						selectedChoice = tokens[2].substring(0, tokens[2].length()-1);
						
						// setStream must be called before a choice is made, or this line throws
						// and the dialog stays open.
						stream.println("Selected: " + selectedChoice);
						selectedChoiceInt = Integer.parseInt(selectedChoice);

						// store dialogs location
						PreferenceConverter.setValue(store, "previousShellLocation", shell.getLocation());

						// set boolean if button is pressed
						buttonPressed = true;
						// Any parse or index failure is only printed. The dialog then remains open
						// and buttonPressed is unchanged.
						shell.close();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			};
			btn.addListener(SWT.Selection, listener);
		}
		
		// GUI Dialog "Quit" button
		GridData quitGridData = new GridData();
		quitGridData.horizontalAlignment = GridData.CENTER;

		Button quit = new Button(shell, SWT.PUSH);
		quit.setText("Quit");

		quit.setLayoutData(quitGridData);

		// Quit reports -1 and does not save the dialog location.
		quit.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// set choice to -1
				selectedChoiceInt = -1;

				// set buttonPressed to false
				buttonPressed = false;

				// close the shell
				shell.close();
			}
		});

		// draw the shell
		shell.pack();
		// This loop blocks the caller on the workbench display until the shell is disposed, so the
		// results are ready when showDialog returns.
		shell.open();

		Display display =  PlatformUI.getWorkbench().getDisplay();

		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * This method prints message on console stream.
	 * @param stream - console stream
	 * @param line - message text
	 */
	public void printMessageToConsole(MessageConsoleStream stream, String line)
	{
		try
		{
			// A failure to write to the console is ignored.
			stream.println(line);
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Replaces multiplied space with one space
	 * 
	 * @param _line - text to replace consistent spaces
	 * @return string without consistent spaces
	 */
	private String replaceMultiSpace(String _line)
	{
		// Leading spaces are stripped first, so split(" ") does not produce an empty first token.
		if (_line.startsWith(" "))
			_line = _line.replaceFirst("[ ]+", ""); 
		
		// Each run of spaces and each run of tabs becomes one space. A tab next to a space still
		// leaves two spaces.
		_line = _line.replaceAll("([ ]+)|([\t]+)", " ");
		
		return _line;
	}
}
