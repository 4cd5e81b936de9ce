/*
 * Checks, without any printer, the pieces the print jobs stand on, one at a time. LabelEntity
 * parses label XML, either from the app's assets or from a body wrapped by parse. XmlDataModel
 * turns print data into DataEntity rows, and LabelTypeEntity reads the table of label types.
 * KmElementTable draws a grid, and KmElementText lays out and draws text through the text helper,
 * with inked pixels counted by inkRuns. The drawing tests switch Robolectric to native graphics so
 * pixels can be read back, and the last test covers KMView.setTextViewIcon and KMBarPercentView's
 * bar.
 */
package com.brabevia.kmlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.brabevia.kmlib.kmcommon.common.KMApplication;
import com.brabevia.kmlib.kmcommon.view.KMView;
import com.brabevia.kmlib.kmpresent.KMPrintFonts;
import com.brabevia.kmlib.kmprintsdk.entity.DataEntity;
import com.brabevia.kmlib.kmprintsdk.entity.LabelTypeEntity;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.LabelEntity;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementBase;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementRect;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementTable;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementText;
import com.brabevia.kmlib.kmprintsdk.model.dataModel.XmlDataModel;
import com.brabevia.kmlib.kmwidget.KMBarPercentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The template layer the print jobs rest on: the label parser (field names, defaults, bad types),
 * the print data parser, the label-type table, the table element's grid and the text element's
 * lines; then the library's text-icon helper and bar view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KMApplication.class)
public class KmTemplateRulesTest {

    private static LabelEntity parse(String body) throws Exception {
        // Wraps the body in a label root. The same UTF-8 is used both to encode the bytes and as
        // the charset name passed to the parser, so Chinese text survives the round trip.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><label>" + body + "</label>";
        return LabelEntity.getLabelEntityByInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "UTF-8");
    }

    @Test
    public void templateFieldsAreReadByNameOrSecondNameAndUnsetOnesKeepTheirDefaults() throws Exception {
        LabelEntity label = LabelEntity.getLabelEntityByInputStream(
                RuntimeEnvironment.getApplication().getAssets().open("label/asset.xml"), "UTF-8");
        // asset.xml declares a 50 x 30 mm label with six elements: frame, title, two texts,
        // barcode and QR.
        assertEquals(50f, label.header.Width, 0);
        assertEquals(30f, label.header.Height, 0);
        assertEquals(6, label.elements.size());
        KmElementRect frame = (KmElementRect) label.elements.get(0);
        assertEquals(0.3f, frame.lineStrokeWidth, 0);
        KmElementText title = (KmElementText) label.elements.get(1);
        assertEquals("资产标签", title.content);
        assertEquals(12f, title.fontSize, 0);
        // Element 5 is the QR, bound to the Code column.
        assertEquals(KmElementBase.ELEMENTTYPE.BARCODE2D, label.elements.get(5).type);
        assertEquals("[Code]", label.elements.get(5).dataSourceColName.toString());

        // This template uses second names (RectLabelLeft for the left edge, fontBlod, _content)
        // and a fontSize that is no number. The type 7 element and the header are almost empty, so
        // their defaults can be seen.
        LabelEntity other = parse("<header><Width>40</Width></header><element type=\"6\"><RectLabelLeft>3</RectLabelLeft>"
                + "<fontBlod>1</fontBlod><fontSize>big</fontSize><_content>E6A087</_content></element>"
                + "<element type=\"7\"></element>");
        KmElementText text = (KmElementText) other.elements.get(0);
        assertEquals(3f, text.ElementLeft, 0);
        assertEquals(1, text.fontBold);
        assertEquals("标", text.content);
        assertEquals("a value that is no number leaves the field as it was", 0f, text.fontSize, 0);
        // chkManual and textVertAlignMode are not in the template, so these are their defaults.
        assertTrue(text.chkManual);
        assertEquals(1, text.textVertAlignMode);
        // The empty type 7 element gets a rect's default stroke of 0.5. The header, which has only
        // a Width, keeps scale 1.
        assertEquals(0.5f, ((KmElementRect) other.elements.get(1)).lineStrokeWidth, 0);
        assertEquals(1f, other.header.scale, 0);
    }

    @Test
    public void anUnknownElementTypeOrAMissingHeaderFailsTheTemplate() throws Exception {
        // Type 9 is no known element type. The second body has no header.
        for (String body : new String[]{"<header/><element type=\"9\"><id>x</id></element>",
                "<element type=\"6\"><id>x</id></element>"}) {
            try {
                parse(body);
                // fail throws AssertionError, an Error rather than an Exception, so it escapes the
                // catch and fails the test when parse did not throw.
                fail(body);
            } catch (Exception expected) {
                // the template is refused as a whole
            }
        }
    }

    @Test
    public void indentedPrintDataGivesOneRowPerPrintWithTextsNumbered() {
        // The Data sits inside a Result wrapper, with indentation between the elements. Both must
        // be skipped.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Result>\n  <Data>\n"
                + "    <Print>\n      <PrintType>ASSET</PrintType>\n      <Code>A-1</Code>\n"
                + "      <Text>Pump</Text>\n      <Text>Hall 2</Text>\n    </Print>\n"
                + "    <Print>\n      <PrintType>CABLE</PrintType>\n      <Text>C7</Text>\n    </Print>\n  </Data>\n</Result>\n";
        List<DataEntity> rows = new XmlDataModel().getData(xml);
        assertEquals(2, rows.size());
        // The four attributes are PrintType, Code, Text1 and Text2: repeated Text elements are
        // numbered in order.
        assertEquals(4, rows.get(0).attrs.size());
        // Lookup by name ignores case.
        assertEquals("ASSET", rows.get(0).getAttrsValue("printtype"));
        assertEquals("Pump", rows.get(0).getAttrsValue("Text1"));
        assertEquals("Hall 2", rows.get(0).getAttrsValue("Text2"));
        // Looking up position 2 returns the Code value.
        assertEquals("A-1", rows.get(0).getAttrsValue(2));
        assertEquals(2, rows.get(1).attrs.size());
        assertEquals("C7", rows.get(1).getAttrsValue("Text1"));

        // A Print with no Data wrapper is still read as one row.
        List<DataEntity> bare = new XmlDataModel().getData("<Print><PrintType>CABLE</PrintType></Print>");
        assertEquals(1, bare.size());
        // A Text that is absent gives an empty string, not null.
        assertEquals("", bare.get(0).getAttrsValue("Text1"));
        // a value that mentions data does not make a bare row a document of its own
        bare = new XmlDataModel().getData("<Print><PrintType>CABLE</PrintType><Text>metadata</Text></Print>"
                + "<Print><PrintType>ASSET</PrintType></Print>");
        assertEquals(2, bare.size());
        assertEquals("metadata", bare.get(0).getAttrsValue("Text1"));
    }

    @Test
    public void theLabelTypeTableGivesEachPrintTypeItsTemplates() throws Exception {
        // Read through the application context. The table has three types.
        List<LabelTypeEntity> types = LabelTypeEntity.getPropListEntityForReader(RuntimeEnvironment.getApplication());
        assertEquals(3, types.size());
        assertEquals(1, types.get(0).condition.size());
        assertTrue(types.get(0).checkCondition("PrintType", "ASSET"));
        assertEquals("[asset.xml]", types.get(0).models.get(0).LabelContent.toString());
        // The third type lists two templates in one model, which is how a single data row can give
        // two labels.
        assertEquals("[asset.xml, cable.xml]", types.get(2).models.get(0).LabelContent.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTableSpacesItsColumnsAcrossTheWidthAndItsRowsDownTheHeight() {
        KmElementTable table = new KmElementTable();
        table.cellcount = 4;
        table.rowcount = 2;
        Bitmap grid = table.getTable(200, 100, 2);
        // 4 columns of (200 - 5 * 2) / 4 px: lines at x = 1, 50.5, 100, 149.5, 199
        for (int x : new int[]{1, 50, 100, 149, 198}) assertTrue("column line at " + x, Color.alpha(grid.getPixel(x, 25)) > 0);
        // 2 rows of (100 - 3 * 2) / 2 px: lines at y = 1, 50, 99
        for (int y : new int[]{1, 50, 98}) assertTrue("row line at " + y, Color.alpha(grid.getPixel(25, y)) > 0);
        // The centres of two cells stay transparent: only the lines are drawn, and the background
        // is not filled.
        assertEquals(0, Color.alpha(grid.getPixel(25, 25)));
        assertEquals(0, Color.alpha(grid.getPixel(75, 75)));
    }

    /** a text element (40 mm wide unless set) 10 mm high, 12 pt, drawn with value into a bitmap of its size */
    private static Bitmap text(KmElementText t, String value) {
        // Fonts are set up before any text is drawn.
        KMPrintFonts.init(RuntimeEnvironment.getApplication());
        // Keeps a width the caller has set, and falls back to 40 mm otherwise.
        t.ElementWidth = t.ElementWidth == 0 ? 40 : t.ElementWidth;
        t.ElementHeight = 10;
        t.fontSize = 12;
        // The template text is "x". Whether it or value is drawn depends on the element's binding.
        t.content = "x";
        t.dataSourceColName = t.dataSourceColName == null ? new ArrayList<>() : t.dataSourceColName;
        // 8 px per mm: a 40 mm width gives 320 px, and the height of 80 px matches the 10 mm.
        Bitmap bmp = Bitmap.createBitmap((int) t.ElementWidth * 8, 80, Bitmap.Config.ARGB_8888);
        t.drawPreView(new Canvas(bmp), value, new LabelEntity());
        return bmp;
    }

    /** how many separate runs of inked columns the bitmap has */
    private static int inkRuns(Bitmap bmp) {
        // Example: columns inked as no, yes, yes, no, yes give 2 runs. A column counts as inked if
        // any of its pixels has alpha above 0.
        int runs = 0;
        boolean before = false;
        for (int x = 0; x < bmp.getWidth(); x++) {
            boolean ink = false;
            for (int y = 0; y < bmp.getHeight() && !ink; y++) ink = Color.alpha(bmp.getPixel(x, y)) > 0;
            if (ink && !before) runs++;
            before = ink;
        }
        return runs;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textElementsDrawNarrowStretchedSingleLineAndUnboundValues() throws Exception {
        // narrower than one glyph: each line takes one glyph, wrapped and fitted alike
        KmElementText narrow = new KmElementText();
        narrow.ElementWidth = 1;
        Bitmap[] drawn = new Bitmap[2];
        // Drawn on a daemon thread joined for at most 20 s, so a layout that never ends fails the
        // test instead of hanging it, and the thread cannot keep the JVM alive.
        Thread draw = new Thread(() -> {
            drawn[0] = text(narrow, "AB");
            // chkAdjust makes the element fit its text instead of wrapping it.
            narrow.chkAdjust = true;
            drawn[1] = text(narrow, "AB");
        });
        draw.setDaemon(true);
        draw.start();
        draw.join(20000);
        assertFalse("the narrow text never finished", draw.isAlive());
        // One run in both cases: the glyphs stack in the same columns, one per line.
        assertEquals(1, inkRuns(drawn[0]));
        assertEquals(1, inkRuns(drawn[1]));

        // single line: the text ends at its first line break
        KmElementText single = new KmElementText();
        // textMode 0 is single-line mode.
        single.textMode = 0;
        assertTrue(KmlibPrinterJobsTest.samePixels(text(single, "AB"), text(single, "AB\nCD")));
        // stretched single line wider than the element: all ten bars fit into it
        single.textAlignMode = 4;
        single.ElementWidth = 10;
        assertEquals(10, inkRuns(text(single, "IIIIIIIIII")));

        // a bound element without a value draws nothing; empty content lays out as no lines
        KmElementText bound = new KmElementText();
        // Bound to Text1 with no value, the element leaves no ink even though its content is "x".
        bound.dataSourceColName = new ArrayList<>(Arrays.asList("Text1"));
        assertEquals(0, inkRuns(text(bound, null)));
        bound.content = "";
        // calcSizes returns 0 for empty content.
        assertEquals(0, bound.calcSizes(new Paint(), 1, 100));
    }

    @Test
    public void aTextViewIconFromABitmapAndABarFromItsLayoutShow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextView label = new TextView(host);
        KMView.setTextViewIcon(label, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        // The left compound drawable has non-empty bounds, so it will actually be drawn.
        assertFalse(label.getCompoundDrawables()[0].getBounds().isEmpty());

        KMBarPercentView bar = new KMBarPercentView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.max, "60").addAttribute(R.attr.progress, "12").build());
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 200, 20);
        KmlibJobsTest.RecordingCanvas canvas = new KmlibJobsTest.RecordingCanvas();
        bar.draw(canvas);
        // With max 60 and progress 12 across 200 px, the second rect ends at 200 × 12 / 60 = 40.
        assertEquals(40f, canvas.rects.get(1).right, 0);
    }
}
