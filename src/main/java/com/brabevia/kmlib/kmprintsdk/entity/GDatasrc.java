/*
 * Process-wide data source rows in static state, shared by every caller until clear or setdata
 * replaces them.
 */
package com.brabevia.kmlib.kmprintsdk.entity;

import java.util.List;

public class GDatasrc {
    /**
     * Holds the caller's list itself, so later changes to that list show here.
     */
    private static List<DataRow> dataSourceList=null;
    private static boolean bUrl;

    /**
     * Null and empty lists both count as no data.
     */
    public  static boolean hasdata(){
        if(GDatasrc.dataSourceList==null)
            return false;
        if(GDatasrc.dataSourceList.size()<=0)
            return false;
        return true;
    }

    public static DataRow getfirst(){
        if(GDatasrc.dataSourceList==null || GDatasrc.dataSourceList.size()==0)
            return null;
        else
            return GDatasrc.dataSourceList.get(0);
    }

    public static void clear(){
        GDatasrc.dataSourceList=null;
    }
    public static void setdata(List<DataRow> data){
        GDatasrc.dataSourceList=data;
    }
    public static int numdata(){
        if(null==GDatasrc.dataSourceList)
            return 0;
        return dataSourceList.size();
    }

    /**
     * i must be within 0 to numdata() minus 1 when a list is set.
     */
    public static DataRow getrow(int i){
        if(null==GDatasrc.dataSourceList)
            return null;
        return dataSourceList.get(i);
    }
    /**
     * With no list set, the key itself is returned; with a list, a row lacking the key gives null.
     */
    public static  String getrowcell(int i,String key){
        DataRow row=getrow(i);
        if(row==null)
            return key;
        else
            return row.get(key);
    }
}
