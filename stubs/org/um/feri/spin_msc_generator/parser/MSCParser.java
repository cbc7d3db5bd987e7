/*
 * STAND-IN for the st2msc generator's parser class (org.um.feri.spin_msc_generator), the maker's own
 * program, which can't be had. Only the member SpinRCP calls: the Spin version the generator reads
 * simulation output of. See README, "Stubs".
 */
package org.um.feri.spin_msc_generator.parser;

public class MSCParser {

	private static int spinVersion = 6;

	/**
	 * Takes a "Spin Version 6.5.2 -- 6 December 2019" line; its major digit chooses where the
	 * "[values: ...]" field stands in a simulation line. Any other text keeps the last version.
	 */
	public static void setSpinVersion(String spinVersionLine) {
		String[] tokens = spinVersionLine.split(" ");
		if (tokens.length > 2 && tokens[2].length() > 0 && Character.isDigit(tokens[2].charAt(0)))
			spinVersion = tokens[2].charAt(0) - '0';
	}

	public static int getSpinVersion() {
		return spinVersion;
	}
}
