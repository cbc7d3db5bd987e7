/*
 * Starts the workbench and, once startup has finished, runs the listed test classes through JUnit
 * on the UI thread. It then closes the workbench so that start() can return an exit code from the
 * failure count.
 */
package org.um.feri.spin.rcp.tests;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.internal.TextListener;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.manipulation.Filter;
import org.um.feri.spin.rcp.framework.ApplicationWorkbenchAdvisor;

/**
 * Starts the workbench with the program's own advisors and runs the tests on its UI thread once it
 * is up; prints "N passed, N failed" and exits non-zero on a failure. SPINRCP_TESTS (a class name)
 * narrows the run.
 */
public class TestApplication implements IApplication {

	static final Class<?>[] TESTS = { StartTest.class, SyntaxCheckTest.class, PromelaEditorTest.class, SpinQueryTest.class, VerificationTest.class, AutomataViewTest.class, SimulationTest.class, MSCRulesTest.class, St2MSCTest.class };

	/**
	 * Starts at 1 so that a workbench that ends before runTests() has set it gives a non-zero
	 * exit.
	 */
	private int failures = 1;

	public Object start(IApplicationContext context) {
		final Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor() {
				public void postStartup() {
					super.postStartup();
					// asyncExec defers the run until the event loop is going, so tests can pump
					// events and open dialogs.
					display.asyncExec(() -> runTests());
				}
			});
		} finally {
			// Closing the workbench in runTests() makes createAndRunWorkbench return; the display
			// is disposed afterwards.
			display.dispose();
		}
		return failures == 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	private void runTests() {
		JUnitCore core = new JUnitCore();
		core.addListener(new TextListener(System.out));
		final String only = System.getenv("SPINRCP_TESTS");
		Request request = Request.classes(TESTS);
		if (only != null && !only.isEmpty())
			request = request.filterWith(new Filter() {
				public boolean shouldRun(Description d) {
					// Keeps suites (non-tests) and the tests whose class name ends in "." plus the
					// value, e.g. SPINRCP_TESTS=St2MSCTest keeps only
					// org.um.feri.spin.rcp.tests.St2MSCTest.
					return d.getClassName() == null || d.getClassName().endsWith("." + only) || !d.isTest();
				}

				public String describe() {
					return only;
				}
			});
		Result result = core.run(request);
		failures = result.getFailureCount();
		// E.g. 12 run with 2 failures prints "10 passed, 2 failed".
		System.out.println((result.getRunCount() - failures) + " passed, " + failures + " failed");
		PlatformUI.getWorkbench().close();
	}

	public void stop() {
	}
}
