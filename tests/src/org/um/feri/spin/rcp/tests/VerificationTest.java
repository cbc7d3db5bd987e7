/*
 * Drives the Spin menu's Verification action end to end: the preferences dialog it opens is
 * answered, then the console text, error dialogs, trail and never-claim files are checked. Some
 * tests set verification preferences in the store beforehand. Others change widgets of the
 * SpinVerificationPreferencePage inside the dialog through answer()'s callback, press Cancel and
 * check that the store kept its values. Profile tests save and reload a profile file in the
 * model's folder and call the private loader by reflection.
 */
package org.um.feri.spin.rcp.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;
import org.um.feri.spin.rcp.preferences.SpinVerificationPreferencePage;

public class VerificationTest extends SpinTestSupport {

	/**
	 * With %d = 2 the assertion fails after x = 1; with 1 it holds.
	 */
	private static final String MODEL = "byte x;\nactive proctype A() {\n\tx = 1;\n\tassert(x == %d)\n}\n";

	@After
	public void restoreSettings() {
		// Keys that tests set, or that the dialog may store, are reset after each test.
		for (String key : new String[] { "stringSafetyLiveness", "stringNonProgressAcceptance", "stringLTLNC",
				"stringLTLFormula", "stringApplyNeverClaim", "stringExtraCompileTime" })
			store.setToDefault(key);
	}

	private SpinVerificationPreferencePage page(Shell shell) {
		// The dialog is kept in its shell's data, and its selected page is expected to be the
		// verification page.
		return (SpinVerificationPreferencePage) ((PreferenceDialog) shell.getData()).getSelectedPage();
	}

	private File folder(IFile file) {
		return file.getRawLocation().toFile().getParentFile();
	}

	@Test
	public void assertionViolationIsReportedAndLeavesATrail() throws Exception {
		IFile file = openModel("model.pml", String.format(MODEL, 2));
		// null presses the dialog's default button; both answers are registered before the menu
		// step because each dialog blocks.
		answer("Preferences", null);
		answer("Error found in verification", "OK");
		spinMenu("Verification");
		String text = consoleWith("Spin [Verification]", "errors: 1");
		assertTrue(text, text.contains("spin -a -v model.pml"));
		// With default settings this exact compile line is expected, including the memory limit of
		// 1024.
		assertTrue(text, text.contains("gcc -DMEMLIM=1024 -DSAFETY -DNOCLAIM -DXUSAFE -O2 -w -o pan pan.c"));
		assertTrue(text, text.contains("assertion violated (x==2)"));
		assertTrue(answered.contains("Error found in verification"));
		// A failed search leaves model.pml.trail next to the model.
		assertTrue(new File(folder(file), "model.pml.trail").exists());
	}

	@Test
	public void holdingAssertionGivesNoWarning() throws Exception {
		openModel("model.pml", String.format(MODEL, 1));
		answer("Preferences", null);
		answer("Error found in verification", "OK");
		spinMenu("Verification");
		consoleWith("Spin [Verification]", "errors: 0");
		// The extra time lets a wrongly opened error dialog appear and be answered before the
		// check.
		pump(500);
		assertFalse(answered.contains("Error found in verification"));
	}

	@Test
	public void nonProgressCycleSearchCompilesWithNP() throws Exception {
		openModel("model.pml", "byte x;\nactive proctype A() {\n\tdo\n\t:: progress: x = 1 - x\n\tod\n}\n");
		// Going by the assertions below, these store values select a non-progress cycle search:
		// -DNP at compile time and -l for pan.
		store.setValue("stringSafetyLiveness", 1);
		store.setValue("stringNonProgressAcceptance", 0);
		answer("Preferences", null);
		spinMenu("Verification");
		String text = consoleWith("Spin [Verification]", "errors: 0");
		assertTrue(text, text.contains("-DNP -DNOFAIR"));
		assertTrue(text, text.contains("./pan -m10000 -l"));
		assertTrue(text, text.contains("non-progress cycles"));
	}

	@Test
	public void applyWritesTheNeverClaimOfTheFormulaThatVerificationUses() throws Exception {
		IFile file = openModel("model.pml", String.format(MODEL, 1));
		store.setValue("stringApplyNeverClaim", 1);
		// Inside the dialog: switch from the first LTL option to the second, fire Selection so the
		// page reacts as to a click, type a formula and press Apply; the default button then
		// closes the dialog.
		answer("Preferences", null, shell -> {
			SpinVerificationPreferencePage page = page(shell);
			page.ltlButton[0].setSelection(false);
			page.ltlButton[1].setSelection(true);
			page.ltlButton[1].notifyListeners(SWT.Selection, new Event());
			page.LTLFormulaText.setText("[] (x >= 0)");
			click(shell, "Apply");
		});
		spinMenu("Verification");
		String text = consoleWith("Spin [Never Claim Generation]", "Never claim written in file");
		assertTrue(text, text.contains("model.pml.ltl"));
		// The never-claim console message shows the file has been written, so it can be read
		// before verification ends.
		String claim = new String(Files.readAllBytes(new File(folder(file), "model.pml.ltl").toPath()));
		text = consoleWith("Spin [Verification]", "errors: 0");
		// The formula must reach spin -f quoted as one argument.
		assertTrue(text, text.contains("spin -a -v -f \"[] (x >= 0)\" model.pml"));
		assertTrue(text, text.contains("never claim         \t+"));
		assertTrue(claim, claim.matches("(?s)never\\s+\\{.*:: \\(\\(x >= 0\\)\\) -> goto.*"));
	}

	@Test
	public void compilerThatCannotStartStopsTheRun() throws Exception {
		openModel("model.pml", String.format(MODEL, 2));
		store.setValue("cCompilerPath", "/nonexistent/gcc");
		answer("Preferences", null);
		spinMenu("Verification");
		String text = consoleWith("Spin [Verification]", "Compile-Time Error");
		assertFalse(text, text.contains("Verification result"));
	}

	@Test
	public void spinPathWithASpaceIsOneArgument() throws Exception {
		IFile file = openModel("model.pml", "byte x;\nactive proctype A() {\n\tdo\n\t:: progress: x = 1 - x\n\tod\n}\n");
		File spin = new File(folder(file), "spin dir/spin");
		// A link named spin in a folder whose name has a space points at the first executable spin
		// found on PATH; the exists() check stops after the first link.
		spin.getParentFile().mkdirs();
		for (String dir : System.getenv("PATH").split(File.pathSeparator))
			if (!spin.exists() && new File(dir, "spin").canExecute())
				Files.createSymbolicLink(spin.toPath(), new File(dir, "spin").toPath());
		store.setValue("stringSpinPath", spin.getPath());
		store.setValue("stringSafetyLiveness", 1);
		store.setValue("stringNonProgressAcceptance", 0);
		answer("Preferences", null);
		spinMenu("Verification");
		String text = consoleWith("Spin [Verification]", "errors: 0");
		assertTrue(text, text.contains("-DNP -DNOFAIR"));
		// A window opened after the path change must still show Spin Version 6 in its title.
		IWorkbenchWindow second = PlatformUI.getWorkbench().openWorkbenchWindow(null);
		try {
			String title = second.getShell().getText();
			assertTrue(title, title.contains("   ::   Spin Version 6"));
		} finally {
			second.close();
		}
	}

	@Test
	public void pickedExtraItemFollowsTheImportedTextAndCancelTakesChoicesBack() throws Exception {
		IFile file = openModel("model.pml", String.format(MODEL, 1));
		final File profile = new File(folder(file), "profile.xml");
		// Arrays let the dialog callback hand results out, since variables captured by a lambda
		// must be effectively final.
		final String[] texts = new String[2];
		// Read before the dialog opens so the test can check that Cancel leaves the stored value
		// as it was.
		String extraAtOpen = store.getString("stringExtraCompileTime");
		answer("Preferences", "Cancel", shell -> {
			try {
				SpinVerificationPreferencePage page = page(shell);
				page.extraCompileTimeCombo.setText("-DVECTORSZ=2048");
				page.saveProfile(profile.getPath());
				// doLoadProfile is private, so it is called by reflection with the folder and the
				// file name.
				Method load = SpinVerificationPreferencePage.class.getDeclaredMethod("doLoadProfile", String.class, String.class);
				load.setAccessible(true);
				load.invoke(page, profile.getParent(), profile.getName());
				// Picks item 0 and fires Selection; the expected text is the imported text, a
				// space, then that item.
				page.extraCompileTimeCombo.select(0);
				page.extraCompileTimeCombo.notifyListeners(SWT.Selection, new Event());
				texts[0] = page.extraCompileTimeCombo.getText();
				texts[1] = page.extraCompileTimeCombo.getItem(0);
				// Changed in the dialog; after Cancel the test expects stringApplyNeverClaim to
				// still be 0.
				page.btnARC[0].setSelection(true);
				page.btnARC[0].notifyListeners(SWT.Selection, new Event());
			} catch (Exception e) {
				// Consumer cannot throw checked exceptions, so they are wrapped.
				throw new RuntimeException(e);
			}
		});
		spinMenu("Verification");
		// Waits up to 30 s for the dialog to have been answered before the callback's results are
		// read.
		waitUntil(() -> answered.contains("Preferences"), 30000);
		assertEquals("-DVECTORSZ=2048 " + texts[1], texts[0]);
		assertEquals(extraAtOpen, store.getString("stringExtraCompileTime"));
		assertEquals(0, store.getInt("stringApplyNeverClaim"));
	}

	@Test
	public void exportedProfileIsImportedBack() throws Exception {
		IFile file = openModel("model.pml", String.format(MODEL, 1));
		final File profile = new File(folder(file), "profile.xml");
		final boolean[] restored = new boolean[2];
		answer("Preferences", "Cancel", shell -> {
			try {
				SpinVerificationPreferencePage page = page(shell);
				page.physicalMemoryText.setText("2048");
				page.LTLFormulaText.setText("[] (x < 3 && x >= 0)");
				page.saveProfile(profile.getPath());
				page.physicalMemoryText.setText("512");
				Method load = SpinVerificationPreferencePage.class.getDeclaredMethod("doLoadProfile", String.class, String.class);
				load.setAccessible(true);
				load.invoke(page, profile.getParent(), profile.getName());
				restored[0] = page.physicalMemoryText.getText().equals("2048")
						&& page.LTLFormulaText.getText().equals("[] (x < 3 && x >= 0)");
				// A folder that does not exist makes the save fail, and the page must then show an
				// error message.
				page.saveProfile(new File(profile.getParent(), "missing/profile.xml").getPath());
				restored[1] = page.getErrorMessage() != null && page.getErrorMessage().startsWith("Could not save profile");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		spinMenu("Verification");
		waitUntil(() -> answered.contains("Preferences"), 30000);
		assertTrue(new String(Files.readAllBytes(profile.toPath())), restored[0]);
		assertTrue(restored[1]);
		// Cancel discards the dialog's values, so the store still holds 1024.
		assertEquals(1024, store.getInt("stringPhysicalMemory"));
	}
}
