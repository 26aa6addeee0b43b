/*
 * Prints HTML by converting it to PDF and sending that PDF to an AWT print job. printHtml rejects
 * blank input, reads a millimetre page size from the CSS, rewrites the markup as XHTML with jsoup,
 * and renders it with openhtmltopdf, adding a UTF-8 meta tag and one system font when found. The
 * result is loaded as a PDFBox document. It then picks orientation, copy count and a DPI fetched
 * from the printer web service, builds matching print attributes and a PageFormat, and prints
 * directly or after a dialog. The lazily created single instance keeps no per-call state.
 */
package com.bellerel.desktop.service.printHtml;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.service2.PrintWebService;
import com.bellerel.dto.print.RequestPrintDto;
import com.bellerel.dto.print.ResponsePrintDto;
import com.bellerel.dto.printer.PrinterDto;
import com.openhtmltopdf.outputdevice.helper.BaseRendererBuilder;
import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterResolution;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPrintable;
import org.apache.pdfbox.printing.Scaling;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.parser.Parser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlPrintService {

    private static final Logger logger = LoggerFactory.getLogger(HtmlPrintService.class);
    private static HtmlPrintService instance;
    private static final PrintWebService printerService = PrintWebService.getInstance();

    private HtmlPrintService() {
    }

    public static HtmlPrintService getInstance() {
        if (instance == null) {
            instance = new HtmlPrintService();
        }
        return instance;
    }

    public void printHtml(ResponsePrintDto printDto, Integer orientation) throws PrinterException {
        logger.info("OpenHtmlPrintService | printContent | start");

        // A null text counts as empty. Blank input fails with a checked PrinterException before
        // any rendering, outside the wrapping catch below.
        String html = printDto.getPrintText() == null ? "" : printDto.getPrintText();
        if (html.trim().isEmpty()) {
            logger.warn("HTML içerik boş, yazdırma iptal");
            throw new PrinterException("HTML içerik boş veya geçersiz");
        }
        // Detection runs on the raw HTML, before jsoup rewrites it. Null means no millimetre size
        // was found.
        PageSizeMm pageSizeMm = detectPageSize(html);
        logger.info("Detected pageSize from HTML: {}x{} mm",
                (pageSizeMm != null ? pageSizeMm.widthMm : null),
                (pageSizeMm != null ? pageSizeMm.heightMm : null));
        String xhtml = normalizeXhtml(html);

        PrinterJob job;
        // The PDF document is closed when this block ends, so every print call has to stay inside
        // it.
        try (PDDocument doc = renderPdf(xhtml)) {
            job = PrinterJob.getPrinterJob();

            // A null or non-positive printCount prints one copy.
            int copies = (printDto.getPrintCount() != null && printDto.getPrintCount() > 0)
                    ? printDto.getPrintCount()
                    : 1;
            job.setCopies(copies);

            // AWT PageFormat oryantasyonunu belirle
            int awtOrientation = resolveOrientation(orientation, pageSizeMm);
            // resolveOrientation lets an explicit 0 or 1 win; otherwise the detected shape
            // decides. For example, 80 x 59.67 mm is wider than tall and gives LANDSCAPE. The same
            // choice is mirrored as a print attribute so the dialog and the print service see it
            // too.
            PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
            if (awtOrientation == PageFormat.PORTRAIT) {
                attrs.add(OrientationRequested.PORTRAIT);
            } else {
                attrs.add(OrientationRequested.LANDSCAPE);
            }
            // Sayfa boyutunu ayarla
            if (pageSizeMm != null) {
                // The printable area starts at the page corner and spans the whole detected size,
                // so no margins are requested. Like the paper, it is given in portrait axes.
                boolean portrait = awtOrientation == PageFormat.PORTRAIT;
                // For example, 80 x 59.67 mm in landscape requests an area 59.67 mm wide and 80 mm
                // tall, the same axes createPageFormat uses for the Paper.
                attrs.add(new MediaPrintableArea(0f, 0f, (float) (portrait ? pageSizeMm.widthMm : pageSizeMm.heightMm),
                        (float) (portrait ? pageSizeMm.heightMm : pageSizeMm.widthMm), MediaPrintableArea.MM));
            }
            // Yazıcı servisinden DPI değeri al, yoksa 300 kullanılır
            int dpi = 300;
            PrinterDto printerDto = null;
            // The printer is looked up by the plant and panel ids held in AppContext. Only
            // IOException is caught here, which leaves dpi at 300. Any other failure reaches the
            // outer catch and aborts printing as a PrinterException.
            try {
                RequestPrintDto requestPrintDto = new RequestPrintDto();
                requestPrintDto.setPlantId(AppContext.getInstance().getPlantId());
                requestPrintDto.setPanelId(AppContext.getInstance().getPanelId());
                printerDto = printerService.getPrinter(requestPrintDto);
                if (printerDto != null && printerDto.getDpi() != null && printerDto.getDpi() > 0) {
                    dpi = printerDto.getDpi();
                }
            } catch (IOException ex) {
                logger.error("OpenHtmlPrintService | printContent | printer fetch error", ex);
            }
            // The same dpi goes to PDFPrintable below, so the requested printer resolution and
            // PDFBox's rendering resolution match.
            attrs.add(new PrinterResolution(dpi, dpi, PrinterResolution.DPI));

            // Sayfa formatını hazırla
            PageFormat pf = createPageFormat(job, pageSizeMm, awtOrientation);


            // ACTUAL_SIZE prints the PDF at its own dimensions instead of fitting it to the
            // imageable area. false turns off the page border, and dpi sets the resolution at
            // which PDFBox rasterizes each page.
            PDFPrintable printable = new PDFPrintable(doc, Scaling.ACTUAL_SIZE, false, dpi);
            job.setPrintable(printable, pf);

            // Only Boolean.TRUE prints without asking. Otherwise the dialog, which may edit attrs,
            // decides, and a cancel returns without printing or error.
            if (Boolean.TRUE.equals(printDto.getAutoPrint())) {
                job.print(attrs);
                logger.info("OpenHtmlPrintService | job | auto printed");
            } else if (job.printDialog(attrs)) {
                job.print(attrs);
                logger.info("OpenHtmlPrintService | job | dialog printed");
            }

        } catch (Exception ex) {
            // Every failure in rendering, printer lookup or printing ends here and becomes a
            // PrinterException that carries only the message, not the cause.
            logger.error("OpenHtmlPrintService | printContent | error", ex);
            throw new PrinterException("HTML yazdırma hatası: " + ex.getMessage());
        }
    }

    /**
     * Starts from the printer's default page. With no detected size only the orientation changes.
     * Otherwise the page is exactly the detected size with a zero margin, e.g. 80 x 59.67 mm
     * gives about 226.77 x 169.14 pt.
     */
    private PageFormat createPageFormat(PrinterJob job, PageSizeMm size, int awtOrientation) {
        PageFormat pf = job.defaultPage();
        // Oryantasyonu ayarla
        pf.setOrientation(awtOrientation);
        if (size != null) {
            // AWT noktaları (pt) için 72 DPI temel alınır
            double wpt = mmToPt(size.widthMm);
            double hpt = mmToPt(size.heightMm);

            // Sayfa boyutunu ve yazdırma alanını ayarla
            // AWT, yatay sayfada kağıt eksenlerini değiştirir; kağıt dikey ölçülerle verilir
            double pw = (awtOrientation == PageFormat.PORTRAIT) ? wpt : hpt;
            double ph = (awtOrientation == PageFormat.PORTRAIT) ? hpt : wpt;
            // For example, 80 x 59.67 mm in landscape gives wpt 226.77 and hpt 169.14. The Paper
            // is then 169.14 wide and 226.77 tall, and the landscape PageFormat reports 226.77 x
            // 169.14.
            Paper paper = new Paper();
            paper.setSize(pw, ph);
            paper.setImageableArea(0, 0, pw, ph);
            pf.setPaper(paper);
            logger.info("Applied custom Paper: {}x{} pt ({}x{} mm)", wpt, hpt, size.widthMm, size.heightMm);
        }
        return pf;
    }

    /**
     * Immutable page size in millimetres as read from the CSS, width first and height second.
     */
    private static final class PageSizeMm {
        final double widthMm;
        final double heightMm;

        PageSizeMm(double widthMm, double heightMm) {
            this.widthMm = widthMm;
            this.heightMm = heightMm;
        }
    }

    private PageSizeMm detectPageSize(String html) {
        try {
            if (html == null) return null;
            // Örn: @page { size: 80mm 59.67mm; ... }
            Pattern p = Pattern.compile("@page\\s*\\{[^}]*?size\\s*:\\s*([0-9]+(?:\\.[0-9]+)?)\\s*mm\\s+([0-9]+(?:\\.[0-9]+)?)\\s*mm", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher m = p.matcher(html);
            if (m.find()) {
                double w = Double.parseDouble(m.group(1));
                double h = Double.parseDouble(m.group(2));
                return new PageSizeMm(w, h);
            }
            // Alternatif: width: ..mm; height: ..mm; (genel desenler)
            Pattern p2w = Pattern.compile("\\bwidth\\s*:\\s*([0-9]+(?:\\.[0-9]+)?)\\s*mm\\b", Pattern.CASE_INSENSITIVE);
            Pattern p2h = Pattern.compile("\\bheight\\s*:\\s*([0-9]+(?:\\.[0-9]+)?)\\s*mm\\b", Pattern.CASE_INSENSITIVE);
            Matcher mw = p2w.matcher(html);
            Matcher mh = p2h.matcher(html);
            if (mw.find() && mh.find()) {
                double w = Double.parseDouble(mw.group(1));
                double h = Double.parseDouble(mh.group(1));
                return new PageSizeMm(w, h);
            }
        } catch (Exception ex) {
            logger.error("detectPageSizeFromHtml | error", ex);
        }
        return null;
    }

    /**
     * Values other than PORTRAIT (1) and LANDSCAPE (0) are ignored. A square page counts as
     * portrait. With no usable argument and no size the result is LANDSCAPE.
     */
    private int resolveOrientation(Integer awt, PageSizeMm size) {
        if (awt != null) {
            // AWT orientation intent: PORTRAIT=1, LANDSCAPE=0
            if (awt == PageFormat.PORTRAIT || awt == PageFormat.LANDSCAPE) return awt;
        }
        if (size != null) {
            return (size.widthMm <= size.heightMm) ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE;
        }
        return PageFormat.LANDSCAPE;
    }

    /**
     * Parses leniently with jsoup's HTML parser and writes XML syntax, so void tags are
     * self-closed and entities use XHTML escaping, as openhtmltopdf's XML input needs. Pretty
     * printing is off so whitespace in the text is left as it was. On any failure the raw HTML is
     * passed on unchanged.
     */
    private String normalizeXhtml(String html) {
        try {
            Document doc = Jsoup.parse(html, "", Parser.htmlParser());
            doc.outputSettings()
                    .syntax(Document.OutputSettings.Syntax.xml)
                    .escapeMode(Entities.EscapeMode.xhtml)
                    .prettyPrint(false)
                    .charset(StandardCharsets.UTF_8);
            // XHTML için namespace zorunlu kıl
            Element htmlEl = doc.selectFirst("html");
            if (htmlEl != null && !htmlEl.hasAttr("xmlns")) {
                htmlEl.attr("xmlns", "http://www.w3.org/1999/xhtml");
            }
            return doc.outerHtml();
        } catch (Exception ex) {
            logger.warn("normalizeHtmlWithJsoup | fallback raw html | error={}", ex.getMessage());
            return html;
        }
    }

    /**
     * Renders into memory and loads the bytes as a new PDDocument, which the caller must close.
     * Font registration happens before run so the family is available during layout. Extra pages
     * are only logged and are still printed.
     */
    private PDDocument renderPdf(String xhtml) throws Exception {
        logger.info("OpenHtmlPrintService | renderHtmlToPdf | Level - 1");
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PdfRendererBuilder builder = new PdfRendererBuilder();
            builder.useFastMode();
            // Ensure meta charset and register system fonts referenced in CSS
            String prepared = ensureMetaUtf8(xhtml);
            builder.withHtmlContent(prepared, "");
            // Register font detected from CSS (prefer Arial when present)
            String preferred = determinePreferredFont(prepared);
            if (preferred != null && !preferred.isBlank()) {
                registerSystemFont(builder, preferred);
            }
            builder.toStream(out);
            builder.run();
            PDDocument doc = PDDocument.load(out.toByteArray());
            // Basit çok sayfalı uyarısı
            logger.info("OpenHtmlPrintService | renderHtmlToPdf | Level - 2 | pageCount={}", doc.getNumberOfPages());
            if (doc.getNumberOfPages() > 1) {
                logger.warn("OpenHtmlPrintService | renderHtmlToPdf | Level - 3 | extraPages={}", doc.getNumberOfPages() - 1);
            }
            return doc;
        } catch (Exception ex) {
            logger.error("OpenHtmlPrintService | renderHtmlToPdf | Level - 3", ex);
            throw ex;
        }
    }

    /**
     * Scans every font-family declaration in order, splitting on commas and stripping matching
     * quotes. Arial anywhere wins at once; otherwise the first non-generic name is returned, or
     * null. For example, font-family: 'Roboto', sans-serif followed later by font-family: Arial
     * yields Arial, while font-family: serif, "Courier New" yields Courier New.
     */
    private String determinePreferredFont(String xhtml) {
        logger.info("OpenHtmlPrintService | renderHtmlToPdf | determinePreferredFontFamily | Level - 1");
        if (xhtml == null || xhtml.isBlank()) return null;
        String firstNonGeneric = null;
        try {
            // Arial is preferred; otherwise the first non-generic family is used
            Pattern p = Pattern.compile("font-family\\s*:\\s*([^;}{]+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher m = p.matcher(xhtml);
            while (m.find()) {
                String list = m.group(1);
                String[] tokens = list.split(",");
                for (String raw : tokens) {
                    String name = raw.trim();
                    if ((name.startsWith("\"") && name.endsWith("\"")) || (name.startsWith("'") && name.endsWith("'"))) {
                        name = name.substring(1, name.length() - 1);
                    }
                    if ("arial".equalsIgnoreCase(name)) return "Arial";
                    if (firstNonGeneric == null && !isGenericFamily(name)) {
                        firstNonGeneric = name;
                    }
                }
            }
            return firstNonGeneric;
        } catch (Exception ex) {
            logger.warn("OpenHtmlPrintService | renderHtmlToPdf | determinePreferredFontFamily | Level - 2");
            return firstNonGeneric;
        }
    }

    /**
     * Matches the CSS generic family keywords after trimming and lower-casing. A null name counts
     * as non-generic.
     */
    private boolean isGenericFamily(String name) {
        String n = (name == null) ? "" : name.trim().toLowerCase();
        return "serif".equals(n) || "sans-serif".equals(n) || "monospace".equals(n)
                || "cursive".equals(n) || "fantasy".equals(n) || "system-ui".equals(n)
                || "emoji".equals(n) || "math".equals(n) || "fangsong".equals(n);
    }

    /**
     * Registers only the family chosen by determinePreferredFont. Arial and DejaVu Sans look up
     * four faces. Arial Unicode MS and any other name look up only a regular face; other names are
     * tried as given and with spaces removed, so Courier New is also tried as CourierNew.ttf,
     * across Linux, macOS and Windows font folders. WINDIR falls back to C:\Windows. Any error is
     * logged, and rendering goes on without the family.
     */
    private void registerSystemFont(PdfRendererBuilder builder, String family) {
        logger.info("OpenHtmlPrintService | renderHtmlToPdf | registerSystemFont | Level - 1");
        if (family == null || family.isBlank()) return;
        try {
            String fam = family.trim();
            // Try candidate paths on Linux, Windows and macOS
            java.nio.file.Path reg = null, bold = null, italic = null, boldItalic = null;
            if ("arial".equalsIgnoreCase(fam)) {
                reg = firstExistingPath("registerSystemFont",
                        Paths.get("/usr/share/fonts/truetype/msttcorefonts/Arial.ttf"),
                        Paths.get("/usr/share/fonts/truetype/msttcorefonts/arial.ttf"),
                        Paths.get(System.getenv("WINDIR") == null ? "C:\\Windows" : System.getenv("WINDIR"), "Fonts", "arial.ttf"),
                        Paths.get("/Library/Fonts/Arial.ttf"),
                        Paths.get("/System/Library/Fonts/Supplemental/Arial.ttf")
                );
                bold = firstExistingPath("registerSystemFont",
                        Paths.get("/usr/share/fonts/truetype/msttcorefonts/Arial_Bold.ttf"),
                        Paths.get("/usr/share/fonts/truetype/msttcorefonts/arialbd.ttf"),
                        Paths.get(System.getenv("WINDIR") == null ? "C:\\Windows" : System.getenv("WINDIR"), "Fonts", "arialbd.ttf"),
                        Paths.get("/Library/Fonts/Arial Bold.ttf"),
                        Paths.get("/System/Library/Fonts/Supplemental/Arial Bold.ttf")
                );
                italic = firstExistingPath("registerSystemFont",
                        Paths.get("/usr/share/fonts/truetype/msttcorefonts/Arial_Italic.ttf"),
                        Paths.get(System.getenv("WINDIR") == null ? "C:\\Windows" : System.getenv("WINDIR"), "Fonts", "ariali.ttf"),
                        Paths.get("/Library/Fonts/Arial Italic.ttf"),
                        Paths.get("/System/Library/Fonts/Supplemental/Arial Italic.ttf")
                );
                boldItalic = firstExistingPath("registerSystemFont",
                        Paths.get("/usr/share/fonts/truetype/msttcorefonts/Arial_Bold_Italic.ttf"),
                        Paths.get(System.getenv("WINDIR") == null ? "C:\\Windows" : System.getenv("WINDIR"), "Fonts", "arialbi.ttf"),
                        Paths.get("/Library/Fonts/Arial Bold Italic.ttf"),
                        Paths.get("/System/Library/Fonts/Supplemental/Arial Bold Italic.ttf")
                );
            } else if ("dejavu sans".equalsIgnoreCase(fam)) {
                reg = firstExistingPath("registerSystemFont",
                        Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
                bold = firstExistingPath("registerSystemFont",
                        Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"));
                italic = firstExistingPath("registerSystemFont",
                        Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans-Oblique.ttf"));
                boldItalic = firstExistingPath("registerSystemFont",
                        Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans-BoldOblique.ttf"));
            } else if ("arial unicode ms".equalsIgnoreCase(fam)) {
                // Best-effort common paths
                reg = firstExistingPath("registerSystemFont",
                        Paths.get(System.getenv("WINDIR") == null ? "C:\\Windows" : System.getenv("WINDIR"), "Fonts", "arialuni.ttf"),
                        Paths.get(System.getenv("WINDIR") == null ? "C:\\Windows" : System.getenv("WINDIR"), "Fonts", "ARIALUNI.TTF"),
                        Paths.get("/Library/Fonts/Arial Unicode.ttf"),
                        Paths.get("/Library/Fonts/Arial Unicode MS.ttf")
                );
            } else {
                // Generic search: try common directories with family name
                String base = fam.replace(" ", "");
                reg = firstExistingPath("registerSystemFont",
                        Paths.get("/usr/share/fonts/truetype", fam + ".ttf"),
                        Paths.get("/usr/share/fonts/truetype", base + ".ttf"),
                        Paths.get("/usr/share/fonts/opentype", fam + ".otf"),
                        Paths.get("/usr/share/fonts/opentype", base + ".otf"),
                        Paths.get("/Library/Fonts", fam + ".ttf"),
                        Paths.get("/Library/Fonts", fam + ".otf"),
                        Paths.get("/Library/Fonts", base + ".ttf"),
                        Paths.get("/Library/Fonts", base + ".otf"),
                        Paths.get(System.getenv("WINDIR") == null ? "C:\\Windows" : System.getenv("WINDIR"), "Fonts", fam + ".ttf"),
                        Paths.get(System.getenv("WINDIR") == null ? "C:\\Windows" : System.getenv("WINDIR"), "Fonts", base + ".ttf")
                );
            }
            // Load bytes once; each supplier reuses them
            final byte[] regBytes = (reg != null) ? loadFontBytes(reg) : null;
            final byte[] boldBytes = (bold != null) ? loadFontBytes(bold) : null;
            final byte[] italicBytes = (italic != null) ? loadFontBytes(italic) : null;
            final byte[] boldItalicBytes = (boldItalic != null) ? loadFontBytes(boldItalic) : null;

            // Each supplier wraps the cached array in a fresh stream, so the builder can open the
            // font more than once. Weights 400 and 700 with normal or italic style map the four
            // faces, and the final true asks openhtmltopdf to subset the font.
            if (regBytes != null) {
                builder.useFont(() -> new java.io.ByteArrayInputStream(regBytes), fam, 400, BaseRendererBuilder.FontStyle.NORMAL, true);
            } else {
                logger.warn("OpenHtmlPrintService | renderHtmlToPdf | registerSystemFont | Level - 2");
            }
            if (boldBytes != null) {
                builder.useFont(() -> new java.io.ByteArrayInputStream(boldBytes), fam, 700, BaseRendererBuilder.FontStyle.NORMAL, true);
            }
            if (italicBytes != null) {
                builder.useFont(() -> new java.io.ByteArrayInputStream(italicBytes), fam, 400, BaseRendererBuilder.FontStyle.ITALIC, true);
            }
            if (boldItalicBytes != null) {
                builder.useFont(() -> new java.io.ByteArrayInputStream(boldItalicBytes), fam, 700, BaseRendererBuilder.FontStyle.ITALIC, true);
            }
        } catch (Exception ex) {
            logger.error("OpenHtmlPrintService | renderHtmlToPdf | registerSystemFont | Level - 3", ex);
        }
    }

    /**
     * A null path or a read error gives null, which makes registerSystemFont skip that face.
     */
    private byte[] loadFontBytes(java.nio.file.Path path) {
        logger.info("OpenHtmlPrintService | renderHtmlToPdf | registerSystemFont | loadFontBytes | Level - 1");
        if (path == null) return null;
        try {
            return java.nio.file.Files.readAllBytes(path);
        } catch (IOException ex) {
            logger.warn("OpenHtmlPrintService | renderHtmlToPdf | registerSystemFont | loadFontBytes | Level - 2");
            return null;
        }
    }

    /**
     * Checks the candidates in order and returns the first that exists; an exception on one
     * candidate just moves on to the next. outerName is used only in the log line.
     */
    private java.nio.file.Path firstExistingPath(String outerName, java.nio.file.Path... candidates) {
        logger.info("OpenHtmlPrintService | {} | firstExisting | Level - 1", outerName);
        if (candidates == null) return null;
        for (java.nio.file.Path p : candidates) {
            try {
                if (p != null && java.nio.file.Files.exists(p)) {
                    return p;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Leaves the text alone if the word charset occurs anywhere, in any case. Otherwise it inserts
     * the meta tag right after the first tag that starts with <head, and a document with no such
     * tag is returned unchanged.
     */
    private String ensureMetaUtf8(String xhtml) {
        logger.info("OpenHtmlPrintService | renderHtmlToPdf | ensureMetaUtf8 | Level - 1");
        if (xhtml == null) return "";
        if (!xhtml.toLowerCase().contains("charset")) {
            int headIdx = xhtml.toLowerCase().indexOf("<head");
            if (headIdx >= 0) {
                int closeHead = xhtml.indexOf(">", headIdx);
                if (closeHead > 0) {
                    String meta = "<meta charset=\"UTF-8\"/>";
                    return xhtml.substring(0, closeHead + 1) + meta + xhtml.substring(closeHead + 1);
                }
            }
        }
        return xhtml;
    }

    // --- Yardımcı dönüşümler ---
    private double mmToPt(double mm) {
        // 72 points per inch divided by 25.4 mm per inch, so 58 mm is about 164.41 pt.
        return mm * 72.0 / 25.4;
    }

    /**
     * Uses the screen resolution, or 96 when that is not positive or cannot be read. For example,
     * 80 mm at 96 dpi is about 302.36 px.
     */
    private double mmToPx(double mm) {
        // Varsayılan 96 DPI; sistem ekranda farklı DPI kullanıyorsa dene
        int dpi;
        try {
            int awtDpi = java.awt.Toolkit.getDefaultToolkit().getScreenResolution();
            dpi = (awtDpi > 0) ? awtDpi : 96;
        } catch (Exception e) {
            dpi = 96;
        }
        return mm * dpi / 25.4;
    }


}
