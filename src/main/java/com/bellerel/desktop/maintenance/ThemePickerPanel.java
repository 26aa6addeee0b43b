/*
 * Lets the user step through theme preview images with previous and next arrows and store the
 * chosen theme id. The constructor maps each theme id to an image resource, copies the ids into a
 * list for index-based stepping, and shows the theme AppContext currently reports. showTheme keeps
 * themeIndex and currentThemeId in step, and the arrow handlers move the index with wrap-around.
 * saveTheme writes currentThemeId to AppContext, saves the properties and asks the listener to go
 * back.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.events.ChangeFormEvent;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.model.ErrorInfo;

public class ThemePickerPanel extends javax.swing.JPanel implements Localizable{

	private static final Logger LOG = LoggerFactory.getLogger(ThemePickerPanel.class);
    /**
     * Maps a theme id to the classpath path of its preview image; only ids present here can be
     * shown or saved.
     */
    private final Map<Integer,String> themeImages = new HashMap<>();
    /**
     * A list of the map's keys in the HashMap's key-set order; the arrows step through the themes
     * in this list's order.
     */
    private List<Integer> themeIds;
    private ChangeFormEventListener formListener;
    /**
     * Holds the id last passed to showTheme; saveTheme stores this value.
     */
    private int currentThemeId = 1;
    private int themeIndex = 0;

    public ThemePickerPanel(ChangeFormEventListener changeFormEventListener) {
		themeImages.put(1, "/com/bellerel/image/theme_1.png");
		themeImages.put(2, "/com/bellerel/image/theme_2.png");
		// Built after every put, so any theme added to the map after this line would not be
		// reachable with the arrows.
		themeIds = new ArrayList<>(themeImages.keySet());
        initComponents();
        // Runs before formListener is set, which is fine because showTheme does not send form
        // events.
        showTheme(AppContext.getInstance().getTheme());
        this.formListener = changeFormEventListener;
		// Registers with the shared LocaleManager instance rather than one passed in.
		LocaleManager.getInstance().addObserver(this);
    }

	private void showTheme(int themeId) {
		// An id with no image falls back to theme 1. A stored theme 5 therefore displays theme 1
		// and sets currentThemeId to 1, so saving would write 1.
		if (!this.themeImages.containsKey(themeId)) themeId = 1;
		this.themeIndex = this.themeIds.indexOf(themeId);
		this.currentThemeId = themeId;
		String activeTheme = this.themeImages.get(themeId);
		if (activeTheme == null) activeTheme = this.themeImages.get(1);
		// requireNonNull makes a missing image fail here with an exception instead of leaving the
		// preview blank.
		themePreview.setIcon(new ImageIcon(Objects.requireNonNull(getClass().getResource(activeTheme))));
	}

	/**
	 * Shows the chosen id, then updates AppContext, then saves the properties. If saving throws an
	 * IOException, AppContext already holds the new theme, but no BACK is sent and the panel stays
	 * open with an error message.
	 */
	public void saveTheme() {
        MessageDialogs.showMessageWithReport(this, "Active Theme is " + this.currentThemeId, JOptionPane.INFORMATION_MESSAGE, null);
        AppContext.getInstance().setTheme(this.currentThemeId);
        try {
            PropertiesUtil.getInstance().saveProperties();
            ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
             this.formListener.onChangeForm(changeFormEvent);
        } catch (IOException e) {
			// Logs only the stack trace elements joined as one string, not the exception message.
			LOG.error(Arrays.toString(e.getStackTrace()));
			MessageDialogs.showMessageWithReport(this, "Error occurred while saving properties to system ini", JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

	@Override
	public void onLocaleChanged() {
		applyTexts();
	}

	@Override
	public Container getFontContainer() {
		return this;
	}

	/**
	 * Only the back and save buttons have text; the arrow buttons show icons only.
	 */
	void applyTexts() {
		backButton.setText(AppContext.getInstance().translate("back"));
		saveButton.setText(AppContext.getInstance().translate("save"));
	}

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        nextButton = new javax.swing.JButton();
        themePreview = new javax.swing.JLabel();
        previousButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        backButton = new javax.swing.JButton();

        setPreferredSize(new java.awt.Dimension(1280, 649));

        nextButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/rightarrow.png"))); // NO18N
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNextClicked(evt);
            }
        });

        themePreview.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

        previousButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/leftarrow.png"))); // NO18N
        previousButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPreviousClicked(evt);
            }
        });

        saveButton.setBackground(new java.awt.Color(53, 86, 99));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NO18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NO18N
        saveButton.setText("SAVE");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveClicked(evt);
            }
        });

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NO18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NO18N
        backButton.setText("BACK");
        backButton.setToolTipText("");
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBackClicked(evt);
            }
        });

        // The horizontal group spans the preview across the full width. It pushes the four buttons
        // to the right behind a gap of at least 511 pixels, with previous and next each 120 wide.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(511, Short.MAX_VALUE)
                .addComponent(previousButton, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(55, 55, 55)
                .addComponent(nextButton, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(117, 117, 117)
                .addComponent(saveButton, javax.swing.GroupLayout.PREFERRED_SIZE, 172, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8)
                .addComponent(backButton, javax.swing.GroupLayout.PREFERRED_SIZE, 167, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(themePreview, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The vertical group puts the 524-pixel preview above the buttons. The arrows sit 72
        // pixels above the bottom edge, and save and back are 75 pixels high and aligned on their
        // baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(themePreview, javax.swing.GroupLayout.PREFERRED_SIZE, 524, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(previousButton, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(nextButton, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addGap(72, 72, 72))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(saveButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(backButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE))))
            )
        );
    }// </editor-fold>

    /**
     * Delegates to saveTheme, which handles the message, persistence and navigation.
     */
    private void onSaveClicked(ActionEvent evt) {
        this.saveTheme();
    }

    /**
     * Steps forward and wraps to the start. With two themes, index 1 becomes 2, and 2 % 2 gives 0.
     */
    private void onNextClicked(ActionEvent evt) {
		themeIndex ++;
		themeIndex %= (this.themeIds.size());
		showTheme(this.themeIds.get(themeIndex));
    }

    private void onPreviousClicked(ActionEvent evt) {
		themeIndex --;
		// Adding the list size first keeps the result non-negative, because Java's % keeps the
		// sign of the left operand. With two themes, index 0 becomes -1, and (2 + -1) % 2 gives 1.
		themeIndex = (this.themeIds.size() + themeIndex) % this.themeIds.size();
		showTheme(this.themeIds.get(themeIndex));
    }

    /**
     * Leaves without saving; AppContext keeps its previous theme.
     */
    private void onBackClicked(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        this.formListener.onChangeForm(changeFormEvent);
    }


    // Variables declaration - do not modify
    private javax.swing.JButton backButton;
    private javax.swing.JButton nextButton;
    private javax.swing.JButton previousButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JLabel themePreview;
    // End of variables declaration
}
