/*
 * Serializable type with no declared members, holding no data of its own.
 */
package com.bellerel.dto.integration.common.material;

import java.io.Serializable;

public class RestApiRequestIntegrationOperationMaterial implements Serializable {
}
