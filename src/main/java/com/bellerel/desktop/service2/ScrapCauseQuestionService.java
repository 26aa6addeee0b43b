/*
 * Sends checklist filters and answers to the backend as JSON over the shared HttpService and reads
 * list replies back into DTOs. One lazily created instance holds a single ObjectMapper, set up in
 * the private constructor, so every call uses the same lenient reading of replies. Both methods
 * serialise their argument, log that JSON at info level and post it. Only getQuestions parses a
 * reply, and a serialisation or parsing failure reaches the caller as an IOException.
 */
package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.dto.scrap.question.RequestScrapCauseQuestionFilterDto;
import com.bellerel.dto.scrap.question.ResponseScrapCauseQuestionDto;
import com.bellerel.dto.scrap.question.answer.RequestCreateScrapCauseQuestionAnswerDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for the checklist (scrap cause question) endpoints: the questions to ask and the answers
 * given.
 */
public class ScrapCauseQuestionService {
    Logger log = LoggerFactory.getLogger(ScrapCauseQuestionService.class);
    /**
     * Looked up once, when this object's fields are initialised during construction.
     */
    HttpService client = HttpService.getInstance();
    private static ScrapCauseQuestionService instance;
    private ObjectMapper mapper = new ObjectMapper();

    public static ScrapCauseQuestionService getInstance() {
        if (instance == null) {
            instance = new ScrapCauseQuestionService();
        }
        return instance;
    }

    private ScrapCauseQuestionService() {
        // Reply fields that the DTO classes lack are skipped instead of making readValue throw, so
        // the backend may send more fields than the panel knows.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * One page of the questions the filter selects; an empty list when the backend answers nothing.
     */
    public List<ResponseScrapCauseQuestionDto> getQuestions(RequestScrapCauseQuestionFilterDto filter) throws IOException {
        List<ResponseScrapCauseQuestionDto> resultList = new ArrayList<>();
        String jsonData = mapper.writeValueAsString(filter);
        log.info("getQuestions filter {}", jsonData);
        String response = client.post("panel/scrapCauseQuestion/filter", jsonData);
        if (response != null) {
            // The TypeReference keeps the generic element type, so Jackson builds
            // ResponseScrapCauseQuestionDto objects for the content instead of plain maps.
            RestListMessage<ResponseScrapCauseQuestionDto> result = mapper.readValue(response,
                    new TypeReference<RestListMessage<ResponseScrapCauseQuestionDto>>() {
                    });
            resultList = result.getContent();
        }
        return resultList;
    }

    public void createAnswer(RequestCreateScrapCauseQuestionAnswerDto answer) throws IOException {
        String jsonData = mapper.writeValueAsString(answer);
        log.info("createAnswer {}", jsonData);
        // The reply of post is not read, so nothing about the saved answer comes back to the
        // caller.
        client.post("panel/scrapCauseQuestion/answer/save", jsonData);
    }
}
