package org.um.feri.spin.rcp.msc_parser;

/**
 * One MSC message. A send is known by its sender and sendID line only; a matched message also has
 * its receiver and receiveID line.
 */
public class MSCMessageParsed {

	private String message;
	private String value;
	private String from;
	private String to;
	private int sendID;
	private int receiveID;

	/**
	 * A send only: to stays null and receiveID stays 0.
	 */
	public MSCMessageParsed(String _message, String _value, String _from, int _sendID) {
		message = _message;
		value = _value;
		from = _from;
		sendID = _sendID;
	}

	public MSCMessageParsed(String _message, String _value, String _from, String _to, int _sendID,
			int _receiveID) {
		this(_message, _value, _from, _sendID);
		to = _to;
		receiveID = _receiveID;
	}

	public String getMessage() {
		return message;
	}

	public String getValue() {
		return value;
	}

	public String getFrom() {
		return from;
	}

	/**
	 * Sender and receiver can be reassigned; the text, value and line IDs cannot.
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public int getSendID() {
		return sendID;
	}

	public int getReceiveID() {
		return receiveID;
	}

}
