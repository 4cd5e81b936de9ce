/*
 * Builds DataEntity rows from an XML string. parseXML wraps input that lacks a Data root, strips
 * tabs and spaces next to tags, parses it with DOM and unwraps a Result root. Each element child
 * of the root becomes a row, and each element child of a row becomes a DataCell named by its tag
 * and holding its text. A failed parse gives an empty list, and a builder that cannot be made
 * gives null.
 */
package com.brabevia.kmlib.kmprintsdk.model.dataModel;

import android.app.Activity;

import com.brabevia.kmlib.kmprintsdk.entity.DataCell;
import com.brabevia.kmlib.kmprintsdk.entity.DataEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlDataModel extends BaseDataModel
{
    @Override
    public List<DataEntity> getData(Activity context)
    {
        // The Activity is not used; the result is always one fixed row of four cells.
        List<DataEntity> lst = new ArrayList<>();

        DataEntity d = new DataEntity();
        d.attrs = new ArrayList<>();
        d.attrs.add(new DataCell("printType","zxj"));
        d.attrs.add(new DataCell("1dCode","12345678901"));
        d.attrs.add(new DataCell("2dCode","boom sa ka la ka"));

        d.attrs.add(new DataCell("Text", "多意外，在大道的你与我"));
        lst.add(d);


        return lst;
    }

    @Override
    public List<DataEntity> getData(String dataStr)
    {
        return parseXML(dataStr);
    }

    private List<DataEntity> parseXML(String str) {
        String strrel;
        // A Data element of its own, in any case, skips the wrapping; the input then carries its
        // own root.
        if (str.toLowerCase().matches("(?s).*<data[\\s/>].*")) {
            // Matches <Data>, <data/> or <DATA id='1'>, but not <Database>, because the name must
            // be followed by whitespace, a slash or >.
            strrel = str;
        } else {
            // Wrapping lets a bare run of rows such as <Row>..</Row><Row>..</Row> parse as one
            // document with a single root.
            strrel = "<?xml version='1.0' encoding='utf-8'?><Data>" + str + "</Data>";
        }

        strrel= strrel.replace("\t", "");

        // Each pass removes one space beside each tag, so the loop repeats until runs such as >
        // < become ><. Spaces at the start or end of text content, as in <Text> a </Text>, are
        // removed too.
        while (strrel.indexOf("> ") != -1 || strrel.indexOf(" <") != -1) {
            strrel = strrel.replaceAll("> ", ">");
            strrel = strrel.replaceAll(" <", "<");
        }

        List<DataEntity> lst = new ArrayList<DataEntity>();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Do not resolve DTDs or external entities from the input
        factory.setExpandEntityReferences(false);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }

        DocumentBuilder builder = null;

        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
            return null;
        }

        ByteArrayInputStream is = new ByteArrayInputStream(strrel.getBytes());
        try {
            NodeList dtNodes = builder.parse(is).getChildNodes();
            if (dtNodes.getLength() == 0) {
                return null;
            }

            // Taken as the root element. A Result root is unwrapped to its first child element,
            // which is expected to be the Data element.
            Node n = dtNodes.item(0);
            if (n.getNodeName().equals("Result")) {
                n = n.getFirstChild();
                while (n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
            }

            dtNodes = n.getChildNodes();
            int rowcount = dtNodes.getLength();

            for (int i = 0; i < rowcount; i++) {
                Node rowNode = dtNodes.item(i);
                // Only elements are rows and cells: the whitespace of indented XML is skipped.
                if (rowNode.getNodeType() != Node.ELEMENT_NODE) continue;
                NodeList cellNodes = rowNode.getChildNodes();

                DataEntity row = new DataEntity();
                row.attrs = new ArrayList<>();
                // The count is kept per row, so numbering restarts at Text1 in every row. For
                // <Text>a</Text><Code>x</Code><text>b</text> the cells are Text1=a, Code=x and
                // Text2=b, since the name test ignores case.
                int textCount = 0;

                for (int j = 0; j < cellNodes.getLength(); j++) {
                    if (cellNodes.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
                    if (cellNodes.item(j).getNodeName().equalsIgnoreCase("Text")) {
                        textCount++;
                        row.attrs.add(new DataCell("Text" + textCount, cellNodes.item(j).getTextContent()));
                    } else {
                        // Other names are kept as written, so two cells with the same tag both
                        // appear; getTextContent joins all text below the cell element.
                        row.attrs.add(new DataCell(cellNodes.item(j).getNodeName(), cellNodes.item(j).getTextContent()));
                    }
                }

                // A row with no element children is still added, with empty attrs.
                lst.add(row);
            }
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {

        }

        // Parsing fails before any row is built, so a SAX or IO error returns the empty list.
        return lst;
    }

    @Override
    public String getTypeName()
    {
        return null;
    }

    public void test()
    {
        // The bare text is wrapped to <Data>xml</Data>, whose root has only a text child, so the
        // call yields an empty list.
        String xmlStr="xml";

        XmlDataModel dm=new XmlDataModel();

        dm.getData(xmlStr);
    }
}
