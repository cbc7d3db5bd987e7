/*
 * Runs Symbol Table and Redundancy Check from the Spin menu on small models and matches the
 * console text. In the patterns, (?s) lets .* cross line breaks, so a declaration row can be found
 * anywhere after the command line.
 */
package org.um.feri.spin.rcp.tests;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Symbol Table and Redundancy Check from the Spin menu. */
public class SpinQueryTest extends SpinTestSupport {

	@Test
	public void symbolTableListsTheDeclarations() throws Exception {
		openModel("model.pml", "chan c = [1] of { mtype, byte };\nbyte x;\nactive proctype A() { x = 1 }\n");
		spinMenu("Symbol Table");
		String text = consoleWith("Spin [Symbol Table]", "proctype");
		assertTrue(text, text.contains("Symbol Table Information for model.pml:\nspin -d model.pml"));
		// Each row must begin a line with its type and name, followed by whitespace, the number
		// shown and more whitespace.
		assertTrue(text, text.matches("(?s).*\nchan\\s+c\\s+1\\s.*"));
		assertTrue(text, text.matches("(?s).*\nbyte\\s+x\\s+0\\s.*"));
	}

	@Test
	public void redundancyCheckNamesTheRedundantStatementAndVariable() throws Exception {
		openModel("model.pml", "byte x, y;\nactive proctype A() {\n\tx = 1;\n\ty = 2;\n\tassert(x == 1)\n}\n");
		spinMenu("Redundancy Check");
		String text = consoleWith("Spin [Redundancy Check]", "redundant vars");
		assertTrue(text, text.contains("spin -A model.pml"));
		assertTrue(text, text.contains("model.pml:4 (state 2)\t[y = 2]"));
		assertTrue(text, text.matches("(?s).*redundant vars.*\n\\s*byte\\s+y\\s.*"));
	}

	@Test
	public void modelNameWithASpaceIsOneArgument() throws Exception {
		// The name with a space must reach spin as one argument, since the output reports "my
		// model.pml".
		openModel("my model.pml", "byte x, y;\nactive proctype A() {\n\tx = 1;\n\ty = 2;\n\tassert(x == 1)\n}\n");
		spinMenu("Symbol Table");
		String text = consoleWith("Spin [Symbol Table]", "proctype");
		assertTrue(text, text.matches("(?s).*\nbyte\\s+y\\s+0\\s.*"));
		spinMenu("Redundancy Check");
		text = consoleWith("Spin [Redundancy Check]", "redundant vars");
		assertTrue(text, text.contains("my model.pml:4 (state 2)\t[y = 2]"));
	}
}
