/*
 * Holds a cookie's ID, name and value. decryptCookieValue drops four characters from each end, so
 * its input needs at least eight.
 */
package app.net;

public class CookieEntry {
    public int ID = -1;
    public String name = "";
    public String value = "";

    public static final String decryptCookieValue(String data) {
        String text;
        text = data.substring(4, data.length() - 4);

        return text;
    }
}
