/*
 * Shows a message sequence chart on a scrolled, double-buffered canvas. addToMSCDocument replaces
 * the process and message lists, resizes the canvas and requests a repaint. The paint listener
 * then runs drawChart, which maps each process's list index to a column and each row ID to a y
 * position. The canvas size comes from the process count and the largest row in either list, so
 * the scrolled composite can reach the whole chart. The part never saves and is never dirty.
 */
package org.um.feri.spin.rcp.msc;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc_parser.MSCMessageParsed;
import org.um.feri.spin.rcp.msc_parser.MSCProcessParsed;

/**
 * Message sequence chart of a simulation: a named lifeline per process from its processLineID row
 * down, and an arrow per message from the sender's lifeline at its sendID row to the receiver's at
 * its receiveID row.
 */
public class MSCViewer extends EditorPart {

	/**
	 * Columns are 140 px wide and rows 20 px tall, inside a 20 px margin and below a 24 px name
	 * box.
	 */
	private static final int COLUMN_WIDTH = 140;
	private static final int ROW_HEIGHT = 20;
	private static final int MARGIN = 20;
	private static final int BOX_HEIGHT = 24;

	private ScrolledComposite scroll;
	private Canvas canvas;
	private ArrayList<MSCProcessParsed> processList = new ArrayList<MSCProcessParsed>();
	private ArrayList<MSCMessageParsed> messageList = new ArrayList<MSCMessageParsed>();

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		// an (empty) selection, so that activating the viewer reaches the selection listeners
		site.setSelectionProvider(new ISelectionProvider() {
			public void addSelectionChangedListener(ISelectionChangedListener listener) {
			}

			public ISelection getSelection() {
				return StructuredSelection.EMPTY;
			}

			public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			}

			public void setSelection(ISelection selection) {
			}
		});
	}

	public void createPartControl(Composite parent) {
		scroll = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		canvas = new Canvas(scroll, SWT.DOUBLE_BUFFERED);
		canvas.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				drawChart(e.gc);
			}
		});
		scroll.setContent(canvas);
		// Sizes the canvas for lists already given; addToMSCDocument resizes it for later ones.
		canvas.setSize(getChartSize());
	}

	/**
	 * Replaces the chart with these processes and messages and redraws it.
	 */
	public void addToMSCDocument(ArrayList<MSCProcessParsed> processes, ArrayList<MSCMessageParsed> messages) {
		// Copies the lists, so later changes to the caller's lists do not alter the chart.
		processList = new ArrayList<MSCProcessParsed>(processes);
		messageList = new ArrayList<MSCMessageParsed>(messages);
		// Before createPartControl, or after disposal, only the lists change; createPartControl
		// later sizes the canvas from them.
		if (canvas != null && !canvas.isDisposed()) {
			canvas.setSize(getChartSize());
			canvas.redraw();
		}
	}

	public ArrayList<MSCProcessParsed> getProcessList() {
		return processList;
	}

	public ArrayList<MSCMessageParsed> getMessageList() {
		return messageList;
	}

	/**
	 * The arrow's label: the message, and its value when the MSC Viewer page shows parameters.
	 */
	public String getLabel(MSCMessageParsed message) {
		// With parameters shown, message "ack" with value "1" is labelled "ack (1)".
		if (Activator.getDefault().getPreferenceStore().getBoolean("stringMSCViewerMessageParameterEnable"))
			return message.getMessage() + " (" + message.getValue() + ")";
		return message.getMessage();
	}

	/**
	 * Returns the largest row among process start rows and send and receive rows, or 0 when both
	 * lists are empty.
	 */
	private int lastRow() {
		int row = 0;
		for (MSCProcessParsed process : processList)
			row = Math.max(row, process.getProcessLineID());
		for (MSCMessageParsed message : messageList)
			row = Math.max(row, Math.max(message.getSendID(), message.getReceiveID()));
		return row;
	}

	/**
	 * With 3 processes and a last row of 10, the size is 40+3*140=460 wide and 40+24+12*20=304
	 * high. Empty lists still give one column: 180 by 104.
	 */
	private Point getChartSize() {
		return new Point(2 * MARGIN + Math.max(1, processList.size()) * COLUMN_WIDTH,
				2 * MARGIN + BOX_HEIGHT + (lastRow() + 2) * ROW_HEIGHT);
	}

	/**
	 * Returns the index of the first process with this ID. A null or unknown ID gives -1.
	 */
	private int column(String processID) {
		for (int i = 0; i < processList.size(); i++)
			if (processList.get(i).getProcID().equals(processID))
				return i;
		return -1;
	}

	/**
	 * Centre of a column: column 2 gives 20+280+70=370.
	 */
	private int x(int column) {
		return MARGIN + column * COLUMN_WIDTH + COLUMN_WIDTH / 2;
	}

	/**
	 * Row 0 sits just under the name box at y=44; row 5 is at 144.
	 */
	private int y(int row) {
		return MARGIN + BOX_HEIGHT + row * ROW_HEIGHT;
	}

	private void drawChart(GC gc) {
		// Lifelines run one row past the last used row.
		int bottom = y(lastRow() + 1);
		for (int i = 0; i < processList.size(); i++) {
			MSCProcessParsed process = processList.get(i);
			// The box sits just above the process's start row. A process starting at row 4 has its
			// box from y(4)-24 to y(4), and its dashed lifeline from y(4) down.
			int top = y(process.getProcessLineID()) - BOX_HEIGHT;
			String name = process.getProcName() + ":" + process.getProcID();
			// The box is inset 10 px from each side of its column.
			gc.drawRectangle(x(i) - COLUMN_WIDTH / 2 + 10, top, COLUMN_WIDTH - 20, BOX_HEIGHT);
			Point extent = gc.textExtent(name);
			// Transparent text drawing leaves the canvas background showing around the letters.
			gc.drawText(name, x(i) - extent.x / 2, top + (BOX_HEIGHT - extent.y) / 2, true);
			gc.setLineStyle(SWT.LINE_DASH);
			gc.drawLine(x(i), top + BOX_HEIGHT, x(i), bottom);
			gc.setLineStyle(SWT.LINE_SOLID);
		}
		// Filling with the foreground colour makes the arrowheads match the lines.
		gc.setBackground(gc.getForeground());
		for (MSCMessageParsed message : messageList) {
			int from = column(message.getFrom());
			int to = column(message.getTo());
			// A message whose sender or receiver is not in processList is not drawn. This includes
			// a send-only message, whose to is null.
			if (from < 0 || to < 0)
				continue;
			int x1 = x(from), y1 = y(message.getSendID()), x2 = x(to), y2 = y(message.getReceiveID());
			gc.drawLine(x1, y1, x2, y2);
			// The arrowhead's base lies 8 px back from the tip, toward the sender. For a message
			// to its own lifeline, x2 equals x1 and the base lies to the left.
			int direction = x2 >= x1 ? -1 : 1;
			gc.fillPolygon(new int[] { x2, y2, x2 + 8 * direction, y2 - 4, x2 + 8 * direction, y2 + 4 });
			// The label starts 12 px right of the left end of the arrow, one font height above its
			// higher end.
			gc.drawText(getLabel(message), Math.min(x1, x2) + 12, Math.min(y1, y2) - gc.getFontMetrics().getHeight(), true);
		}
	}

	public void setFocus() {
		if (canvas != null)
			canvas.setFocus();
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
}
