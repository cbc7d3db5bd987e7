/*
 * Checks by regular expression that the main window title carries the SpinRCP version and date
 * followed by the Spin version.
 */
package org.um.feri.spin.rcp.tests;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends SpinTestSupport {

	@Test
	public void titleNamesTheVersionsOfSpinRCPAndSpin() {
		String title = window().getShell().getText();
		assertTrue(title, title.matches(
				"SpinRCP Version \\d+\\.\\d+\\.\\d+ -- \\d{1,2} [A-Z][a-z]+ \\d{4}   ::   Spin Version \\d\\.\\d+\\.\\d+ -- .+"));
	}
}
