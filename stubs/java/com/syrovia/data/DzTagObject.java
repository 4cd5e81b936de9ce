// Stand-in for the label printer maker's XML tag helper (com.syrovia.data): an element tree read
// from XML text. The text may hold several top-level elements.
package com.syrovia.data;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public final class DzTagObject {

    private final Element element;

    private DzTagObject(Element element) {
        this.element = element;
    }

    /** The document as a tag whose children are its top-level elements; throws on bad XML. */
    public static DzTagObject valueOf(String xml) throws Exception {
        String body = xml.trim().replaceFirst("^<\\?xml[^>]*\\?>", "");
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<root>" + body + "</root>"))).getDocumentElement();
        return new DzTagObject(root);
    }

    /** The child elements with this name, in order (empty when none). */
    public ArrayList<DzTagObject> getChildren(String name) {
        ArrayList<DzTagObject> list = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) list.add(new DzTagObject((Element) n));
        }
        return list;
    }

    /** The attribute of this name, else the text of the first child element of this name, else null. */
    public String getProperty(String name) {
        if (element.hasAttribute(name)) return element.getAttribute(name);
        ArrayList<DzTagObject> children = getChildren(name);
        return children.isEmpty() ? null : children.get(0).getContent();
    }

    public String getContent() {
        return element.getTextContent();
    }
}
