/*
 * Holds one process found by MSCParser: two IDs, its name, its parent's ID and name ("NULL" when
 * the parser saw none), and the chart row where it appeared.
 */
package org.um.feri.spin.rcp.msc_parser;

public class MSCProcessParsed {

	private String procID;
	/**
	 * MSCParser's duplicate check compares against this field; unlike procID it has no setter, so
	 * it stays as created.
	 */
	private String detProcID;
	private String procName;
	private String parentID;
	private String parentName;
	private int processLineID = 0;

	public MSCProcessParsed(String _procID, String _detProcID, String _procName, String _parentID,
			String _parentName, int _processLineID) {
		procID = _procID;
		detProcID = _detProcID;
		procName = _procName;
		parentID = _parentID;
		parentName = _parentName;
		processLineID = _processLineID;
	}

	public String getProcID() {
		return procID;
	}

	public void setProcID(String procID) {
		this.procID = procID;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public String getDetProcID() {
		return detProcID;
	}

	public String getProcName() {
		return procName;
	}

	public String getParentID() {
		return parentID;
	}

	public String getParentName() {
		return parentName;
	}

	public int getProcessLineID() {
		return processLineID;
	}

}
