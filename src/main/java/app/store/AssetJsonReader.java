/*
 * Reads a whole asset file into one string, meant for JSON text. Lines are joined without their
 * line breaks.
 */
package app.store;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetJsonReader {

    public String getJson(Context context, String fileName) {

        StringBuilder sb = new StringBuilder();

        AssetManager am = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    am.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
