/*
 * Shows modal Swing dialogs built on JOptionPane with a black background and yellow text. Most
 * public methods follow the same path: wrapMessage turns the message into an HTML ScrollableLabel,
 * and wrapInScrollPane places it in a vertical-only scroll pane that becomes the option pane's
 * message. The dialog is then created with a fixed size, its parent defaulting to the
 * application's main frame, and styleComponents recolours the whole component tree before the
 * dialog is shown. The input variants attach listeners that open the shared on-screen keyboard
 * from the input field. The error variants insert a report button, and the timed variants close
 * themselves from a background thread.
 */
package com.bellerel.desktop.dcdnet.dialogs;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.model.ErrorInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class MessageDialogs {

	/**
	 * Fetched once when the class loads and shared by every listener that attachTextFieldListeners
	 * and attachTextFieldHandlers register.
	 */
	static com.bellerel.desktop.locale.VirtualKeyboard keyboard =  com.bellerel.desktop.locale.VirtualKeyboard.getInstance();
	
	/**
	 * Walks the tree depth-first and styles each component by its exact runtime class name.
	 * Subclasses are therefore skipped: ScrollableLabel is not an exact JLabel, so it keeps the
	 * look set in its constructor.
	 */
	private static void styleComponents(Container container) {
		
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {

			// Only components whose class is exactly JPanel match. JPanel subclasses keep their
			// own background.
			if (components[i].getClass().getName().equals("javax.swing.JPanel")) {

				components[i].setBackground(Color.black);

			} else if (components[i] instanceof JButton) {

				JButton button = (JButton) components[i];
				button.setBackground(new Color(53, 86, 99));

				// Labels are compared case-insensitively. The first two checks match the
				// translated yes and no texts that showYesNo installs as options. The later checks
				// match fixed English labels and replace each with its translation.
				if (button.getText().equalsIgnoreCase(AppContext.getInstance().translate("ANSWER_YES"))) {

					button.setIcon(new ImageIcon(MessageDialogs.class.getResource("/com/bellerel/image/Ok-icon.png")));
					button.setBackground(new Color(33, 120, 33));

				} else if (button.getText().equalsIgnoreCase(AppContext.getInstance().translate("ANSWER_NO"))) {

					button.setIcon(new ImageIcon(MessageDialogs.class.getResource("/com/bellerel/image/close-icon.png")));
					button.setBackground(new Color(235, 61, 64));
					
				} else if (button.getText().equalsIgnoreCase("OK")) {

					button.setText(AppContext.getInstance().translate("ok"));
					button.setIcon(new ImageIcon(MessageDialogs.class.getResource("/com/bellerel/image/Ok-icon.png")));
					button.setBackground(new Color(33, 120, 33));
				}
				else if (button.getText().equalsIgnoreCase("confirm")) {

					button.setText(AppContext.getInstance().translate("confirm"));
					button.setIcon(new ImageIcon(MessageDialogs.class.getResource("/com/bellerel/image/Ok-icon.png")));
					button.setBackground(new Color(33, 120, 33));
				} else if (button.getText().equalsIgnoreCase("cancel")) {

					button.setText(AppContext.getInstance().translate("cancel"));
					button.setIcon(new ImageIcon(MessageDialogs.class.getResource("/com/bellerel/image/cancel-40.png")));
					button.setBackground(new Color(235, 61, 64));
				} else if (button.getText().equalsIgnoreCase("close")) {

					button.setText(AppContext.getInstance().translate("close"));
					button.setIcon(new ImageIcon(MessageDialogs.class.getResource("/com/bellerel/image/close-icon.png")));
					button.setBackground(new Color(235, 61, 64));
				} 
				else if (button.getText().equalsIgnoreCase("rollback")) {

					button.setText(AppContext.getInstance().translate("rollback"));
					button.setIcon(new ImageIcon(MessageDialogs.class.getResource("/com/bellerel/image/rollback-40.png")));
					button.setBackground(new Color(153, 0, 255));
				}
				else if (button.getText().equalsIgnoreCase("Skip")) {

					button.setText(AppContext.getInstance().translate("Skip"));
					button.setIcon(new ImageIcon(MessageDialogs.class.getResource("/com/bellerel/image/skip40.png")));
					button.setBackground(new Color(0, 153, 153));
				}
				else if (button.getText().equalsIgnoreCase("skip-palletising")) {

					button.setText(AppContext.getInstance().translate("skip-palletising"));
					button.setIcon(new ImageIcon(MessageDialogs.class.getResource("/com/bellerel/image/skip40.png")));
					button.setBackground(new Color(0, 153, 153));
				} else if (button.getText().equalsIgnoreCase("report")) {
					button.setText(AppContext.getInstance().translate("report"));
					button.setBackground(new Color(213, 83, 9));
				}

				// Runs for every button, matched or not, so all buttons end up 250x50 with white
				// bold text. This includes the report button added earlier by addReportButton. A
				// button with no matching label keeps the (53, 86, 99) background.
				button.setPreferredSize(new Dimension(250, 50));
				button.setForeground(Color.white);
				button.setFont(new Font("Tahoma", Font.BOLD, 18));

			} else if (components[i].getClass().getName().equals("javax.swing.JLabel")) {

				// Only exact JLabel instances are restyled. Labels with any other class keep their
				// look.
				components[i].setForeground(Color.yellow);
				components[i].setFont(new Font("Tahoma", Font.BOLD, 18));
				((JLabel) components[i]).setHorizontalAlignment(SwingConstants.CENTER);

			} else if (components[i].getClass().getName()
					.equals("javax.swing.plaf.basic.BasicOptionPaneUI$MultiplexingTextField")) {

				// This nested class is the input field a JOptionPane shows when wantsInput is set.
				// Its font is enlarged to 25 so typed values are easy to read.
				components[i].setFont(new Font("Tahoma", Font.BOLD, 25));
			}

			// Recursing into every child reaches the buttons and fields nested inside the option
			// pane's panels. For a component without children the loop runs zero times.
			styleComponents((Container) components[i]);
		}
	}

	/**
	 * Used by showTextInput. Pressing Enter or clicking the option pane's input field opens the
	 * text keyboard for that field, anchored to the dialog. The dialog argument is passed
	 * unchanged through the recursion and cast to JDialog when an event fires. Calling this twice
	 * on one dialog would register each listener twice.
	 */
	private static void attachTextFieldListeners(Container container, final Container dialog) {
		
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {

			if (components[i].getClass().getName()
					.equals("javax.swing.plaf.basic.BasicOptionPaneUI$MultiplexingTextField")) {
				
				((JTextField) components[i]).addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						// The event source is the field that fired, so the keyboard edits that
						// field.
						keyboard.showTextKeyboard((JDialog) dialog, e, (JTextComponent) e.getSource());
					}
				});
				((JTextField) components[i]).addMouseListener(new java.awt.event.MouseAdapter() {
					@Override
					public void mouseClicked(java.awt.event.MouseEvent e) {
						keyboard.showTextKeyboard((JDialog) dialog, e, (JTextComponent) e.getSource());
					}
				});
			}
			attachTextFieldListeners((Container) components[i], dialog);
		}
	}
	
	/**
	 * Same walk as attachTextFieldListeners, but it opens the value keyboard instead; showInput
	 * uses it. Each matched field gets both an action listener and a mouse listener.
	 */
	private static void attachTextFieldHandlers(Container container, final Container dialog) {

		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {

			if (components[i].getClass().getName()
					.equals("javax.swing.plaf.basic.BasicOptionPaneUI$MultiplexingTextField")) {

				((JTextField) components[i]).addActionListener(e-> {
					 keyboard.showValueKeyboard((JDialog) dialog, e, (JTextComponent) e.getSource());
				});
				components[i].addMouseListener(new java.awt.event.MouseAdapter() {
					@Override
					public void mouseClicked(java.awt.event.MouseEvent e) {
						keyboard.showValueKeyboard((JDialog) dialog, e, (JTextComponent) e.getSource());
					}
				});
			}
			attachTextFieldHandlers((Container) components[i], dialog);
		}
	}

	/**
	 * A null message becomes an empty label. Any other object is shown as its String.valueOf text,
	 * so a Component passed as the message appears as text rather than being embedded.
	 */
	private static JComponent wrapMessage(Object message) {
		String text = (message == null) ? "" : String.valueOf(message);
		return htmlLabel(text);
	}

	/**
	 * The horizontal bar is never shown, so long text must wrap to the viewport width.
	 * ScrollableLabel makes this happen by tracking the viewport width.
	 */
	private static JScrollPane wrapInScrollPane(Component content) {
		JScrollPane scrollPane = new javax.swing.JScrollPane(
				content,
				javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
		);

		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.getViewport().setBackground(Color.black);

		setScrollBarThickness(scrollPane, 20);

		// The first resize call usually returns early, because the viewport has not been laid out
		// yet and its width is 0. The listener re-fits the label on every later resize, including
		// the first real layout, so the HTML re-wraps to the current width.
		if (content instanceof ScrollableLabel) {
			ScrollableLabel lbl = (ScrollableLabel) content;
			final javax.swing.JViewport viewport = scrollPane.getViewport();

			lbl.resizeToViewport(viewport);

			viewport.addComponentListener(new java.awt.event.ComponentAdapter() {
				@Override
				public void componentResized(java.awt.event.ComponentEvent e) {
					lbl.resizeToViewport(viewport);
				}
			});
		}

		return scrollPane;
	}

	/**
	 * Tracks the viewport width but not its height. Text wraps horizontally, and text taller than
	 * the viewport scrolls vertically.
	 */
	private static final class ScrollableLabel extends JLabel implements javax.swing.Scrollable {
		ScrollableLabel(String text) {
			super(text);
			setOpaque(true);
			setBackground(Color.black);
			setForeground(Color.yellow);
			setFont(new Font("Tahoma", Font.BOLD, 18));
			setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			setHorizontalAlignment(SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.TOP);
		}

		/**
		 * Gives the label the viewport's width and a very tall height so the HTML wraps at that
		 * width. For example, a 960-pixel viewport sets the size to (960, 32767). A null viewport
		 * or a zero width leaves the size unchanged.
		 */
		void resizeToViewport(javax.swing.JViewport viewport) {
			if (viewport == null) return;
			
			int w = Math.max(0, viewport.getWidth());
			if (w <= 0) return;

			setSize(new Dimension(w, Short.MAX_VALUE));
			revalidate();
		}

		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		/**
		 * Each arrow step scrolls 16 pixels.
		 */
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 16;
		}

		/**
		 * One page minus 16 pixels, so one line stays in view across the jump. A 400-pixel view
		 * scrolls 384; a 10-pixel view still scrolls the minimum of 16.
		 */
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			return Math.max(visibleRect.height - 16, 16);
		}

		public boolean getScrollableTracksViewportWidth() {
			return true;
		}

		public boolean getScrollableTracksViewportHeight() {
			return false;
		}
	}

	/**
	 * Text that isUtml accepts is passed through as its own markup, only trimmed. Any other text
	 * is escaped, its line breaks become br tags, and it is wrapped in a div styled like the label
	 * itself.
	 */
	private static JLabel htmlLabel(String text) {
		String content;

		if (isHtml(text)) {
			content = text.trim();
		} else {
			// Escaping must come before the newline rewrite, or the inserted <br/> tags would
			// themselves be escaped. "\r\n" is folded first so it yields one break, not two:
			// "a<b\r\nc" becomes "a&lt;b<br/>c".
			String escaped = escapeHtml(text)
					.replace("\r\n", "\n")
					.replace("\r", "\n")
					.replace("\n", "<br/>");

			content = "<html>" +
					"<div style='color:#FFFF00; font-family: Tahoma; font-weight:bold; font-size:18px; white-space: pre-wrap;'>" + 
					escaped + "</div>" + "</html>";
		}

		return new ScrollableLabel(content);
	}

	/**
	 * Case and leading whitespace are ignored, so "  <HTML>" and "<!DOCTYPE html" both count. Text
	 * that starts with any other tag, such as "<p>", is escaped and shown literally.
	 */
	private static boolean isHtml(String text) {
		if (text == null)
			return false;
		String s = text.trim().toLowerCase();
		return s.startsWith("<html") || s.startsWith("<!doctype html");
	}

	/**
	 * Also turns quotes and apostrophes into entities. Null becomes an empty string, although
	 * htmlLabel never passes null here.
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return "";
		
		String r = text;
		// Ampersands go first so the entities added by the later replacements are not escaped
		// again: "<" becomes "&lt;", not "&amp;lt;".
		r = r.replace("&", "&amp;");
		r = r.replace("<", "&lt;");
		r = r.replace(">", "&gt;");
		r = r.replace("\"", "&quot;");
		r = r.replace("'", "&#39;");
		return r;
	}

	/**
	 * Only the thickness is fixed: the width of the vertical bar and the height of the horizontal
	 * bar. A zero in the other dimension leaves the length to the scroll pane's layout.
	 */
	private static void setScrollBarThickness(JScrollPane scrollPane, int thickness) {
		if (scrollPane == null) {
			return;
		}

		javax.swing.JScrollBar vsb = scrollPane.getVerticalScrollBar();
		if (vsb != null) {
			vsb.setPreferredSize(new Dimension(thickness, 0));
		}

		javax.swing.JScrollBar hsb = scrollPane.getHorizontalScrollBar();
		if (hsb != null) {
			hsb.setPreferredSize(new Dimension(0, thickness));
		}
	}

	/**
	 * Returns Integer 0 for yes and 1 for every other outcome. The custom options make getValue
	 * return the chosen label string, so the result is found by comparing that string with the two
	 * translated labels.
	 */
	public static Object showYesNo(Component parentComponent, Object message, int messageType, int optionType) {

		JComponent content = wrapMessage(message);
		JScrollPane scrollPane = wrapInScrollPane(content);

		JOptionPane jop = new JOptionPane(scrollPane, messageType, optionType);
		jop.setBackground(Color.black);
		jop.setForeground(Color.yellow);
		jop.setBorder(BorderFactory.createLineBorder(Color.RED, 2));

		String[] options = new String[2];
		options[0] = AppContext.getInstance().translate("ANSWER_YES");
		options[1] = AppContext.getInstance().translate("ANSWER_NO");
		// Replacing the default buttons with these two labels lets styleComponents recognise them
		// and colour them green and red.
		jop.setOptions(options);

		if (parentComponent == null)
			parentComponent = AppContext.getInstance().getMainFrame();

		JDialog jd = jop.createDialog(parentComponent, AppContext.getInstance().translate("message"));
		jd.setSize(new Dimension(1000, 500));

		styleComponents(jd);

		jd.setResizable(false);
		// Passing null centres the dialog on the screen rather than over the parent.
		jd.setLocationRelativeTo(null);
		jd.setAlwaysOnTop(true);
		// The dialog from createDialog is modal, so this call blocks until the user answers or
		// closes the window.
		jd.setVisible(true);

		Object option = jop.getValue();
		// Starts at 1 so that closing the window, which matches neither label, counts as no.
		Object value = 1;

		if (options[0].equals(option)) {

			value = 0;
		} else if (options[1].equals(option)) {

			value = 1;
		}

		jd.dispose();

		return value;
	}

	/**
	 * Blocks until the user dismisses the dialog and returns nothing. It uses a larger 1280x750
	 * window than the other variants.
	 */
	public static void showMessage(Component parentComponent, Object message, int messageType) {

		JComponent content = wrapMessage(message);
		JScrollPane scrollPane = wrapInScrollPane(content);

		JOptionPane jop = new JOptionPane(scrollPane, messageType);
		jop.setBackground(Color.black);
		jop.setForeground(Color.yellow);
		jop.setBorder(BorderFactory.createLineBorder(Color.RED, 2));

		if (parentComponent == null)
			parentComponent = AppContext.getInstance().getMainFrame();

		JDialog jd = jop.createDialog(parentComponent, AppContext.getInstance().translate("message"));
		jd.setSize(new Dimension(1280, 750));

		styleComponents(jd);

		jd.setLocationRelativeTo(null);
		jd.setAlwaysOnTop(true);
		jd.setResizable(false);
		jd.setVisible(true);
		jd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		jd.dispose();
	}

	/**
	 * Same flow as showMessage, plus a report button for error messages only. Other message types
	 * show just the default button.
	 */
	public static void showMessageWithReport(
	        Component parentComponent,
	        Object message,
	        int messageType,
	        ErrorInfo reportDto
	) {
	    JComponent content = wrapMessage(message);
	    JScrollPane scrollPane = wrapInScrollPane(content);

	    JOptionPane jop = new JOptionPane(scrollPane, messageType);
	    jop.setBackground(Color.black);
	    jop.setForeground(Color.yellow);
	    jop.setBorder(BorderFactory.createLineBorder(Color.RED, 2));

	    if (parentComponent == null) {
	        parentComponent = AppContext.getInstance().getMainFrame();
	    }

	    JDialog jd = jop.createDialog(parentComponent, AppContext.getInstance().translate("message"));
	    jd.setSize(new Dimension(1000, 500));

	    if (messageType == JOptionPane.ERROR_MESSAGE) {
	        addReportButton(jd, reportDto, message);
	    }

	    // Styling runs after the report button is inserted, so that button's 200x50 size is
	    // overridden to 250x50 like every other button.
	    styleComponents(jd);

	    jd.setLocationRelativeTo(null);
	    jd.setResizable(false);
	    jd.setAlwaysOnTop(true);
	    jd.setVisible(true);
	    jd.dispose(); 
	}

	/**
	 * Builds and styles the dialog but does not show it. The caller must call setVisible, which
	 * blocks because the dialog is modal, and then dispose it.
	 */
	public static JDialog createMessageDialog(Component parentComponent, Object message, int messageType) {

		JComponent content = wrapMessage(message);
		JScrollPane scrollPane = wrapInScrollPane(content);

		JOptionPane jop = new JOptionPane(scrollPane, messageType);
		jop.setBackground(Color.black);
		jop.setForeground(Color.yellow);
		jop.setBorder(BorderFactory.createLineBorder(Color.RED, 2));

		if (parentComponent == null)
			parentComponent = AppContext.getInstance().getMainFrame();

		JDialog jd = jop.createDialog(parentComponent, AppContext.getInstance().translate("message"));
		jd.setSize(new Dimension(1000, 500));

		styleComponents(jd);

		jd.setLocationRelativeTo(null);
		jd.setAlwaysOnTop(true);
		jd.setResizable(false);

		return jd;
	}

	/**
	 * Requires at least two options, because options[1] is used as the initial selection. Returns
	 * the chosen option object, or -1 when getValue is null because the window was closed without
	 * a choice.
	 */
	public static Object showOptions(Component parentComponent, Object message, int messageType, int optionType,
										Object[] options) {
		
		JComponent content = wrapMessage(message);
		JScrollPane scrollPane = wrapInScrollPane(content);

		JOptionPane jop = new JOptionPane(scrollPane, messageType, optionType, null, options, options[1]);
		jop.setBackground(Color.black);
		jop.setForeground(Color.yellow);
		jop.setBorder(BorderFactory.createLineBorder(Color.RED, 2));

		if (parentComponent == null)
			parentComponent = AppContext.getInstance().getMainFrame();

		JDialog jd = jop.createDialog(parentComponent, AppContext.getInstance().translate("message"));
		jd.setSize(new Dimension(1000, 500));

		styleComponents(jd);

		jd.setLocationRelativeTo(null);
		jd.setResizable(false);
		jd.setAlwaysOnTop(true);
		jd.setVisible(true);

		Object value = jop.getValue();

		if (value == null) {
			value = -1;
		}
		jd.dispose();

		return value;
	}

	/**
	 * Uses the default single OK button, whose value is Integer 0. Only that case returns the
	 * typed input value. Any other outcome returns Integer 0, which a caller can tell apart from
	 * typed text by its type.
	 */
	public static Object showInput(Component parentComponent, Object message, int messageType,
									Object initialValue) {
		
		JComponent content = wrapMessage(message);
		JScrollPane scrollPane = wrapInScrollPane(content);

		JOptionPane jop = new JOptionPane(scrollPane, messageType);
		jop.setWantsInput(true);
		jop.setInitialSelectionValue(initialValue);
		jop.setBackground(Color.black);
		jop.setForeground(Color.yellow);
		jop.setBorder(BorderFactory.createLineBorder(Color.RED, 2));

		if (parentComponent == null)
			parentComponent = AppContext.getInstance().getMainFrame();

		JDialog jd = jop.createDialog(parentComponent, AppContext.getInstance().translate("message"));
		jd.setSize(new Dimension(800, 400));

		styleComponents(jd);
		// Input here goes through the value keyboard; showTextInput uses the text keyboard.
		attachTextFieldHandlers(jd,jd);

		jd.setLocationRelativeTo(null);
		jd.setAlwaysOnTop(true);
		jd.setVisible(true);

		Object value = jop.getValue();
		Object result = 0;

		// Checking for null first keeps the int cast from running when no button was pressed.
		if (value != null && (int) value == 0) {
			result = jop.getInputValue();
		}

		jd.dispose();

		return result;
	}

	/**
	 * Same as showInput but with the text keyboard. Returns the typed string when OK is pressed,
	 * and an empty string otherwise.
	 */
	public static String showTextInput(Component parentComponent, String message, int messageType,
									String initialValue) {
		
		JComponent content = wrapMessage(message);
		JScrollPane scrollPane = wrapInScrollPane(content);

		JOptionPane jop = new JOptionPane(scrollPane, messageType);
		jop.setWantsInput(true);
		jop.setInitialSelectionValue(initialValue);
		jop.setBackground(Color.black);
		jop.setForeground(Color.yellow);
		jop.setBorder(BorderFactory.createLineBorder(Color.RED, 2));

		if (parentComponent == null)
			parentComponent = AppContext.getInstance().getMainFrame();

		JDialog jd = jop.createDialog(parentComponent, AppContext.getInstance().translate("message"));
		jd.setSize(new Dimension(1000, 500));

		styleComponents(jd);
		attachTextFieldListeners(jd, jd);

		jd.setLocationRelativeTo(null);
		jd.setAlwaysOnTop(true);
		jd.setVisible(true);

		Object value = jop.getValue();
		String result = "";

		if (value != null && (int) value == 0) {
			result = (String) jop.getInputValue();
		}

		jd.dispose();

		return result;
	}

	/**
	 * Shows a message that closes itself about two seconds after it appears, unless the user
	 * presses its button first. The window's close box does nothing, so only the button or the
	 * timer can dismiss it.
	 */
	public static void showTimedReport(
	        Component parentComponent,
	        String message,
	        int messageType,
	        ErrorInfo reportDto
	) {

	    if (parentComponent == null) parentComponent = AppContext.getInstance().getMainFrame();

	    JComponent content = wrapMessage(message);
	    JScrollPane scrollPane = wrapInScrollPane(content);

	    JOptionPane jop = new JOptionPane(scrollPane, messageType);
	    jop.setBackground(Color.black);
	    jop.setForeground(Color.yellow);
	    jop.setBorder(BorderFactory.createLineBorder(Color.RED, 2));

	    JDialog jd = jop.createDialog(parentComponent, AppContext.getInstance().translate("message"));
	    jd.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	    jd.setSize(new Dimension(1000, 500));

	    if (messageType == JOptionPane.ERROR_MESSAGE) {
	        addReportButton(jd, reportDto, message);
	    }

	    styleComponents(jd);

	    jd.setLocationRelativeTo(null);
	    jd.setAlwaysOnTop(true);

	    // The timer thread must start before the blocking setVisible call below. The hide and
	    // dispose are posted to the event thread, which makes the modal setVisible return. If the
	    // sleep is interrupted, the dialog closes early.
	    new Thread(() -> {
	        try { Thread.sleep(2000); } catch (InterruptedException e) { e.printStackTrace(); }
	        SwingUtilities.invokeLater(() -> {
	            jd.setVisible(false);
	            jd.dispose();
	        });
	    }).start();

	    jd.setVisible(true);
	}

	/**
	 * Waits at most five seconds for an answer. The option pane keeps its default buttons for
	 * optionType, so getValue holds an Integer index: 0 returns 0, 1 returns 1, and a timeout or
	 * any non-Integer value returns 1.
	 */
	public static Object showTimedYesNo(Component parentComponent, String message, int messageType,
										int optionType) {
		if (parentComponent == null)
			parentComponent = AppContext.getInstance().getMainFrame();

		JComponent content = wrapMessage(message);
		JScrollPane scrollPane = wrapInScrollPane(content);

		JOptionPane jop = new JOptionPane(scrollPane, messageType, optionType);
		jop.setBackground(Color.black);
		jop.setForeground(Color.yellow);
		jop.setBorder(BorderFactory.createLineBorder(Color.RED, 2));

		String[] options = new String[2];
		options[0] = AppContext.getInstance().translate("ANSWER_YES");
		options[1] = AppContext.getInstance().translate("ANSWER_NO");

		
		JDialog jd = jop.createDialog(parentComponent, AppContext.getInstance().translate("message"));
		jd.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		jd.setSize(new Dimension(1000, 500));

		styleComponents(jd);

		jd.setResizable(false);
		jd.setLocationRelativeTo(null);
		jd.setAlwaysOnTop(true);

		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				SwingUtilities.invokeLater(() -> {
					jd.setVisible(false);
					jd.dispose();
				});
			}
		}).start();
		jd.setVisible(true);

		Object option = jop.getValue();
		Object value = 1;

		// Calling equals on an Integer means a value that is not an Integer, such as the one left
		// after the timer closes the dialog, falls through to the default instead of throwing.
		if (Integer.valueOf(0).equals(option)) {
			value = 0;
		} else if (Integer.valueOf(1).equals(option)) {
			value = 1;
		}

		return value;
	}
	
	/**
	 * Inserts the button at index 0 so it comes first in the option pane's button row. If no
	 * button row is found, an error line is printed and the dialog opens without the button.
	 */
	private static void addReportButton(JDialog dialog, ErrorInfo reportDto, Object message) {
		Container buttonContainer = findButtonContainer(dialog.getContentPane());

		if (buttonContainer == null) {
			System.err.println("Button container bulunamadı");
			return;
		}

		JButton reportButton = new JButton(AppContext.getInstance().translate("report"));
		reportButton.setPreferredSize(new Dimension(200, 50));
		reportButton.setBackground(new Color(211, 38, 38));
		reportButton.setForeground(Color.white);
		reportButton.setFont(new Font("Tahoma", Font.BOLD, 18));
		reportButton
				.setIcon(new ImageIcon(MessageDialogs.class.getResource("/com/bellerel/image/report-bug-40.png")));

		// Clicking passes this dialog along as the report's parent. The listener itself does not
		// close the dialog.
		reportButton.addActionListener(e -> sendReport(dialog, reportDto, message));

		buttonContainer.add(reportButton, 0);
		buttonContainer.revalidate();
		buttonContainer.repaint();
	}

	// The option pane's button row is laid out by BasicOptionPaneUI's ButtonAreaLayout.
	private static Container findButtonContainer(Container container) {
		// Returns null when the tree holds no JOptionPane. The search matches the layout by its
		// simple class name only, checks the pane's direct children first and then their
		// descendants, and returns the first match in component order.
		JOptionPane optionPane = findOptionPane(container);
		if (optionPane == null)
			return null;

		for (Component comp : optionPane.getComponents()) {
			if (comp instanceof Container) {
				Container cont = (Container) comp;
				if (cont.getLayout() != null && cont.getLayout().getClass().getSimpleName().equals("ButtonAreaLayout")) {
					return cont;
				}
				Container found = findButtonArea(cont);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * A pre-order depth-first search: each container's own layout is tested before its children
	 * are searched.
	 */
	private static Container findButtonArea(Container container) {
		for (Component comp : container.getComponents()) {
			if (comp instanceof Container) {
				Container cont = (Container) comp;
				if (cont.getLayout() != null && cont.getLayout().getClass().getSimpleName().equals("ButtonAreaLayout")) {
					return cont;
				}
				Container found = findButtonArea(cont);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * The starting container counts if it is itself a JOptionPane. Otherwise the first option pane
	 * found in depth-first order is returned.
	 */
	private static JOptionPane findOptionPane(Container container) {
		if (container instanceof JOptionPane) {
			return (JOptionPane) container;
		}

		for (Component comp : container.getComponents()) {
			if (comp instanceof JOptionPane) {
				return (JOptionPane) comp;
			}
			if (comp instanceof Container) {
				JOptionPane found = findOptionPane((Container) comp);
				if (found != null)
					return found;
			}
		}
		return null;
	}
	
	/**
	 * Hands the dialog, report data and original message to the error report service unchanged.
	 * reportDto is not checked here, so a null passed by a caller reaches the service as null.
	 */
	private static void sendReport(JDialog parent, ErrorInfo reportDto, Object message) {

	    com.bellerel.desktop.service.ErrorReportService.getInstance()
	        .processErrorReport(parent, reportDto, message);
	}

	
}
