/*
 * Returns the text to print together with a print count and an auto-print flag.
 */
package com.bellerel.dto.print;

import java.io.Serializable;

public class ResponsePrintDto implements Serializable {

    /**
     * Has a getter but no setter, so no code here can change it, while printCount and autoPrint
     * can be set and may be null.
     */
    private String printText;
    private Integer printCount;
    private Boolean autoPrint;

    public String getPrintText() {
        return printText;
    }

    public Integer getPrintCount() {
        return printCount;
    }

    public void setPrintCount(Integer printCount) {
        this.printCount = printCount;
    }

    public Boolean getAutoPrint() {
        return autoPrint;
    }

    public void setAutoPrint(Boolean autoPrint) {
        this.autoPrint = autoPrint;
    }
}
