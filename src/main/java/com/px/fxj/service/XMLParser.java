/*
 * Walks an XML resource with the pull parser and stores the text of each host and port element
 * through PxCacheBase, keyed by the tag name. All other events and tags are passed over. The
 * method returns true only for a non-null parser that reaches END_DOCUMENT without an exception,
 * and it closes any non-null parser on every path.
 */
package com.px.fxj.service;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.px.fxj.utils.PxCacheBase;

import org.xmlpull.v1.XmlPullParser;

public class XMLParser {

    /**
     * 去解析xml文件
     *
     * @param context
     * @param xmlParser
     * @return 是否解析成功
     */
    public static boolean parseXML(Context context, XmlResourceParser xmlParser) {
        // Stays false for a null parser and for any exception thrown while walking.
        boolean parseSuccess = false;
        if (xmlParser != null) {
            try {
                int eventType;
                eventType = xmlParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:

                            break;
                        case XmlPullParser.START_TAG:
                            String nodeName = xmlParser.getName();
                            if ("host".equals(nodeName)) {
                                // nextText() reads the element's text and leaves the parser on the
                                // matching end tag, so the next() below moves past this element.
                                String val = xmlParser.nextText();
                                PxCacheBase.putString(context, nodeName, val);
                            } else if ("port".equals(nodeName)) {
                                String val = xmlParser.nextText();
                                PxCacheBase.putString(context, nodeName, val);
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xmlParser.next();
                }
                // Reached only after END_DOCUMENT, so a partial walk never reports success.
                parseSuccess = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Once closed, the parser cannot be walked again by the caller.
                if (xmlParser != null)
                    xmlParser.close();
            }
        }
        return parseSuccess;
    }


}
