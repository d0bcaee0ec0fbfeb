/*
 * Plain mutable holder for a title, text, byte payload, count and time; every field is public and
 * also has a getter and setter, nothing is validated, and setData stores the array reference it is
 * given.
 */
package e.o.d.ha.region;

public class ConfigBean {

    public String title;
    public String text;
    public byte[] data;
    public int count;
    public long time;

    public int getCount() {
        return count;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
