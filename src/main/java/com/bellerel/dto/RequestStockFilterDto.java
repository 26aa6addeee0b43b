/*
 * Declares a serializable type with no fields or methods of its own.
 */
package com.bellerel.dto;

import java.io.Serializable;

public class RequestStockFilterDto implements Serializable {
}
