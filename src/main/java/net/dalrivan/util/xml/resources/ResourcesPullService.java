/*
 * Parses a resources file with the platform pull parser; the root element's name picks its tag
 * class through TagFactory, and that tag then reads the rest itself.
 */
package net.dalrivan.util.xml.resources;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.dalrivan.interfaces.ITag;
import net.dalrivan.util.xml.resources.tags.util.TagFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourcesPullService {
    /**
     * Reads the resources file into the tree of tags that its root element starts.
     */
    public static ITag read(String file) throws XmlPullParserException, IOException {
        InputStream in = new FileInputStream(file);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            // nextTag skips the prolog and whitespace to the root's start tag, whose event is
            // handed to read.
            int eventType = parser.nextTag();
            ITag root = TagFactory.getNewInstanceOfTag(parser.getName());
            root.read(parser, eventType);
            return root;
        } finally {
            // Closed even when parsing throws.
            in.close();
        }
    }
}
