/*
 * A reusable SWT `Listener` that remembers an integer set at construction; subclasses override
 * `handleEvent` and read the value through `getIdentificator`.
 */
package org.um.feri.spin.rcp.actions;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class InteractiveListener implements Listener {
  
  ///////////////////////////////////////////
  // private data 
  ///////////////////////////////////////////
  
private  int identificator;


  ///////////////////////////////////////////
  // constructor
  ///////////////////////////////////////////
	 public InteractiveListener(int id)
	 {
		identificator=id;
		 
	 }

	 
	 /**
	  * Does nothing by itself; an anonymous subclass supplies the real behaviour.
	  */
	 public void handleEvent(Event event) 
	 {
		  
	 }
	 
	  
		public int getIdentificator() {
			return identificator;
		}
}
