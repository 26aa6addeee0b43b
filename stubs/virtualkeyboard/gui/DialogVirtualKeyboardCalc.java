/*
 * Stand-in for DialogVirtualKeyboardCalc of the "virtualkeyboard" library, which no package
 * registry serves. Only the members the panel calls, doing the pad's job: a number pad in a plain
 * dialog that types into its field.
 */
package virtualkeyboard.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * A number pad beside a text field: digit and decimal-point keys add to the end of the field's
 * text (through the field's document, so its filter applies), the back key removes the last
 * character, C empties the field and OK closes the pad. The pad sits below the field, or above
 * it with setPoitToUp(true); setPoitToUp and setShiftBs move the point and back keys to a row
 * above the digits.
 */
public class DialogVirtualKeyboardCalc extends JDialog {

    private static final String BACK = "\u2190";

    private final JTextComponent field;
    private boolean pointToUp;
    private boolean shiftBs;
    private char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();

    public DialogVirtualKeyboardCalc(Frame owner, boolean modal, JTextComponent field, boolean show) {
        super(owner, modal);
        this.field = field;
        setAlwaysOnTop(true);
        onEventThread(this::build);
        if (show) {
            onEventThread(() -> setVisible(true));
        }
    }

    public void setPoitToUp(boolean pointToUp) {
        this.pointToUp = pointToUp;
        onEventThread(this::build);
    }

    public void setShiftBs(boolean shiftBs) {
        this.shiftBs = shiftBs;
        onEventThread(this::build);
    }

    /**
     * The decimal point key types the locale's decimal separator.
     */
    public void setLocaleL(Locale locale) {
        this.decimalSeparator = DecimalFormatSymbols.getInstance(locale).getDecimalSeparator();
        onEventThread(this::build);
    }

    private void build() {
        List<String> top = new ArrayList<>();
        List<String> bottom = new ArrayList<>(List.of("0"));
        (pointToUp ? top : bottom).add(String.valueOf(decimalSeparator));
        (shiftBs ? top : bottom).add(BACK);
        List<List<String>> rows = new ArrayList<>();
        if (!top.isEmpty()) {
            rows.add(top);
        }
        rows.add(List.of("7", "8", "9"));
        rows.add(List.of("4", "5", "6"));
        rows.add(List.of("1", "2", "3"));
        rows.add(bottom);
        rows.add(List.of("C", "OK"));

        JPanel keys = new JPanel(new GridLayout(rows.size(), 1, 4, 4));
        keys.setBackground(Color.BLACK);
        for (List<String> row : rows) {
            JPanel line = new JPanel(new GridLayout(1, row.size(), 4, 4));
            line.setOpaque(false);
            for (String key : row) {
                JButton button = new JButton(key);
                button.setFont(new Font("Tahoma", Font.BOLD, 24));
                button.setFocusable(false);
                button.addActionListener(e -> press(key));
                line.add(button);
            }
            keys.add(line);
        }
        getContentPane().removeAll();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(keys, BorderLayout.CENTER);
        setSize(300, 70 * rows.size());
        if (field.isShowing()) {
            Point at = field.getLocationOnScreen();
            setLocation(at.x, pointToUp ? at.y - getHeight() : at.y + field.getHeight());
        } else {
            setLocationRelativeTo(getOwner());
        }
        getContentPane().revalidate();
        getContentPane().repaint();
    }

    private void press(String key) {
        Document document = field.getDocument();
        try {
            if ("OK".equals(key)) {
                dispose();
            } else if ("C".equals(key)) {
                document.remove(0, document.getLength());
            } else if (BACK.equals(key)) {
                if (document.getLength() > 0) {
                    document.remove(document.getLength() - 1, 1);
                }
            } else {
                document.insertString(document.getLength(), key, null);
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void onEventThread(Runnable work) {
        if (SwingUtilities.isEventDispatchThread()) {
            work.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(work);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
