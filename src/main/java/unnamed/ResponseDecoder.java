/*
 * decode walks the XML with a pull parser and passes each top-level start tag to readElement.
 * readElement consumes events up to that element's matching end tag, recursing into children.
 * put() merges repeated names into a JSONArray, and qualifiedName keys each entry by prefix:name.
 */
package unnamed;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * 把服务端的 XML 应答转成 JSON: 元素名 (含前缀, 如 "ns2:message") 为键, 只有文本的元素取其文本,
 * 有子元素的元素成为对象, 同名的兄弟元素合成数组, 属性 (xmlns 除外) 也成为键
 */
public final class ResponseDecoder {
    private ResponseDecoder() {
    }

    public static JSONObject decode(String xml) throws XmlPullParserException, IOException, JSONException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        JSONObject root = new JSONObject();
        int event = parser.getEventType();
        // readElement has already consumed up to the element's end tag, so next() steps past the
        // whole element. For example, <ns2:message><status>1</status></ns2:message> gives
        // {"ns2:message":{"status":"1"}}.
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = qualifiedName(parser);
                put(root, name, readElement(parser));
            }
            event = parser.next();
        }
        return root;
    }

    /**
     * Must be called with the parser on a START_TAG. It returns a String when the element has
     * neither attributes nor children, and a JSONObject otherwise.
     */
    private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attr = parser.getAttributeName(i);
            if (!attr.equals("xmlns") && !attr.startsWith("xmlns:")) {
                object.put(attr, parser.getAttributeValue(i));
            }
        }
        StringBuilder text = new StringBuilder();
        int event = parser.next();
        // Nested end tags are consumed by the recursive calls, so this loop stops at the element's
        // own END_TAG.
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String name = qualifiedName(parser);
                put(object, name, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
            event = parser.next();
        }
        // A leaf returns its text untrimmed: <msg> a </msg> gives " a ", and <msg/> gives an empty
        // string.
        if (object.length() == 0) {
            return text.toString();
        }
        // Whitespace-only text between child elements, such as indentation, is dropped rather than
        // stored under content.
        if (text.toString().trim().length() > 0) {
            object.put("content", text.toString().trim());
        }
        return object;
    }

    /**
     * The element name with its prefix, as written in the document, whether or not the parser
     * processes namespaces.
     */
    private static String qualifiedName(XmlPullParser parser) {
        // Without namespace processing the prefix is null and the name already contains it, so
        // either way the key reads as written.
        String prefix = parser.getPrefix();
        return prefix == null || prefix.isEmpty() ? parser.getName() : prefix + ":" + parser.getName();
    }

    private static void put(JSONObject object, String name, Object value) throws JSONException {
        // The first value is stored directly, a second wraps both in a new array, and later ones
        // are appended. Values are only Strings or JSONObjects, so an existing JSONArray always
        // means an earlier merge.
        Object old = object.opt(name);
        if (old == null) {
            object.put(name, value);
        } else if (old instanceof JSONArray) {
            ((JSONArray) old).put(value);
        } else {
            object.put(name, new JSONArray().put(old).put(value));
        }
    }
}
