/*
 * Holds the download link and version number parsed from a firmware page; soft stays 0 and href
 * null until set.
 */
package com.lorvarex.rn.modules.dfu;

public class LinkInfo {
    private String href;
    private int soft;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getSoft() {
        return soft;
    }

    public void setSoft(int soft) {
        this.soft = soft;
    }
}
