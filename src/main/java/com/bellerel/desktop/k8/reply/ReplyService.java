package com.bellerel.desktop.k8.reply;

/**
 * Reads the frames the KingMark8 marker answers with: "&lt;T text&gt;" echoes a test,
 * "&lt;R mark,field,value&gt;" is one field of a mark's document, "&lt;D field,value&gt;" confirms
 * an edit, "&lt;X&gt;" and "&lt;P&gt;" confirm start and stop of marking, "&lt;E message&gt;" is an
 * error.
 */
public final class ReplyService {

    public enum Kind {
        TEST, DOCUMENT, FIELD, START, STOP, ERROR
    }

    /**
     * One answer: its kind, the mark it is about, and the field and value it carries (each null
     * when the kind has none).
     */
    public static final class Reply {

        public final Kind kind;
        public final String subject;
        public final String key;
        public final String value;

        public Reply(Kind kind, String subject, String key, String value) {
            this.kind = kind;
            this.subject = subject;
            this.key = key;
            this.value = value;
        }
    }

    private static ReplyService instance;

    private ReplyService() {
    }

    public static synchronized ReplyService getInstance() {
        if (instance == null) {
            instance = new ReplyService();
        }
        return instance;
    }

    /**
     * The answer a frame holds; null for a frame that is none of the known ones.
     */
    public Reply parse(String frame) {
        if (frame == null || frame.length() < 3 || frame.charAt(0) != '<' || frame.charAt(frame.length() - 1) != '>') {
            return null;
        }
        char command = frame.charAt(1);
        String body = frame.substring(2, frame.length() - 1).trim();
        String[] parts = body.split(",", 3);
        switch (command) {
            case 'T':
                return new Reply(Kind.TEST, null, null, body);
            case 'R':
                return parts.length == 3 ? new Reply(Kind.DOCUMENT, parts[0].trim(), parts[1].trim(), parts[2].trim()) : null;
            case 'D':
                return parts.length >= 2 ? new Reply(Kind.FIELD, null, parts[0].trim(), body.substring(body.indexOf(',') + 1).trim()) : null;
            case 'X':
                return body.isEmpty() ? new Reply(Kind.START, null, null, null) : null;
            case 'P':
                return body.isEmpty() ? new Reply(Kind.STOP, null, null, null) : null;
            case 'E':
                return new Reply(Kind.ERROR, null, null, body);
            default:
                return null;
        }
    }
}
