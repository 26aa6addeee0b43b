/*
 * Prints an HTML string through Swing's text printing. printContent loads the text into a
 * read-only JEditorPane, builds a Paper and PageFormat from PropertiesUtil sizes and margins, puts
 * the pane's Printable into a Book, and either prints at once or after the print dialog. A single
 * lazily created instance holds inch-based width, height, orientation and margin fields.
 * printContent overwrites orientation on each call, and createPageFormat reads those fields back
 * to build a separate PageFormat in points.
 */
package com.bellerel.desktop.service.printHtml;

import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.dto.print.ResponsePrintDto;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JEditorPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditorPanePrintService {
    Logger logger = LoggerFactory.getLogger(EditorPanePrintService.class);
    private static EditorPanePrintService instance;
    private final boolean showDialog;


    double width;
    /**
     * Inch value from print.height, default 3. It is parsed when the instance is built, so a
     * non-numeric property makes construction throw NumberFormatException.
     */
    double height = Double.parseDouble(
            PropertiesUtil.getInstance().getSystemPropertyOrDefault("print.height", "3")
    );


    // Page orientation
    int orientation;

    // Margin (inches)
    double margin;

    /**
     * Reads print.width (inches, default 4) and print.showdialog (default false) once, so these
     * fields keep the values present when the instance was first created.
     */
    private EditorPanePrintService() {
        width = Double.parseDouble(
                PropertiesUtil.getInstance().getSystemPropertyOrDefault("print.width", "4")
        );
        showDialog = Boolean.parseBoolean(PropertiesUtil.getInstance().getSystemPropertyOrDefault("print.showdialog", "false"));
    }

    public static EditorPanePrintService getInstance() {
        if (instance == null) {
            instance = new EditorPanePrintService();
        }
        return instance;
    }

    public void printContent(ResponsePrintDto printDto, Integer orientation) throws PrinterException {

        // Orientation uses the PageFormat constants, where 0 is LANDSCAPE and 1 is PORTRAIT.
        // print.landscape (default true) sets the base value, and a non-null argument replaces it
        // without a range check. The result is stored in the shared field that createPageFormat
        // also reads.
        boolean isLandscape = Boolean.parseBoolean(PropertiesUtil.getInstance().getSystemPropertyOrDefault("print.landscape", "true"));
        if (isLandscape) {
            this.orientation = 0;
        } else {
            this.orientation = 1;
        }

        // User's override
        if (orientation != null)
            this.orientation = orientation;

        logger.info("printContent-printContent-STEP1 printDto {}", printDto);
        PrintEditorKit toolKit = new PrintEditorKit();
        JEditorPane editor_pane = new JEditorPane();
        editor_pane.setContentType("text/html");
        editor_pane.setEditable(false);
        editor_pane.setEditorKit(toolKit);

        // setText runs after PrintEditorKit is installed, so that kit parses the markup.
        editor_pane.setText(printDto.getPrintText());
        logger.info("printContent-printContent-STEP1.1 printDto {}", printDto);

        PrinterJob job = PrinterJob.getPrinterJob();
        logger.info("printContent-printContent-STEP2 printDto {}, job {}", printDto, job);


        PageFormat pf = job.defaultPage();
        logger.info("printContent-printContent-STEP3 printDto {}, pf {}", printDto, pf);

        Paper paper = new Paper();

        // Paper reads these numbers as points (1/72 inch). They are not the inch-based width and
        // height fields.
        double width = PropertiesUtil.getInstance().getPrintWidth();
        double height = PropertiesUtil.getInstance().getPrintHeight();

        paper.setSize(width, height);

        double marginX = PropertiesUtil.getInstance().getPrintXMargin();
        double marginY = PropertiesUtil.getInstance().getPrintYMargin();

        double bottomMargin = PropertiesUtil.getInstance().getPrintBottomMargin();

        // The imageable width is width minus marginX, and the height is height minus twice
        // bottomMargin. E.g. width 288, marginX 10 gives 278.
        paper.setImageableArea(marginX, marginY, width - (marginX), height - (2*bottomMargin));
        pf.setPaper(paper);
        pf.setOrientation(this.orientation);
        logger.info("printContent-printContent-STEP4 printDto {}, pf {}", printDto, pf);

        // The same Printable and PageFormat are appended printCount times, one Book page per copy.
        // A null or non-positive count still yields one page.
        Book pageable = new Book();

        if (printDto.getPrintCount() != null && printDto.getPrintCount() > 0) {
            for (int i = 0; i < printDto.getPrintCount(); i++) {
                pageable.append(editor_pane.getPrintable(null, null), pf);
            }
        } else {
            pageable.append(editor_pane.getPrintable(null, null), pf);
        }
        job.setPageable(pageable);
        logger.info("printContent-printContent-STEP5 printDto {}, pageable {}", printDto, pageable);

        // Only Boolean true skips the dialog. With null or false the dialog is shown, and a cancel
        // ends the call without printing or error. Print failures are rethrown wrapped in
        // RuntimeException.
        if (printDto.getAutoPrint() != null && printDto.getAutoPrint().equals(true)) {
            try {
                job.print();
            } catch (PrinterException pe) {
                logger.error("printContent-printContent-STEP5.1 printDto {}", printDto, pe);
                throw new RuntimeException(pe);
            }
        } else {
            if (job.printDialog()) {
                logger.info("printContent-printContent-STEP6 printDto {}, job.printDialog() {}", printDto, true);
                try {
                    job.print();
                } catch (PrinterException pe) {
                    logger.error("printContent-printContent-STEP7 printDto {}, job.printDialog() {}", printDto, true, pe);
                    throw new RuntimeException(pe);
                }
            }
        }
    }


    /**
     * Multiplies the shared instance's inch fields by 72, so the default 4 x 3 inches gives 288 x
     * 216 points. The imageable area starts at the margin offset but keeps the full paper width
     * and height.
     */
    public PageFormat createPageFormat() {
        PageFormat format = new PageFormat();
        // Convert inches to points
        double width = getInstance().width * 72;
        double height = getInstance().height * 72;
        double margin = getInstance().margin * 72;
        Paper paper = new Paper();

        format.setOrientation(getInstance().orientation);

        paper.setSize(width, height);
        paper.setImageableArea(
                margin,
                margin,
                width,
                height);

        format.setPaper(paper);
        return format;
    }
}
