// Stand-in for the GDT ads SDK: which browser opens an ad's page.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default
}
