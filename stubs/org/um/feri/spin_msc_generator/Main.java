/*
 * STAND-IN for the st2msc generator (org.um.feri.spin_msc_generator.Main), the maker's own program,
 * which can't be had. A small working replacement: reads a Spin simulation output file and prints
 * its processes (-spl) and its matched messages (-sml) in the sections St2MSCParser reads. See
 * README, "Stubs".
 */
package org.um.feri.spin_msc_generator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.um.feri.spin_msc_generator.parser.MSCParser;

public class Main {

	/**
	 * Arguments: -i <simulation output> [-spl] [-sml]; a repeated argument counts once.
	 */
	public static void main(String[] args) throws IOException {
		String input = null;
		boolean showProcesses = false, showMessages = false;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-i") && i + 1 < args.length)
				input = args[++i];
			else if (args[i].equals("-spl"))
				showProcesses = true;
			else if (args[i].equals("-sml"))
				showMessages = true;
		}
		if (input == null) {
			System.out.println("use: -i <spin simulation output> [-spl] [-sml]");
			return;
		}
		// the "[values:" field stands at index 7 from Spin 6 on, at index 9 before
		int valuesIndex = MSCParser.getSpinVersion() > 5 ? 7 : 9;
		Map<String, String> processes = new LinkedHashMap<String, String>();
		ArrayList<String[]> sends = new ArrayList<String[]>();
		ArrayList<String> messages = new ArrayList<String>();

		BufferedReader reader = new BufferedReader(new FileReader(input));
		String line;
		while ((line = reader.readLine()) != null) {
			String[] tokens = line.trim().split("[ \t]+");
			if (tokens.length < 4 || !tokens[0].matches("[0-9]+:") || !tokens[1].equals("proc"))
				continue;
			if (tokens.length > 7 && tokens[4].equals("creates")) {
				processes.put(tokens[6], stripName(tokens[7]));
				continue;
			}
			if (!processes.containsKey(tokens[2]))
				processes.put(tokens[2], stripName(tokens[3]));
			if (tokens.length > valuesIndex + 1 && tokens[valuesIndex].equals("[values:")) {
				String field = tokens[valuesIndex + 1].substring(0, tokens[valuesIndex + 1].length() - 1);
				int send = field.indexOf('!'), receive = field.indexOf('?');
				if (send > 0) {
					sends.add(new String[] { field.substring(0, send), field.substring(send + 1), tokens[2] });
				} else if (receive > 0) {
					String channel = field.substring(0, receive), value = field.substring(receive + 1);
					for (int i = 0; i < sends.size(); i++) {
						String[] sent = sends.get(i);
						if (sent[0].equals(channel) && sent[1].equals(value)) {
							messages.add(channel + "\t" + value + "\t" + sent[2] + "\t" + tokens[2]);
							sends.remove(i);
							break;
						}
					}
				}
			}
		}
		reader.close();

		if (showProcesses) {
			System.out.println("------ Spin processes ------");
			System.out.println("ID\tNAME");
			for (Map.Entry<String, String> process : processes.entrySet())
				System.out.println(process.getKey() + "\t" + process.getValue());
			System.out.println("----------------------------");
		}
		if (showMessages) {
			System.out.println("------ Spin messages ------");
			System.out.println("NAME\tVALUE\tFROM\tTO");
			for (String message : messages)
				System.out.println(message);
			System.out.println("----------------------------");
		}
	}

	// "(A)" and "(A:1)" give "A"
	private static String stripName(String token) {
		String name = token.substring(1, token.length() - 1);
		return name.indexOf(':') > 0 ? name.substring(0, name.indexOf(':')) : name;
	}
}
