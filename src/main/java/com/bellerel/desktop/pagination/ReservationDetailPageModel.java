/*
 * Supplies stock reservation details one page at a time for a paged table, filtered by the job
 * order held in the application context. fetchPage turns the table's start and end row indexes
 * into a page size and a one-based page number, and maps the sort column to its database name. It
 * then asks the stock service through queryReservations. The total element count from each reply
 * is stored, so getTotalRowCount reports the size seen on the last fetch, and it stays 0 until a
 * page is fetched.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.dto.reservation.RequestReservationFilterDto;
import com.bellerel.dto.reservation.ResponseReservationDetailDto;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ReservationDetailPageModel implements PageDataProvider<ResponseReservationDetailDto> {

    private final ObjectTableModel<ResponseReservationDetailDto> tableModel;
    private StockService reservationService = StockService.getInstance();
    AppContext context = AppContext.getInstance();
    private int totalRows = 0;
    /**
     * This filter is created once and reused for every query, so settings written on one call stay
     * in place for the next.
     */
    private RequestReservationFilterDto filterDto;

    public ReservationDetailPageModel(ObjectTableModel<ResponseReservationDetailDto> tableModel) {
        this.tableModel = tableModel;
        this.filterDto = new RequestReservationFilterDto();
    }

    @Override
    public int getTotalRowCount() {
        return totalRows;
    }

    @Override
    public List<ResponseReservationDetailDto> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {

        String dbColumnName = (sortColumnIndex != -1) ? tableModel.getDbColumnName(sortColumnIndex) : null;
        int pageSize = endIndex - startIndex;
        // Rows 40 to 60 give pageSize 20 and pageNum 40 / 20 + 1 = 3; a start that is not a
        // multiple of the size rounds down to the page containing it, so 50 to 70 also gives page
        // 3.
        int pageNum = (startIndex / pageSize) + 1;

        RestListMessage<ResponseReservationDetailDto> result = queryReservations(pageSize, pageNum, dbColumnName, sortDescending);
        totalRows = (int) result.getTotalElements();
        if (result.getContent() == null) {
            return Arrays.asList();
        }
        return result.getContent();
    }

    private RestListMessage<ResponseReservationDetailDto> queryReservations(int pageSize, int pageNumber, String orderBy, boolean isDesc) {
        filterDto.setPageSize(pageSize);
        filterDto.setPageNumber(pageNumber);
        JobOrder jobOrderData = context.getJobOrder1();
        filterDto.setItemNo(String.valueOf(jobOrderData.getJobOrderId()));
        // Because filterDto is kept between calls, a call with no sort column leaves any earlier
        // sort property and direction in place.
        if (orderBy != null) {
            filterDto.setOrderByProperty(orderBy);
            filterDto.setOrderByDirection(isDesc ? "DESC" : "ASC");
        }

        // A missing reply and an IOException both become an empty message with zero totals, so
        // fetchPage always gets a message and resets totalRows to 0.
        try {
            RestListMessage<ResponseReservationDetailDto> result = reservationService.filterStockReservations(filterDto);
            if (result == null) {
                result = new RestListMessage<>(0, 0, 0, Arrays.asList());
            }
            return result;
        } catch (IOException ex) {
            ex.printStackTrace();
            return new RestListMessage<>(0, 0, 0, Arrays.asList());
        }
    }

}
