package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.dto.prodorder.RequestCreateProdOrderDto;
import com.bellerel.dto.prodorder.ResponseProductOrderDetailDto;
import com.bellerel.dto.producttree.RequestProductTreeFilterDto;
import com.bellerel.dto.producttree.ResponseProductTreeDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for the production order endpoints.
 */
public class ProductionOrderService {
    Logger log = LoggerFactory.getLogger(ProductionOrderService.class);
    HttpService client = HttpService.getInstance();
    private static ProductionOrderService instance;
    private ObjectMapper mapper = new ObjectMapper();

    public static ProductionOrderService getInstance() {
        if (instance == null) {
            instance = new ProductionOrderService();
        }
        return instance;
    }

    private ProductionOrderService() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * The production order with its job orders (each with its operations) and its materials; null
     * when the backend answers nothing.
     */
    public ResponseProductOrderDetailDto getProductionOrderDetail(int prodOrderId) throws IOException {
        String response = client.get("panel/prodorder/detail/" + prodOrderId);
        if (response != null) {
            return mapper.readValue(response, ResponseProductOrderDetailDto.class);
        }
        return null;
    }

    /**
     * Sets whether the ERP integration may update the production order the request names.
     */
    public void updateFromErpIntegration(RequestCreateProdOrderDto request) throws IOException {
        String jsonData = mapper.writeValueAsString(request);
        log.info("updateFromErpIntegration {}", jsonData);
        client.post("panel/prodorder/updateFromErpIntegration", jsonData);
    }

    /**
     * One page of the plant's product trees whose material holds the query; null when the backend
     * answers nothing.
     */
    public RestListMessage<ResponseProductTreeDto> filterProductTrees(RequestProductTreeFilterDto filter) throws IOException {
        String response = client.post("panel/productTree/filter", mapper.writeValueAsString(filter));
        if (response != null) {
            return mapper.readValue(response, new TypeReference<RestListMessage<ResponseProductTreeDto>>() {
            });
        }
        return null;
    }
}
