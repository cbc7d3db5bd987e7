/*
 * Turns simulation trace lines, read from a file or fed one at a time, into processes and matched
 * send/receive message pairs for a message sequence chart. processLine normalises and splits each
 * line, then records process creations and processes first seen on a "proc" line, queues each
 * send, and pairs each receive with the first queued send that has the same message name and
 * value. A running lineID gives every new process and message its row, with an extra gap after a
 * new process once messages have started. The spin version read from preferences in the
 * constructor picks the token positions for message lines, and step numbers can be pushed to the
 * simulation view on the UI thread.
 */
package org.um.feri.spin.rcp.msc_parser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.views.SimulationView;

public class MSCParser {

	private Logger logger = Logger.getLogger("MSCLogger");

	/**
	 * Scratch state for the line being parsed; every processLine call overwrites tokens, pattern
	 * and matcher.
	 */
	private String tokens[] = null;
	private Pattern pattern = null;
	private Matcher matcher = null;

	private MSCProcessParsed process = null; // from startup info

	/**
	 * Scratch values for the process being built; each creation or first-seen branch overwrites
	 * them before constructing MSCProcessParsed.
	 */
	private String processID = "-1";
	private String detProcessID = null;
	private String processName = null;
	private String processParentName = null;
	private String processParentID = null;

	private String messageMessage = null; // from startup info
	private String messageValue = null; // from startup info
	private Boolean messageType = null; // type of message, send (to fire it / to be sent) or receive (0)

	private String line = "";

	/* to order lines */
	private int lineID = 0;

	private MSCMessageParsed tmpMessage = null;
	private MSCMessageParsed tmpMessageFromList = null;
	private MSCMessageParsed endMessage = null;
	private String messageProcessID = null; // from startup info
	/**
	 * Holds the split of the last message token and is overwritten by both getMessage and
	 * getMessageValue.
	 */
	private String[] messageMessageValue = null;

	private boolean startYsteps = false; // when to start counting ysteps (first message starts counting)
	private boolean prevIsNewProcess = false; // to offset new process draw

	/**
	 * These lists grow for the life of the parser and are never cleared; tmpMessageList holds
	 * sends still waiting for a matching receive.
	 */
	private ArrayList<MSCProcessParsed> processList = new ArrayList<MSCProcessParsed>();
	private ArrayList<MSCMessageParsed> tmpMessageList = new ArrayList<MSCMessageParsed>();
	private ArrayList<MSCMessageParsed> messageList = new ArrayList<MSCMessageParsed>();

	// spin version and the simulation view

	private String[] spinFirstLineTokens = null;
	/**
	 * Above 5, message lines carry the "[values:" tag at token 7 and the message at token 8;
	 * otherwise at tokens 9 and 10.
	 */
	private int spinVersion;

	private SimulationView sView;
	/**
	 * Last step number seen, without its colon; it is read inside the UI runnable of
	 * updateSimulationStep, so it must be set before that call.
	 */
	private String step;
	private boolean updatingSteps = true;

	/**
	 * Needs a stored spinVersion preference with at least three space-separated tokens, the third
	 * starting with a digit; otherwise split indexing or parseInt throws here. Only that first
	 * digit is kept, so a third token starting "6." gives 6.
	 */
	public MSCParser() {
		// reading preferences about used spin version
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String spinVersionLine = store.getString("spinVersion");
		spinFirstLineTokens = spinVersionLine.split(" ");
		spinVersion = Integer.parseInt(spinFirstLineTokens[2].substring(0, 1));
	}

	/**
	 * When false, step prefixes are still accepted but are no longer forwarded to the simulation
	 * view.
	 */
	public void setUpdatingSteps(boolean updatingSteps) {
		this.updatingSteps = updatingSteps;
	}

	/**
	 * Passes the file line by line to processLine, so its results add to whatever the parser
	 * already holds; a null name does nothing, and a read error is logged rather than thrown.
	 */
	public void withFilename(String filename) {
		BufferedReader bufferedReader = null;
		try {
			if (filename != null) {
				bufferedReader = new BufferedReader(new FileReader(filename));
				while ((line = bufferedReader.readLine()) != null) {

					processLine(line);

				}
				bufferedReader.close();
			}
		} catch (IOException ex) {
			logger.severe("Cannot read input file!");
			System.err.println(ex.getMessage());
		}
	}

	/**
	 * Uses the same state as withFilename, so lines sent over many calls build one chart.
	 */
	public void withLine(String line) {
		processLine(line);
	}

	private void processLine(String _line) {
		// a model file name with spaces stays one token, e.g. "my model.pml:3" before "(state"
		matcher = Pattern.compile("\\) (.+?:[0-9]+) \\(state").matcher(_line);
		if (matcher.find())
			_line = _line.substring(0, matcher.start(1)) + matcher.group(1).replace(' ', '_') + _line.substring(matcher.end(1));
		_line = replaceMultiSpace(_line); // extract multiple spaces
		// The token indexes below assume single spaces. A blank line splits into one empty token,
		// which passes the check below but fails every length test.
		tokens = _line.split(" ");

		// only lines beginning with a step number or "Starting"
		pattern = Pattern.compile("^(([ ]*[0-9]+[:])?(Starting)?)$");
		matcher = pattern.matcher(tokens[0]);
		if (matcher.matches()) {
			// checking if we are at step and how much
			if (tokens[0].endsWith(":") && updatingSteps) {
				// For "15:" the step becomes "15"; the view is updated synchronously before the
				// rest of the line is handled.
				step = tokens[0].substring(0, tokens[0].length() - 1);
				updateSimulationStep();
			}

			// NEW PROCESS
			if (tokens.length > 7 && tokens[4].equals("creates")) {

				// Once messages have started, a new process takes its own row and flags the next
				// message to jump further; e.g. lineID 4 becomes 5 here, and the next message gets
				// 8 instead of 6.
				if (startYsteps) {
					lineID++;
					prevIsNewProcess = true;
				}

				// For tokens [12:, proc, 0, (init), creates, proc, 1, (Sender)] the parent is 0 /
				// (init) and the child is 1 named Sender; creations are recorded without checking
				// isProcessSaved.
				processParentID = tokens[2];
				processParentName = tokens[3];
				processID = tokens[6];
				detProcessID = tokens[6];
				processName = getName(tokens[7]);

				process = new MSCProcessParsed(processID, detProcessID, processName, processParentID, processParentName,
						lineID);
				processList.add(process);

			}

			// MESSAGES
			if (spinVersion > 5) {

				/* if new process */
				if (tokens.length > 8 && tokens[1].equals("proc") && !isProcessSaved(tokens[2])) {

					if (startYsteps) {
						lineID++;
						prevIsNewProcess = true;
					}

					// A process first seen on a "proc" line has no known parent, so the literal
					// "NULL" fills both parent fields; tokens[3] loses its first and last
					// characters, as getName does.
					processParentID = "NULL";
					processParentName = "NULL";
					processID = tokens[2];
					detProcessID = tokens[2];
					processName = tokens[3].substring(1, tokens[3].length() - 1);

					process = new MSCProcessParsed(processID, detProcessID, processName, processParentID,
							processParentName, lineID);
					processList.add(process);

				}

				/* if message */
				if (tokens.length > 8 && tokens[7].equals("[values:")
						&& (tokens[8].indexOf("!") > 0 || tokens[8].indexOf("?") > 0)) {

					// The first message switches on row counting for later process creations.
					startYsteps = true;

					if (prevIsNewProcess) {
						lineID += 3;
						prevIsNewProcess = false;
					} else {
						lineID++;
					}

					// tokens[8] is split at ! (send) or ? (receive); e.g. ch!5] gives name ch,
					// value 5 and type send.
					messageProcessID = tokens[2];
					messageMessage = getMessage(tokens[8]);
					messageValue = getMessageValue(tokens[8]);
					messageType = getMessageType(tokens[8]);

					/* if new message */
					if (messageType) {
						tmpMessage = new MSCMessageParsed(messageMessage, messageValue, messageProcessID, lineID);
						tmpMessageList.add(tmpMessage);

					} else {
						// A receive consumes the first queued send with equal name and value. The
						// result keeps the sender and getSendID of that send, takes this process
						// as receiver and this row as its own. A receive with no queued match is
						// dropped.
						tmpMessageFromList = returnTmpListMessage(messageMessage, messageValue);
						if (tmpMessageFromList != null) {
							/* got message */
							endMessage = new MSCMessageParsed(tmpMessageFromList.getMessage(),
									tmpMessageFromList.getValue(), tmpMessageFromList.getFrom(), messageProcessID,
									tmpMessageFromList.getSendID(), lineID);
							messageList.add(endMessage);
						}
					}

				}

			} else {

				/* if new process */
				if (tokens.length > 10 && tokens[1].equals("proc") && !isProcessSaved(tokens[2])) {

					// The older layout follows the same first-seen rule but needs more than 10
					// tokens.
					if (startYsteps) {
						lineID++;
						prevIsNewProcess = true;
					}

					processParentID = "NULL";
					processParentName = "NULL";
					processID = tokens[2];
					detProcessID = tokens[2];
					processName = tokens[3].substring(1, tokens[3].length() - 1);

					process = new MSCProcessParsed(processID, detProcessID, processName, processParentID,
							processParentName, lineID);
					processList.add(process);

				}

				/* if message */
				if (tokens.length > 10 && tokens[9].equals("[values:")
						&& (tokens[10].indexOf("!") > 0 || tokens[10].indexOf("?") > 0)) {

					startYsteps = true;

					if (prevIsNewProcess) {
						lineID += 3;
						prevIsNewProcess = false;
					} else {
						lineID++;
					}

					// In this layout the message sits at tokens[10]; otherwise the handling
					// matches the branch above.
					messageProcessID = tokens[2];
					messageMessage = getMessage(tokens[10]);
					messageValue = getMessageValue(tokens[10]);
					messageType = getMessageType(tokens[10]);

					/* if new message */
					if (messageType) {

						tmpMessage = new MSCMessageParsed(messageMessage, messageValue, messageProcessID, lineID);
						tmpMessageList.add(tmpMessage);

					} else {
						tmpMessageFromList = returnTmpListMessage(messageMessage, messageValue);
						if (tmpMessageFromList != null) {
							/* got message */
							endMessage = new MSCMessageParsed(tmpMessageFromList.getMessage(),
									tmpMessageFromList.getValue(), tmpMessageFromList.getFrom(), messageProcessID,
									tmpMessageFromList.getSendID(), lineID);
							messageList.add(endMessage);
						}
					}

				}

			}
			// MESSAGES END
		}

	}

	/**
	 * Linear scan comparing getDetProcID as strings, so cost grows with the number of saved
	 * processes.
	 */
	private boolean isProcessSaved(String id) {
		MSCProcessParsed checkProcess = null;
		for (int i = 0; i < processList.size(); i++) {
			checkProcess = processList.get(i);
			if (checkProcess.getDetProcID().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops leading spaces, then turns each run of spaces and each run of tabs into one space;
	 * e.g. "  3:   proc" becomes "3: proc".
	 */
	private String replaceMultiSpace(String _line) {
		if (_line.startsWith(" ")) {
			_line = _line.replaceFirst("[ ]+", "");
		}
		_line = _line.replaceAll("([ ]+)|([\t]+)", " ");
		return _line;
	}

	/**
	 * Blocks the calling thread until the UI thread has opened or activated the simulation view
	 * and passed it the current step; a PartInitException is printed and parsing goes on.
	 */
	public void updateSimulationStep() {

		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					sView = (SimulationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.showView("org.um.feri.spin.rcp.views.SimulationView");
					sView.updateSimulationStep(step);
				} catch (PartInitException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Strips the first and last characters, e.g. "(Sender)" becomes "Sender"; a token shorter than
	 * two characters throws.
	 */
	private String getName(String _procName) {
		_procName = _procName.substring(1, _procName.length() - 1);
		return _procName;
	}

	/**
	 * Drops the last character, then returns the part before ! if one is present, else the part
	 * before ?.
	 */
	private String getMessage(String _messageValue) {
		_messageValue = _messageValue.substring(0, _messageValue.length() - 1);

		if (_messageValue.contains("!")) {
			messageMessageValue = _messageValue.split("!");
			_messageValue = messageMessageValue[0];
		} else {
			messageMessageValue = _messageValue.split("\\?");
			_messageValue = messageMessageValue[0];
		}
		return _messageValue;
	}

	/**
	 * Splits the same way as getMessage but returns the second part; for a!b!c] the value is only
	 * b. When nothing follows the separator, split drops the trailing empty string and index 1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private String getMessageValue(String _messageValue) {
		_messageValue = _messageValue.substring(0, _messageValue.length() - 1);

		if (_messageValue.contains("!")) {
			messageMessageValue = _messageValue.split("!");
			_messageValue = messageMessageValue[1];
		} else {
			messageMessageValue = _messageValue.split("\\?");
			_messageValue = messageMessageValue[1];
		}
		return _messageValue;
	}

	/**
	 * Also writes the result to the messageType field; any ! in the token means send, everything
	 * else receive.
	 */
	private boolean getMessageType(String _messageValue) {
		if (_messageValue.contains("!")) {
			messageType = true;
		} else {
			messageType = false;
		}
		return messageType;
	}

	/**
	 * Returns and removes the first pending send, in list order, whose name and value both match;
	 * returns null if there is none.
	 */
	private MSCMessageParsed returnTmpListMessage(String _message, String _value) {
		MSCMessageParsed tmpListMessage = null;
		for (int i = 0; i < tmpMessageList.size(); i++) {
			MSCMessageParsed candidate = tmpMessageList.get(i);
			if (candidate.getMessage().equals(_message) && candidate.getValue().equals(_value)) {
				tmpListMessage = candidate;
				tmpMessageList.remove(i);
				break;
			}
		}
		return tmpListMessage;
	}

	/**
	 * Returns the parser's own list, so callers see later additions.
	 */
	public ArrayList<MSCProcessParsed> getProcessList() {
		return processList;
	}

	public ArrayList<MSCMessageParsed> getMessageList() {
		return messageList;
	}

	/**
	 * Sends that no receive has consumed yet.
	 */
	public ArrayList<MSCMessageParsed> getNotReceivedMessageList() {
		return tmpMessageList;
	}

}
