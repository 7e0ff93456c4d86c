package com.hihonor.android.clone.icloudclone.protobuf;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;

import org.junit.Test;

public class TextInfoTest {
    @Test
    public void noteTextWithAnAttachmentParsesBack() throws Exception {
        TextInfo.TopTextString text = TextInfo.TopTextString.newBuilder()
            .setString("Shopping \uFFFC")
            .addAttributeRun(TextInfo.AttributeRun.newBuilder().setLength(10).build())
            .addAttachment(TextInfo.Attachment.newBuilder().setIdentifier("att-1").setTypeUTI("public.jpeg")
                .setFileSize(2048).addPreview(TextInfo.PreviewImage.getDefaultInstance()).build())
            .build();
        DocumentInfo.Document document = DocumentInfo.Document.newBuilder()
            .addVersion(DocumentInfo.Version.newBuilder().setData(ByteString.copyFrom(text.toByteArray())).build())
            .build();

        DocumentInfo.Document parsed = DocumentInfo.Document.parseFrom(document.toByteArray());
        TextInfo.TopTextString note = TextInfo.TopTextString.parseFrom(parsed.getVersion(0).getData());
        assertEquals("Shopping \uFFFC", note.getString());
        assertEquals(10, note.getAttributeRun(0).getLength());
        assertEquals("att-1", note.getAttachment(0).getIdentifier());
        assertEquals(2048, note.getAttachment(0).getFileSize());
        assertEquals(1, note.getAttachment(0).getPreviewCount());
    }
}
