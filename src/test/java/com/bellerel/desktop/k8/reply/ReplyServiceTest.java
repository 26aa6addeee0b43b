/*
 * Checks how ReplyService parses framed replies: an R frame splits into mark, field and value,
 * while an unknown command or an R frame with too few parts yields null.
 */
package com.bellerel.desktop.k8.reply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ReplyServiceTest {

    @Test
    void aDocumentFrameNamesMarkFieldAndValue() {
        // In "<RLOT-A,serial,12,34>" the mark after "<R" runs to the first comma and the field to
        // the second, and the value keeps the rest, commas included.
        ReplyService.Reply reply = ReplyService.getInstance().parse("<RLOT-A,serial,12,34>");
        assertEquals(ReplyService.Kind.DOCUMENT, reply.kind);
        assertEquals("LOT-A", reply.subject);
        assertEquals("serial", reply.key);
        assertEquals("12,34", reply.value, "a value may hold commas");
        assertNull(ReplyService.getInstance().parse("<Q>"), "an unknown command is no reply");
        assertNull(ReplyService.getInstance().parse("<Rmark-only>"), "a document frame needs mark, field and value");
    }
}
