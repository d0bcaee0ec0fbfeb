/*
 * Reads the bundled asset named emoji as UTF-8 text and returns its lines in file order; an empty
 * asset gives an empty list.
 */
package app.emoji;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EmojiLoader {
	
	public static List<String> getEmojiFile(Context context) {
		InputStream in = null;
		try {
			List<String> list = new ArrayList<String>();
			in = context.getResources().getAssets()
					.open("emoji");
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"UTF-8"));
			String str = "";
			while ((str = br.readLine()) != null) {
				list.add(str);
			}
			return list;
		} catch (IOException e) {
			e.printStackTrace();
			// Any open or read failure returns null rather than a partial list, so callers must
			// check for null.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
