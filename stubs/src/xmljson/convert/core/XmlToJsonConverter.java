/*
 * Stand-in for the XML-to-JSON converter the weather dialog uses: Builder(xml).build().toString() gives the XML as
 * JSON. An element becomes an object holding its child elements; an element with only text becomes that text;
 * repeated child elements of one name become an array. The weather XML has no attributes and no text beside child
 * elements, so neither is kept.
 */
package xmljson.convert.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

public class XmlToJsonConverter {

    public static class Builder {
        private final String mXml;

        public Builder(String xml) {
            mXml = xml;
        }

        public XmlToJsonConverter build() {
            return new XmlToJsonConverter(mXml);
        }
    }

    private final JSONObject mJson;

    private XmlToJsonConverter(String xml) {
        JSONObject json = new JSONObject();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml == null ? "" : xml));
            int event = parser.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                put(json, name, readElement(parser));
            }
        } catch (XmlPullParserException | IOException | JSONException e) {
            // malformed input gives the part read so far
        }
        mJson = json;
    }

    /** Reads the element the parser stands on, up to its end tag. */
    private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException,
            JSONException {
        JSONObject obj = new JSONObject();
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                put(obj, name, readElement(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return obj.length() == 0 ? text.toString().trim() : obj;
    }

    private static void put(JSONObject obj, String name, Object value) throws JSONException {
        Object old = obj.opt(name);
        if (old == null) {
            obj.put(name, value);
        } else if (old instanceof JSONArray) {
            ((JSONArray) old).put(value);
        } else {
            JSONArray array = new JSONArray();
            array.put(old);
            array.put(value);
            obj.put(name, array);
        }
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
