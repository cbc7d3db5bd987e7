package org.um.feri.spin.rcp.preferences;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

/**
 * Writes a flat settings file by hand: call addHeader, then addElement per setting, then
 * addFooter, which closes the file; appends after that fail. The first failure is kept in error.
 */
public class SpinPreferenceXML {
	public String saveFilePath = "";
	public String header =
		"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
		"<settings value=\"org.feri.promela.preferences.Verification\">\n";
	public String footer =
		"</settings>";
	public String element = "";
	public FileWriter output;
	public BufferedWriter bufferedWriter;
	// the first failure to open or write the file, null when all of it was written
	public IOException error;
	
	public SpinPreferenceXML(String filePath){
		saveFilePath = filePath;
		File dest = new File(filePath);
		try {
			// FileWriter truncates an existing file at filePath; if opening fails the writers stay
			// null and the later calls write nothing.
			output = new FileWriter(dest);
			bufferedWriter = new BufferedWriter(output);
		} catch (IOException e) {
			error = e;
		}
	}
	
	public void addHeader(){
		if (bufferedWriter == null) return;
		try {
			bufferedWriter.append(header);
			returnDate();
		} catch (IOException e) {
			if (error == null) error = e;
		}	
	}
	
	public void addElement(String name, String value){
		if (bufferedWriter == null) return;
		// The value is escaped, so one holding "<" or "&" still gives well-formed XML.
		element = "<object><name>" + name + "</name><value>"
				+ value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</value></object>\n";
		try {
			bufferedWriter.append(element);
		} catch (IOException e) {
			if (error == null) error = e;
		}
	}
	
	public void addFooter(){
		if (bufferedWriter == null) return;
		try {
			bufferedWriter.append(footer);
			// Closing the buffered writer flushes it; without this the buffered content may never
			// reach the file.
			bufferedWriter.close();
			output.close();
		} catch (IOException e) {
			if (error == null) error = e;
		}
	}
	
	private void returnDate(){
		Calendar date = Calendar.getInstance();
		addElement("DATE_OF_CREATION", date.getTime().toString());
	}
}
