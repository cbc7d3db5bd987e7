package org.um.feri.spin.rcp.st2msc_comm;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.views.St2MSCView;
import org.um.feri.spin_msc_generator.Main;

/**
 * Runs the st2msc generator and parses the processes and messages it prints.
 */
public class St2MSCParser {
	
	public static final int BUFFER_SIZE = 1024*1024;
	
	private String input;
	private ArrayList<St2MSCProcess> processList = new ArrayList<St2MSCProcess>();
	private ArrayList<St2MSCMessage> messageList = new ArrayList<St2MSCMessage>();
	private St2MSCProcess process;
	private St2MSCMessage message;
	private IPreferenceStore store;
	SpinConsole promelaConsole;
	MessageConsole console;
	MessageConsoleStream stream;
	private boolean processStart;
	private boolean messageStart;
	private Pattern pattern;
	private Matcher matcher;
	private String[] processField;
	private String[] messageField;
	public St2MSCView st2MSCView;
	
	/**
	 * Constructor of the class.
	 * 
	 * @param input
	 * @param modelFolder
	 */
	St2MSCParser(String input, String modelFolder) {
		this.input = input;
		store = Activator.getDefault().getPreferenceStore();
		runSt2MSC(input, modelFolder);
	}

	private void runSt2MSC(String input, String modelFolder) {
		if(store.getString("javaPath").compareTo("") == 0) {
			MessageDialog.openWarning(null, "Error - Java path not set", "Java path is not set!\nPlease check Spin Preference Page.");
		} else {
			startParsing(input, modelFolder);
		}
	}
	
	private void startParsing(String input, String modelFolder) {
		String[] tokens1 = {"-i", input, "-spl", "-sml"};
		// The same four arguments are passed twice, so the generator receives "-i input -spl -sml"
		// repeated.
		String[] st2msccommand = concat(tokens1, tokens1);
		setConsole();
		console = promelaConsole.findCreateConsole();
		stream = console.newMessageStream();
		String line = null;
		// the standard output saved before redirection, put back however the run ends
		PrintStream standardOut = System.out;
				
		try {
    		PipedInputStream pin = new PipedInputStream(BUFFER_SIZE);    		
    		PipedOutputStream pout = new PipedOutputStream(pin);
    		PrintStream out = new PrintStream(pout);
    		
			BufferedReader in = new BufferedReader(new InputStreamReader(pin), BUFFER_SIZE);

			// capture the generator's standard output through the pipe
			System.setOut(out);
    		
    		Main.main(st2msccommand);
    		// the generator has finished: closing the writer end lets reading end with the output,
    		// also when there is none
    		out.close();

			// The generator runs in this thread and has finished before reading starts, so all its
			// output must already sit in the pipe; output larger than BUFFER_SIZE would block the
			// write with no reader.
			while ((line = in.readLine() ) != null) {
				// A line of dashes closes whichever section is open; it is tested before the
				// headers so a header line can reopen its own section.
				if(line.startsWith("----------------------------")){
					processStart = false;
					messageStart = false;
				}
				if(line.startsWith("------ Spin processes ------")){
					processStart = true;
				}
				if(line.startsWith("------ Spin messages ------")){
					messageStart = true;
				}
				if(processStart) { parseLine(line, "process"); }
				if(messageStart) { parseLine(line, "message"); }
				stream.println(line);
				// Stops once the buffered pipe holds no more data.
				if(in.ready() == false) break;
			}
			
			out.flush();
			
			pin.close();
			pout.close();
			in.close();
			out.close();
			
			stream.println("\n");
		} catch (Exception err) {
			err.printStackTrace();
			stream.println(err.toString());
		} finally {
			System.setOut(standardOut);
		}
	}
	
	/**
	 * Function to check if path has a blank and adding quotes if necessary.
	 * 
	 * @param path
	 * @return
	 */
	public String doubleQuoteThePath(String path) {
		if (path.indexOf(' ') != -1) {
			if (!path.startsWith("\"") || !path.endsWith("\"")) {
				return "\"" + path + "\"";
			}
		}
		return path;
	}
	
	/**
	 * Concatenates two string arrays.
	 * 
	 * @param s1 - first array
	 * @param s2 - second array
	 * @return - elements of s1 followed by elements of s2
	 */
	public static final String[] concat(String[] s1, String[] s2) {
        String[] result = new String[s1.length + s2.length];
        System.arraycopy(s1, 0, result, 0, s1.length);
        System.arraycopy(s2, 0, result, s1.length, s2.length);
        return result;
    }
	
	/**
	 * Adds a process or message only for lines that match its pattern; section headers and column
	 * titles are skipped.
	 */
	private void parseLine(String line, String type) {
		processField = new String[2];
		if(	line.equals("------ Spin processes ------") != true &&
			line.equals("------ Spin messages ------") != true &&
			line.equals("----------------------------") != true &&
			line.equals("ID	NAME") != true &&
			line.equals("NAME	VALUE	FROM	TO") != true) {
			// Compares by reference, which works only because the callers pass these same string
			// literals.
			if (type == "process") {
				pattern = Pattern.compile("^([0-9]+[\t]+[a-zA-Z0-9_:]+)$");
				matcher = pattern.matcher(line);
				if(matcher.matches()) {
					processField = line.split("\t");
					process = new St2MSCProcess(processField[0], processField[1]);
					processList.add(process);
				}
			}
			if(type == "message") {
				// A message line needs four tab-separated fields, of which the last may be empty;
				// a line with fewer is no message.
				pattern = Pattern.compile("^([a-zA-Z0-9_:\t,-]+)$");
				matcher = pattern.matcher(line);
				if(matcher.matches() && line.split("\t", -1).length >= 4) {
					messageField = line.split("\t", -1);
					message = new St2MSCMessage(messageField[0], messageField[1], messageField[2], messageField[3]);
					messageList.add(message);
				}
			}
		}
	}
	
	/**
	 * Function to get process list. 
	 * @return - process list
	 */
	public ArrayList<St2MSCProcess> getProcessList() {
		return processList;
	}
	
	/**
	 * Functions to get message list.
	 * @return - message list
	 */
	public ArrayList<St2MSCMessage> getMessageList() {
		return messageList;
	}
	
	/**
	 * Set SpinRCP message console.
	 */
	public void setConsole() {
		promelaConsole = new SpinConsole();
		promelaConsole.file = input;
		promelaConsole.parentAction = "st2msc";
	}
	
	/**
	 * Get folder name of input file.
	 * 
	 * @param path - path of file
	 * @return - folder of file
	 */
	public String getFolder(String path) {	
		String folder = "";		
		int lastChar = 0;
		
		for (int i=0; i < path.length(); i++) {
			if (path.charAt(i) == File.separatorChar){
				lastChar = i;
			}
		}	
		folder = path.substring(0, lastChar);
		return folder;
	}
}
