/*
 * Turns data into text for crash reports. stream2String reads a stream to its end in 1024-byte
 * chunks and decodes the whole as UTF-8. paseThrowable writes one key=value line per
 * Device.getDeviceInfo entry, followed by the stack trace.
 */
package com.daldevel.stkjplus;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

class IOUtil {

    /**
     * 把输入流读成字符串(UTF-8)
     */
    public static String stream2String(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Decoding once, after every byte is collected, keeps a multi-byte character that spans
        // two chunks intact.
        return out.toString("UTF-8");
    }

    /**
     * 崩溃信息：设备信息加上异常堆栈
     */
    public static String paseThrowable(Context context, Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The map is a HashMap, so these lines come in no fixed order.
        for (Map.Entry<String, String> entry : Device.getDeviceInfo(context).entrySet()) {
            printWriter.println(entry.getKey() + "=" + entry.getValue());
        }
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
