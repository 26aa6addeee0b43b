/*
 * Exposes a nullable country id through a getter; the class has no setter.
 */
package com.bellerel.dto.country;

import java.io.Serializable;

public class CountryDto implements Serializable {

    private Integer countryId;

    public Integer getCountryId() {
        return countryId;
    }
}
