/*
 * Exposes a printer's dpi as a read-only boxed Integer that may be null.
 */
package com.bellerel.dto.printer;

import java.io.Serializable;

public class PrinterDto implements Serializable {

    private Integer dpi;

    public Integer getDpi() {
        return dpi;
    }
}
