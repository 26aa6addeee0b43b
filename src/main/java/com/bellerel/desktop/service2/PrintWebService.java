/*
 * Lazily created single instance that serializes print and template requests to JSON, posts them
 * through the shared HttpService and maps the JSON replies back into DTOs with one ObjectMapper.
 * Every public method follows the same order: serialize the request, post it to a fixed relative
 * path, then deserialize only a non-null, non-empty reply. A null or empty reply gives null for
 * the single-object calls and an empty list for the template search. Serialization and parse
 * failures reach the caller as IOException.
 */
package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.dto.cms.RequestCMSFilterDto;
import com.bellerel.dto.cms.ResponseCMSDto;
import com.bellerel.dto.print.RequestPrintDto;
import com.bellerel.dto.print.ResponsePrintDto;
import com.bellerel.dto.printer.PrinterDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrintWebService {
	
	Logger logger = LoggerFactory.getLogger(PrintWebService.class);
	
	HttpService client = HttpService.getInstance();
	
	private static PrintWebService instance;

    /**
     * Returns the one shared instance, building it on the first call so the mapper setting in the
     * constructor is applied only once.
     */
    public static PrintWebService getInstance() {
        if (instance == null) {
            instance = new PrintWebService();
        }
        return instance;
    }
    
    private ObjectMapper mapper = new ObjectMapper();
    
    private PrintWebService() {
    	// With unknown-property failures off, replies may carry fields the DTO classes lack
    	// without aborting deserialization.
    	mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
    
    public ResponsePrintDto getPrintContent(RequestPrintDto dto) throws IOException {
    	logger.info("getPrintContent-STEP1 dto {}", dto);
    	String jsonData = mapper.writeValueAsString(dto);
    	logger.info("getPrintContent-STEP1.2 jsonData {}", jsonData);
    	String response = client.post("print/getHtmlDocument", jsonData);
    	ResponsePrintDto result = null;
    	// Both a null and an empty reply skip parsing, so callers must handle a null result.
    	if(response != null && !response.isEmpty()) {
    		result = mapper.readValue(response, new TypeReference<ResponsePrintDto>() {});
    		logger.info("getPrintContent-STEP2 result {}", result);
    	}
    	return result;
    }
    
	public List<ResponseCMSDto> getTemplates(RequestCMSFilterDto filterDto) throws IOException {
		logger.info("PrintWebService | getTemplates | Level-1 | started");
		String jsonData = mapper.writeValueAsString(filterDto);
		logger.info("PrintWebService | getTemplates | Level-2 | jsonData {}", jsonData);
		String response = client.post("panel/cms/filter", jsonData);
		if (response != null && !response.isEmpty()) {
			RestListMessage<ResponseCMSDto> restListMessage = mapper.readValue(response,
					new TypeReference<RestListMessage<ResponseCMSDto>>() {
					});
			// Only the content list of the paged wrapper is handed back; the paging counts in the
			// message are dropped.
			List<ResponseCMSDto> resultList = restListMessage.getContent();
			logger.info("PrintWebService | getTemplates | Level-3 | completed");
			return resultList;
		} else {
			logger.info("PrintWebService | getTemplates | Level-4 | empty response");
			return Collections.emptyList();
		}

	}
	
	public PrinterDto getPrinter(RequestPrintDto dto) throws IOException {
		logger.info("PrintWebService | getPrinter | STEP1 | dto {}", dto);
		String jsonData = mapper.writeValueAsString(dto);
		logger.info("PrintWebService | getPrinter | STEP1.2 jsonData {}", jsonData);
		String response = client.post("panel/print/getPrinter", jsonData);
		PrinterDto result = null;
		// Same null-or-empty guard as getPrintContent: no printer in the reply means a null return
		// rather than an exception.
		if (response != null && !response.isEmpty()) {
			result = mapper.readValue(response, new TypeReference<PrinterDto>() {
			});
			logger.info("PrintWebService | getPrinter | STEP2 result {}", result);
		}
		return result;
	}
}
