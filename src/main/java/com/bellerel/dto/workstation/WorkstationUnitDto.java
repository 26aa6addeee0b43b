/*
 * Empty serializable class with no fields or methods, so it carries no data.
 */
package com.bellerel.dto.workstation;

import java.io.Serializable;

public class WorkstationUnitDto implements Serializable {
}
