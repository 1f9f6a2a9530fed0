// Stand-in for the GDT ads SDK: whether an app download from an ad asks the user first.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
