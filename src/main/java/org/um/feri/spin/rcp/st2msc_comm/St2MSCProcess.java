package org.um.feri.spin.rcp.st2msc_comm;

/**
 * A process of the st2msc generator's output: its ID and name.
 */
public class St2MSCProcess {

	private String id;
	private String name;

	/**
	 * Messages refer to this process by id.
	 */
	public St2MSCProcess(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
