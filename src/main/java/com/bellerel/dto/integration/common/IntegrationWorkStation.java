/*
 * Serializable type with no members; instances carry only their runtime type.
 */
package com.bellerel.dto.integration.common;

import java.io.Serializable;

public class IntegrationWorkStation implements Serializable {
}
