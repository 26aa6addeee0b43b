/*
 * Holds one question category name, readable through a single getter and with no setter.
 */
package com.bellerel.dto.scrap.question.category;

import java.io.Serializable;

public class ResponseScrapCauseQuestionCategoryDto implements Serializable {

    private String scrapCauseQuestionCategoryName;

    public String getScrapCauseQuestionCategoryName() {
        return scrapCauseQuestionCategoryName;
    }
}
