package org.um.feri.spin.rcp.preferences;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

/**
 * Writes a flat settings file by hand: call addHeader, then addElement per setting, then
 * addFooter, which closes the file; appends after that fail silently.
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
	
	public SpinPreferenceXML(String filePath){
		saveFilePath = filePath;
		File dest = new File(filePath);
		try {
			// FileWriter truncates an existing file at filePath; if opening fails the writers stay
			// null and every later call throws NullPointerException.
			output = new FileWriter(dest);
			bufferedWriter = new BufferedWriter(output);
		} catch (IOException e) {
		}
	}
	
	public void addHeader(){
		try {
			bufferedWriter.append(header);
			returnDate();
		} catch (IOException e) {
		}	
	}
	
	public void addElement(String name, String value){
		// Name and value go into the markup unescaped, so a value holding "<" or "&" produces
		// malformed XML.
		element = "<object><name>" + name + "</name><value>" + value + "</value></object>\n";
		try {
			bufferedWriter.append(element);
		} catch (IOException e) {
		}
	}
	
	public void addFooter(){
		try {
			bufferedWriter.append(footer);
			// Closing the buffered writer flushes it; without this the buffered content may never
			// reach the file.
			bufferedWriter.close();
			output.close();
		} catch (IOException e) {
		}
	}
	
	private void returnDate(){
		Calendar date = Calendar.getInstance();
		addElement("DATE_OF_CREATION", date.getTime().toString());
	}
}
