/*
 * Builds a label from an XML stream: a pull parser walks the document, fills one LabelHeaderEntity
 * from the children of a header tag, and turns each element tag into a typed print element through
 * getTypeEntity before appending it to the elements list. Two flags record whether the parser is
 * inside a header or an element block, so each child tag is written as a field onto whichever
 * object is open. Printer commands and sort state are only slots here; parsing leaves them
 * untouched.
 */
package com.brabevia.kmlib.kmprintsdk.entity.labelEntity;

import android.util.Xml;

import com.brabevia.kmlib.kmprintsdk.annotation.FieldValue;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementBase;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementCode1D;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementCode2D;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementLine;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementNoUseful;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementPicture;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementRect;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementTable;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementText;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class LabelEntity {
    /**
     * Holds the elements in the order their element tags appear in the XML.
     */
    public List<KmElementBase> elements = new ArrayList<>();//打印元素
    public List<PrinterParamEntry> printerparms;//机器命令
    public LabelHeaderEntity header;//标签头信息
    /**
     * Starts false, and parsing never changes it.
     */
    public boolean sorted = false;//标签元素顺序是否已经重排
    public int curtextidx = 0;

    //获取打印信息的对象
    public static LabelEntity getLabelEntityByInputStream(InputStream inputStream, String encoding) throws Exception {
        // Each call returns a new entity. It throws if the XML has no header tag, if an element
        // tag lacks a numeric type attribute (Integer.parseInt fails), or if the type number is
        // unknown.
        LabelEntity mLabelEntity = new LabelEntity();
        // The two flags are never both true, because a header or element block only opens when
        // neither flag is set.
        boolean headerflag = false;
        boolean elementflag = false;
        //解析XMl文件
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(inputStream, encoding);
        int eventType = pullParser.getEventType();
        KmElementBase mElement = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                final String name = pullParser.getName();
                // A start tag with no name jumps straight to the next event, skipping the advance
                // at the bottom of the loop.
                if (name == null) {
                    eventType = pullParser.next();
                    continue;
                }
                // Outside an open block only header and element tags count, so any other tag, such
                // as a root wrapper, is ignored.
                if (!headerflag && !elementflag) {
                    if ("header".equals(name)) {
                        mLabelEntity.header = new LabelHeaderEntity();
                        headerflag = true;
                    } else if ("element".equals(name)) {
                        // The type attribute chooses the element class; for example type="3"
                        // yields a KmElementPicture marked IMAGE.
                        mElement = getTypeEntity(Integer.parseInt(pullParser.getAttributeValue(null, "type")));
                        elementflag = true;
                    }
                } else {
                    // Inside an open block every start tag is a field. nextText reads its text and
                    // leaves the parser on that child's end tag, so a child <Width>40</Width>
                    // inside header hands the name "Width" and the value "40" to
                    // FieldValue.setValue with the header.
                    String value = pullParser.nextText();
                    Object e = headerflag ? mLabelEntity.header : mElement;
                    FieldValue.setValue(e, name, value);
                }
                break;
            case XmlPullParser.END_TAG:
                // End tags of field children also reach this case; they match neither name, so
                // they change nothing.
                String label = pullParser.getName();
                if (label == null) {
                    eventType = pullParser.next();
                    continue;
                }
                if ("header".equals(label))
                    headerflag = false;
                if ("element".equals(label)) {
                    // Closing an element adds it to the list unless it is a KmElementNoUseful,
                    // then clears the open block so the next element tag can start.
                    if (!(mElement instanceof KmElementNoUseful))
                        mLabelEntity.elements.add(mElement);
                    mElement = null;
                    elementflag = false;
                }
            default:
                break;
            }
            // Every event that did not take a continue above advances here, once per pass.
            eventType = pullParser.next();
        }
        // elements is created with the entity, so a label without any header tag is what leads to
        // the exception.
        if (mLabelEntity.header != null && mLabelEntity.elements != null)
            return mLabelEntity;
        throw new Exception("标签中打印类型xml缺少header或者elements节点");
    }

    /**
     * Maps the numeric XML type to a new element and sets its ELEMENTTYPE: 1 is BARCODE1D, 2
     * BARCODE2D, 3 IMAGE, 4 LINE, 5 TABLE, 6 TEXT and 7 SHAPE (a KmElementRect). Any other number,
     * including 0, throws.
     */
    private static KmElementBase getTypeEntity(int i) throws Exception {
        KmElementBase KmelementBase;
        KmElementBase.ELEMENTTYPE elementtype;
        switch (i) {
        default:
            throw new Exception("没发现该打印类型，请检查你的打印方法文件中的打印类型");
        case 6:
            KmelementBase = new KmElementText();
            elementtype = KmElementBase.ELEMENTTYPE.TEXT;
            break;
        case 1:
            KmelementBase = new KmElementCode1D();
            elementtype = KmElementBase.ELEMENTTYPE.BARCODE1D;
            break;
        case 2:
            KmelementBase = new KmElementCode2D();
            elementtype = KmElementBase.ELEMENTTYPE.BARCODE2D;
            break;
        case 3:
            KmelementBase = new KmElementPicture();
            elementtype = KmElementBase.ELEMENTTYPE.IMAGE;
            break;
        case 4:
            KmelementBase = new KmElementLine();
            elementtype = KmElementBase.ELEMENTTYPE.LINE;
            break;
        case 5:
            KmelementBase = new KmElementTable();
            elementtype = KmElementBase.ELEMENTTYPE.TABLE;
            break;
        case 7:
            KmelementBase = new KmElementRect();
            elementtype = KmElementBase.ELEMENTTYPE.SHAPE;
            break;
        }
        // The type is set once after the switch, so all seven branches share one assignment.
        KmelementBase.type = elementtype;
        return KmelementBase;
    }
}
