package org.um.feri.spin.rcp.st2msc_comm;

/**
 * A message of the st2msc generator's output: its name, value, and the IDs of the sending and the
 * receiving process.
 */
public class St2MSCMessage {

	private String name;
	private String value;
	private String from;
	private String to;

	/**
	 * from and to are process IDs, matching St2MSCProcess.getId. Nothing changes a field after
	 * construction.
	 */
	public St2MSCMessage(String name, String value, String from, String to) {
		this.name = name;
		this.value = value;
		this.from = from;
		this.to = to;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}
}
