/*
 * Wraps calls to the asset server's endpoints as static methods. Most build a list of l_2
 * name/value pairs, attach it through a_2 with UTF-8 to an h_2 made from the address url returns,
 * and read the reply text through k_2 and g_2. They then return that text as is, or map it with
 * Jackson into bean lists. Methods that catch a failure return null, or an empty map for
 * findCheckUpdate and findApplys, while those declared to throw IOException pass it on. The two
 * image uploads instead go through OkHttpUtils and answer in callbacks, and the face upload keeps
 * its WebView and reply in static fields.
 */
package com.telrito.util;

import android.util.Log;
import android.webkit.WebView;

import b1.k_2;

import com.telrito.activity.LoginActivity;
import com.telrito.bean.ClassBean;
import com.telrito.bean.DbBean;
import com.telrito.bean.OrdeDevResultBean2;
import com.telrito.bean.OrderBean;
import com.telrito.bean.OrderResultBean2;
import com.telrito.bean.StaffBean;
import com.telrito.bean.VersionBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import h1.l_2;

import j2.c_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k0.a_2;

import l0.e_2;
import l0.h_2;

import l1.g_2;

import okhttp3.Call;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

public class HttpRequestUtil {

    /**
     * Set by faceUploadImag on each call and read only when that upload's reply arrives, so a
     * later upload replaces the view that any reply still pending is delivered to.
     */
    public static WebView webview;
    /**
     * Last face upload reply with double quotes stripped; written in onResponse and read later by
     * the posted runnable, so it holds whatever reply was stored last when the runnable runs.
     */
    public static String faceResult;
    public static DbBean bean;

    /**
     * The asset server's address of an endpoint: the system property asset.server.url (a base
     * ending in "/"), read at each call, else the address the app was built for.
     */
    public static String url(String endpoint) {
        // Example: with the property set to B/ (ending in a slash), url("login") gives B/login.
        // Without the trailing slash the endpoint would be glued onto the last segment. Because
        // the property is read on every call, changing it affects the next request without a
        // restart.
        return System.getProperty("asset.server.url", "http://203.0.113.10:8195/AMS_HN_INTF/apphttp/") + endpoint;
    }
    /**
     *
     * 登录
     * @param userName
     * @param password
     * @return
     */
    public static String login(String userName, String password) {
        // Stays null and is returned as null if reading the reply throws IOException, which is
        // only printed; every String method below follows this same contract.
        String result = null;
        h_2 httpRequest = new h_2(url("login"));
        List<l_2> list = new ArrayList<l_2>();
        list.add(new l_2("userName", userName));
        list.add(new l_2("password", password));
        httpRequest.a(new a_2(list, "UTF-8"));

        try {
            // The method returns only after g_2.a has produced the reply text decoded as UTF-8, so
            // the caller's thread waits for the whole exchange.
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("登录返回的的数据", result);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 检查版本更新
     * @param bean
     * @return
     */
    public static String isdownload(VersionBean bean){
        String result = null;
        h_2 httpRequest = new h_2(url("isdownload"));
        List<l_2> list = new ArrayList<l_2>();
        // The field names versoncode and versonname are sent spelled exactly as here, so the
        // server must expect these spellings.
        list.add(new l_2("versoncode",bean.getVersoncode()));
        list.add(new l_2("versonname",bean.getVersonname()));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("登录返回的的数据2", result);
        } catch (IOException e) {
            e.printStackTrace();
            // Here result is still null, and concatenating it with an empty string logs the text
            // null instead of passing a null message.
            Log.w("确认了", result + "");
        }


        return result;
    }

    /**
     * 查询用户的全部及已使用设备
     * @param username
     * @return
     */
    public static String findAllAndUsd(String username) {
        String result = null;
        h_2 httpRequest = new h_2(url("findAllAndUsd"));
        List<l_2> list = new ArrayList<l_2>();
        list.add(new l_2("username", username));
        // The flag is a fixed 0 here and in warningList, warningUapdate, warninghistory,
        // querygroup and returnUapdate, while findCheckUpdate sends 1.
        list.add(new l_2("flog", "0"));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("登录返回的的数据", result);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 设备调拨申请
     * @param checker
     * @param applyReson
     * @param ontDevNum
     * @param ottDevNum
     * @return
     */
    public static String allocatApply(String checker, String applyReson, String ontDevNum, String ottDevNum) {
        String result = null;
        h_2 httpRequest = new h_2(url("allocatApply"));
        List<l_2> list = new ArrayList<l_2>();
        // The user name is taken from LoginActivity.loginmap rather than a parameter, so the map
        // must hold a username entry before this is called; checkApply and findApplys rely on the
        // same entry.
        list.add(new l_2("username", LoginActivity.loginmap.get("username")));
        list.add(new l_2("checker", checker));
        list.add(new l_2("applyreson", applyReson));
        list.add(new l_2("ontdevnum", ontDevNum));
        list.add(new l_2("ottdevnum", ottDevNum));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("报障成功", result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 扫描回传接口
     * @param sns
     * @return
     */
    public static String findbysn(String sns) {
        String result = null;
        h_2 httpRequest = new h_2(url("findbysn"));
        List<l_2> list = new ArrayList<l_2>();
        // The sns text is sent exactly as the caller passes it; no joining or bracket stripping is
        // done here, unlike the array-taking methods.
        list.add(new l_2("sns", sns));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("扫描回传创号扫描查询的22", result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Settles a serial lookup's own entry ("sn") in a screen's list of scanned devices; called on
     * the main thread that reads the list: the device found ("bean") takes its place, else the
     * entry goes.
     */
    public static void settleLookup(List<ClassBean> scanned, Map<String, Object> reply) {
        // indexOf returns the first matching position, so with duplicate entries only the first is
        // settled. A missing sn gives -1 and leaves the list unchanged, which makes a late reply
        // for an entry already removed harmless.
        int at = scanned.indexOf(reply.get("sn"));
        if (at >= 0 && reply.get("bean") != null) {
            // Example: scanned [A, B] with sn found at 1 and bean X becomes [A, X]. With no bean
            // the next branch turns [A, B] into [A].
            scanned.set(at, (ClassBean) reply.get("bean"));
        } else if (at >= 0) {
            scanned.remove(at);
        }
    }


    /**
     * 扫描回传批量核查
     * @param sns
     * @return
     */
    public static String findbysns(String sns) {
        String result = null;
        h_2 httpRequest = new h_2(url("findbysns"));
        List<l_2> list = new ArrayList<l_2>();
        list.add(new l_2("sns", sns));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("扫描回传创号扫描查询的2222", result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 装维报障列表接口
     * @param username
     * @return
     */
    public static String warningList(String username) {
        String result = null;
        h_2 httpRequest = new h_2(url("warningList"));
        List<l_2> list = new ArrayList<l_2>();
        list.add(new l_2("username",username));
        list.add(new l_2("flog","0"));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("可以报障的设备",result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 装维报障接口
     * @param sns
     * @param username
     * @return
     */
    public static String warningUapdate(String[] sns,String username) {
        String result = null;

        h_2 httpRequest = new h_2(url("warningUapdate"));
        List<l_2> list = new ArrayList<l_2>();

        // Arrays.toString joins with a comma and a space, and the two replaces drop the brackets.
        // For example {"S1","S2"} gives [S1, S2] and then S1, S2, while an empty array gives an
        // empty string. Every bracket is removed, so one inside a serial would be lost too.
        String str1 = Arrays.toString(sns);
        str1 = str1.replace("[","");
        str1 = str1.replace("]","");
        list.add(new l_2("sns",str1));
        list.add(new l_2("username",username));
        list.add(new l_2("flog","0"));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("报障成功",result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 装维报障历史
     * @param username
     * @return
     */
    public static String warninghistory(String username) {
        String result = null;
        h_2 httpRequest = new h_2(url("warninghistory"));
        List<l_2> list = new ArrayList<l_2>();
        list.add(new l_2("username",username));
        list.add(new l_2("flog","0"));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("可以报障的设备222",result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 查询装维群组
     * @param username
     * @return
     */
    public static String querygroup(String username) {
        String result = null;
        h_2 httpRequest = new h_2(url("querygroup"));
        List<l_2> list = new ArrayList<l_2>();
        list.add(new l_2("username",username));
        list.add(new l_2("flog","0"));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("登录返回的的数据", result);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 装维群组批量调用
     * @param sns
     * @param staffid
     * @param username
     * @return
     */
    public static String useAsset(String[] sns,String staffid,String username) {
        String result = null;

        // The endpoint used is useAsset2, and unlike the other batch calls the reply is not
        // logged.
        h_2 httpRequest = new h_2(url("useAsset2"));
        List<l_2> list = new ArrayList<l_2>();

        String str1 = Arrays.toString(sns);
        str1 = str1.replace("[","");
        str1 = str1.replace("]","");
        list.add(new l_2("sns",str1));
        list.add(new l_2("staffid",staffid));
        list.add(new l_2("username",username));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    // 入参：username
    // 出参：群组设备（asset）和群组人员（staff）
    public static Map<String,Object> queryStores(String userName) throws IOException {
        Map<String, Object> backMap=new HashMap<>();
        String result = null;
        h_2 httpRequest = new h_2(url("queryStores"));
        List<l_2> list = new ArrayList<l_2>();
        list.add(new l_2("username", userName));
        httpRequest.a(new a_2(list, "UTF-8"));

        // No catch here: an IOException from the exchange, or from Jackson while parsing below,
        // reaches the caller.
        result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");

        c_2 json = new c_2(result);
        // json.c yields the text of the teamStaff and teamAsset parts, and Jackson then parses
        // each as a JSON array, so both parts must be arrays.
        String jsonTeamStaff = json.c("teamStaff");
        String jsonTeamAsset = json.c("teamAsset");


        ObjectMapper mapper = new ObjectMapper();
        // Building ArrayList<StaffBean> as an explicit type makes Jackson produce StaffBean
        // entries; with a plain List class the elements would come back as maps.
        JavaType al = mapper.getTypeFactory().constructCollectionType(ArrayList.class, StaffBean.class);
        List<StaffBean> staffList = mapper.readValue(jsonTeamStaff, al);

        JavaType al2 = mapper.getTypeFactory().constructCollectionType(ArrayList.class,ClassBean.class);
        List<ClassBean> assetList = mapper.readValue(jsonTeamAsset, al2);
        backMap.put("asset",assetList);
        backMap.put("staff",staffList);
        return backMap;
    }
    // 入参：sns、checkid和username
    // 出参：设备列表（asset）和出群结果（num）
    public static Map<String,Object> findCheckUpdate(String sns,String checkId,String username){
        Map<String, Object> backMap=new HashMap<>();
        h_2 request = new h_2(url("findCheckUpdate"));
        List<l_2> list = new ArrayList<>();
        list.add(new l_2("sns", sns));
        list.add(new l_2("username", username));
        list.add(new l_2("checkid", checkId));
        // Flag 1 is sent here, where the other flagged calls send 0.
        list.add(new l_2("flog", "1"));
        request.a(new a_2(list, "UTF-8"));


        String result = null;
        try {

            result = g_2.a(new k_2().b(request).c(), "UTF-8");

            Log.w("xi响应", result);

            ObjectMapper mapper = new ObjectMapper();

            // 设备返回的
            c_2 json = new c_2(result);
            // The asset part is read into jsonAsset before f("asset") is applied to json, so the
            // asset list is parsed from what was read first.
            j2.a_2 jsonAsset = json.b("asset");
            JavaType al = mapper.getTypeFactory().constructCollectionType(ArrayList.class, OrdeDevResultBean2.class);

            json.f("asset");
            List<OrdeDevResultBean2> assetList = mapper.readValue(jsonAsset.toString(), al);


            Log.w("xi响应",json.toString());

            //出群结果
            OrderResultBean2 orderResultBean2 = mapper.readValue(json.toString(), OrderResultBean2.class);
            Log.w("xi响应2",orderResultBean2.toString());


            // Both puts come after all parsing, so the map holds either both asset and num or,
            // after any exception, neither.
            backMap.put("asset",assetList);

            backMap.put("num",orderResultBean2);



        } catch (Exception e) {
            e.printStackTrace();

        }

        return backMap;
    }

    // 入参：checkid
    // 出参：设备号，设备名称

    public static List<OrdeDevResultBean2> findCheckDetalList(String checkid) throws IOException {
        String result = null;
        h_2 httpRequest = new h_2(url("findCheckDetalList"));
        List<l_2> list = new ArrayList<l_2>();
        list.add(new l_2("checkid", checkid));
        httpRequest.a(new a_2(list, "UTF-8"));

        result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");

        c_2 json = new c_2(result);
        // Only the asset part of the reply is parsed and returned; any other fields in the reply
        // are ignored.
        j2.a_2 jsonAsset = json.b("asset");

        Log.w("ercccqqq222", jsonAsset.toString());

        ObjectMapper mapper = new ObjectMapper();
        JavaType al = mapper.getTypeFactory().constructCollectionType(ArrayList.class, OrdeDevResultBean2.class);
        List<OrdeDevResultBean2> assetList = mapper.readValue(jsonAsset.toString(), al);

        return assetList;
    }

    // 入参：username
    // 出参：出群历史（OrderBean列表）
    public static List<OrderBean> findCheckhistory(String username) throws IOException {
        Log.w("gfgfgf", "lai");
        String result = null;
        h_2 httpRequest = new h_2(url("findCheckhistory"));
        List<l_2> list = new ArrayList<l_2>();
        list.add(new l_2("username", username));
        httpRequest.a(new a_2(list, "UTF-8"));

        // The whole reply must be a JSON array of OrderBean objects, because it is passed straight
        // to readValue below.
        result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
        Log.w("gfgfgf2", result);

        ObjectMapper mapper = new ObjectMapper();
        mapper.writeValueAsString(result);
        JavaType al = mapper.getTypeFactory().constructCollectionType(ArrayList.class, OrderBean.class);
        // Jackson parse errors are IOException subtypes, so they leave through the throws clause
        // just like failures of the exchange.
        List<OrderBean> orderBean = mapper.readValue(result, al);


        Log.w("ercccqqq", orderBean.toString());

        return orderBean;
    }
    // 入参：username
    // 出参：OrderBean列表
    public static List<OrderBean> findCheckList(String username) throws IOException {
        Log.w("gfgfgf", "lai");
        String result = null;
        h_2 httpRequest = new h_2(url("findCheckList"));
        List<l_2> list = new ArrayList<l_2>();
        list.add(new l_2("username", username));
        httpRequest.a(new a_2(list, "UTF-8"));

        // Same parsing as findCheckhistory; only the endpoint differs.
        result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
        Log.w("gfgfgf2", result);

        ObjectMapper mapper = new ObjectMapper();
        mapper.writeValueAsString(result);
        JavaType al = mapper.getTypeFactory().constructCollectionType(ArrayList.class, OrderBean.class);
        List<OrderBean> orderBean = mapper.readValue(result, al);


        Log.w("ercccqqq", orderBean.toString());

        return orderBean;
    }

    // 入参：username
    // 出参：装维历史设备（asset）
    public static Map<String,Object> usehistory(String username) throws IOException {
        Log.w("设备装维1","来了哈");
        String result = null;
        h_2 httpRequest = new h_2(url("usehistory"));
        List<l_2> list = new ArrayList<l_2>();
        list.add(new l_2("username", username));
        httpRequest.a(new a_2(list, "UTF-8"));

        result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
        Log.w("设备装维历史1",result);
        ObjectMapper mapper = new ObjectMapper();
        JavaType al = mapper.getTypeFactory().constructCollectionType(ArrayList.class,ClassBean.class);
        // The whole reply must be a JSON array of ClassBean objects.
        List<ClassBean> assetList = mapper.readValue(result, al);


        Log.w("设备装维历史",assetList.toString());

        Map<String, Object> backMap = new HashMap<>();
        // The list is wrapped under asset, the same key queryStores uses for its asset list.
        backMap.put("asset",assetList);
        return backMap;
    }


    /**
     * Sends the approval flag, reason, joined serials and allocation id, with the user name taken
     * from LoginActivity.loginmap. Returns the reply text, or null after an IOException.
     */
    public static String checkApply(String[] sns, String checkflog, String allocatid, String checkreson) {
        String result = null;

        h_2 httpRequest = new h_2(url("checkApply"));
        List<l_2> list = new ArrayList<l_2>();

        String str1 = Arrays.toString(sns);
        str1 = str1.replace("[","");
        str1 = str1.replace("]","");
        list.add(new l_2("checkflog",checkflog));
        list.add(new l_2("username",LoginActivity.loginmap.get("username")));
        list.add(new l_2("checkreson",checkreson));
        list.add(new l_2("sns",str1));
        list.add(new l_2("allocatid",allocatid));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("报障成功",result);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * 批量归还报障
     * @param sns
     * @param username
     * @return
     */
    public static String returnUapdate(String[] sns,String username) {
        String result = null;

        h_2 httpRequest = new h_2(url("returnUapdate"));
        List<l_2> list = new ArrayList<l_2>();
        // Serials are joined the same way as in warningUapdate, so {"S1","S2"} is sent as S1, S2.
        String str1 = Arrays.toString(sns);
        str1 = str1.replace("[","");
        str1 = str1.replace("]","");
        list.add(new l_2("sns",str1));
        list.add(new l_2("username",username));
        list.add(new l_2("flog","0"));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("报障成功",result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 装维批量设备归还列表
     * @param username
     * @return
     */
    public static String returnlist(String username) {
        String result = null;
        h_2 httpRequest = new h_2(url("returnlist"));
        List<l_2> list = new ArrayList<l_2>();
        // Only username is sent here, with no flag.
        list.add(new l_2("username", username));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("可以返还的设备",result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 批量归还历史列表
     * @param username
     * @return
     */
    public static String returnhistory(String username) {
        String result = null;
        h_2 httpRequest = new h_2(url("returnhistory"));
        List<l_2> list = new ArrayList<l_2>();
        // Only username is sent, the same as returnlist but to the returnhistory endpoint.
        list.add(new l_2("username", username));
        httpRequest.a(new a_2(list, "UTF-8"));
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");
            Log.w("可以返还的设备",result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     * Returns the user's own applications under my and those addressed to the user under other.
     * Any exception, including a parse error, leaves the map empty instead of returning null.
     */
    public static Map<String, List<DbBean>> findApplys(){
        Map<String, List<DbBean>> mClassMap = new HashMap<>();
        h_2 httpRequest = new h_2(url("findApplys"));
        List<l_2> list = new ArrayList<l_2>();
        list.add(new l_2("username", LoginActivity.loginmap.get("username")));
        httpRequest.a(new a_2(list, "UTF-8"));
        String result = null;
        try {
            result = g_2.a(new k_2().b( httpRequest).c(), "UTF-8");

            c_2 data = new c_2(result);
            // Both parts are read as text and must be JSON arrays of DbBean objects for readValue
            // to succeed.
            String my = data.c("my");
            String other = data.c("other");
            ObjectMapper mapper = new ObjectMapper();
            JavaType myType = mapper.getTypeFactory().constructCollectionType(ArrayList.class,DbBean.class);
            JavaType otherType = mapper.getTypeFactory().constructCollectionType(ArrayList.class,DbBean.class);
            List<DbBean> myList = mapper.readValue(my, myType);
            List<DbBean> otherList = mapper.readValue(other, otherType);
            mClassMap.put("my",myList);
            mClassMap.put("other",otherList);
            Log.w("我的调拨但", myList.toString());
            Log.w("别人向我发的", other);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mClassMap;
    }


    /**
     * 头像识别
     * @param file
     * @param username
     * @param view
     */
    public static void faceUploadImag(File file, String username, WebView view){

        // Returns as soon as the request is handed to OkHttpUtils; the result reaches the page
        // only through the callback below.
        PostFormBuilder  builder = OkHttpUtils.post();
        PostFormBuilder param =  builder.addParams("username",username);
        // The view is stored before the request starts, so the callback can find it when the reply
        // comes.
        webview = view;
        Log.w("文件名称", file.getName());

        param.addFile("file", file.getName(), file)
                .url(url("faceUploadImag"))
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On failure nothing is posted to the view, so the page's faceResult
                        // function is not called.
                        Log.w("失败r", e.getMessage());
                        e.printStackTrace();
                    }
                    @Override
                    public void onResponse(String response, int i) {

                        Log.w("成功r", response);
                        faceResult = response;
                        // Removes every double quote, so a reply of "ok" with its quotes reaches
                        // the page as ok.
                        faceResult = faceResult.replace("\"","");
                        // loadUrl is run through post because a WebView must be driven from its
                        // own UI thread, while this callback may run elsewhere.
                        webview.post(new Runnable(){
                            @Override
                            public void run() {
                                // escape for use inside a single-quoted JS string literal
                                String jsArg = faceResult.replace("\\", "\\\\").replace("'", "\\'")
                                        .replace("\n", "\\n").replace("\r", "\\r");
                                // The escaped text goes inside single quotes, so a reply a'b
                                // reaches faceResult as the string a'b. Backslashes are doubled
                                // first so the ones added for quotes and line breaks aren't
                                // doubled again; for example a\b'c becomes a\\b\'c.
                                webview.loadUrl("javascript:faceResult('" + jsArg + "')");
                            }
                        });

                    }

                });
    }

    /**
     * 装维上传图片
     * @param file
     * @param category
     */
    public static void uploadImag(File file, String category, String checkid,String sn,String assetno,String checkway){

        PostFormBuilder  builder = OkHttpUtils.post();
        PostFormBuilder param =  builder.addParams("category",category);
        // Every addParams call goes to the same builder, so category, checkid, sn, checkway and
        // assetno all travel with the file.
        param = builder.addParams("checkid",checkid);
        param = builder.addParams("sn",sn);
        param = builder.addParams("checkway",checkway);
        param = builder.addParams("assetno",assetno);
        Log.w("文件名称", file.getName());


        // The request is sent without waiting; the method returns before any reply, and the caller
        // is never told the outcome.
        param.addFile("file", file.getName(), file)
                .url(url("uploadImg"))
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.w("失败r", e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // The reply content is ignored; only the fact that a reply arrived is
                        // logged.
                        Log.w("成功r", " h");
                    }

                });
    }
}
