/*
 * Wraps the scrap, rework and scrap-cause REST endpoints, posting JSON-serialized filters or
 * records through the shared HttpService and reading replies with one lenient ObjectMapper. Some
 * methods let IOException propagate, while getScrapCauses, getScrapDetail, filterScrapsWithLabels,
 * updateLabelSerialNo and findWastageScraps catch it and return an empty list, null or false
 * instead. fetchScraps builds one large single-page filter for an operation and material, and
 * getNonWastageQuantity sums the quantities of those records whose cause is explicitly marked as
 * not wastage. getScrapCauses also asks DassDataManager to push changes after its request.
 */
package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.datamanager.DassDataManager;
import com.bellerel.dto.scrap.RequestCreateScrapDto;
import com.bellerel.dto.scrap.RequestScrapFilterDto;
import com.bellerel.dto.scrap.ResponseScrapDto;
import com.bellerel.dto.scrapcause.RequestScrapCauseFilterDto;
import com.bellerel.dto.scrapcause.ResponseScrapCauseDto;
import com.bellerel.dto.scraptype.RequestScrapTypeFilterDto;
import com.bellerel.dto.scraptype.ResponseScrapTypeDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrapWebService {
	

	Logger logger = LoggerFactory.getLogger(ScrapWebService.class);

	HttpService client = HttpService.getInstance();

	private static ScrapWebService instance;

	/**
	 * Returns the one shared instance, creating it on the first call so the mapper configuration
	 * runs once.
	 */
	public static ScrapWebService getInstance() {
		if (instance == null) {
			instance = new ScrapWebService();
		}
		return instance;
	}

	private ObjectMapper mapper = new ObjectMapper();

	private ScrapWebService() {
		// Disabling unknown-property failures lets replies include fields the DTOs do not declare.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public List<ResponseScrapTypeDto> getScrapTypes(RequestScrapTypeFilterDto filter) throws IOException {
		List<ResponseScrapTypeDto> resultList = new ArrayList<ResponseScrapTypeDto>();
		String jsonData = mapper.writeValueAsString(filter);
		String response = client.post("panel/scrap/type/filter", jsonData);
		// Only a null reply keeps the initial empty list; an empty string is still passed to
		// readValue, where Jackson fails with an IOException that propagates.
		if (response != null) {
			RestListMessage<ResponseScrapTypeDto> result = mapper.readValue(response,
					new TypeReference<RestListMessage<ResponseScrapTypeDto>>() {
					});
			resultList = result.getContent();
		}
		return resultList;
	}

	public List<ResponseScrapCauseDto> getScrapCauses(RequestScrapCauseFilterDto filter) {
		List<ResponseScrapCauseDto> resultList = new ArrayList<ResponseScrapCauseDto>();
		try {
			String jsonData = mapper.writeValueAsString(filter);
			String response = client.post("panel/scrap/cause/filter", jsonData);
			if (response != null) {
				RestListMessage<ResponseScrapCauseDto> result = mapper.readValue(response,
						new TypeReference<RestListMessage<ResponseScrapCauseDto>>() {
						});
				resultList = result.getContent();
			}
			// Runs after a successful lookup and also after a null reply; if the post, the parse
			// or this push throws, the exception is logged and whatever list was assigned so far
			// is returned.
			DassDataManager.getInstance().pushChangesToDB2();
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return resultList;
	}

	public ResponseScrapDto saveScrap(RequestCreateScrapDto dto) throws IOException {
		String jsonData = mapper.writeValueAsString(dto);
		String response = client.post("panel/scrap/save", jsonData);
		ResponseScrapDto result = null;
		if (response != null) {
			result = mapper.readValue(response, new TypeReference<ResponseScrapDto>() {
			});
		}
		return result;
	}
	
	public void saveScraps(List<RequestCreateScrapDto> dto) throws IOException {
		String jsonData = mapper.writeValueAsString(dto);
		// The reply body is ignored, so the caller learns of problems only when they surface as
		// IOException.
		client.post("panel/scrap/save/list", jsonData);
	}

	public RestListMessage<ResponseScrapDto> filterScraps(RequestScrapFilterDto filter) throws IOException {
		String jsonData = mapper.writeValueAsString(filter);
		String response = client.post("panel/scrap/filter", jsonData);
		// A null reply yields null here; fetchScraps replaces that with an empty message.
		if (response != null) {
			return mapper.readValue(response,
					new TypeReference<RestListMessage<ResponseScrapDto>>() {
					});
		} else {
			return null;
		}
	}
	
	public void deleteScrap(Integer scrapId) throws IOException {
		// The id is appended as text, so a null id produces a path ending in "null".
		client.delete("panel/scrap/delete/" + scrapId);
	}
	
	/**
	 * Requests page 1 with a page size of 10000 so that one call returns the records of the chosen
	 * type for one operation and material, up to that size; isScrap selects "SCRAP" and false
	 * selects "REWORK".
	 */
	private RestListMessage<ResponseScrapDto> fetchScraps(Integer jobOrderOperationId, Integer materialId,
			boolean isScrap) {
		RequestScrapFilterDto filterDto = new RequestScrapFilterDto();
		filterDto.setJobOrderOperationId(jobOrderOperationId);
		filterDto.setPageSize(10000);
		filterDto.setPageNumber(1);
		filterDto.setMaterialId(materialId);
		if (isScrap)
			filterDto.setType("SCRAP");
		else
			filterDto.setType("REWORK");
		// Never returns null: a null reply and an IOException both become a message with zero
		// counts and an empty list, so getNonWastageQuantity can read the content without checking
		// the message itself.
		try {
			RestListMessage<ResponseScrapDto> result = getInstance().filterScraps(filterDto);
			if (result == null) {
				// Empty collection.
				result = new RestListMessage<>(0, 0, 0, Arrays.asList(new ResponseScrapDto[0]));
			}
			return result;
		} catch (IOException e) {
			return new RestListMessage<>(0, 0, 0, Arrays.asList(new ResponseScrapDto[0]));
		}
	}

	public double getNonWastageQuantity(Integer jobOrderOperationId, Integer materialId, boolean isScrap) {
		double total = 0d;
		RestListMessage<ResponseScrapDto> result = fetchScraps(jobOrderOperationId, materialId, isScrap);
		// Only records with a non-null cause whose wastage flag equals Boolean.FALSE count, so a
		// null flag is excluded as well. Example: quantities 2.0 (wastage false), 3.0 (wastage
		// true) and 4.0 (no cause) sum to 2.0.
		if (result.getContent() != null && !result.getContent().isEmpty()) {
			total = result.getContent().stream()
					.filter(scrap -> scrap.getScrapCause() != null)
					.filter(scrap -> Boolean.FALSE.equals(scrap.getScrapCause().getWastage()))
					.mapToDouble(ResponseScrapDto::getQuantity)
					.sum();
		}
		return total;
	}
	
	   public ResponseScrapDto getScrapDetail(int scrapReworkId) {
	        try {
	        	
				logger.info("ScrapWebService | getDetail | Level - 1. scrapReworkId: {}",scrapReworkId);
	            String path = "panel/scrap/detail/" + scrapReworkId;
	            String json = client.get(path);
				logger.info("ScrapWebService | getDetail | Level - 2. path: {}",path);
	            // A reply that cannot be parsed throws IOException, which the catch below logs and
	            // turns into a null result.
	            ResponseScrapDto dto = mapper.readValue(json, ResponseScrapDto.class);
				logger.info("ScrapWebService | getDetail | Level - 3. mapped: {}",dto);
	            return dto;
	        } catch (IOException e) {
				logger.error("ScrapWebService | getDetail | Level - 4. error: {}",e.getMessage(),e);
	            return null;
	        }
	    }
	   
		public List<ResponseScrapDto> filterScrapsWithLabels(RequestScrapFilterDto filter) {
			logger.info("ScrapWebService | filterScrapWithLabels | Level - 1");

			try {
				String jsonData = mapper.writeValueAsString(filter);
				logger.info("ScrapWebService | filterScrapWithLabels | Level - 2 | JSON {}", jsonData);

				String response = client.post("panel/scrap/filter/labels", jsonData);

				// Callers get three kinds of outcome: null for no reply, a literal JSON null or
				// any IOException; an empty list for a blank body; otherwise the parsed list.
				if (response == null) {
					// No response from the API
					logger.info("ScrapWebService | filterScrapWithLabels | response is null");
					return null;
				}

				if (response.isBlank()) {
					// Empty body -> no data
					logger.info("ScrapWebService | filterScrapWithLabels | response is blank");
					return Collections.emptyList();
				}

				// Trimming lets the literal check below match "null" even when it is surrounded by
				// whitespace.
				String trimmed = response.trim();

				// If backend returned literal JSON 'null'
				if ("null".equalsIgnoreCase(trimmed)) {
					logger.info("ScrapWebService | filterScrapWithLabels | response JSON is 'null'");
					return null;
				}

				// Unlike the paged endpoints, this reply is read as a bare JSON array, not as a
				// RestListMessage wrapper.
				List<ResponseScrapDto> resultList = mapper.readValue(trimmed, new TypeReference<List<ResponseScrapDto>>() {
				});

				if (resultList == null) {
					logger.info("ScrapWebService | filterScrapWithLabels | parsed list is null");
					return null;
				}

				logger.info("ScrapWebService | filterScrapWithLabels | Level - 3 | Completed resultList size {}", resultList.size());
				return resultList;

			} catch (IOException e) {
				logger.error("ScrapWebService | filterScrapWithLabels | Level - 4 . error: {}", e.getMessage(), e);
				return null;
			}
		}
		
		
		public boolean updateLabelSerialNo(RequestCreateScrapDto request) {
			try {
				logger.info("ScrapWebService | updateLabelSerialNoReplaced | Level - 1");
				String jsonData = mapper.writeValueAsString(request);
				logger.info("ScrapWebService | updateLabelSerialNoReplaced | Level - 2 | JSON {}", jsonData);
				String response = client.post("panel/scrap/update/label", jsonData);
				logger.info("ScrapWebService | updateLabelSerialNoReplaced | Level - 3");
				// Success means only that the client returned a non-null body; the body's content
				// is not inspected.
				return response != null;
			} catch (IOException e) {
				logger.error("ScrapWebService | updateLabelSerialNoReplaced | Level - 4 . error: {}", e.getMessage(), e);
				return false;
			}
		}
		
		/**
		 * Uses the same null, blank and literal-null handling as filterScrapsWithLabels, against a
		 * different endpoint path.
		 */
		public List<ResponseScrapDto> findWastageScraps(RequestScrapFilterDto filter) {
			logger.info("ScrapWebService | findWastageScraps | Level - 1");
			try {
				String jsonData = mapper.writeValueAsString(filter);
				logger.info("ScrapWebService | findWastageScraps | Level - 2 | JSON {}", jsonData);
				String response = client.post("panel/filter/wastage", jsonData);
				if (response == null) {
					// No response from the API
					logger.info("ScrapWebService | findWastageScraps | response is null");
					return null;
				}
				if (response.isBlank()) {
					// Empty body -> no data
					logger.info("ScrapWebService | findWastageScraps | response is blank");
					return Collections.emptyList();
				}
				String trimmed = response.trim();
				// If backend literally returned JSON 'null'
				if ("null".equalsIgnoreCase(trimmed)) {
					logger.info("ScrapWebService | findWastageScraps | response JSON is 'null'");
					return null;
				}
				// The reply is parsed as a bare JSON array of scrap records rather than a paged
				// wrapper.
				List<ResponseScrapDto> resultList = mapper.readValue(trimmed,
						new TypeReference<List<ResponseScrapDto>>() {
						});
				if (resultList == null) {
					logger.info("ScrapWebService | findWastageScraps | parsed list is null");
					return null;
				}
				logger.info("ScrapWebService | findWastageScraps | Level - 3 | Completed resultList size {}",
						resultList.size());
				return resultList;
			} catch (IOException e) {
				logger.error("ScrapWebService | findWastageScraps | Level - 4 | error: {}", e.getMessage(), e);
				return null;
			}
		}


}
