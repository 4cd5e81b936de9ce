/*
 * Parses an XML string with a pull parser into PrintInfo entries. Each Print start tag opens a new
 * entry and text list. An EntityTypeId child sets its type, and each Text child is appended in
 * document order. The closing Print tag stores the list and adds the entry. Any exception makes
 * the method return null.
 */
package cn.com.ixvodor.extapi.template;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtil {
    public static List<PrintInfo> getPrintInfos(String xmlStr){

        List<PrintInfo> printInfos = null;
        PrintInfo printInfo = null;
        XmlPullParser pullParser = Xml.newPullParser();
        InputStream ins = null;
        try {
            ins = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
            pullParser.setInput(ins, "UTF-8");//为Pull解释器设置要解析的XML数据

            int event = pullParser.getEventType();
            List<String> TextList = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // The result list is created at document start, so a document with no
                        // Print elements yields an empty list, not null.
                        printInfos = new ArrayList<PrintInfo>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("Print".equals(pullParser.getName())) {
                            printInfo = new PrintInfo();
                            TextList = new ArrayList<String>();
                        }
                        if ("EntityTypeId".equals(pullParser.getName())) {
                            // An EntityTypeId or Text tag outside a Print element meets a null
                            // printInfo or TextList. The resulting NullPointerException is caught
                            // below, and the whole parse returns null.
                            printInfo.setEntityTypeId(pullParser.nextText());
                        }
                        if ("Text".equals(pullParser.getName())) {
                            // nextText reads the element's text and moves the parser to its end
                            // tag, so the following next call continues after it.
                            TextList.add(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("Print".equals(pullParser.getName())) {
                            printInfo.setTextList(TextList);
                            printInfos.add(printInfo);
                            printInfo = null;
                        }
                        break;
                }
                event = pullParser.next();
            }
            ins.close();

            return printInfos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
