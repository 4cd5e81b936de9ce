/*
 * Checks a login token against a remote service and turns the reply into a phone number.
 * tokenValidate builds a request whose header carries an MD5 signature over the sorted request
 * fields, and posts it as JSON through post. It then reads the result code in the reply header;
 * only for code 103000 does it decrypt the body's msisdn field with AES, keyed by the MD5 of the
 * source key. The result is a JSON object holding retCode "1" and the phone on success, or retCode
 * "0" and a message. getResult is a separate lookup from result codes to messages.
 */
package com.caldanor.mobilefspjiake.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class TokenValidateUtil {
    //请求超时时间
    private static final int HTTP_TIME_OUT = 3000;

    //请求读取超时时间
    private static final int HTTP_READ_TIMEOUT_OUT = 6000;

    /**
     * Sent as the header id and also part of the signature; SOURCE_KEY goes into the signature
     * and, through its MD5, becomes the AES key that decrypts the returned msisdn.
     */
    private static String SOURCE_ID = "YOUR_SOURCE_ID";
    private static String SOURCE_KEY = "YOUR_SOURCE_KEY";

    /**
     * Produces a 17-digit timestamp, from the four-digit year down to milliseconds, used as
     * systemtime in both the header and the signature.
     */
    private final static SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public static JSONObject tokenValidate(String token, String url) {
        //返回结果
        JSONObject ret = new JSONObject();
        // Starts as a failure result; only the success branch sets retCode to "1", and every other
        // path changes only retMsg.
        ret.put("retCode", "0");
        ret.put("retMsg", "未查找到手机号");
        try {
            //获取请求数据
            JSONObject requestData = getRequestData("2", getUUID(), token, SOURCE_ID, SOURCE_KEY);

            //网络请求
            String response = post(url, requestData.toJSONString(), StandardCharsets.UTF_8.name(), false);

            JSONObject jsonObject = JSON.parseObject(response);

            //获取返回头
            JSONObject header = (JSONObject) jsonObject.get("header");

            //获取返回码
            String resultCode = (String) header.get("resultcode");

            //获取描述信息
            String resultDesc = header.getString("resultdesc");

            // Any code other than 103000 is reported by passing the server's resultdesc through as
            // retMsg.
            if ("103000".equals(resultCode)) {
                //获取返回体
                Object body = jsonObject.get("body");

                if (body != null) {
                    //获取加密手机号
                    String msisdn = ((JSONObject) jsonObject.get("body")).getString("msisdn");

                    Log.i("密文手机号", msisdn);

                    //解密手机号
                    String phone = deCodeAES(msisdn, SOURCE_KEY);

                    // Only the log is masked: each run of 11 digits keeps its first 3 and last 4,
                    // so "12345678901" is logged as "123****8901", while ret below keeps the full
                    // number.
                    Log.i("明文手机号", phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

                    ret.put("retCode", "1");
                    ret.put("retMsg", "token校验成功");
                    ret.put("phone", phone);
                } else {
                    ret.put("retMsg", "token校验接口结果返回为空");
                }
            } else {
                ret.put("retMsg", resultDesc);
            }
        } catch (Exception ex) {
            Log.e("异常", ex.getMessage());
            ret.put("retMsg", "token校验异常:" + ex.getMessage());
        }
        return ret;
    }

    /**
     * 构建请求参数对象
     *
     * @param appType
     * @param msgId
     * @param token
     * @return
     */
    private static JSONObject getRequestData(String appType, String msgId, String token, String id, String key) {
        //请求对象
        JSONObject jsonObject = new JSONObject();
        //版本号
        String version = "1.0";
        //身份ID类型
        String idType = "0";
        //时间戳
        String systemTime = dateformat.format(System.currentTimeMillis());

        // TreeMap sorts the keys, so the values are joined in the order apptype, id, idtype, key,
        // msgid, systemtime, token, version; with appType "2" the text hashed is "2" + id + "0" +
        // key + msgid + systemtime + token + "1.0".
        Map<String, Object> map = new TreeMap<String, Object>();
        map.put("version", version);
        map.put("id", id);
        map.put("idtype", idType);
        map.put("msgid", msgId);
        // The key goes only into the signature; it is not put into the header below.
        map.put("key", key);
        map.put("apptype", appType);
        map.put("systemtime", systemTime);
        map.put("token", token);
        String mapString = mapToString(map);
        // md5Hex returns 32 lowercase hex characters, which are sent as the header's sign.
        String sign = md5(mapString);

        JSONObject header = new JSONObject();
        header.put("version", version);
        header.put("id", id);
        header.put("idtype", idType);
        header.put("msgid", msgId);
        header.put("apptype", appType);
        header.put("systemtime", systemTime);
        header.put("sign", sign);
        // Sent as given, and not covered by the signature.
        header.put("expandparams", "300");

        JSONObject body = new JSONObject();
        body.put("token", token);

        jsonObject.put("header", header);
        jsonObject.put("body", body);
        return jsonObject;
    }

    /**
     * 获取请求唯一性标识
     *
     * @return
     */
    private static String getUUID() {
        // Taking out the four hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * map转字符串
     *
     * @param map
     * @return
     */
    private static String mapToString(Map<String, Object> map) {
        // getRequestData always passes eight entries, so it never gets this null; a null value in
        // the map would be added as the text "null".
        if (map == null || map.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            // Only the values are joined, with no keys and no separator, so the signature depends
            // on the sorted key order alone.
            sb.append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * MD5加密字符串
     *
     * @param str
     * @return
     */
    private static String md5(String str) {
        return DigestUtils.md5Hex(str);
    }

    /**
     * 提交json请求
     *
     * @param apiUrl  接口地址
     * @param json    json对象
     * @param enc     编码
     * @param isEnURL 是否将参数进行编码
     * @return 返回相应字符串
     */
    public static String post(String apiUrl, String json, String enc, boolean isEnURL) {

        // The time is logged for failed requests too, because the measurement ends after the
        // catch.
        long startTimeOfRequest = System.currentTimeMillis();

        HttpURLConnection httpUrlConnection = null;
        String result = "";
        try {
            URL url = new URL(apiUrl);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setConnectTimeout(HTTP_TIME_OUT);

            httpUrlConnection.setReadTimeout(HTTP_READ_TIMEOUT_OUT);
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            /**
             * 连接，从postUrl.openConnection()至此的配置必须要在connect之前完成， 要注意的是URLConnection的connect方法并不为连接建立实际的物理连接
             * 。只是简单的建立二者之间 的通讯链接（逻辑连接）。只有HttpURLConnection的getInputStream方法和
             * getResponseCode方法才会真正向服务端请求数据并且将服务端收到的HTTP报文以及数据包体分离径
             */
            httpUrlConnection.connect();

            /**
             * 将入参按照指定编码计算后，放入到报文中
             */
            String param = json;
            // With isEnURL true, the whole JSON is URL-encoded as a single string and sent as the
            // body, still labelled application/json.
            if (isEnURL) {
                param = URLEncoder.encode(json, enc);
            }

            DataOutputStream dos = new DataOutputStream(httpUrlConnection.getOutputStream());
            // The body is encoded with enc, the same charset used to read the reply.
            dos.write(param.getBytes(enc));
            dos.flush();
            dos.close();

            /**
             * 从InputStream中获取数据
             */
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(httpUrlConnection.getInputStream(), enc));
            String inputLine;

            // readLine drops line breaks, so a reply spread over several lines is joined into one,
            // which leaves JSON valid.
            while ((inputLine = bufferedReader.readLine()) != null) {
                result += inputLine;
            }
            Log.i("result:{}", result);

            bufferedReader.close();
            httpUrlConnection.disconnect();
        } catch (Exception e) {
            // getInputStream throws for HTTP error statuses, so those, timeouts and connection
            // failures all end here, and result keeps whatever was read before the failure.
            Log.e("post请求异常", e.getMessage());
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }

        long endTimeOfRequest = System.currentTimeMillis();

        long process = endTimeOfRequest - startTimeOfRequest;

        Log.i("打印", "当前请求所花费时间：" + process + "毫秒");

        return result;
    }

    /**
     * aes解密(返回已转明文)
     *
     * @param cipherText  密文
     * @param key         密钥
     * @return
     */
    public static String deCodeAES(String cipherText, String key) throws Exception {
        // 解密规则（根据什么方式加密就按什么方式解密）
        byte[] keyb;
        // 设置密钥
        keyb = DigestUtils.md5(key);
        // 对需要解密的字符串进行BASE64解码
        byte[] encrypted = Base64.decodeBase64(cipherText.getBytes());
        // The AES key is the 16-byte MD5 digest of the key string, which gives AES-128; the
        // decrypted bytes become a string in the platform default charset.
        return new String(decrypt(encrypted, keyb));
    }

    /**
     * aes解密 (已转byte)
     *
     * @param encrypted         byte[] 待解密数组
     * @param keyb              密钥
     * @return
     * @throws Exception
     */
    private static byte[] decrypt(byte[] encrypted, byte[] keyb) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyb, "AES");

        Cipher cipher = null;
        // The mode and padding must be the ones the sender used; doFinal throws when the length is
        // not a multiple of 16 or the padding is invalid.
        cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encrypted);
    }

    public static String getResult(String resultCode) {
        // A null resultCode throws NullPointerException in the switch, and any code not listed
        // maps to "未知错误".
        switch (resultCode) {
            case "103211":
                return "其他错误";
            case "200021":
                return "数据解析异常，一般是由于网络异常造成";
            case "200032":
                return "KS缓存不存在（重新获取token）";
            case "200064":
                return "服务端返回数据异常";
            case "200022":
                return "无网络状态";
            case "200023":
                return "请求超时";
            case "105422":
                return "电信能力余量不足";
            case "105423":
                return "联通能力余量不足";
            case "103102":
                return "错误的请求包签名";
            case "330001":
                return "版本级别运营商能力管控";
            case "200082":
                return "服务器返回不支持的登录方式";
            case "200059":
                return "无网络的情况下解析主机失败";
            case "200050":
                return "Socket创建或发送接收数据失败";
            case "200096":
                return "当前网络不支持取号";
            case "200030":
                return "没有初始化参数，SDK初始化方法未调用";
            case "200038":
                return "非移动网关重定向失败";
            case "200088":
                return "sourceid为空";
            case "200002":
                return "没有sim卡";
            case "200029":
                return "请求出错,上次请求未完成";
            case "200072":
                return "CA根证书校验失败";
            case "200031":
                return "生成token失败";
            case "200028":
                return "网络请求出错";
            case "200027":
                return "预取号只开启WIFI（未开启数据网络）";
            case "105013":
                return "不支持联通取号";
            case "105003":
                return "电信网关取号失败";
            case "105002":
                return "获取移动手机号码失败";
            case "105001":
                return "联通网关取号失败";
            default:
                return "未知错误";
        }
    }
}
