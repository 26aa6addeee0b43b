package com.bellerel.dto;

import com.bellerel.dto.cms.ResponseCMSDto;

import java.io.Serializable;

public class ResponseStockDetailDto implements Serializable {

    private Integer stockId;
    private String stockNo;
    private String stockName;
    private Double ytdScrapPercentage;
    private Double techScrapPercentage;
    private ResponseCMSDto defaultTemplate;

    public Integer getStockId() {
        return stockId;
    }

    public String getStockNo() {
        return stockNo;
    }

    public String getStockName() {
        return stockName;
    }

    public Double getYtdScrapPercentage() {
        return ytdScrapPercentage;
    }

    public void setYtdScrapPercentage(Double ytdScrapPercentage) {
        this.ytdScrapPercentage = ytdScrapPercentage;
    }

    public Double getTechScrapPercentage() {
        return techScrapPercentage;
    }

    public void setTechScrapPercentage(Double techScrapPercentage) {
        this.techScrapPercentage = techScrapPercentage;
    }

    public ResponseCMSDto getDefaultTemplate() {
        return defaultTemplate;
    }
}
