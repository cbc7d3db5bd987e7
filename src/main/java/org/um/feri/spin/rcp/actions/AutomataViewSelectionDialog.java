/*
 * Lets the user pick one of several automaton views and opens the matching file with the system's
 * default viewer. `open` builds a modal shell with one push button per choice plus a Quit button,
 * then runs its own event loop until the shell is disposed. Pressing a choice button turns the
 * button's index into a file name, adds the extension from the preference store, and runs an
 * OS-specific shell command in `workDir`. If that command exits non-zero, the file is opened
 * through `java.awt.Desktop` instead. `fileName`, `workDir`, `OS` and `stream` must be set before
 * `open`, because the button handlers read them.
 */
package org.um.feri.spin.rcp.actions;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.framework.Activator;

public class AutomataViewSelectionDialog extends Dialog {

	String path="";
	private String fileName;
	private File workDir;
	private String OS;
	private int pressed=-1;
	/**
	 * `open` builds its buttons from its parameter, not from this list; `getChoices` and
	 * `setChoices` only read and replace the field.
	 */
	private ArrayList<String> choices=new ArrayList<String>(); 
	private MessageConsoleStream stream;
	private IPreferenceStore store; 	
	private Desktop desktop;
	private Desktop.Action action;
	
	public void setPath(String path)
	{
		this.path=path;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName=fileName;
	}

	public void setWorkDir(File workDir)
	{
		this.workDir=workDir;
	}
	
	public void setOS(String oS)
	{
		OS=oS;
	}
	 
	public ArrayList<String> getChoices() {
		return choices;
	}

	public void setChoices(ArrayList<String> choices) {
		this.choices = choices;
	}
	
	public void setStream(MessageConsoleStream stream)
	{
		this.stream=stream;
	}
	
	public AutomataViewSelectionDialog(Shell parent) {
		super(parent);
		
	}

	 public void setStore(IPreferenceStore store)
	 {
		 this.store=store;
	 }
	 public void open(ArrayList<String> choices) {
	    
		Shell parent = getParent();
	    // The shell is application-modal and stays on top, so the user must pick a view or quit
	    // before going back to other windows.
	    final Shell shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.ON_TOP | SWT.MIN | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
	    shell.setText("Select the automaton to view");
	    shell.setMinimumSize(300,100);
	    GridLayout gridLayout = new GridLayout ();
	    gridLayout.numColumns = 1;
	    shell.setLayout(gridLayout);
	    
	    
	    // Each button's listener is created with its loop index, so the handler can tell which
	    // choice was pressed without looking up its text.
	    for(int counter=0;counter<choices.size();counter++)
	    {
	    	 Button btn = new Button(shell, SWT.PUSH);
	 	    btn.setText(choices.get(counter));
	 	    // each control takes its own layout data
	 	    btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	 	   btn.addListener(SWT.Selection, new InteractiveListener(counter) {
		   		      public void handleEvent(Event e) {

		    	  
		
		    	  pressed=getIdentificator();
		    	 
		    	  int exitValueViewAutomata=0;  
		    	  try 
		    	  {
		    		  printMessageToConsole(stream,"Opening automata view ...");	
		    		  
		    		  String viewAutomatonFileName;
		    		  int j=0;		
		    		  // Index 0 maps to the bare file name and any other index n maps to
		    		  // fileName.(n+1); for example, with fileName "model", button 2 opens
		    		  // "model.3" plus the extension.
		    		  if (pressed!=0 && pressed!=-1)
		    		  {
		    			  j=pressed+1;
		    			  
		  				  viewAutomatonFileName=fileName+"."+Integer.toString(j);		  			 
		    		  }
		    		  else
		    		  {
		    			  viewAutomatonFileName=fileName;
		    		  }
			      
				      String[] viewCommandArray=new String[3];
		
		    
				      // "Windows 95" must be tested before the general "Windows" prefix, otherwise
				      // it would get `cmd.exe` instead of `command.com`.
				      if (OS.equals("Windows 95"))
				      {
				    	  viewCommandArray[0]="command.com"; 
					      viewCommandArray[1]="/c";
				    	  
				      }
				      else if (OS.startsWith("Windows"))
				      {
				    	  viewCommandArray[0]="cmd.exe";
					      viewCommandArray[1]="/c";
				      }
				      else                             
				      {
				    	  viewCommandArray[0]="sh";
					      viewCommandArray[1]="-c";
				      }
				     // The store is fetched again on every press, so the current file-format
				     // preference is used and any store passed to `setStore` is replaced.
				     store = Activator.getDefault().getPreferenceStore(); 			
		    		  String fileFormat=store.getString("stringAutomataFileFormat");
				      if (OS.startsWith("Windows"))
				      {
				    	  // The empty quoted title makes `start` treat the next quoted string as
				    	  // the file to open, not as a window title.
				    	  viewCommandArray[2]="start \"\" " + quoteArgument(viewAutomatonFileName+"."+ fileFormat);
				      }
				      else
				      {
				    	  viewCommandArray[2]="start " + quoteArgument(viewAutomatonFileName+"."+ fileFormat);
				      }
			          printMessageToConsole(stream,viewCommandArray[2]+"\n");
			          // A null environment array makes the child inherit this process's
			          // environment, and `workDir` makes the relative file name resolve against
			          // the model's folder.
			          Process viewAutomata = Runtime.getRuntime().exec(viewCommandArray,null,workDir);
			          
			          exitValueViewAutomata=viewAutomata.waitFor();
			          // If the shell command fails, the file is opened through the desktop API
			          // instead, if the platform supports it.
			          if (exitValueViewAutomata!=0)
					   {
			        	     if (Desktop.isDesktopSupported()) 
					    	  {
					    	      desktop = Desktop.getDesktop();
					    	      action=Desktop.Action.OPEN;
					    	    	  File file =new File(workDir.toString()+ File.separator+viewAutomatonFileName+"."+fileFormat);
					    	     
					    	        try 
					    	        {
					    	            if (file.exists()) 
					    	            {
					    	               //open the file with the default application
					    	              desktop.open(file);
					    	              // Resetting the exit value stops the `finally` block
					    	              // from reporting an error after the fallback has worked.
					    	              exitValueViewAutomata=0;
					    	            }
					    	            else
					    	            {
					    	            	printMessageToConsole(stream,"Automata View: File " + file + " does not exist.");
					    	                
					    	            }
					    	        } 
					    	        catch (IOException e1) 
					    	        {
					    	           printMessageToConsole(stream,"Cannot perform the given operation to the " + file + " file");
					    	        	
					    	        }
					    	         	       
					    	        
					    	        
					    		     
					    	    }
					     }
				        	 
				  
			            }
			            
		           
		         
		   
		    		  catch(Exception ex)
		    		  {	  
		      
		      			ex.printStackTrace();
		    		  }
		
               
		    	  finally
		    	  {
		    		  // This runs even after an exception, so a non-zero exit code that no
		    		  // fallback cleared is still reported.
		    		  if (exitValueViewAutomata!=0)
		    		  {
		    			  printMessageToConsole(stream,"Automata View: Automata-View Error - Process ExitValue: " + exitValueViewAutomata); 
		    		  }
		    	  }
		      
		      }        
		    });
	    }
	   
	    
	    GridData button_data = new GridData();
	    button_data.horizontalAlignment = SWT.CENTER;
	    Button btnQuit=new Button(shell,SWT.PUSH);
	    btnQuit.setText("Quit");
	    btnQuit.setLayoutData(button_data);
	    btnQuit.addSelectionListener(new SelectionAdapter() {
		     public void widgetSelected(SelectionEvent e) {
		      
		        shell.close();
		      }
		    });
	 
	    shell.pack();
	    shell.open();
	    Display display = parent.getDisplay();
	    // `open` does not return until the shell is disposed, either by the Quit button or by the
	    // window's close control.
	    while (!shell.isDisposed()) {
	      if (!display.readAndDispatch())
	        display.sleep();
	    }
	
	   }
	 
	      
	/**
	 * On Windows, any double quotes are removed and the argument is wrapped in double quotes;
	 * otherwise it is single-quoted, with each embedded quote written as '\'' so that a'b becomes
	 * 'a'\''b'.
	 */
	private String quoteArgument(String arg)
	{
		if (OS.startsWith("Windows"))
		{
			return "\"" + arg.replace("\"", "") + "\"";
		}
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	/**
	 * Any exception from printing, including a null stream, is swallowed, so console output can
	 * never break the caller.
	 */
	public void printMessageToConsole(MessageConsoleStream stream,String line)
	{
		
		try
        {				
			stream.println(line);								
		}
        catch(Exception ex)
        {
            
        }
	}
}
