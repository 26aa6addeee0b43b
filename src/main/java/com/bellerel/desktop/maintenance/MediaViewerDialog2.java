/*
 * Shows one media item in a modal, undecorated dialog and lets the user save a copy to a chosen
 * directory. The constructor builds the widgets, then loadMediaAsync picks a viewer on a
 * background thread from the item's lowercased extension: an embedded vlcj player for video, an
 * ICEpdf viewer over a temp-file copy for PDF, and a scaled image in the message label for all
 * other extensions. Each viewer replaces the contents of mediaPanel, and messageLabel also carries
 * status and error text. Downloads copy the item's URL into the chosen folder on their own thread,
 * and setProgressEnabled drives the progress label and download button through the
 * PropertyChangeSupport listener. Closing by window or Back button stops and releases any video
 * player before disposing.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.picture.MediaItem;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.StretchIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;

import org.icepdf.ri.common.MyAnnotationCallback;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.caprica.vlcj.player.component.EmbeddedMediaPlayerComponent;

public class MediaViewerDialog2 extends javax.swing.JDialog implements Localizable {

    /**
     * Shared by all instances; used for load, playback and cleanup messages.
     */
    private static Logger logger = LoggerFactory.getLogger(MediaViewerDialog2.class);
    /**
     * Result exposed through getValue and setValue; it starts as CANCEL and the constructor sets
     * it to CANCEL again.
     */
    private com.bellerel.desktop.event.DialogResult result = com.bellerel.desktop.event.DialogResult.CANCEL;
    /**
     * Null until a video is played; playVideo and cleanupAndClose both stop and release it when it
     * exists.
     */
    private EmbeddedMediaPlayerComponent videoPlayer;

    /**
     * Carries the on/off download state from setProgressEnabled to the single listener added in
     * the constructor.
     */
    PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * The item being shown; its path is read as a URL by the image, PDF and download code, and its
     * document name is the title and the saved file name.
     */
    private MediaItem mediaDto;

    /**
     * Called from the constructor, on every locale change and again after media loading finishes,
     * so the label follows the current language.
     */
    void localizeBackButton() {
        backButton.setText(AppContext.getInstance().translate("back"));
    }

    /**
     * Validates the path, swaps any earlier player for a new one and starts playback; all failures
     * end as text in messageLabel rather than an exception.
     */
    private void playVideo(MediaItem mediaDto) {
        try {
            // A blank path such as "  " is treated like a missing one, so no player is created for
            // it.
            if (mediaDto == null || mediaDto.getPath() == null || mediaDto.getPath().trim().isEmpty()) {
                logger.warn("Media path is null or empty for document '{}'", 
                        mediaDto != null ? mediaDto.getDocumentName() : "unknown");
                messageLabel.setText("Invalid video file path.");
                return;
            }

            logger.info("Initializing video player for: {}", mediaDto.getDocumentName());
            logger.debug("Video path: {}", mediaDto.getPath());

            // Release any existing video player
            if (videoPlayer != null) {
                // Stopping before release lets the old native player end cleanly; a failure here
                // is only logged so a new player can still be built.
                try {
                    videoPlayer.mediaPlayer().controls().stop();
                    videoPlayer.release();
                } catch (Exception ex) {
                    logger.warn("Failed to release existing video player", ex);
                }
            }

            // Create new player
            videoPlayer = new EmbeddedMediaPlayerComponent();

            // mediaPanel starts with a GridLayout holding only messageLabel; BorderLayout is
            // needed here so the label can later be put back at NORTH above the player.
            mediaPanel.setLayout(new BorderLayout());
            mediaPanel.removeAll();
            mediaPanel.add(videoPlayer, BorderLayout.CENTER);
            mediaPanel.revalidate();
            mediaPanel.repaint();

            // start returns false when the media cannot be started, which is handled below without
            // throwing.
            boolean started = videoPlayer.mediaPlayer().media().start(mediaDto.getPath());

            if (!started) {
                logger.error("Failed to start video playback for '{}'", mediaDto.getDocumentName());
                // The player took the label's place, so the label is put back above it.
                mediaPanel.add(messageLabel, BorderLayout.NORTH);
                messageLabel.setText("Unable to start video playback. Please try downloading the file.");
            } else {
                logger.info("Video playback started successfully.");
            }

        } catch (Exception e) {
            logger.error("Exception while playing video '{}': {}", 
                    mediaDto != null ? mediaDto.getDocumentName() : "unknown", 
                    e.getMessage(), e);

            // Puts the label back in case the player had already taken its place.
            mediaPanel.add(messageLabel, BorderLayout.NORTH);
            messageLabel.setText(
                    "Can not play video '" + (mediaDto != null ? mediaDto.getDocumentName() : "Unknown") + "'. " +
                    "Try downloading and playing with an external player."
            );
        }
    }

    /**
     * Returns the stored result, CANCEL unless setValue was called.
     */
    public com.bellerel.desktop.event.DialogResult getValue() {
        return this.result;
    }

    public void setValue(com.bellerel.desktop.event.DialogResult value) {
        this.result = value;
    }

    /**
     * mediaDto must be non-null, since its document name is read for the title before the try
     * block; errors inside the try are only logged, so the dialog is still created.
     */
    public MediaViewerDialog2(JFrame parent, MediaItem mediaDto) {
        super(parent);
        this.mediaDto = mediaDto;


        this.setTitle(mediaDto.getDocumentName());
        try {
            initComponents();
            LocaleManager.getInstance().addObserver(this);
            // Replaces the 1200x600 size set in initComponents with the application's configured
            // width and that height minus 40 pixels.
            this.setSize(new Dimension(AppContext.getInstance().getWidthNew(), AppContext.getInstance().getHeightNew()-40));
            // Modal means that showing this dialog blocks its caller until it is disposed.
            this.setModal(true);
            this.setLocationRelativeTo((java.awt.Component) null);
            this.result = com.bellerel.desktop.event.DialogResult.CANCEL;
            // Sends window-close requests through the same cleanup as the Back button, so a
            // playing video is released.
            this.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent we) {
                    cleanupAndClose();;
                }
            });
            localizeBackButton();
            // Hidden until a download starts; the listener below toggles it.
            this.progressLabel.setVisible(false);

            changeSupport.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // The new value is the Boolean passed to setProgressEnabled: false hides the
                    // progress label and re-enables Download, true shows it and disables Download
                    // so a second download cannot start.
                    if (evt.getNewValue().equals(false)) {
                        progressLabel.setVisible(false);
                        downloadButton.setEnabled(true);
                    } else {
                        progressLabel.setVisible(true);
                        downloadButton.setEnabled(false);
                    }
                }
            });
            // Runs last, after the widgets exist, because the loading thread writes into
            // mediaPanel and messageLabel.
            loadMediaAsync();
        } catch (Exception ex) {
            logger.error("Exception", ex);
        }

    }

    /**
     * Reads the image directly from the path taken as a URL and shows it through StretchIcon on
     * messageLabel; any failure leaves an explanatory text in the label instead.
     */
    private void showImage(MediaItem mediaDto) {
        try {
            URL url = new URL(mediaDto.getPath());
            BufferedImage image = ImageIO.read(url);
            StretchIcon stretchIcon = new StretchIcon(image);
            messageLabel.setIcon(stretchIcon);
        } catch (Exception e) {
            logger.error(e.getMessage());
            messageLabel.setText("Can not view document '" + mediaDto.getDocumentName() + "'. You can download and open with application on system");
        }

    }

    /**
     * Downloads the document first; an error there propagates to loadMediaAsync, which reports it
     * in messageLabel, while errors after the download are caught here.
     */
    private void showPdf(MediaItem mediaDto) throws Exception {
        String file = downloadToTempFile(mediaDto);
        try {
            SwingController controller = new SwingController();
            SwingViewBuilder factory = new SwingViewBuilder(controller);
            JPanel viewerComponentPanel = factory.buildViewerPanel();
            // Installs ICEpdf's annotation callback on the document view controller.
            controller.getDocumentViewController().setAnnotationCallback(new MyAnnotationCallback(controller.getDocumentViewController()));
            mediaPanel.setLayout(new BorderLayout());
            mediaPanel.removeAll();
            // The viewer panel replaces messageLabel and fills the BorderLayout center.
            mediaPanel.add(viewerComponentPanel);
            controller.openDocument(file);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the URL's content into a new temp file and returns its path; the file name starts
     * with "temp" and, with a null suffix, ends in ".tmp".
     */
    private String downloadToTempFile(MediaItem mediaDto) throws Exception {
        URL url = new URL(mediaDto.getPath());
        InputStream in = url.openStream();
        ReadableByteChannel rbc = Channels.newChannel(in);
        File tempFile = File.createTempFile("temp", null);
        System.out.println(tempFile.getAbsolutePath());
        // The copy is removed when the JVM exits normally, not when the dialog closes.
        tempFile.deleteOnExit();
        String path = tempFile.getPath();
        FileOutputStream fos = new FileOutputStream(path);
        // A count of Long.MAX_VALUE means the copy runs until the source stream ends.
        fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
        fos.close();
        in.close();
        return path;
    }

    /**
     * Shared by the Back button and window closing; a player error is only logged so dispose still
     * runs.
     */
    private void cleanupAndClose() {
        try {
            if (videoPlayer != null) {
                videoPlayer.mediaPlayer().controls().stop();
                videoPlayer.release();
            }
        } catch (Exception e) {
            logger.error("Video player cleanup error", e);
        }
        this.dispose();
    }

    /**
     * Called by LocaleManager, where the constructor registered this dialog as an observer.
     */
    @Override
    public void onLocaleChanged() {
        // Translate static controls every time language changes
        localizeBackButton();

    }

    /**
     * Gives Localizable callers the content pane, which holds every widget of this dialog.
     */
    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    /**
     * Loads on a new thread so a slow URL read or player start does not block the constructor;
     * errors from any viewer end as a "Failed to load document" text.
     */
    private void loadMediaAsync() {
        Thread thread;
        thread = new Thread(() -> {
            String ext = "";
            try {
                // Without an extension no viewer can be chosen, so only a message is shown.
                if (mediaDto == null || mediaDto.getExtension() == null) {
                    logger.warn("MediaDto or extension is null. Skipping media load.");
                    messageLabel.setText("No media available to display.");
                    return;
                }

                // Lowercasing makes matching case-insensitive, e.g. "MP4" becomes "mp4" and goes
                // to playVideo.
                ext = mediaDto.getExtension().toLowerCase();

                logger.info("Loading media: '{}', extension: '{}'", mediaDto.getDocumentName(), ext);

                switch (ext) {
                    case "pdf" -> {
                        logger.debug("Calling showPdf for '{}'", mediaDto.getDocumentName());
                        showPdf(mediaDto);
                    }

                    case "mp4", "avi", "mov", "mkv" -> {
                        logger.debug("Calling showVideo for '{}'", mediaDto.getDocumentName());
                        playVideo(mediaDto);
                    }

                    case "jpg", "jpeg", "png", "gif", "bmp" -> {
                        logger.debug("Calling showMedia (image) for '{}'", mediaDto.getDocumentName());
                        showImage(mediaDto);
                    }

                    // Any other extension, e.g. "tiff" or "", is tried as an image; showImage
                    // reports in the label if reading fails.
                    default -> {
                        logger.warn("Unsupported or unknown file extension '{}'. Falling back to showMedia().", ext);
                        showImage(mediaDto);
                    }
                }
                localizeBackButton();

            } catch (Exception e) {
                logger.error("Error while loading media ({}): {}", ext, e.getMessage(), e);
                messageLabel.setText("Failed to load document: " + mediaDto.getDocumentName());
            }
        });
        thread.start();
    }

    /**
     * Builds the widget tree: mainPanel holds mediaPanel in row 0 and buttonPanel in row 1, and
     * the button row holds Download, the progress label and Back in columns 0 to 2.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        mediaPanel = new JPanel();
        messageLabel = new JLabel();
        buttonPanel = new JPanel();
        downloadButton = new JButton();
        progressLabel = new JLabel();
        backButton = new JButton();

        //======== this ========
        setBackground(new Color(18, 21, 32));
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setMaximumSize(new Dimension(1600, 860));
        setMinimumSize(new Dimension(1280, 600));
        // No title bar, so the Back button and a window-close request are the ways out.
        setUndecorated(true);
        setResizable(false);
        setSize(new Dimension(1200, 600));
        var contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());

        //======== mainPanel ========
        {
            mainPanel.setBackground(new Color(18, 21, 32));
            mainPanel.setMaximumSize(new Dimension(1600, 860));
            mainPanel.setMinimumSize(new Dimension(1280, 760));
            mainPanel.setPreferredSize(new Dimension(1600, 860));
            mainPanel.setLayout(new GridBagLayout());

            //======== mediaPanel ========
            {
                mediaPanel.setMaximumSize(new Dimension(1600, 800));
                mediaPanel.setMinimumSize(new Dimension(1280, 700));
                mediaPanel.setOpaque(false);
                mediaPanel.setPreferredSize(new Dimension(1600, 800));
                // GridLayout(1, 0) gives messageLabel the whole panel until a viewer swaps in a
                // BorderLayout.
                mediaPanel.setLayout(new GridLayout(1, 0));

                //---- messageLabel ----
                messageLabel.setFont(new Font("Dialog", Font.BOLD, 18));
                messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
                messageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
                mediaPanel.add(messageLabel);
            }
            // With all weights at 0.0, GridBagLayout gives no extra space to cells, so the panels
            // keep their preferred sizes.
            mainPanel.add(mediaPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));

            //======== buttonPanel ========
            {
                buttonPanel.setBackground(new Color(18, 21, 32));
                buttonPanel.setMaximumSize(new Dimension(1600, 60));
                buttonPanel.setMinimumSize(new Dimension(1280, 60));
                buttonPanel.setPreferredSize(new Dimension(1600, 60));
                buttonPanel.setLayout(new GridBagLayout());

                //---- downloadButton ----
                downloadButton.setBackground(new Color(51, 204, 0));
                downloadButton.setFont(new Font("Tahoma", Font.BOLD, 18));
                downloadButton.setForeground(new Color(255, 255, 255));
                // getResource returns null if the icon is missing from the classpath, in which
                // case the ImageIcon constructor throws and initComponents does not finish.
                downloadButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/download-40.png")));
                downloadButton.setText("Download");
                downloadButton.setHideActionText(true);
                downloadButton.setMargin(new Insets(0, 0, 0, 0));
                downloadButton.setMaximumSize(new Dimension(250, 60));
                downloadButton.setMinimumSize(new Dimension(250, 60));
                downloadButton.setPreferredSize(new Dimension(250, 60));
                downloadButton.addActionListener(e -> onDownloadClicked(e));
                buttonPanel.add(downloadButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 50), 0, 0));

                //---- progressLabel ----
                progressLabel.setFont(new Font("Dialog", Font.BOLD, 18));
                progressLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/cycle.gif")));
                progressLabel.setText("Downloading. . .");
                progressLabel.setMaximumSize(new Dimension(250, 60));
                progressLabel.setMinimumSize(new Dimension(250, 60));
                progressLabel.setOpaque(true);
                progressLabel.setPreferredSize(new Dimension(250, 60));
                // Insets of 100 on each side, plus 50 beside each button, space the three controls
                // across the row.
                buttonPanel.add(progressLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
                        new Insets(0, 100, 0, 100), 0, 0));

                //---- backButton ----
                backButton.setBackground(new Color(53, 86, 99));
                backButton.setFont(new Font("Tahoma", Font.BOLD, 18));
                backButton.setForeground(new Color(255, 255, 255));
                backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png")));
                backButton.setText("Back");
                backButton.setMargin(new Insets(0, 0, 0, 0));
                backButton.setMaximumSize(new Dimension(250, 60));
                backButton.setMinimumSize(new Dimension(250, 60));
                backButton.setPreferredSize(new Dimension(250, 60));
                backButton.addActionListener(e -> onBackClicked(e));
                buttonPanel.add(backButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
                        new Insets(0, 50, 0, 0), 0, 0));
            }
            mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
        }
        contentPane.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
    }


    /**
     * Same path as closing the window.
     */
    private void onBackClicked(ActionEvent evt) {
        cleanupAndClose();
    }

    /**
     * Asks for a target directory, checks the file name, confirms any overwrite and then copies
     * the item's URL there on a background thread.
     */
    private void onDownloadClicked(ActionEvent evt) {
        JFileChooser jfc = new JFileChooser(FileSystemView.getFileSystemView().getHomeDirectory());

        jfc.setDialogTitle("Choose a directory to save your file: ");
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int returnValue = jfc.showSaveDialog(null);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            if (jfc.getSelectedFile().isDirectory()) {
                try {
                    Path baseDir = jfc.getSelectedFile().toPath().toAbsolutePath().normalize();
                    // Normalizing after resolve folds ".." parts, so the name can be checked
                    // against the chosen directory.
                    Path target = baseDir.resolve(mediaDto.getDocumentName()).normalize();
                    // Rejects names that leave the directory or name it itself; e.g. with baseDir
                    // /home/u/docs, "../x.pdf" resolves to /home/u/x.pdf, which does not start
                    // with baseDir, and "." resolves to baseDir; both throw and are caught below.
                    if (!target.startsWith(baseDir) || target.equals(baseDir)) {
                        throw new IOException("Invalid document name: " + mediaDto.getDocumentName());
                    }
                    URL url = new URL(mediaDto.getPath());
                    // The source stream is opened before the overwrite question, so the URL must
                    // be reachable even if the user then declines.
                    InputStream in = url.openStream();
                    ReadableByteChannel rbc = Channels.newChannel(in);
                    String path = target.toString();
                    File file = new File(path);
                    boolean loadFile = true;
                    if (file.exists()) {
                        // Yes deletes the existing file so the copy writes a fresh one; any other
                        // choice skips the download.
                        int choice = (Integer) MessageDialogs.showYesNo(this, "File is already exist, Would you like to override it", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                        if (choice == JOptionPane.YES_OPTION) {
                            file.delete();
                        } else {
                            loadFile = false;
                        }
                    }
                    if (loadFile) {
                        // The progress indicator is turned on only when a download actually
                        // starts. The copy runs on its own thread, so the event thread can show
                        // the indicator meanwhile; that thread turns it off when it ends.
                        setProgressEnabled(true);
                        new Thread(() -> {
                            try {
                                FileOutputStream fos = new FileOutputStream(path);
                                fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
                                fos.close();
                                in.close();

                                // Reached only after the whole stream was written and both streams
                                // were closed.
                                MessageDialogs.showMessageWithReport(this, "File successfully Downloaded", JOptionPane.INFORMATION_MESSAGE, null);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on success and failure, so the Download button is enabled
                                // again either way.
                                setProgressEnabled(false);
                            }
                        }).start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The old value is null, so PropertyChangeSupport fires the event even when the same state is
     * sent twice; the empty property name is never checked by the listener.
     */
    private void setProgressEnabled(boolean enabled) {
        changeSupport.firePropertyChange(new PropertyChangeEvent(this, "", null, enabled));
    }


    /**
     * Text comes from the "back" translation key via localizeBackButton.
     */
    private JButton backButton;
    private JButton downloadButton;
    /**
     * Initial content of mediaPanel, the image holder for showImage and the place for status and
     * error text.
     */
    private JLabel messageLabel;

    /**
     * Shown with an animated icon only while a download copy runs.
     */
    private JLabel progressLabel;

    private JPanel buttonPanel;

    /**
     * Host for whichever viewer is active; playVideo and showPdf clear it and change its layout.
     */
    private JPanel mediaPanel;

    private JPanel mainPanel;
}
