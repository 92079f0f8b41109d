/*
 * One entry of the language dialog: the name shown, the code saved under "language", and whether
 * it is marked.
 */
package com.brivatra.adhan_android.Pojo;

public class LanguagePojo {
    private String lanName;
    private String lanCode;
    private boolean selected;

    public LanguagePojo(String lanName, String lanCode, boolean selected) {
        this.lanName = lanName;
        this.lanCode = lanCode;
        this.selected = selected;
    }

    public String getLanName() {
        return lanName;
    }

    public String getLanCode() {
        return lanCode;
    }
}
