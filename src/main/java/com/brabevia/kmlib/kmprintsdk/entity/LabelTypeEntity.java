/*
 * Loads label type definitions from a JSON asset and matches them against search properties. Each
 * array entry becomes one LabelTypeEntity: its plain keys become condition cells used for lookup,
 * and the array under the reserved key default_Key becomes its list of models. isSameAs and
 * checkCondition then test one property against those loaded conditions.
 */
package com.brabevia.kmlib.kmprintsdk.entity;

import android.content.Context;

import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.ModelEntity;
import com.brabevia.kmlib.kmprintsdk.utils.AssetsReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelTypeEntity {
    //这个key用来关联打印模板的tag
    private static final String default_Key = "fa2105bc-073b-4545-b436-d3d578a2e73f";
    /**
     * 用于搜索标签类型的数据
     */
    public List<PropCell> condition;
    /**
     * 用于标签显示
     */
    public ArrayList<ModelEntity> models;


    public static List<LabelTypeEntity> getPropListEntityForReader(Context c) throws JSONException {
        // If kmlabeltype.json reads as an empty string, labeltype.txt is tried instead; the text
        // must hold a JSON array or the JSONArray constructor throws.
        String jsondata=AssetsReader.getTextFromFile(c,"kmlabeltype.json","UTF-8","");
        if(jsondata.equals(""))
            jsondata = AssetsReader.getTextFromFile(c,"labeltype.txt","UTF-8","");
        JSONArray jsonArray=new JSONArray(jsondata);
        List<LabelTypeEntity> labelTypeEntityList=new ArrayList<>();

        for(int  i=0;i<jsonArray.length();i++){
            LabelTypeEntity lte=new LabelTypeEntity();
            lte.condition=new ArrayList<>();
            lte.models=new ArrayList<>();
            JSONObject jsonObjecti=(JSONObject)jsonArray.get(i);
            Iterator<String> it=jsonObjecti.keys();
            while (it.hasNext()){
                String key=it.next();
                // The reserved key holds the models, so it is kept out of the conditions.
                if(key.equals(default_Key))
                    continue;
                // getString coerces non-string values, so a number is stored as its text.
                String values=jsonObjecti.getString(key);
                PropCell pc=new PropCell(key,values);
                lte.condition.add(pc);
            }
            //获取models
            JSONArray arr= (JSONArray) jsonObjecti.get(default_Key);

            for(int j=0;j<arr.length();j++){
                JSONObject model= (JSONObject) arr.get(j);
                ModelEntity me=new ModelEntity();
                // Each model needs LabelName, LabelID and a LabelContent array, each of whose
                // items is read as a string.
                me.LabelName=model.getString("LabelName");
                me.LabelID=model.getString("LabelID");
                me.LabelContent=new ArrayList<>();
                JSONArray labelContent= (JSONArray) model.get("LabelContent");
                for(int k=0;k<labelContent.length();k++){
                    String con=labelContent.getString(k);
                    me.LabelContent.add(con);
                }
                lte.models.add(me);
            }
            labelTypeEntityList.add(lte);
        }
        return labelTypeEntityList;
    }


    /**
     * The key is matched case-insensitively and the first matching cell wins. A null entry value
     * returns true when no cell has the key; e.g. with condition Width=50, (width, 50) and
     * (height, null) return true, while (width, 60) returns false.
     */
    public boolean isSameAs(Map.Entry<String, String> cur) {
        String key = cur.getKey();
        String value = cur.getValue();
        String from = null;
        for (int i = 0; i < condition.size(); i++) {
            if (condition.get(i).getName().equalsIgnoreCase(key)) {
                from = condition.get(i).getValue();
                break;
            }
        }
        if (value == null && from == null)
            return true;
        if (value != null && value.equals(from))
            return true;
        return false;
    }

    /**
     * Unlike isSameAs, name and value are both compared case-sensitively, and true comes from any
     * cell matching both.
     */
    public Boolean checkCondition(String key, String value) {
        for (PropCell it : condition) {
            if (it.getName().equals(key)) {
                if (it.getValue().equals(value))
                    return true;
            }
        }
        return false;
    }

}
