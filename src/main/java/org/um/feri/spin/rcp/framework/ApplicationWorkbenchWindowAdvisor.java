/*
 * Configures the main workbench window: its size, bars and a title made of the application's
 * bundle version and the version that the Spin executable reports. Building the title runs Spin
 * once and stores its version in the preference store and in MSCParser. On close it saves the
 * workspace. After opening it hides two text-editor action sets in every window.
 */
package org.um.feri.spin.rcp.framework;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.um.feri.spin_msc_generator.parser.MSCParser;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {
    public IPreferenceStore store;
	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}
	
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setInitialSize(new Point(400, 300));
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		configurer.setTitle(getSpinRCPVersion() + "   ::   " +getSpinVersion());
		configurer.setShowProgressIndicator(true);
	}

	public String getSpinRCPVersion() {
		String spinRCPVersionRecord = Activator.getDefault().getBundle().getVersion().toString();
		int spinRCPVersionRecordLength = spinRCPVersionRecord.length();
		// version record ends with ".yyyyMMdd"
		String spinRCPVersion = spinRCPVersionRecord.substring(0,spinRCPVersionRecordLength-10);
		String spinRCPVersionDate = spinRCPVersionRecord.substring(spinRCPVersionRecordLength-8);
		SimpleDateFormat dateOldFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
		SimpleDateFormat dayOldFormat = new SimpleDateFormat("d", Locale.US);
		SimpleDateFormat monthOldFormat = new SimpleDateFormat("MMMM", Locale.US);
		SimpleDateFormat yearOldFormat = new SimpleDateFormat("yyyy", Locale.US);
		try {
			Date date = dateOldFormat.parse(spinRCPVersionDate);
			String day = dayOldFormat.format(date);
			String month = monthOldFormat.format(date);
			String year = yearOldFormat.format(date);
			// Produces the day without a leading zero, the full month name in US English, then the
			// four-digit year.
			spinRCPVersionDate = day + " " + month + " " + year;
			spinRCPVersion = "SpinRCP Version " + spinRCPVersion + " -- " + spinRCPVersionDate;
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return spinRCPVersion;
	}
	
	public String getSpinVersion() {
		String spinVersion = "";
		String line = "";
		Process proc;
		store = Activator.getDefault().getPreferenceStore();
		String spin_path = store.getString("stringSpinPath");
		try {
			// Runs the executable set in the "stringSpinPath" preference with -V. If exec or
			// reading fails, the exception is printed and spinVersion stays empty.
			proc = Runtime.getRuntime().exec(new String[] { spin_path, "-V" });
			BufferedReader inputFromSpin = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			while((line = inputFromSpin.readLine()) != null) {
				// Keeps the last output line that starts with "Spin Version". The loop ends only
				// when Spin closes its output.
				if (line.startsWith("Spin Version")) spinVersion = line;
			}
			inputFromSpin.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Stored even when empty, so a failed lookup overwrites any earlier value.
		store.setValue("spinVersion", spinVersion);
		MSCParser.setSpinVersion(spinVersion);
		return spinVersion;
	}
	
	public boolean preWindowShellClose() {
		try {
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (CoreException e) {
		}
		// Closing is never vetoed; a CoreException from the save is ignored.
		return true;
	}

	public void postWindowOpen() {
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++) {
			IWorkbenchPage page = windows[i].getActivePage();
			if (page != null) {
				page.hideActionSet("org.eclipse.ui.edit.text.actionSet.annotationNavigation");
				page.hideActionSet("org.eclipse.ui.edit.text.actionSet.navigation");
			}
		}
	}
	
}
