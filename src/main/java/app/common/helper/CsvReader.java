/*
 * Reads a text file line by line, splitting each line on tab characters and collecting the rows as
 * string lists in file order.
 */
package app.common.helper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CsvReader {

	public InputStreamReader fileReader = null;

	public BufferedReader bufferedReader = null;

	public CsvReader(String data) throws IOException {
		// The file is opened here, so a missing path throws before readCSVFile is ever called.
		fileReader = new InputStreamReader(new FileInputStream(data));
	}

	public List<List<String>> readCSVFile() throws IOException {

		bufferedReader = new BufferedReader(fileReader);
		List<List<String>> result = new ArrayList<List<String>>();

		// An exception while reading is printed and the rows collected so far are returned; the
		// streams are closed either way, so each instance can read only once.
		try {
			String lineText = null;
			while ((lineText = bufferedReader.readLine()) != null) {
				// split drops trailing empty fields: "a\tb\t\t" gives [a, b], while an empty line
				// gives a single empty string.
				String[] split = lineText.split("\t");
				List<String> arrayRow = new ArrayList<String>();
				for (int i = 0; i < split.length; i++) {
					arrayRow.add(split[i]);
				}
				result.add(arrayRow);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileReader != null) {
				fileReader.close();
			}
			if (bufferedReader != null) {
				bufferedReader.close();
			}
		}
		return result;
	}
}
