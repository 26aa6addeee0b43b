/*
 * Shows a modal 1000x600 picker with one button per stock that job order 1 must produce, each
 * labelled with its stock number, name and two pallet totals for that stock. The totals come from
 * a single filtered pallet request for the job order, summed per stock id. Clicking a tile stores
 * that stock and sets the result to OK_OPTION; the close button or a window close leaves
 * CANCEL_OPTION. Because the modal dialog is shown from the constructor, callers read getValue()
 * and getSelectedStock() after construction returns. While open, the dialog observes locale
 * changes and unregisters on each close path.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.picture.MediaItem;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.StretchIcon;
import com.bellerel.dto.pallet.RequestPalletFilterDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.pallet.log.ResponsePalletLogDto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaterialSelectDialog extends JDialog implements Localizable {

    /**
     * Used both as the grid's column argument and as the divisor for the row count.
     */
    private static final int columnCount = 6;
    static Logger log = LoggerFactory.getLogger(MaterialSelectDialog.class);
    AppContext appContext = AppContext.getInstance();
    /**
     * Stays CANCEL_OPTION unless a stock tile is clicked.
     */
    private int selectionResult = JOptionPane.CANCEL_OPTION;
    JScrollPane materialScroll;
    /**
     * Null until a tile is clicked; read it only when getValue() returns OK_OPTION.
     */
    private JobOrderStock selectedStock;


    public MaterialSelectDialog() {
        super(AppContext.getInstance().getMainFrame());
        initComponents();

        try {
            // Registered here and removed in closeDialog, which the close button, the tile clicks,
            // the window listener and the catch block all call.
            LocaleManager.getInstance().addObserver(this);
            setSize(new Dimension(1000, 600));
            setModal(true);
            setLocationRelativeTo(null);
            this.selectionResult = JOptionPane.CANCEL_OPTION;
            materialScroll = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            materialContainer.add(materialScroll, BorderLayout.CENTER);

            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent we) {
                    closeDialog();
                }
            });

            applyLanguage();

            JobOrder jobOrder = appContext.getJobOrder1();
            // A null stock list gives an empty panel rather than an error, because
            // buildMaterialPanel skips all tile building in that case.
            materialScroll.setViewportView(buildMaterialPanel(jobOrder.getStockToProduceList()));

            // Modal, so this call blocks until closeDialog disposes the dialog.
            setVisible(true);

        } catch (Exception e) {
            log.error("Exception", e);
            // Some exceptions carry no message, so the text from toString is shown instead.
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            closeDialog();
        }
    }

    /**
     * Called at startup and again from onLocaleChanged; a translation failure is only logged, so
     * it cannot abort the dialog.
     */
    void applyLanguage() {
        try {
            closeButton.setText(AppContext.getInstance().translate("close"));

        } catch (Exception e) {
            log.error("applyMultiLang exception ", e);
        }
    }

    private JPanel buildMaterialPanel(List<JobOrderStock> materials) {

        JPanel materialPanel = new JPanel();
        materialPanel.setBackground(new Color(18, 21, 32));
        if (materials != null) {

            List<Integer> stockIdList = materials.stream().map(k -> k.getStockId()).collect(Collectors.toList());
            List<MediaItem> mediaList = new ArrayList<>();

            // Rows are size/6 + 1 with a minimum of 2: 20 stocks give 3 + 1 = 4 rows, and 3 stocks
            // give 0 + 1 = 1, raised to 2. With a non-zero row count, GridLayout derives the
            // actual column count from the number of components, so 20 tiles in 4 rows lay out as
            // 5 columns.
            int rowCount = (materials.size() / columnCount) + 1;
            if (rowCount < 2) {
                rowCount = 2;
            }

            materialPanel.setLayout(new GridLayout(rowCount, columnCount, 5, 5));
            materialScroll.setViewportView(materialPanel);

            // Fetched once before the loop, so every tile is summed from the same pallet list.
            List<ResponsePalletDto> palletList = getPalletList();

            for (JobOrderStock stock : materials) {
                JButton newButton = new JButton();
                newButton.setBackground(new Color(20, 141, 141));
                newButton.setForeground(new Color(255, 255, 255));
                newButton.setFont(new java.awt.Font("Tahoma", 1, 12));
                newButton.setPreferredSize(new Dimension(150, 80));
                // Sums the quantity of every log entry on each pallet whose stock id matches this
                // tile; pallets without a stock are skipped. Example: one matching pallet with
                // logs of 2 and 3 and another with a log of 5 give 10.0.
                double totalPalletLog = palletList.stream().filter(pallet -> pallet.getStock()!=null && pallet.getStock().getStockId()== stock.getStockId()).flatMap(pallet -> pallet.getPalletLogList().stream())
                        .mapToDouble(ResponsePalletLogDto::getQuantity)
                        .sum();
                // Sums the good quantity of the same matching pallets, which is one value per
                // pallet rather than one per log entry.
                double totalPallet = palletList.stream().filter(pallet -> pallet.getStock()!=null && pallet.getStock().getStockId()== stock.getStockId())
                        .mapToDouble(ResponsePalletDto::getGoodQuantity)
                        .sum();

                // Button text shows stock no, name and pallet totals
                String htmlText = "<html><div style='text-align: center;'>"
                        + stock.getStockNo()
                        + "<br>" + stock.getStockName()
                        + "<br>" + "Total Pallet Log" + " ("+totalPalletLog + ")"
                        + "<br>" + "Total Pallet" + " ("+totalPallet + ")"
                        + "</div></html>";
                newButton.setText(htmlText);
                newButton.setHorizontalTextPosition(JLabel.CENTER);
                newButton.setVerticalTextPosition(JLabel.CENTER);

                // Icon lookup and loading failures are only logged, so a bad image leaves the tile
                // without an icon instead of stopping the panel.
                try {
                    Optional<MediaItem> stockPicture = mediaList.stream().filter(k -> k.getReferenceId().longValue() == stock.getStockId()).findFirst();
                    if (stockPicture.isPresent()) {
                        URL url = new URL(stockPicture.get().getPath());
                        BufferedImage image = ImageIO.read(url);
                        StretchIcon stretchIcon = new StretchIcon(image);
                        newButton.setIcon(stretchIcon);
                    }
                } catch (Exception e) {
                    log.error("Exception", e);
                }

                newButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Stores the stock object from the job order's own list, the same
                        // reference the caller will get from getSelectedStock.
                        selectedStock = stock;
                        selectionResult = JOptionPane.OK_OPTION;
                        closeDialog();
                    }
                });
                materialPanel.add(newButton);
            }

            // Fill remaining grid cells with invisible placeholders
            for (int i = materials.size(); i < 8; i++) {

                // With fewer than 8 stocks the grid is padded to 8 components. For example, 3
                // stocks add 5 hidden buttons, so the 2-row grid gets 4 columns instead of 2; with
                // 8 or more stocks nothing is added.
                JButton btn = new JButton();
                btn.setVisible(false);
                materialPanel.add(btn);
            }
        }

        return materialPanel;
    }

    /**
     * Returns the pallets of job order 1's current operation from one request for page 1 with up
     * to 1000 rows. A missing job order, a null response or an IOException each yield an empty
     * list, while other exceptions propagate to the constructor's catch.
     */
    private List<ResponsePalletDto> getPalletList() {
        RequestPalletFilterDto filterDto = new RequestPalletFilterDto();
        JobOrder jobOrder = AppContext.getInstance().getJobOrder1();
        if (jobOrder == null) {
            return new ArrayList<>();
        }

        filterDto.setJobOrderId(jobOrder.getJobOrderId());
        filterDto.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        filterDto.setPageSize(1000);
        filterDto.setPageNumber(1);
        try {
            RestListMessage<ResponsePalletDto> result = PalletWebService.getInstance().filterPallets(filterDto);
            if (result == null) {
                result = new RestListMessage<>(0, 0, 0, Arrays.asList(new ResponsePalletDto[0]));
            }
            return result.getContent();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    @Override
    public void onLocaleChanged() {
        applyLanguage();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }


    /**
     * Unregisters before disposing, so onLocaleChanged is no longer called for this window.
     */
    public void closeDialog() {
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    public int getValue() {
        return selectionResult;
    }

    public JobOrderStock getSelectedStock() {
        return selectedStock;
    }

    /**
     * The 550x290 size set here is replaced by the constructor's 1000x600; tiles live in
     * materialContainer, to which the constructor adds the scroll pane.
     */
    private void initComponents() {

        rootPanel = new JPanel();
        closeButton = new JButton();
        materialContainer = new JPanel();

        setBackground(new Color(102, 102, 102));
        setForeground(new Color(240, 240, 240));
        setUndecorated(true);
        setPreferredSize(new Dimension(1000, 600));
        setResizable(false);
        setSize(new Dimension(550, 290));

        rootPanel.setBackground(new Color(18, 21, 32));
        rootPanel.setLayout(new AbsoluteLayout());

        closeButton.setBackground(new Color(53, 86, 99));
        closeButton.setFont(new java.awt.Font("Tahoma", 1, 18));
        closeButton.setForeground(new Color(255, 255, 255));
        closeButton.setText("CLOSE");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCloseClicked(evt);
            }
        });
        rootPanel.add(closeButton, new AbsoluteConstraints(830, 520, 144, 57));

        materialContainer.setBackground(new Color(18, 21, 32));
        materialContainer.setLayout(new BoxLayout(materialContainer, BoxLayout.LINE_AXIS));

        rootPanel.add(materialContainer, new AbsoluteConstraints(20, 20, 950, 490));
        getContentPane().add(rootPanel, BorderLayout.CENTER);
    }

    private void onCloseClicked(ActionEvent evt) {
        selectionResult = JOptionPane.CANCEL_OPTION;
        closeDialog();
    }

    /**
     * Stand-alone preview: picks Nimbus if it is installed, then on the event thread gives job
     * order 1 twenty generated stocks (ids 0 to 19) and opens the dialog. It expects AppContext to
     * already hold job order 1, and the pallet totals still come from the web service.
     */
    public static void main(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (Exception ex) {
            log.error("Exception", ex);
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                JobOrder jb = AppContext.getInstance().getJobOrder1();
                CopyOnWriteArrayList<JobOrderStock> matList = new CopyOnWriteArrayList<>();
                jb.setStockToProduceList(matList);
                for (int i = 0; i < 20; i++) {
                    JobOrderStock stockData = new JobOrderStock();
                    stockData.setStockTypeId(9);
                    stockData.setStockNo("no_" + i);
                    stockData.setStockName("name_" + i);
                    stockData.setStockId(i);
                    matList.add(stockData);
                }
                new MaterialSelectDialog();
            }
        });
    }

    private JButton closeButton;
    private JPanel rootPanel;
    private JPanel materialContainer;
}
