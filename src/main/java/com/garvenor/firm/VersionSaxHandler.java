/*
 * Builds Version entries from SAX callbacks into the caller's list: an item start opens the
 * current entry, character data gathers in a shared buffer, and each closing field tag stores that
 * trimmed text, while the closing item tag appends the entry.
 */
package com.garvenor.firm;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads a version list into the given list, one Version per item element, in document order:
 * <pre>
 * &lt;versions&gt;
 *     &lt;item&gt;
 *         &lt;name&gt;mk10.zip&lt;/name&gt;
 *         &lt;version&gt;1.0.2&lt;/version&gt;
 *         &lt;url&gt;http://host/mk10.zip&lt;/url&gt;
 *     &lt;/item&gt;
 * &lt;/versions&gt;
 * </pre>
 * Texts are trimmed; other elements are ignored.
 */
public class VersionSaxHandler extends DefaultHandler {
    private final ArrayList<Version> versions;
    private Version current;
    /**
     * Cleared at every start and end tag, so only the text right before a closing tag is kept.
     */
    private final StringBuilder text = new StringBuilder();

    public VersionSaxHandler(ArrayList<Version> versions) {
        this.versions = versions;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if ("item".equals(tag(localName, qName))) {
            current = new Version();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one text run over several calls, hence append.
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = tag(localName, qName);
        if ("item".equals(tag)) {
            versions.add(current);
            current = null;
        } else if (current != null) {
            String value = text.toString().trim();
            if ("name".equals(tag)) {
                current.setName(value);
            } else if ("version".equals(tag)) {
                current.setVersion(value);
            } else if ("url".equals(tag)) {
                current.setUrl(value);
            }
        }
        text.setLength(0);
    }

    private static String tag(String localName, String qName) {
        // Without namespace processing localName may be empty, so qName serves.
        return localName == null || localName.isEmpty() ? qName : localName;
    }
}
