package cn.com.ixvodor.extapi.template;

import java.util.List;

/**
 * One <Print> element of a template: its EntityTypeId and its <Text> values.
 */
public class PrintInfo {

    private String entityTypeId;
    private List<String> textList;

    public String getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(String entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public List<String> getTextList() {
        return textList;
    }

    public void setTextList(List<String> textList) {
        this.textList = textList;
    }
}
