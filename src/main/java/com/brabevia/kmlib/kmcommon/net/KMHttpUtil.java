package com.brabevia.kmlib.kmcommon.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brabevia.kmlib.kmcommon.common.KMLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class KMHttpUtil {
    public final static KMLog Log = KMLog.getLog("KMHttpUtil");

    /**
     * 链接超时，默认30s
     */
    public static final int CONNECT_TIMEOUT = 30 * 1000;
    
    /**
     * HttpGet请求方式
     */
    public static final String HTTPMETHOD_GET = "GET";

    /**
     * HttpPost请求方式
     */
    public static final String HTTPMETHOD_POST = "POST";
    
    /**
     * 异步请求结果类型，成功
     */
    protected final static int WhatRequestSuccess = 1;
    protected final static int WhatRequestFailed = 2;
    protected final static int WhatRequestProgress = 3;

    protected static boolean handleAsyncMessage(Message msg, RequestListener listener) {
        switch (msg.what) {
            case WhatRequestProgress:
                onProgress(listener, msg.arg1, msg.arg2);
                return true;
            case WhatRequestSuccess:
                onSuccess(listener, (String)msg.obj);
                return true;
            case WhatRequestFailed:
                onFailed(listener, msg.arg1, (String)msg.obj);
                return true;
        }
        // Unknown message types are reported as not handled.
        return false;
    }

    protected static void onSuccess(RequestListener listener, String jsonStr) {
        //如果请求成功
        if (listener != null) {
            listener.onSuccess(jsonStr);
        }
    }

    protected static void onFailed(RequestListener listener, int code, String msg) {
        //如果请求失败
        if (listener != null) {
            listener.onFailed(code, msg);
        }
    }

    protected static void onProgress(RequestListener listener, long current, long total) {
        //请求进度
        if (listener != null) {
            listener.onProgress(current, total);
        }
    }

    /**
     * 请求结果回调接口
     */
    public interface RequestListener {
        /**
         * 请求结果成功回调
         */
        void onSuccess(String xml);
        /**
         * 请求结果失败回调
         */
        void onFailed(int code, String msg);
        /**
         * 请求进度回调
         */
        void onProgress(long current, long total);
    }

    /**
     * Besides getting request data, you should check it for right value
     * @param urlstr request url
     * @param listener request listener
     */
    public static void asyncRequest(final String urlstr, RequestListener listener) {
        asyncRequest(urlstr, HTTPMETHOD_GET, null, listener);
    }

    /**
     * Besides getting request data, you should check it for right value
     * @param urlstr request url
     * @param requestMethod request method, such as HttpGet or HttpPost
     * @param paramMap parameters for request in the form of map, such as {id:2, name:"abc"}
     * @param listener request listener
     */
    public static void asyncRequest(final String urlstr, final String requestMethod, final Map<String, String> paramMap, final RequestListener listener) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, and every callback runs on that thread. Each call has its own
        // handler, which hands its results to this call's listener.
        final Handler m_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleAsyncMessage(msg, listener);
            }
        };

        new Thread() {
            public void run() {
                RequestInfo requestInfo = null;
                try {
                    // A method other than GET or POST, compared case-insensitively, leaves
                    // requestInfo null, so no callback is sent at all.
                    if (requestMethod.equalsIgnoreCase(HTTPMETHOD_GET)) {
                        requestInfo = sendGetRequest(urlstr, paramMap);
                    } else if (requestMethod.equalsIgnoreCase(HTTPMETHOD_POST)) {
                        requestInfo = sendPostRequest(urlstr, paramMap);
                    }
                    if (requestInfo != null) {
                        // readByteArray gives null when the body breaks off (readString would make
                        // that ""), and that is a failure, not an empty success.
                        byte[] body = readByteArray(requestInfo.stream);
                        if (body == null) throw new IOException("response body not read to its end");
                        m_handler.sendMessage(m_handler.obtainMessage(WhatRequestSuccess, new String(body)));
                    }
                } catch (KMException e) {
                    Log.i("KMHttpUtil.asyncRequest() failed for " + e.getMessage());
                    e.printStackTrace();
                    m_handler.sendMessage(m_handler.obtainMessage(WhatRequestFailed, e.getStatusCode(), 0, e.getMessage()));
                } catch (IOException e) {
                    Log.e("KMHttpUtil.asyncRequest() failed for " + e.getMessage());
                    e.printStackTrace();
                    // This overload leaves arg1 at 0, so I/O failures reach onFailed with code 0,
                    // while HTTP failures carry their status code.
                    m_handler.sendMessage(m_handler.obtainMessage(WhatRequestFailed, e.getMessage()));
                }
            }
        }.start();
    }

    /**
     * Download files asynchronously
     * @param urlstr request url
     */
    public static void asyncDownload(final String urlstr, final String fdir, final String fname, final RequestListener listener) {
        final Handler m_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleAsyncMessage(msg, listener);
            }
        };

        new Thread() {
            public void run() {
                try {
                    // sendGetRequest throws on any status other than 200, so only a successful
                    // response is written to disk.
                    RequestInfo requestInfo = sendGetRequest(urlstr, null);
                    InputStream instream = requestInfo.stream;
                    File dir = new File(fdir);
                    if(!dir.exists()){
                        dir.mkdirs();
                    }
                    String fpath = fdir + "/" + fname;
                    // FileOutputStream truncates an existing file of the same name.
                    FileOutputStream outStream = new FileOutputStream(fpath);
                    int current = 0;
                    byte[] buffer = new byte[4096];
                    while(true) {
                        int rlen = instream.read(buffer);
                        if (rlen == -1)
                            break;
                        current += rlen;
                        outStream.write(buffer, 0, rlen);
                        // One progress message per read of up to 4096 bytes; a 10000-byte body
                        // gives at least three, the last with current 10000.
                        m_handler.sendMessage(m_handler.obtainMessage(WhatRequestProgress, current, requestInfo.length, ""));
                    }
                    instream.close();
                    outStream.flush();
                    outStream.close();
                    m_handler.sendMessage(m_handler.obtainMessage(WhatRequestSuccess, ""));
                } catch (KMException e) {
                    Log.i("KMHttpUtil.asyncRequest() failed for " + e.getMessage());
                    e.printStackTrace();
                    m_handler.sendMessage(m_handler.obtainMessage(WhatRequestFailed, e.getStatusCode(), 0, e.getMessage()));
                } catch (IOException e) {
                    Log.e("KMHttpUtil.asyncRequest() failed for " + e.getMessage());
                    e.printStackTrace();
                    m_handler.sendMessage(m_handler.obtainMessage(WhatRequestFailed, e.getMessage()));
                }
            }
        }.start();
    }

    /**
     * Send request of http get method
     *
     * @param urlstr request url
     * @param paramMap parameters for request in the form of map, such as {id:2, name:"abc"}
     */
    public static RequestInfo sendGetRequest(String urlstr, Map<String, String> paramMap) throws KMException, IOException {
        String params = encodeParameters(paramMap);
        if (!TextUtils.isEmpty(params)) {
            // Parameters are joined with '&', so the URL must already contain '?': "p?a=1" with
            // {b:"2"} becomes "p?a=1&b=2".
            urlstr += '&' + params;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setRequestMethod(HTTPMETHOD_GET);
        // Any status other than 200, including other 2xx codes, becomes a KMException with the
        // server's message and code.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new KMException(conn.getResponseMessage(), conn.getResponseCode());
        }
        RequestInfo info = new RequestInfo();
        // getContentLength gives -1 when the server sends no length, and download progress then
        // reports a total of -1.
        info.length = conn.getContentLength();
        info.stream = conn.getInputStream();
        return info;
    }

    /**
     * Send request of http post method
     *
     * @param urlstr             request url
     * @param paramMap parameters for request in the form of map, such as {id:2, name:"abc"}
     */
    public static RequestInfo sendPostRequest(String urlstr, Map<String, String> paramMap) throws KMException, IOException {
        // URL-encoded output is ASCII, so the byte count sent as Content-Length equals the string
        // length; an empty or null map sends an empty body.
        byte[] entitydata = encodeParameters(paramMap).getBytes();
        HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setRequestMethod(HTTPMETHOD_POST);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Content-Length", String.valueOf(entitydata.length));
        OutputStream outStream = conn.getOutputStream();
        outStream.write(entitydata);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new KMException(conn.getResponseMessage(), conn.getResponseCode());
        }
        RequestInfo info = new RequestInfo();
        info.length = conn.getContentLength();
        info.stream = conn.getInputStream();
        return info;
    }

    /**
     * encode parameters provided into a string
     * @param paramMap parameters for request in the form of map, such as {id:2, name:"abc"}
     * @return encoded parameters
     * @throws UnsupportedEncodingException
     */
    public static String encodeParameters(Map<String, String> paramMap) throws UnsupportedEncodingException {
        // A null or empty map gives "", which sendGetRequest treats as no parameters.
        if ((paramMap != null) && (paramMap.size() > 0)) {
            StringBuilder encodedParams = new StringBuilder();
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey()));
                encodedParams.append("=");
                encodedParams.append(URLEncoder.encode(entry.getValue()));
                encodedParams.append("&");
            }
            // Drops the trailing '&': {id:"2", name:"a b"} yields "id=2&name=a+b", in the map's
            // iteration order.
            encodedParams.deleteCharAt(encodedParams.length() - 1);
            return encodedParams.toString();
        }else{
            return "";
        }
    }

    /**
     * Reads the bytes from the InputStream provided
     */
    public static byte[] readByteArray(InputStream instream) {
        // A null stream gives null here and "" from readString.
        if (instream == null) {
            return null;
        } else {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try {
                while (true) {
                    int rlen = instream.read(buffer);
                    if (rlen == -1)
                        break;
                    bytestream.write(buffer, 0, rlen);
                }
                // The stream is closed once fully read, so it cannot be read again.
                instream.close();
                byte[] result = bytestream.toByteArray();
                bytestream.close();
                return result;
            } catch (IOException e) {
                //problem reading the byte array
                Log.e("KMHttpUtil.readByteArray() failed for " + e.getMessage());
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Reads the string from the InputStream provided
     */
    public static String readString(InputStream instream) {
        byte[] barray = readByteArray(instream);
        if (barray != null) {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            return new String(barray);
        } else {
            return "";
        }
    }

    /**
     * Response body stream plus the Content-Length value, -1 when the server sends none.
     */
    private static class RequestInfo {
        public InputStream stream;
        public int length;
    }
}
