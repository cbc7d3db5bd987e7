package org.um.feri.spin.rcp.msc_parser;

/**
 * One entry of a join rule: the process processID drawn on the lifeline virtualName. used is set
 * once the group's lifeline has been made.
 */
public class MSCProcessVirtual {

	public String processID;
	public String virtualName;
	public boolean used = false;

	public MSCProcessVirtual(String _processID, String _virtualName) {
		processID = _processID;
		virtualName = _virtualName;
	}

	/**
	 * These getters read the public fields. virtualName is the lifeline and processID the process
	 * drawn on it.
	 */
	public String getVirtualProcessName() {
		return virtualName;
	}

	public String getVirtualProcessID() {
		return processID;
	}

}
