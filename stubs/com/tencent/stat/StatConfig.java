// Stand-in for the Tencent MTA statistics SDK (com.tencent.stat): the configuration call is kept in
// memory in StatService.calls.
package com.tencent.stat;

public class StatConfig {

    public static void setDebugEnable(boolean debugEnable) {
        // Unlike the MTA SDK, which then turns its debug logging on, this stub only records the
        // call.
        StatService.record("setDebugEnable", null, debugEnable);
    }
}
