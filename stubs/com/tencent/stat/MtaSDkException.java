// Stand-in for the Tencent MTA statistics SDK (com.tencent.stat): the exception startStatService throws.
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
