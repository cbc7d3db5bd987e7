package org.um.feri.spin.rcp.actions;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.markers.ProblemMarker;

/**
 *This class is taking care of symbol table event.<br>
 *
 */


public class SymbolTable {

	SpinConsole promelaConsole;
	ProblemMarker pm;
	IResource resource;
	String file_path="", spin_path;
	String parentAction = "Symbol Table";
	IPreferenceStore store;
	boolean errorForVerification = false;
	Process proc;
	MessageConsole console;
	MessageConsoleStream stream;
	public int line_error;
	
	/**
	 * @param parent the parent
	 */
	public SymbolTable(String parent){
		super();
		parentAction = parent;
	}//constructor
	
	/**
	 * This method runs and handles symbol table.
	 *
	 * @return true, if error occurred
	 */
	public boolean symbolTable() {
		store =  Activator.getDefault().getPreferenceStore();
		spin_path = store.getString("stringSpinPath");
		setConsole();
		console = promelaConsole.findCreateConsole();//to find out and create our console
		stream = console.newMessageStream();
		if(isSpinPathSet(spin_path)) {
			runSymbolTable();
		}
		else {
			stream.println("Spin path is not set!"+"\n"+"Please check Spin Preference Page.");
			MessageDialog.openWarning(null, "Error - Spin path not set", "Spin path is not set!"+"\n"+"Please check Spin Preference Page.");
			// A missing spin path always counts as an error so verification is not attempted.
			errorForVerification = true;//first priority, path is incorrect somehow
		}
		return errorForVerification;
	}
	/**
	 * This method runs symbol table (spin -d command).
	 */
	@SuppressWarnings("deprecation")
	private void runSymbolTable(){
		try{
			String line = "";
			File file = new File(file_path);
			File workDir = new File(getFolder(file_path));
			String command = spin_path + " -d " + file.getName();
			// Spin runs in the file's folder and gets only the bare file name, so relative
			// includes and output resolve next to the model. The arguments are passed as a list,
			// so a Spin path or file name containing spaces stays one argument.
			proc = Runtime.getRuntime().exec(new String[] { spin_path, "-d", file.getName() }, null, workDir);
			//Console
			stream.println("Symbol Table Information for " + file.getName() + ":");
			stream.println(command);//for testing command
			ProblemMarker pm = new ProblemMarker();
			// Old markers are removed before reading output so only this run's problems stay on
			// the resource.
			pm.deleteMarkers(resource);
			BufferedReader input = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			while ((line = (input.readLine())) != null) {
				stream.println(line);
				if (line.startsWith("spin: line") ||
						line.startsWith("spin: pan_in.pml:") ||
						line.startsWith("spin: preprocessing failed") ||
						line.startsWith("spin: error: No file") ||
						line.startsWith("use: spin [-option]")) {
					// Only lines carrying a project line number get a marker; -1 means the error
					// is reported on the console alone.
					int lineIndex = parseLineError(line);
					switch(lineIndex) {
					case (-1):
						//this error shouldn't be handled with marker
						break;
					//this line error refers to specific project file, set marker
					default:						
								line_error = lineIndex;
								pm.setMarker(line_error, line, resource);						
						break;	
					}
				}
				else {
					//this is regular line that indicates symbol table results
					line = replaceMultiSpace(line);
					//check if it is spin line-parser-error
					String[] tokens = line.split(" ");
					// Lines outside the listed prefixes can still report a parser error as the
					// third token "Error:", which marks the run as failed without a marker.
					if (tokens.length>2 && tokens[2].equals("Error:"))
						errorForVerification = true;					
				}//regular line
			}//while
			//Console
			stream.println("");
			//close
			input.close();
		} catch (Exception err){
			// the symbol table was not completed, so it does not count as passed
			errorForVerification = true;
			err.printStackTrace();
		}//catch	
	}//symbolTable()
	
	/**
	 * This method is test if spin path is set.
	 *
	 * @param spin_path the spin_path
	 * @return true, if spin path is set
	 */
	private boolean isSpinPathSet(String spin_path) {
		boolean spinPathSet = false;
		String line = "";
		try {
			proc = Runtime.getRuntime().exec(new String[] { spin_path, "-V" });
			BufferedReader inputFromSpin = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			while ((line = inputFromSpin.readLine()) != null) {
				// Only a line starting with "Spin Version" proves the executable is spin; a failed
				// launch leaves the result false.
				if (line.startsWith("Spin Version"))//if this is true, spin path is set
					spinPathSet = true;
			}//while
			inputFromSpin.close();
		} catch (Exception e) {
			return spinPathSet;
		}//catch
		return spinPathSet;		
	}//isSpinPathSet
	
	/**
	 * This method parses and handles line with error.
	 *
	 * @param line line with error
	 * @return integer with line error
	 */
	private int parseLineError(String line){
		line = replaceMultiSpace(line);
		String[] tokens = line.split(" ");
		
		if(line.startsWith("spin: line")) {
			//hit an error
			//print this error
			errorForVerification = true;			
			// For "spin: line N ..." the number is the third token, e.g. "spin: line 12 ..." gives
			// 12; a non-numeric token throws and ends the whole run through the catch in
			// runSymbolTable.
			return Integer.parseInt(tokens[2]);		
		}//error
		
		else if (tokens[2].equals("Error:")) {
			errorForVerification = true;
			// Token two looks like "pan_in.pml:7," so the number sits between the first colon and
			// the last character, e.g. "file.pml:7," gives 7.
			return Integer.parseInt(tokens[1].substring(tokens[1].indexOf(':')+1,tokens[1].length()-1));
		}
		
		else if ((tokens[0].equals("spin:") && tokens[1].equals("preprocessing") && tokens[2].equals("failed")) ||
				(tokens[0].equals("spin:") && tokens[1].equals("error:") && tokens[2].equals("No") && tokens[3].equals("file")) ||
				(tokens[0].equals("use:") && tokens[1].equals("spin") && tokens[2].equals("[-option]"))) {
			errorForVerification = true;//to be sure for verificazion is error
			return -1;//no need to parse that line
		}
		
		else {
			// any other matched line is no error; an earlier error from the same run stays
		}
		
		return -1;
	}//parseLine
	
	/**
	 * This method sets our console settings.
	 */
	public void setConsole(){
		promelaConsole = new SpinConsole();
		// The console takes file_path, so setResourceAndPath must run before symbolTable for the
		// console to know the file.
		promelaConsole.file = file_path;
		promelaConsole.parentAction = parentAction;
	}//setConsole
	
	/**
	 * This method sets resource and path.
	 *
	 * @param selectionResource the selectionResource resoure
	 * @param selectedPath the selectedPath path
	 */
	public void setResourceAndPath(IResource selectionResource, String selectedPath){
		resource = selectionResource;
		file_path = selectedPath;
	}//setResourceAndPath
	
	/**
	 * This method gets folder.
	 *
	 * @param path path
	 * @return String with folder name
	 */
	public String getFolder(String path){
		String folder="";
		int lastChar =0;
		for(int i=0; i<path.length(); i++){
			if(path.charAt(i) == File.separatorChar){
				lastChar = i;
			}
		}
		// With no separator in the path lastChar stays 0 and the folder is the empty string;
		// otherwise the trailing separator is dropped, e.g. "a/b/c.pml" gives "a/b".
		folder = path.substring(0,lastChar);
		return folder;
	}//getFolder
	
	private String replaceMultiSpace(String _line) {
		if(_line.startsWith(" ")){
			_line = _line.replaceFirst("[ ]+", "");
		}
		// Tabs and space runs become single spaces so split(" ") yields stable token positions for
		// the checks above.
		_line = _line.replaceAll("([ ]+)|([\t]+)", " ");
		return _line;
	}//replaceMultiSpace
}//CLASS SymbolTable
