package com.bellerel.desktop.pagination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PaginationPanelTest {

    @Test
    void pagesThroughRowsAndFollowsAFilterThatShrinksTheTotal() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ObjectTableModel<String> model = new ObjectTableModel<String>() {
                @Override
                public Object getColumnValue(String row, int columnIndex) {
                    return row;
                }

                @Override
                public int getColumnCount() {
                    return 1;
                }
            };
            SearchFilter<String> filter = new SearchFilter<>(model);
            filter.setRows(IntStream.rangeClosed(1, 23).mapToObj(i -> "item " + i).collect(Collectors.toList()));
            PaginationPanel<String> pager = PaginationPanel.create(new JTable(model), filter, new int[]{5, 10}, 5);
            Container panel = pager.getContentPanel();
            assertEquals(List.of("item 1", "item 2", "item 3", "item 4", "item 5"), model.getObjectRows());

            button(panel, ">").doClick();
            assertEquals("item 6", model.getObjectRows().get(0));
            button(panel, ">|").doClick();
            assertEquals(List.of("item 21", "item 22", "item 23"), model.getObjectRows());
            assertFalse(button(panel, ">").isEnabled());
            button(panel, "<").doClick();
            assertEquals("item 16", model.getObjectRows().get(0));

            // At size 10 row 16 is on page 2.
            ((JComboBox<?>) find(panel, JComboBox.class, null)).setSelectedItem(10);
            assertEquals("item 11", model.getObjectRows().get(0));

            // Only 5 rows match, so page 2 is gone and the last page, 1, is shown.
            filter.setSearchText("ITEM 2");
            pager.refresh();
            assertEquals(List.of("item 2", "item 20", "item 21", "item 22", "item 23"), model.getObjectRows());
            assertFalse(button(panel, ">").isEnabled());
        });
    }

    private static JButton button(Container root, String text) {
        return (JButton) find(root, JButton.class, text);
    }

    private static Component find(Container root, Class<?> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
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
