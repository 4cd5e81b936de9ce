/*
 * Checks how a Prints document becomes printable labels. XmlUtil.getPrintInfos gives one PrintInfo
 * per Print element, with its Text values in document order. TemplateUtils.initLabels turns that
 * same XML into Label objects, using the Robolectric application as the context. A Print whose
 * type is 2002 or missing is skipped, and malformed XML makes both calls return null.
 * MyBarcode.printTag1001 builds the type 1001 layout straight from a list of texts.
 */
package cn.com.ixvodor.extapi.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.model.TextBlock;
import cn.com.ixvodor.extapi.universal.WwCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    /**
     * Both Prints are of type 1001. The second one carries a third Text, so the test can see that
     * the parser keeps every Text while the label uses only the first two.
     */
    static final String TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Prints>"
            + "<Print><EntityTypeId>1001</EntityTypeId><Text>Laptop A-17</Text><Text>2026-12-17</Text></Print>"
            + "<Print><EntityTypeId>1001</EntityTypeId><Text>Printer B-02</Text><Text>2026-12-18</Text><Text>x</Text></Print>"
            + "</Prints>";

    @Test
    public void twoLabelTemplateBecomesTwoLabels() {
        List<PrintInfo> infos = XmlUtil.getPrintInfos(TEMPLATE);
        assertEquals(2, infos.size());
        // The parser keeps all three texts of the second Print, the extra one included.
        assertEquals(Arrays.asList("Printer B-02", "2026-12-18", "x"), infos.get(1).getTextList());

        List<Label> labels = TemplateUtils.initLabels(RuntimeEnvironment.getApplication(), TEMPLATE);
        assertEquals(2, labels.size());
        assertEquals("Laptop A-17", ((TextBlock) labels.get(0).blocks[0]).content);
        // The second label's block 1 holds the second Text of the second Print, so blocks follow
        // the Text order.
        assertEquals("2026-12-18", ((TextBlock) labels.get(1).blocks[1]).content);
    }

    @Test
    public void otherEntityTypesAreSkippedAndBadXmlGivesNull() {
        // replaceFirst changes only the first EntityTypeId, so one Print stays 1001 and exactly
        // one label comes back.
        String xml = TEMPLATE.replaceFirst("1001", "2002");
        assertEquals(1, TemplateUtils.initLabels(RuntimeEnvironment.getApplication(), xml).size());
        // With the 2002 id element removed altogether, the Print has no type, and it is skipped
        // the same way.
        assertEquals(1, TemplateUtils.initLabels(RuntimeEnvironment.getApplication(), xml.replaceFirst("<EntityTypeId>2002</EntityTypeId>", "")).size());
        // The EntityTypeId element is left unclosed, so the XML is malformed and the result is
        // null rather than an empty list.
        assertNull(XmlUtil.getPrintInfos("<Print><EntityTypeId>1001</Print>"));
        assertNull(TemplateUtils.initLabels(RuntimeEnvironment.getApplication(), "<Print><EntityTypeId>1001</Print>"));
        // A Text with no enclosing Print also gives null instead of an empty list.
        assertNull(XmlUtil.getPrintInfos("<Text>outside a Print</Text>"));
    }

    @Test
    public void builds1001LabelWithTitleAndTurnedDate() {
        // A third text is passed to show that printTag1001 places only the first two.
        Label label = MyBarcode.printTag1001(RuntimeEnvironment.getApplication(), Arrays.asList("Title", "Date", "ignored"));
        assertEquals(38f, label.labelWidth, 0);
        assertEquals(25f, label.labelHeight, 0);
        // The label as a whole is turned 90, while the title stays at 0 and the date is set to 180
        // inside it.
        assertEquals(WwCommon.Oritention.Oritention90, label.oritention);
        assertEquals(2, label.blocks.length);
        TextBlock title = (TextBlock) label.blocks[0];
        TextBlock date = (TextBlock) label.blocks[1];
        assertEquals("Title", title.content);
        assertEquals(WwCommon.Oritention.Oritention0, title.oritention);
        assertEquals("Date", date.content);
        assertEquals(WwCommon.Oritention.Oritention180, date.oritention);
        assertEquals(13.5f, date.y, 0);
    }
}
