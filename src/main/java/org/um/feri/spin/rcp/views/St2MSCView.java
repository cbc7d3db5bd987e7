/*
 * Shows the processes and messages in two tables side by side: processes with ID and NAME,
 * messages with NAME, VALUE, FROM and TO. createPartControl builds both tables, and
 * setProcessesAndMessages replaces their rows later, so it needs createPartControl to have run
 * first.
 */
package org.um.feri.spin.rcp.views;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;
import org.um.feri.spin.rcp.st2msc_comm.St2MSCMessage;
import org.um.feri.spin.rcp.st2msc_comm.St2MSCProcess;

/**
 * The processes and messages the st2msc generator found in a simulation trail.
 */
public class St2MSCView extends ViewPart {

	public static final String ID = "org.um.feri.spin.rcp.views.St2MSCView";

	private Table processTable;
	private Table messageTable;

	public void createPartControl(Composite parent) {
		// FillLayout gives each child an equal share of the parent in creation order, so the
		// process table takes the first half and the message table the second.
		parent.setLayout(new FillLayout());
		processTable = createTable(parent, new String[] { "ID", "NAME" });
		messageTable = createTable(parent, new String[] { "NAME", "VALUE", "FROM", "TO" });
	}

	private Table createTable(Composite parent, String[] titles) {
		// FULL_SELECTION highlights the whole row, not just the first cell.
		Table table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		for (String title : titles) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(title);
			// Every column starts 100 pixels wide and is not fitted to its header or contents.
			column.setWidth(100);
		}
		return table;
	}

	/**
	 * Both tables are cleared and refilled in list order, with each row's texts in the column
	 * order set in createPartControl. If messages is null, the call fails only after the process
	 * table has already been refilled.
	 */
	public void setProcessesAndMessages(ArrayList<St2MSCProcess> processes, ArrayList<St2MSCMessage> messages) {
		processTable.removeAll();
		for (St2MSCProcess process : processes)
			new TableItem(processTable, SWT.NONE).setText(new String[] { process.getId(), process.getName() });
		messageTable.removeAll();
		for (St2MSCMessage message : messages)
			new TableItem(messageTable, SWT.NONE).setText(
					new String[] { message.getName(), message.getValue(), message.getFrom(), message.getTo() });
	}

	public void setFocus() {
		processTable.setFocus();
	}
}
