/*
 * Builds one check box per data column of the registry, in the registry's display order, two to a
 * row, each ticked when its column is visible now. The dialog is application-modal, so
 * setVisible(true) blocks until OK or Cancel disposes it. After that the caller checks isConfirmed
 * and reads getSelectedColumnIds. Closing the window by any other means leaves confirmed false.
 */
package com.bellerel.desktop.pagination.buttoncolumn;

import com.bellerel.desktop.config.AppContext;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A modal list of the registry's data columns with a check box each; OK confirms the checked
 * ones.
 */
public class ColumnChooserDialog<T> extends JDialog {

    /**
     * Keyed by column id; LinkedHashMap keeps the display order, so getSelectedColumnIds returns
     * ids in that order.
     */
    private final Map<String, JCheckBox> boxes = new LinkedHashMap<>();
    /**
     * Set only by the OK button.
     */
    private boolean confirmed;

    public ColumnChooserDialog(Window owner, ColumnRegistry<T> registry) {
        super(owner, ModalityType.APPLICATION_MODAL);
        JPanel list = new JPanel(new GridLayout(0, 2, 8, 4));
        for (ColumnDefinition<T> column : registry.getColumns()) {
            // Button columns get no box, so this dialog cannot hide them;
            // ColumnRegistry.setVisibleColumns leaves them unchanged as well.
            if (!column.isButtonColumn()) {
                JCheckBox box = new JCheckBox(column.getTitle(), column.isVisible());
                boxes.put(column.getId(), box);
                list.add(box);
            }
        }
        JButton ok = new JButton(AppContext.translate("ok"));
        ok.addActionListener(e -> {
            confirmed = true;
            dispose();
        });
        JButton cancel = new JButton(AppContext.translate("cancel"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public List<String> getSelectedColumnIds() {
        return boxes.entrySet().stream().filter(e -> e.getValue().isSelected()).map(Map.Entry::getKey).collect(Collectors.toList());
    }
}
