/*
 * Performs one HTTP request per call on a new thread and delivers the result to a NetCallback.
 * Parameters are URL-encoded into key=value& pairs. For GET they go into the URL and for POST they
 * are written to the body. A non-empty response reaches onSucc on the main thread through a
 * Handler bound to the context's main looper.
 */
package com.daldevel.stkjplus;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

class NetUtil{
    private Context mContext;
    private String mUrlString;
    private Handler mHandler;


    public NetUtil(Context context,String urlString){
        this.mContext = context;
        this.mUrlString = urlString;
        // Bound to the main looper, so success and empty-response callbacks run on the UI thread
        // no matter which thread calls request.
        this.mHandler = new Handler(mContext.getMainLooper());

    }


    /**
     * Returns at once, and all work happens on the new thread. For GET the query is appended to
     * mUrlString itself, which is why NetFunctions builds a new instance for each report.
     */
    public void request(final Map<String, String> paramMap, final String requestMethod, final NetCallback<String> callback){
        new Thread() {
            @Override
            public void run() {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    StringBuffer paramStringBuffer = new StringBuffer();
                    // 创建字符串保存请求参数
                    if (paramMap != null) {
                        for(String key : paramMap.keySet()){
                            String value = paramMap.get(key);
                            // Example: {type=onResume, pid=7} gives type=onResume&pid=7&. The
                            // order follows HashMap iteration and the trailing & is kept. A null
                            // value becomes the text null.
                            paramStringBuffer.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).
                                    append("=").
                                    append(URLEncoder.encode(String.valueOf(value), "UTF-8")).
                                    append("&");
                        }
                        // Only GET moves the pairs into the URL. With a null map the URL stays
                        // bare and a POST body is empty.
                        if ("GET".equalsIgnoreCase(requestMethod)){
                            mUrlString = mUrlString+ "?" +paramStringBuffer.toString();
                        }
                    }
                    // 创建url
                    URL url = new URL(mUrlString);
                    // 通过HttpURLConnection进行连接
                    HttpURLConnection connection = (HttpURLConnection) url
                            .openConnection();
                    // 设置请求方式
                    connection.setRequestMethod(requestMethod);
                    // 设置允许输出，默认为false
                    connection.setDoOutput(true);
                    // 创建输出流
                    outputStream = connection.getOutputStream();
                    if ("POST".equalsIgnoreCase(requestMethod)){
                        // 向服务器写入数据
                        outputStream.write(paramStringBuffer.toString().getBytes());
                    }
                    // 获取服务器返回数据
                    inputStream = connection.getInputStream();
                    final String responseString = IOUtil.stream2String(inputStream);
                    if (callback != null){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null or empty body is reported as a failure with code -1
                                // rather than as an empty success.
                                if (!TextUtils.isEmpty(responseString)) {
                                    callback.onSucc(responseString);
                                }else {
                                    callback.onFail("数据为空", -1);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions from encoding, connecting or reading all end here. This onFail
                    // runs on the worker thread, not through mHandler.
                    if (callback != null) {
                        callback.onFail(e.toString(), -1);
                    }
                } finally {
                    // Streams are closed whether or not the request succeeded. An IOException
                    // while closing is only printed.
                    try {
                        if (inputStream != null)
                        inputStream.close();
                        if (outputStream != null)
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.start();
    }



}
