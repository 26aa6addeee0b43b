/*
 * Modal, undecorated dialog that loads the media items stored for a reference id and shows them
 * one at a time: images are scaled into a 950 by 525 area, and PDF files are shown through an
 * ICEpdf viewer inside a scroll pane. The constructor builds the components, loads the list and
 * shows the first item. It then calls setVisible, which blocks because the dialog is modal. The
 * previous and next buttons move currentIndex and redraw mediaContainer through showMedia.
 * closeViewer releases the locale observer, the executor and the PDF controller before disposing
 * the dialog.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.picture.MediaItem;
import com.bellerel.enums.MediaTableTypeEnum;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class  MediaViewerDialog extends JDialog implements Localizable {

    private Logger log = LoggerFactory.getLogger(MediaViewerDialog.class);
    /**
     * Items returned by MediaService for the reference; stays null if the constructor fails before
     * the lookup.
     */
    private List<MediaItem> mediaItems;
    /**
     * Position in mediaItems of the item on screen, kept between 0 and size minus 1 by showNext
     * and showPrevious.
     */
    private int currentIndex = 0;
    private MediaService mediaService = MediaService.getInstance();
    /**
     * Set to 2 here and again in the constructor, and changed nowhere in this class, so getValue
     * returns 2.
     */
    private int value = 2;
    /**
     * Single worker used only to hand the first item to the event thread, and shut down in
     * closeViewer.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private boolean pdfMode = false;
    /**
     * Current ICEpdf controller; showPdf disposes it before creating a new one, and closeViewer
     * disposes it and clears it.
     */
    private SwingController pdfController;
    /**
     * One scroll pane reused for every PDF; showPdf replaces only its viewport view.
     */
    private JScrollPane pdfScrollPane = new JScrollPane();

    public MediaViewerDialog(JDialog parent, int referenceId,MediaTableTypeEnum mediaTableTypeEnum ) {

        // Uses the given dialog as owner, or the application main frame when parent is null.
        super(parent != null ? (Window) parent : (Window) AppContext.getInstance().getMainFrame());
        // Must run first, because the steps below use mediaContainer and the buttons that it
        // creates.
        initComponents();
        try {
            LocaleManager.getInstance().addObserver(this);

            setModal(true);
            // Passing null centres the dialog on the screen.
            setLocationRelativeTo(null);
            value = 2;

            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent we) {

                    closeViewer();
                }
            });

            refreshButtonLabels();

            // Clear previous media
            mediaContainer.removeAll();

            // Load all media for this reference
            mediaItems = mediaService.findMedia(referenceId,mediaTableTypeEnum.getMessage());

            // With a null or empty result nothing is scheduled, and the dialog opens with an empty
            // media area.
            if (mediaItems != null && !mediaItems.isEmpty()) {

                // The first item is handed from the dialog's one-thread executor to the event
                // thread, which builds the components. Exceptions are logged inside the task, the
                // returned 1 is never read, and the future is not kept.
                CompletableFuture.supplyAsync(() -> {
                    try {
                        if (!mediaItems.isEmpty()) {
                            SwingUtilities.invokeLater(() -> showMedia(mediaItems.get(0)));
                        }

                    } catch (Exception ex) {
                        log.error("Exception", ex);

                    }
                    return 1;
                }, executor);

            }


        } catch (Exception e) {
            log.error("Exception", e);

            String message = (e.getMessage() == null ? e.toString() : e.getMessage());
            // Errors during setup are shown with a report option, and the dialog still opens
            // below.
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }

        // Because the dialog is modal, this call blocks until the dialog is disposed, so the
        // constructor returns only after the viewer closes.
        setVisible(true);
    }

    // Shows the given media item
    private void showMedia(MediaItem media) {
        try {
            mediaContainer.removeAll();
            String filePath = media.getPath();
            if (filePath.toLowerCase().endsWith(".pdf")) {

                // Load PDF from URL
                showPdf(filePath);
            } else {

                // Load image
                showImage(filePath);
            }

            // For PDFs this refresh runs before the deferred PDF task adds its pane, so showPdf
            // refreshes the container again itself.
            mediaContainer.repaint();
            mediaContainer.revalidate();

        } catch (Exception e) {
            log.error("Error displaying media", e);

            String message = (e.getMessage() == null ? e.toString() : e.getMessage());
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Called after showMedia has emptied the container. The path must be a valid URL, or a
     * MalformedURLException goes to the caller.
     */
    private void showImage(String filePath) throws Exception {

        pdfMode = false;

        // Remove previous PDF scroll pane if exists
        if (mediaContainer.getComponentCount() > 0 && mediaContainer.getComponent(0) instanceof JScrollPane) {
            mediaContainer.remove(0);
        }

        // Load image from URL
        URL url = new URL(filePath);
        // ImageIO.read returns null when no reader supports the data, and scaleImage then throws,
        // which showMedia reports.
        BufferedImage image = ImageIO.read(url);

        // Scale image to fit container
        ImageIcon imageIcon = scaleImage(image, 950, 525);

        // Use JLabel to display scaled image
        JLabel jLabel = new JLabel(imageIcon);
        jLabel.setSize(mediaContainer.getPreferredSize());

        // With no constraint, BorderLayout places the label in the centre.
        mediaContainer.add(jLabel);

    }

    /**
     * The viewer is built later on the event thread, so errors here are only logged and never
     * shown to the user.
     */
    private void showPdf(String filePath) {

        pdfMode = true;

        SwingUtilities.invokeLater(() -> {
            try {
                URL url = new URL(filePath);

                // Clears again because the task runs after showMedia has already returned.
                mediaContainer.removeAll();


                // Create ICEpdf viewer
                if (pdfController != null) {
                    pdfController.dispose();
                }
                pdfController = new SwingController();
                pdfController.setIsEmbeddedComponent(true);

                SwingViewBuilder factory = new SwingViewBuilder(pdfController);
                JPanel viewerComponentPanel = factory.buildViewerPanel();

                // Load from URL
                pdfController.openDocument(url);


                pdfScrollPane.setViewportView(viewerComponentPanel);

                mediaContainer.add(pdfScrollPane, BorderLayout.CENTER);

                mediaContainer.revalidate();
                mediaContainer.repaint();

            } catch (Exception ex) {
                log.error("ICEpdf load error", ex);
            }
        });
    }


    /**
     * Shrinks by the smaller of the two ratios so that the aspect ratio is kept, and never
     * enlarges. Example: 1900 by 700 gives ratios 0.5 and 0.75, so it uses 0.5 and returns 950 by
     * 350. An image of 800 by 400 stays 800 by 400.
     */
    private static ImageIcon scaleImage(BufferedImage image, int maxWidth, int maxHeight) {

        int originalWidth = image.getWidth();
        int originalHeight = image.getHeight();

        int newWidth = originalWidth;
        int newHeight = originalHeight;

        if (originalWidth > maxWidth || originalHeight > maxHeight) {

            float widthRatio = (float) maxWidth / originalWidth;
            float heightRatio = (float) maxHeight / originalHeight;
            float scaleFactor = Math.min(widthRatio, heightRatio);

            newWidth = Math.round(originalWidth * scaleFactor);
            newHeight = Math.round(originalHeight * scaleFactor);
        }

        Image scaledImage = image.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);
        return new ImageIcon(scaledImage);
    }

    /**
     * Only the previous and next labels are translated; the close button keeps its fixed text.
     */
    void refreshButtonLabels() {
        previousButton.setText(AppContext.getInstance().translate("previous"));
        nextButton.setText(AppContext.getInstance().translate("next"));

    }

    @Override
    public void onLocaleChanged() {
        // Called through LocaleManager, which holds this dialog as an observer from the
        // constructor until closeViewer.
        refreshButtonLabels();

    }

    @Override
    public Container getFontContainer() {
        // The content pane is the container returned to Localizable callers.
        return getContentPane();
    }

    /**
     * Shared by the close button and windowClosing. Shutdown lets the one first-item task finish
     * but takes no new work.
     */
    public void closeViewer() {
        // Removes the observer so that later locale changes do not reach a disposed dialog.
        LocaleManager.getInstance().removeObserver(this);
        executor.shutdown();
        if (pdfController != null) {
            pdfController.dispose();
            pdfController = null;
        }
        dispose();
    }

    public int getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        backgroundPanel = new javax.swing.JPanel();
        mediaContainer = new javax.swing.JPanel();
        previousButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        setBackground(new java.awt.Color(102, 102, 102));
        setForeground(new java.awt.Color(240, 240, 240));
        // With no title bar, the close button is the visible way to close the dialog.
        setUndecorated(true);
        setSize(new java.awt.Dimension(960, 600));
        // AbsoluteLayout places every child at the fixed x, y, width and height in its
        // constraints.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        backgroundPanel.setBackground(new java.awt.Color(18, 21, 32));
        backgroundPanel.setPreferredSize(new java.awt.Dimension(360, 330));
        backgroundPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        mediaContainer.setOpaque(false);
        mediaContainer.setLayout(new java.awt.BorderLayout());
        // The 950 by 525 media area sits at (5,5), above the button row that starts at y 540.
        backgroundPanel.add(mediaContainer, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 950, 525));

        previousButton.setBackground(new java.awt.Color(53, 86, 99));
        previousButton.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        previousButton.setForeground(new java.awt.Color(255, 255, 255));
        previousButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/leftarrow.png"))); // NOI18N
        previousButton.setText("Previous");
        previousButton.setPreferredSize(new java.awt.Dimension(90, 25));
        previousButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showPrevious(evt);
            }
        });
        backgroundPanel.add(previousButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 540, 150, 50));

        nextButton.setBackground(new java.awt.Color(53, 86, 99));
        nextButton.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        nextButton.setForeground(new java.awt.Color(255, 255, 255));
        nextButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/rightarrow.png"))); // NOI18N
        nextButton.setText("Next");
        nextButton.setPreferredSize(new java.awt.Dimension(90, 25));
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showNext(evt);
            }
        });
        backgroundPanel.add(nextButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 540, 150, 50));

        closeButton.setBackground(new java.awt.Color(53, 86, 99));
        closeButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        closeButton.setForeground(new java.awt.Color(255, 255, 255));
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/close-icon.png"))); // NOI18N
        closeButton.setText("<html>Close</html>");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog(evt);
            }
        });
        backgroundPanel.add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(805, 540, 150, 50));

        getContentPane().add(backgroundPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 960, 600));

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Moves forward only while a later item exists. With three items and index 2, 2 + 1 < 3 is
     * false, so the index stays 2 and only a log line is written.
     */
    private void showNext(ActionEvent evt) {
        try {

            // If mediaItems is null, the exception from this line is caught below and shown in a
            // dialog.
            if (currentIndex + 1 < mediaItems.size()) {
                currentIndex++;
                log.info("LEVEL-1: x {}", currentIndex);
                showMedia(mediaItems.get(currentIndex));
            } else {
                log.info("LEVEL-2: x {}", currentIndex);
            }

        } catch (Exception e) {
            log.error("Exception", e);
            String message = (e.getMessage() == null ? e.toString() : e.getMessage());
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Moves back only while currentIndex is above 0; at index 0 it only logs.
     */
    private void showPrevious(ActionEvent evt) {
        try {

            if (currentIndex > 0) {
                currentIndex--;
                log.info("LEVEL-1: x {}", currentIndex);
                showMedia(mediaItems.get(currentIndex));
            } else {
                log.info("LEVEL-2: x {}", currentIndex);
            }

        } catch (Exception e) {
            log.error("Exception", e);
            String message = (e.getMessage() == null ? e.toString() : e.getMessage());
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    private void closeDialog(java.awt.event.ActionEvent evt) {
        closeViewer();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel backgroundPanel;
    private javax.swing.JButton closeButton;
    private javax.swing.JPanel mediaContainer;
    private javax.swing.JButton nextButton;
    private javax.swing.JButton previousButton;
    // End of variables declaration//GEN-END:variables
}
