/*
 * Runs a Spin model-checking verification for a Promela file. The constructor reads tool settings
 * from the plugin preference store and, only when both the Spin and C compiler paths are set,
 * starts the run; otherwise it warns on the console and in a dialog. Inside a cancellable progress
 * dialog, runVerification compiles pan.c in the model's folder with flags built from preferences,
 * then runs the resulting pan through the platform shell, echoing every output line to a Spin
 * console. Each pan line is scanned for an "errors:" count, which decides whether a final warning
 * about an error trail is shown.
 */
package org.um.feri.spin.rcp.spin_comm;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Scanner;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * All work begins in the constructor on the caller's thread; the progress dialog forks the
 * compile-and-run work and blocks the caller until it ends.
 */
public class Verification extends Thread{
	String path = "";
	String parentAction = "Verification";
	SpinConsole promelaConsole; 
	IPreferenceStore store;
	MessageConsole console;
	MessageConsoleStream stream;
	/**
	 * Holds the last number parsed after an "errors:" token in pan's output; it stays 0 when no
	 * such token appears or its value does not parse.
	 */
	public int countError = 0;
	
	public Verification (String path){
		this.path = path;
		
		store = Activator.getDefault().getPreferenceStore();			
		// Must come before findCreateConsole, because promelaConsole is only created inside
		// setConsole.
		setConsole();		
		console = promelaConsole.findCreateConsole();
        stream = console.newMessageStream();
		
		// Both preferences must be non-empty; the Spin path itself is used only by getSpinVersion.
		if((store.getString("stringSpinPath").compareTo("")!=0)&&(store.getString("cCompilerPath").compareTo("")!=0)){
			runVerification();					
		}else{
			stream.println("Verification: Spin or C compiler path is not set!\nPlease check Spin Preference Page.");
			MessageDialog.openWarning(null, "Error - Spin or C compiler path is not set",
					"Spin or C compiler path is not set!\nPlease check Spin Preference Page.");			
		}
	}	
	
	public void runVerification(){	
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);
		
		try{
		dialog.run(true, true, new IRunnableWithProgress(){
		      		public void run(IProgressMonitor monitor){
		      			
		      			// Skips all work if the dialog was already cancelled before the runnable
		      			// started.
		      			if (dialog.getReturnCode() == Window.CANCEL){		      				
		      				return;
		      			}
		      			monitor.beginTask("Compiling the verifier pan.c ...", IProgressMonitor.UNKNOWN);
		
		      			
		      			// Holds the shell, its command flag and the pan command line, so the
		      			// shell, not Java, splits pan's parameter string.
		      			String[] runCommandArray= new String[3];
						String OS = System.getProperty("os.name");
						if( OS.equals( "Windows 95" ) ) {
							runCommandArray[0]= "command.com" ;
							runCommandArray[1]= "/c" ;
						} 
						else if( OS.startsWith( "Windows" ) ) {
							runCommandArray[0]= "cmd.exe" ;
							runCommandArray[1]= "/c" ;
						} 
						else { // assume Unix or Linux
							runCommandArray[0]= "sh" ;
							runCommandArray[1]= "-c" ;
						}
		      	   		
		      	   		String gccCMD = store.getString("cCompilerPath");
		      	   		String compileCMD = "";
		      	   		String runCMD = "";
		      	   		File workDir = new File(getFolder(path));
		      	   		// Any pan.exe left in the model's folder from an earlier run is deleted
		      	   		// before compiling.
		      	   		File pan = new File(workDir.toString()+File.separator+"pan.exe");
		      	   		if(pan.exists()){
		      	   			pan.delete();
		      	   		}
		      	   	    // getVeriParameters supplies its own leading space, so with "gcc" and
		      	   	    // "-DMEMLIM=1024 -DSAFETY" this becomes "gcc -DMEMLIM=1024 -DSAFETY -w -o
		      	   	    // pan pan.c".
		      	   	    compileCMD = gccCMD+getVeriParameters()+" -w -o pan pan.c";
		      	   	    // On Unix with default settings this gives "./pan -m10000 ..."; the run
		      	   	    // parameters are built here, outside any try block, so an exception from
		      	   	    // them leaves the runnable and surfaces through dialog.run.
		      	   	    runCMD = "."+File.separator+"pan"+getRunParameters();		      	   	    
		      	   	    runCommandArray[2]= runCMD;
		      	   		int exitValueCompile = 0;		      			
		      			try{
		      				printMessageToConsole(stream, "Starting verification...");
		      				printMessageToConsole(stream, compileCMD);		
		      				// Runtime.exec(String) splits the command at whitespace without shell
		      				// quoting, and runs it in the model's folder.
		      				Process compile = Runtime.getRuntime().exec(compileCMD, null, workDir);
		      				BufferedReader compilerOutput =
		      	            		new BufferedReader(new InputStreamReader(compile.getErrorStream()));
		      				
		      				String compileTimeLine = "";
		      				// Compiler diagnostics come from the error stream, read to its end
		      				// before waiting for the exit value.
		      				while((compileTimeLine = compilerOutput.readLine()) != null){
		      					printMessageToConsole(stream, compileTimeLine);
		      				}
		      				
		      				exitValueCompile = compile.waitFor();
		      				compilerOutput.close();
		      			}catch(Exception e){			
		      				// the compiler could not be run: no verifier to run next
		      				printMessageToConsole(stream, e.toString());
		      				exitValueCompile = -1;
		      			}finally{
		      				// This runs even when exec threw, which sets exitValueCompile to -1,
		      				// so pan does not run.
		      				if (exitValueCompile != 0) {
		      					printMessageToConsole(stream, "Verification: Compile-Time Error - Process ExitValue: " + 
		      							exitValueCompile);
		      					return;
		      				}      				
		      			}
		      			      			
		      			int exitValueRun = 0;		      			
		      			try {
		      				// Cancellation is checked only here, between compiling and running.
		      				if(monitor.isCanceled()){
	      	       				return;
	      	       			}	      	       			
		      				monitor.setTaskName("Executing the verifier pan ...");
							printMessageToConsole(stream, runCMD);
							printMessageToConsole(stream, "Verification result:\n");
							ProcessBuilder pb = new ProcessBuilder(runCommandArray);
		      				pb.directory(workDir);
		      				// Merging stderr into stdout lets one reader drain both, so error text
		      				// is also scanned by getErrors.
		      				pb.redirectErrorStream(true);
		      				Process run = pb.start();	
					        BufferedReader output = 
					        		new BufferedReader(new InputStreamReader(run.getInputStream()));					      
					        String runTimeLine = "";
					        runTimeLine = output.readLine();
					        while ( runTimeLine != null ){
					            // Every line is scanned, so the last "errors:" value pan prints is
					            // the one kept.
					            getErrors(runTimeLine);
					        	printMessageToConsole(stream, runTimeLine);
					            runTimeLine = output.readLine();
					       	}
	        	       		
	        	       		output.close();
	        	       		exitValueRun = run.waitFor();
	        	       		printMessageToConsole(stream, "\n");
						} catch (Exception ex){
							// An exception here leaves exitValueRun at 0, so no run-time error
							// message follows.
							ex.printStackTrace();
						}finally{
							// pan's exit value, read once its output has ended
							if(exitValueRun != 0){
							    printMessageToConsole(stream, "Verification: Run-Time Error - Process ExitValue: " + exitValueRun);
	        	            	return;
							}
	        	        }
		      			// Reached only when both processes exit with 0; the early returns skip it.
		      			monitor.done();
		      		}
	   	});
		}catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}catch (InterruptedException e1) {
			e1.printStackTrace();
		}		 
		
       	// Runs after dialog.run has returned, so countError reflects the lines pan printed during
       	// this run.
       	if( countError>0 ){
       		MessageDialog.openWarning(null, "Error found in verification",
					 "Error was found in verification.\nTo replay error trail, perform a guided simulation.");
       	}
	}
	
	/**
	 * Splits the line at single spaces; when a token equals "errors:", the next token is parsed,
	 * so "... errors: 2" sets countError to 2. A missing or non-numeric next token throws, which
	 * is swallowed and leaves the count unchanged, as does "errors:" followed by two spaces, since
	 * the empty token between them fails to parse.
	 */
	public void getErrors(String line){
        Scanner scanner = new Scanner(line);
        scanner.useDelimiter(" ");
        String word = "";        
       
        while(scanner.hasNext() ){            
        	 word = scanner.next();
            if( word.compareTo("errors:") == 0 ){
            	try{
            		countError = Integer.parseInt(scanner.next());
            	} catch (Exception e){}
            }                 
        }    
        scanner.close();      
    }
	
	/**
	 * A user-params flag of 1 takes the raw compile-time string; otherwise the flags come from
	 * individual options. A non-empty result gets a leading space so it can be appended to the
	 * compiler path.
	 */
	public String getVeriParameters(){
		String gccParameters = "";
		int userParamsBool = store.getInt("stringUserParams");
		if (userParamsBool == 1){
			gccParameters = store.getString("stringCompileTime");				
		}else{
			gccParameters = getClickedVeriParameters();
		}		
		if (gccParameters.compareTo("")!= 0){
			return " " + gccParameters;
		}		
		return gccParameters;
	}	
	
	/**
	 * Builds the -D flags from option settings, starting with MEMLIM, which is added even when the
	 * memory value is empty. For example, safety 0, never claim 0 and search mode 1 give
	 * "-DMEMLIM=... -DSAFETY -DNOCLAIM -DBITSTATE" plus any flags from the remaining options.
	 */
	public String getClickedVeriParameters(){
		String clickedParameters = "";
		int safety						= store.getInt("stringSafetyLiveness");
		int nonProgressAcceptance		= store.getInt("stringNonProgressAcceptance");
		int withWeakFairness			= store.getInt("stringWeakFairness");
		int applyNeverClaim				= store.getInt("stringApplyNeverClaim");
		int checkXrXs					= store.getInt("stringCheckXRXS");
		int searchMode 					= store.getInt("stringExhaustiveSupertraceHash");
		String memLimit 				= store.getString("stringPhysicalMemory");
		int findShortestTrail 			= store.getInt("stringFindShortestTrail");
		int useBreadthFirst 			= store.getInt("stringUseBreadthFirstSearch");
		int usePartialReduction 		= store.getInt("stringUsePartialOrder");
		int useCompression	 			= store.getInt("stringUseCompression");
		int addComplexity				= store.getInt("stringAddComplexityProfiling");
		int computeVariableRanges 		= store.getInt("stringComputeVariableRanges");		
		String extraCompileTime 		= store.getString("stringExtraCompileTime");
		
		clickedParameters = "-DMEMLIM=" + memLimit;
		if (safety == 0){
			clickedParameters += " -DSAFETY";	
		}else {
			if (nonProgressAcceptance == 0){
				clickedParameters += " -DNP";
			}					   
			// Starts a separate "spin -V" process, and only in the liveness branch.
			String spinVersion = getSpinVersion();
			// With weak fairness off, -DNOFAIR is added except for Spin 6.2.4 to 6.2.7. A version
			// that cannot be read is none of them.
			if (spinVersion == null) spinVersion = "";
			if (withWeakFairness == 0 && !(spinVersion.equals("6.2.4") 
					|| spinVersion.equals("6.2.5") 
					|| spinVersion.equals("6.2.6") 
					|| spinVersion.equals("6.2.7")) ){
				clickedParameters += " -DNOFAIR";
			} else if (withWeakFairness == 1){
				clickedParameters += " -DNFAIR=3";
			}
		}		
		if (applyNeverClaim == 0){
			clickedParameters += " -DNOCLAIM";
		}
		if (checkXrXs == 0){
			clickedParameters += " -DXUSAFE";
		}
		// 0 means exhaustive search with no flag, 1 selects bitstate, and any other value selects
		// hash compaction.
		if (searchMode == 0){
			// Default value, no options
		}else if (searchMode == 1){
			clickedParameters += " -DBITSTATE";
		}else{
			clickedParameters += " -DHC";
		}
		if (findShortestTrail == 1){
			clickedParameters += " -DREACH";
		}
		if (useBreadthFirst == 1){
			clickedParameters += " -DBFS";
		}
		if (usePartialReduction == 0){
			clickedParameters += " -DNOREDUCE";
		}
		if (useCompression == 1){
			clickedParameters += " -DCOLLAPSE";
		}
		if (addComplexity == 1){
			clickedParameters += " -DPEG";
		}
		if (computeVariableRanges == 1){
			clickedParameters += " -DVAR_RANGES";
		}	
		if ( extraCompileTime.compareTo("") != 0 ){
			clickedParameters += " ".concat(extraCompileTime);
		}
		
		return clickedParameters;
	}
	
	public String getRuntimeParameters(){
		String runtimeParameters = "";
		int	applyNeverClaim		  = store.getInt("stringApplyNeverClaim");
		String maximumSearch      = store.getString("stringMaximumSearch");
		int searchMode			  = store.getInt("stringExhaustiveSupertraceHash");
		String nrHashFunctions    = store.getString("stringNRHashFunctions");
		String estimatedStateSpaceSize = store.getString("stringEsitmatedStateSpace");
		int safety				= store.getInt("stringSafetyLiveness");
		int assertions 	= store.getInt("stringAssertions");
		int invalid_endstates 	= store.getInt("stringInvalidEndstates");
		int nonProgressAcceptance		= store.getInt("stringNonProgressAcceptance");
		int withWeakFairness			= store.getInt("stringWeakFairness");
		int reportUnreachableCode = store.getInt("stringReportUnreachableCode");
		int stopError             = store.getInt("stringStopError");
		String stopErrorValue     = store.getString("stringStopErrorValue");
		int saveAllErrorTrails    = store.getInt("stringSaveAllError");
		int findShortestTrail     = store.getInt("stringFindShortestTrail");
		String extraRuntime 	  = store.getString("stringExtraRuntime");
		int LTLNC     = store.getInt("stringLTLNC");
		String LTLFormulaName     = store.getString("stringLTLFormulaName");
		
		// An empty maximum search depth falls back to -m10000.
		if(!"".equals(maximumSearch)){
			runtimeParameters +=  "-m"+maximumSearch;
		}else{
			runtimeParameters +=  "-m10000";
		}		
		if( searchMode==1 ){
			if( !"".equals(nrHashFunctions) ){
				runtimeParameters +=  " -k"+nrHashFunctions;
			}
			if( !"".equals(estimatedStateSpaceSize) ){	
				// hash table size exponent for the expected number of states
				int nrOfStates = Integer.parseInt(estimatedStateSpaceSize);
				// N is ceil(log2(states * 1000)); for 1000000 states log2(1e9) is about 29.9,
				// giving -w30. A non-numeric estimate makes parseInt throw.
				int N = (int) Math.ceil((Math.log(nrOfStates) + Math.log(1000)) / Math.log(2));
				runtimeParameters +=  " -w"+N;
			}		
		}			
		if(safety==0){
			if(assertions==0){
				runtimeParameters +=  " -A";
			}
			if(invalid_endstates==0){
				runtimeParameters +=  " -E";
			}
		}else{
			// 0 checks non-progress cycles with -l, 1 checks acceptance cycles with -a, and other
			// values add neither.
			if( nonProgressAcceptance==0 ){
				runtimeParameters +=  " -l";
			}else if( nonProgressAcceptance==1 ){
				runtimeParameters +=  " -a";
			}
			if(withWeakFairness==1){
				runtimeParameters +=  " -f";
			}
		}			
		if(reportUnreachableCode==0){
			runtimeParameters +=  " -n";
		}			
		// Stop-error 0 uses the user's count as -cN, 1 gives -c0, and other values add no -c flag.
		if(stopError==0){
			runtimeParameters +=  " -c"+stopErrorValue;
		}
		if(stopError==1){
			runtimeParameters +=  " -c0";
		}
		if(saveAllErrorTrails==1){
			runtimeParameters +=  " -e";
		}
		if( findShortestTrail==1 ){
			runtimeParameters +=  " -i";
		}				
		if( extraRuntime.compareTo("")!=0 ){
			runtimeParameters +=  " "+extraRuntime;
		}
		// The LTL formula is named with -N only when the never claim is applied, LTLNC is 0 and
		// the name is non-empty.
		if ((applyNeverClaim == 1) && (LTLNC == 0) && (LTLFormulaName.length() > 0)){
			runtimeParameters +=  " -N "+LTLFormulaName;
		}		
		return runtimeParameters;
	}
	
	/**
	 * Mirrors getVeriParameters: raw run-time string when the user-params flag is 1, generated
	 * flags otherwise, with a leading space when non-empty.
	 */
	public String getRunParameters(){
		String runParameters = "";
		int userParamsBool = store.getInt("stringUserParams");		
		if(userParamsBool==1){
			runParameters = store.getString("stringRunTime");
		}else{
			runParameters = getRuntimeParameters();
		}
		if( runParameters.compareTo("")!=0 ){
			return " "+runParameters;
		}		
		return runParameters;
	}
	
	public void setConsole(){		
		// A fresh SpinConsole is made for each verification and tagged with the model file and the
		// action name.
		promelaConsole = new SpinConsole();
		promelaConsole.file = path;
		promelaConsole.parentAction = parentAction;
	}
	
	/**
	 * Console write failures are swallowed so output problems never stop the verification.
	 */
	public void printMessageToConsole(MessageConsoleStream stream, String line){
		try{
			stream.println(line);
		}catch(Exception e){}
	}
	
	/**
	 * Returns the text before the last separator, so "/work/models/a.pml" gives "/work/models"; a
	 * path with no separator gives "".
	 */
	public String getFolder(String path) {
		String folder = "";
		int lastChar = 0;
		for(int i=0;i<path.length();i++){
			if( path.charAt(i) == File.separatorChar )
				lastChar = i;
		}

		folder = path.substring(0, lastChar); 
		return folder;
	}
	
	private String getSpinVersion(){
		IPreferenceStore store= Activator.getDefault().getPreferenceStore();
		String line = "";
		String[] spinFirstLineTokens = null;
		String spinVersion = null;
				
		try{
			// The executable path and "-V" are passed as separate array elements, so a path
			// containing spaces is not split.
			Process proc = Runtime.getRuntime().exec(new String[] { store.getString("stringSpinPath"), "-V" });
			BufferedReader inputFromSpin = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			while( (line= inputFromSpin.readLine()) != null){
				if(line.startsWith("Spin Version")){
					spinFirstLineTokens = line.split(" ");
					// Takes the third space-separated token of a line starting "Spin Version", so
					// "Spin Version 6.4.9 --" yields "6.4.9"; the result stays null if no such
					// line appears or the process fails.
					spinVersion = spinFirstLineTokens[2];
				}				
			}
			inputFromSpin.close();
		}
		catch( Exception ex ){
			ex.printStackTrace();
		}
		
		return spinVersion;
	}
}
