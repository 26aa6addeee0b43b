/*
 * Drives a PaginationPanel over a StockTrackingPageModel on the Swing event thread, with the model
 * reading from the backend that is started once for the class. Before the model and panel are
 * built, the test fills AppContext's shared state: the cached workstation, the plant, and a loaded
 * job whose component list names stock 1. A one-column table model shows each row's barcode, so
 * the helpers read the page on show straight from the model's rows. They walk the panel's
 * component tree depth-first to find the page label and the navigation buttons by their text.
 */
package com.bellerel.desktop.pagination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import backend.BackendStandIn;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service2.StandIn;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.stock.ResponseStockTrackingDto;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PaginationPanelTest {

    static BackendStandIn standIn;

    @BeforeAll
    static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterAll
    static void stopStandIn() {
        standIn.stop();
    }

    @Test
    void pagesTheJobComponentsStockInTheWorkstationsStoreAndFollowsAnotherComponent() throws Exception {
        // Press 1 takes its stock from the main store (1), place A-01.
        WorkStationDto2 press = new WorkStationDto2();
        press.setWorkStationId(1);
        press.setWareHouseId(4);
        press.setParentWarehouseId(1);
        press.setLocationNo("A-01");
        // panelWorkStationList is a static map, so this entry stays for later tests in the same
        // JVM. Key 1 matches the workStationId in the job's operation below.
        AppContext.panelWorkStationList.put(1, press);
        AppContext.getInstance().setPlantId(1);
        JobOrder job = new JobOrder();
        // Only the workstation id is given; Jackson leaves the operation's other fields unset.
        job.setJobOrderOperationDetailDto(new ObjectMapper().readValue("{\"workStation\":{\"workStationId\":1}}", JobOrderOperationDto.class));
        job.getStockToUseList().add(stock(1));
        AppContext.getInstance().setJobOrder1(job);

        ObjectTableModel<ResponseStockTrackingDto> model = new ObjectTableModel<ResponseStockTrackingDto>() {
            @Override
            public Object getColumnValue(ResponseStockTrackingDto row, int columnIndex) {
                return row.getBarcode();
            }

            @Override
            public int getColumnCount() {
                return 1;
            }
        };
        StockTrackingPageModel stockModel = new StockTrackingPageModel(model);
        // invokeAndWait runs the block on the event dispatch thread and rethrows a failed
        // assertion wrapped in InvocationTargetException, so a failed check still fails the test.
        SwingUtilities.invokeAndWait(() -> {
            // Page sizes 5 and 10 are offered and 5 is used first, so 17 rows give ceil(17 / 5) =
            // 4 pages.
            PaginationPanel<ResponseStockTrackingDto> pager = PaginationPanel.create(new JTable(model), stockModel, new int[]{5, 10}, 5);
            Container panel = pager.getContentPanel();
            // 17 brackets lie at A-01 or without a place with a quantity; the newest come first.
            assertEquals(List.of("B-100-17", "B-100-16", "B-100-15", "B-100-14", "B-100-13"), barcodes(model));
            // The label reads page / pages, followed by the total row count in parentheses.
            assertEquals("1 / 4  (17)", pageText(panel));

            button(panel, ">").doClick();
            assertEquals(List.of("B-100-12", "B-100-11", "B-100-10", "B-100-9", "B-100-8"), barcodes(model));
            // The last page holds rows 16 and 17 of 17, the two oldest: B-100-2 and B-100-1. With
            // no page after it, > is disabled.
            button(panel, ">|").doClick();
            assertEquals(List.of("B-100-2", "B-100-1"), barcodes(model));
            assertFalse(button(panel, ">").isEnabled());
            // Back on page 3, switching to size 10 turns 17 rows into two pages and page 3 no
            // longer exists, so the label shows 2 / 2.
            button(panel, "<").doClick();
            ((JComboBox<?>) find(panel, JComboBox.class, null)).setSelectedItem(10);
            assertEquals("2 / 2  (17)", pageText(panel));

            // Only 9 steel sheet rows match, so page 2 is gone and the last page, 1, is shown.
            stockModel.setSelectedComponent(stock(2));
            // refresh reloads for the new component. At size 10 one page holds all 9 rows, newest
            // B-200-9 first and B-200-1 ninth.
            pager.refresh();
            assertEquals("1 / 1  (9)", pageText(panel));
            assertEquals("B-200-9", barcodes(model).get(0));
            assertEquals("B-200-1", barcodes(model).get(8));
        });
    }

    /**
     * A JobOrderStock with only its stock id set; stocks 1 and 2 are the two components the test
     * switches between.
     */
    private static JobOrderStock stock(int stockId) {
        JobOrderStock stock = new JobOrderStock();
        stock.setStockId(stockId);
        return stock;
    }

    /**
     * Reads the barcodes of the rows the model holds now, that is, the page on show.
     */
    private static List<String> barcodes(ObjectTableModel<ResponseStockTrackingDto> model) {
        return model.getObjectRows().stream().map(ResponseStockTrackingDto::getBarcode).collect(Collectors.toList());
    }

    /**
     * Depth-first search for the first JLabel whose text contains " / ", as the page label's does;
     * returns null if none is found.
     */
    private static String pageText(Container root) {
        for (Component c : root.getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getText().contains(" / ")) {
                return ((JLabel) c).getText();
            }
            String text = c instanceof Container ? pageText((Container) c) : null;
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private static AbstractButton button(Container root, String text) {
        return (AbstractButton) find(root, AbstractButton.class, text);
    }

    /**
     * Depth-first search for the first component of the given type. A non-null text is compared
     * after a cast to AbstractButton, so text may be passed only for button types; the JComboBox
     * is found with null.
     */
    private static Component find(Container root, Class<?> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
