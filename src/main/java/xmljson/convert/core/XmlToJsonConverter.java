package xmljson.convert.core;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Converts an XML document to JSON: the root element becomes the single key of the result, an
 * element holding only text becomes a string, attributes and child elements become keys, and
 * sibling elements of the same name become an array. Text beside children is kept under
 * "content". For example
 * &lt;resp&gt;&lt;city&gt;A&lt;/city&gt;&lt;w&gt;1&lt;/w&gt;&lt;w&gt;2&lt;/w&gt;&lt;/resp&gt;
 * gives {"resp":{"city":"A","w":["1","2"]}}.
 */
public class XmlToJsonConverter {

    public static final String CONTENT_KEY = "content";

    public static class Builder {
        public String mXml;

        public Builder(String xml) {
            mXml = xml;
        }

        public XmlToJsonConverter build() {
            return new XmlToJsonConverter(mXml);
        }
    }

    public JSONObject mJson;

    public XmlToJsonConverter(String xml) {
        mJson = convert(xml);
    }

    public JSONObject toJson() {
        return mJson;
    }

    @Override
    public String toString() {
        return mJson == null ? "" : mJson.toString();
    }

    public static JSONObject convert(String xml) {
        JSONObject root = new JSONObject();
        if (xml == null) {
            return root;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                put(root, name, readElement(parser));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Reads the element the parser stands on, up to its end tag. Returns a String for a text-only
     * element, else a JSONObject.
     */
    public static Object readElement(XmlPullParser parser) throws Exception {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            obj.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        boolean hasChildren = false;
        int event = parser.next();
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                hasChildren = true;
                String name = parser.getName();
                put(obj, name, readElement(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
            event = parser.next();
        }
        String content = text.toString().trim();
        if (!hasChildren && obj.length() == 0) {
            return content;
        }
        if (content.length() > 0) {
            obj.put(CONTENT_KEY, content);
        }
        return obj;
    }

    public static void put(JSONObject obj, String name, Object value) throws JSONException {
        if (!obj.has(name)) {
            obj.put(name, value);
            return;
        }
        Object old = obj.get(name);
        JSONArray array;
        if (old instanceof JSONArray) {
            array = (JSONArray) old;
        } else {
            array = new JSONArray();
            array.put(old);
            obj.put(name, array);
        }
        array.put(value);
    }
}
