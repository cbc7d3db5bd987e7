/*
 * Builds Graphviz pictures of a Promela model's automata for the model file at path. The
 * constructor runs the whole job once, and only when the Spin, C compiler and dot preferences are
 * all non-empty. Inside a progress dialog it compiles pan.c in the model's directory, pipes "pan
 * -D" through dot into a "<name>-automata" file, and collects the digraph names from it. It then
 * runs dot again to render the graphs in the preferred format, writing progress and errors to a
 * Spin console stream. Fields set on the worker thread (OS, workDir, fileName, automata) are read
 * afterwards to fill an optional selection dialog.
 */
package org.um.feri.spin.rcp.actions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Scanner;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * Has no public entry point besides the constructor and helpers, so creating an instance starts
 * the run.
 */
public class AutomataView {
	  String path = "";
	  String parentAction = "Automata View";
	  SpinConsole promelaConsole;
	  // plugin preferences
	  IPreferenceStore store;
	  // spin console
	  MessageConsole console;
	  MessageConsoleStream stream;
	  // number of error
	  public int countError = 0;
	  // automata file
	  String fileName;
	  // directory of the model file
	  File workDir;
	  
	  String OS;
	  
	  /**
	   * Digraph names from the generated dot file, in file order, duplicates kept; passed to the
	   * selection dialog after the progress dialog closes.
	   */
	  ArrayList<String> automata = new ArrayList<String>();
	  
	  public AutomataView(String path)
	  {
	    this.path = path;

	    store = Activator.getDefault().getPreferenceStore();
	    // Must run before findCreateConsole, because promelaConsole stays null until setConsole
	    // creates it.
	    setConsole();
	    // Get a Spin Console
	    console = promelaConsole.findCreateConsole();
	    // Get a new MessageConsoleStream
	    stream = console.newMessageStream();

	    // test if spin, C compiler and dot paths are set - not empty
	    if (store.getString("stringSpinPath").compareTo("") != 0 && 
	        store.getString("cCompilerPath").compareTo("") != 0 &&
	        store.getString("stringDotPath").compareTo("") != 0)
	    {
	      // compile pan.c and run the verifier with -D (from the model dir)

	      runAutomataView();
	    }
	    else if (store.getString("stringDotPath").compareTo("") != 0)
	    {
	      stream.println("Verification: Spin or C compiler path is not set!\nPlease check Spin Preference Page.");
	      MessageDialog.openWarning(null, "Error - Spin or C compiler path is not set", "Spin or C compiler path is not set!\nPlease check Spin Preference Page.");
	    }
	    else
	    {
	      stream.println("Automata View: Graphviz dot path is not set!\nPlease check Spin Preference Page.");
	      MessageDialog.openWarning(null, "Error - Graphviz dot path is not set", "Graphviz dot path is not set!\nPlease check Spin Preference Page.");
	    }
	  }
	
	  public void runAutomataView()
	  {
	    /////////////////////////////////////////////////
	    //////////Open window in Progress Bar////////////
	    /////////////////////////////////////////////////
	    final ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);
	    try
	    {
	      // With fork true the runnable runs on a separate thread, and cancelable true enables the
	      // dialog's cancel button.
	      dialog.run(true, true, new IRunnableWithProgress ()
	      {
	        public void run(IProgressMonitor monitor)
	        {

	          OS = System.getProperty("os.name");
	         
	          // All three processes below run in this directory, so pan.c is read from it and
	          // every output file is written to it.
	          workDir = new File(getFolder(path));
	          
	          File absolutePath = new File(path); 
	          
	          fileName = absolutePath.getName();
	          
	          // Only the last dot counts, e.g. "a.b.pml" gives "a.b-automata" and "model" with no
	          // dot gives "model-automata".
	          int extensionIndex = fileName.lastIndexOf(".");
	
	          if(extensionIndex == -1)
	          {
	            fileName = fileName + "-automata";
	          }else{
	            // remove extension
	            fileName = fileName.substring(0, extensionIndex) + "-automata";
	          }
	          
	          // if pan.exe exists, remove it
	          File pan = new File(workDir.toString() + File.separator +"pan.exe");
	          
	          // Only pan.exe is removed; a file named just pan is left in place.
	          if(pan.exists())
	          {
	        	  pan.delete();
	          }
	          
	          ////////////////////////////////////////
	          //COMPILING THE VERIFIER (gcc pan.c)
	          ////////////////////////////////////////
	          Process compile = null;
	          MessageConsoleStream compilerMsg = stream;
	          String gccCMD ="";
	          BufferedReader compilerOutput = null;
	          int exitValueCompile = 0;
	          
	          try{
	            monitor.beginTask("Compiling the verifier pan.c ...",IProgressMonitor.UNKNOWN);
	            printMessageToConsole(compilerMsg,"Compiling the verifier pan.c ...");

	            // compile pan.c with c compiler
	            gccCMD = store.getString("cCompilerPath");
	            
	            // Runtime.exec(String) splits this whole string on whitespace into the program and
	            // its arguments.
	            gccCMD += " -w -o pan pan.c";
	            
	            printMessageToConsole(compilerMsg,gccCMD + "\n");
	            
	            compile = Runtime.getRuntime().exec(gccCMD , null, workDir);
	           
	            // Only stderr is read, since -w suppresses warnings and compile errors appear
	            // there.
	            compilerOutput = new BufferedReader(new InputStreamReader(compile.getErrorStream()));
	            
	            String compileTimeLine = "";
	           
	            while((compileTimeLine = compilerOutput.readLine())!=null)
	            {
	              printMessageToConsole(compilerMsg,compileTimeLine);
	            }
	            
	            // Waiting after stderr is drained to its end, so the exit value reflects the
	            // finished compiler.
	            exitValueCompile = compile.waitFor();

	            compilerOutput.close();
	            
	          }catch(Exception e)
	          {
	            // the compiler could not be run: no verifier to run next
	            printMessageToConsole(compilerMsg,e.toString());
	            exitValueCompile = -1;
	          }finally{

	            // The finally block also runs after a caught exception, which sets the exit value
	            // to -1, so the next step does not run.
	            if(exitValueCompile != 0)
	            {
	              printMessageToConsole(compilerMsg,"Automata View: Compile-Time Error - Process ExitValue: " + exitValueCompile);	
	              // Returning ends the runnable only; the selection dialog check after dialog.run
	              // still executes.
	              return;
	            } 
	          }
	          
	          
	          int exitValueRun = 0;
	          //////////////////////////
	          // RUNNING THE VERIFIER
	          //////////////////////////
	          try
	          {
	            // Cancel is checked only between steps; a process that has started is not stopped.
	            if(monitor.isCanceled()) return;
	            
	            monitor.setTaskName("Generating state tables in dot file ...");
	            printMessageToConsole(stream,"Generating state tables in dot file ...");
	            
	            String runCMD = "";
	            
	            String[] runCommandArray = new String[3];
	     
	            // A shell is needed because the command uses a pipe and redirection, which exec
	            // does not interpret. An exact "Windows 95" gets command.com, any other Windows
	            // name gets cmd.exe, and everything else gets sh -c.
	            if(OS.equals("Windows 95")){
	            	runCommandArray[0] = "command.com";
	            	runCommandArray[1] = "/c";
	            }
	            else if (OS.startsWith("Windows"))
	            {
	            	runCommandArray[0] = "cmd.exe";
	            	runCommandArray[1] = "/c"; 
	            } 
	      	  	else
	            {
	      	  		runCommandArray[0] = "sh";
	      	  		runCommandArray[1] = "-c";
	            }
	      	  
	            // Only printed to the console; the command actually run is the one in
	            // runCommandArray[2].
	            runCMD = "." + File.separator +"pan" + " -D | " + store.getString("stringDotPath") + " > " + fileName;
	      	  	
	      	  	// The trailing newline becomes part of the shell command text. The dot path and the
	      	  	// file name are quoted, as either may contain spaces.
	      	  	runCommandArray[2] = "." + File.separator +"pan" + " -D | \"" + store.getString("stringDotPath") + "\" > \"" + fileName + "\"\n";
	      	  	
	            printMessageToConsole(compilerMsg,runCMD + "\n");

	            // ./pan -D | dot > model-automata
	            Process run = Runtime.getRuntime().exec(runCommandArray  , null, workDir);
	            
	            // dot's stdout goes into the file by redirection, so stderr is the only stream
	            // left to read.
	            BufferedReader outputError = new BufferedReader(new InputStreamReader(run.getErrorStream()));

	            String runTimeErrorLine = "";
	           
	            while((runTimeErrorLine = outputError.readLine())!=null)
	            {
	              printMessageToConsole(compilerMsg,runTimeErrorLine);
	            }
	            
	            // Under sh the exit value of a pipeline is that of its last command, dot.
	            exitValueRun = run.waitFor();
	            
	            outputError.close();
	            
	            // Open the generated dot file
	            BufferedReader in = new BufferedReader(new FileReader(workDir.toString() + File.separator + fileName));
	            
	            // collect the names of all digraphs
	            String line = "";
	            
	            while ((line = in.readLine()) != null) {
	              if(line.startsWith("digraph"))
	              {
	                // E.g. "digraph   p_main {" becomes "digraph p_main {", whose split gives
	                // tokens[1] = "p_main". A "digraph" line with no second token throws here,
	                // which the catch turns into exit value -1.
	                line = replaceMultiSpace(line);
	                String[] tokens = line.split(" ");
	                automata.add(tokens[1]);
	              }
	            }
	            
	            in.close();
	            
	          }catch(Exception e)
	          {
	            // the verifier could not be run or its dot file read
	            printMessageToConsole(compilerMsg,e.toString());
	            exitValueRun = -1;
	          }finally{

	            if(exitValueRun != 0)
	            {
	              printMessageToConsole(compilerMsg,"Automata View: Run-Time Error - Process ExitValue: " + exitValueRun);	
	              return;
	            } 
	          }
	          
	          
	          // generate graphs
	          int exitValueDot = 0;
	          
	          try
	          {
	            if(monitor.isCanceled()) return;
	            
	            monitor.setTaskName("Generating automata view output files ...");
	            printMessageToConsole(stream,"Generating automata view output files ..." );
	            
	            String dotCMD = "";
	            String graphvizDotCMD = "";
	            String fileFormat = "";
	            
	            dotCMD = store.getString("stringDotPath");
	            // The format goes straight into the -T option, e.g. "png" gives "-Tpng".
	            fileFormat = store.getString("stringAutomataFileFormat");
	            
	            // dot -O -T<format> model-automata
	            graphvizDotCMD = dotCMD + " -O -T" + fileFormat + " " + fileName;
	            
	            printMessageToConsole(compilerMsg,graphvizDotCMD + "\n");

	            // the arguments are passed as a list, so a dot path or file name with spaces stays one argument
	            Process generateGraphs = Runtime.getRuntime().exec(new String[] { dotCMD, "-O", "-T" + fileFormat, fileName }, null, workDir);
	            
	            BufferedReader dotOutputError = new BufferedReader(new InputStreamReader(generateGraphs.getErrorStream()));

	            String dotOutputErrorLine = "";
	           
	            while((dotOutputErrorLine = dotOutputError.readLine())!=null)
	            {
	              printMessageToConsole(compilerMsg,dotOutputErrorLine);
	            }

	            exitValueDot = generateGraphs.waitFor();

	            dotOutputError.close();

	          }catch(Exception e)
	          {
	            // dot could not be run
	            printMessageToConsole(compilerMsg,e.toString());
	            exitValueDot = -1;
	          }finally{

	            if(exitValueDot != 0)
	            {
	              printMessageToConsole(stream,"Automata View: Generate-Graph Error - Process ExitValue: " + exitValueDot);	
	              return;
	            } 
	          }
	      	  
	          // Reached only when all three steps succeed; the early returns skip it.
	          monitor.done();
	        }
	      });
	    }catch (InvocationTargetException e)
	    {
	      // Failures of dialog.run are printed to stderr only, and execution continues to the
	      // dialog check below.
	      e.printStackTrace();}
	    catch (InterruptedException e)
	    {
	      e.printStackTrace();
	    }
	    
	    // A value of "0" shows the selection dialog; any other value skips it. After an early
	    // return automata may be empty or partial here.
	    if(store.getString("stringAutomataViewDialog").equals("0"))
	    {
	      // A fresh top-level Shell serves as parent and is disposed once the dialog has been
	      // closed.
	      Shell parent = new Shell();
	      AutomataViewSelectionDialog selectionDialog = new AutomataViewSelectionDialog(parent);
	      selectionDialog.setFileName(fileName);
	      selectionDialog.setWorkDir(workDir);
	      selectionDialog.setOS(OS);
	      selectionDialog.setStream(stream);
	      selectionDialog.setPath(path);
	      selectionDialog.open(automata);
	      // open returns once the dialog is closed
	      parent.dispose();
	    }
	  }

	  // number of error
	  public  void getErrors(String line)
	  {
	    // Words are split on single spaces, and the word after "errors:" is parsed into
	    // countError. E.g. "depth reached 7, errors: 1" sets countError to 1.
	    Scanner scanner = new Scanner(line);
	    scanner.useDelimiter(" ");
	    String word = "";
	    while (scanner.hasNext())
	    {
	      word = scanner.next();
	      if (word.compareTo("errors:") == 0)
	      {
	        try{
	            // Throws and is ignored when "errors:" is the last word, when the next word is not
	            // numeric, or when a double space yields an empty word. countError then keeps its
	            // previous value; with several matches the last parsed one wins.
	            countError = Integer.parseInt(scanner.next());
	        }catch(Exception e)
	        {

	        }
	      }

	    }
	    scanner.close();
	  }
	  
	  public void setConsole()
	  {
	    // Gives the console the model path and action name before findCreateConsole is called on
	    // it.
	    promelaConsole = new SpinConsole();
	    promelaConsole.file = path;
	    promelaConsole.parentAction = parentAction;
	  }

	  // print out the text to the console
	  public void printMessageToConsole(MessageConsoleStream stream, String line)
	  {
	    // Exceptions from the stream are swallowed so that a console failure does not abort the
	    // build step that is logging.
	    try {
	    	
	      stream.println(line);
	      
	    }catch (Exception e)
	    {
	    }
	  }

	  // get the directory path
	  public String getFolder(String path)
	  {
	    String folder = "";
	    int lastChar = 0;
	    // Only File.separatorChar counts, so on Windows a '/' in the path is not treated as a
	    // separator.
	    for (int i = 0; i < path.length(); i++)
	      if (path.charAt(i) == File.separatorChar)
	      {
	        lastChar = i;
	      }
	    // E.g. "/home/u/model.pml" has its last '/' at index 7, giving "/home/u". With no
	    // separator, or only a leading one, lastChar stays 0 and the result is "".
	    folder = path.substring(0, lastChar);

	    return folder;
	  }
	  
	  private String replaceMultiSpace(String _line)
	  {
	    // Only leading spaces are stripped; a leading tab is turned into a single space by the
	    // next step instead.
	    if(_line.startsWith(" "))
	    {
	      _line = _line.replaceFirst("[ ]+", "");
	    }
	    // collapse runs of spaces or tabs into a single space
	    _line =  _line.replaceAll("([ ]+)|([\t]+)"," ");

	    return _line;
	  }
	
}
