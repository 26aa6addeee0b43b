package com.bellerel.desktop.picture;

/**
 * A picture, video or document attached to a record.
 */
public class MediaItem {

    private Integer referenceId;
    private String tableType;
    private String documentName;
    private String extension;
    private String path;

    /**
     * The id of the record the file belongs to (a stock, an operation...).
     */
    public Integer getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Integer referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * The kind of record, a MediaTableTypeEnum message.
     */
    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Where the file lies: a URL or a path.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
