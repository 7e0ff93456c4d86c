package com.hihonor.android.clone.icloudclone.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class TextInfo {
    public interface AttributeRunOrBuilder extends MessageLiteOrBuilder {
        AttachmentInfo getAttachmentInfo();

        Color getColor();

        @Override // com.google.protobuf.MessageLiteOrBuilder
        MessageLite getDefaultInstanceForType();

        Font getFont();

        int getFontHints();

        HashtagInfo getHashtagInfo();

        int getLength();

        String getLink();

        ByteString getLinkBytes();

        ParagraphStyle getParagraphStyle();

        int getStrikethrough();

        int getSuperscript();

        long getTimestamp();

        int getUnderline();

        int getWritingDirection();

        boolean hasAttachmentInfo();

        boolean hasColor();

        boolean hasFont();

        boolean hasHashtagInfo();

        boolean hasParagraphStyle();

        @Override // com.google.protobuf.MessageLiteOrBuilder
        boolean isInitialized();
    }

    public static final class AttributeRun extends GeneratedMessageLite<AttributeRun, AttributeRun.Builder> implements AttributeRunOrBuilder {
        public static final int ATTACHMENTINFO_FIELD_NUMBER = 12;
        public static final int COLOR_FIELD_NUMBER = 10;
        public static final int FONTHINTS_FIELD_NUMBER = 5;
        public static final int FONT_FIELD_NUMBER = 3;
        public static final int HASHTAGINFO_FIELD_NUMBER = 14;
        public static final int LENGTH_FIELD_NUMBER = 1;
        public static final int LINK_FIELD_NUMBER = 9;
        public static final int PARAGRAPHSTYLE_FIELD_NUMBER = 2;
        private static volatile Parser<AttributeRun> PARSER = null;
        public static final int STRIKETHROUGH_FIELD_NUMBER = 7;
        public static final int SUPERSCRIPT_FIELD_NUMBER = 8;
        public static final int TIMESTAMP_FIELD_NUMBER = 13;
        public static final int UNDERLINE_FIELD_NUMBER = 6;
        public static final int WRITINGDIRECTION_FIELD_NUMBER = 11;
        private static final AttributeRun DEFAULT_INSTANCE;
        private AttachmentInfo attachmentInfo_;
        private int bitField0_;
        private Color color_;
        private int fontHints_;
        private Font font_;
        private HashtagInfo hashtagInfo_;
        private int length_;
        private ParagraphStyle paragraphStyle_;
        private int strikethrough_;
        private int superscript_;
        private long timestamp_;
        private int underline_;
        private int writingDirection_;
        private String link_ = "";

        private AttributeRun() {
        }

        private void clearAttachmentInfo() {
            this.attachmentInfo_ = null;
            this.bitField0_ &= -9;
        }

        private void clearColor() {
            this.color_ = null;
            this.bitField0_ &= -5;
        }

        private void clearFont() {
            this.font_ = null;
            this.bitField0_ &= -3;
        }

        private void clearFontHints() {
            this.fontHints_ = 0;
        }

        private void clearHashtagInfo() {
            this.hashtagInfo_ = null;
            this.bitField0_ &= -17;
        }

        private void clearLength() {
            this.length_ = 0;
        }

        private void clearLink() {
            this.link_ = getDefaultInstance().getLink();
        }

        private void clearParagraphStyle() {
            this.paragraphStyle_ = null;
            this.bitField0_ &= -2;
        }

        private void clearStrikethrough() {
            this.strikethrough_ = 0;
        }

        private void clearSuperscript() {
            this.superscript_ = 0;
        }

        private void clearTimestamp() {
            this.timestamp_ = 0;
        }

        private void clearUnderline() {
            this.underline_ = 0;
        }

        private void clearWritingDirection() {
            this.writingDirection_ = 0;
        }

        public static AttributeRun getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void mergeAttachmentInfo(AttachmentInfo attachmentInfo) {
            attachmentInfo.getClass();
            AttachmentInfo existing = this.attachmentInfo_;
            if (existing == null || existing == AttachmentInfo.getDefaultInstance()) {
                this.attachmentInfo_ = attachmentInfo;
            } else {
                this.attachmentInfo_ = AttachmentInfo.newBuilder(this.attachmentInfo_).mergeFrom(attachmentInfo).buildPartial();
            }
            this.bitField0_ |= 8;
        }

        private void mergeColor(Color color) {
            color.getClass();
            Color existing = this.color_;
            if (existing == null || existing == Color.getDefaultInstance()) {
                this.color_ = color;
            } else {
                this.color_ = Color.newBuilder(this.color_).mergeFrom(color).buildPartial();
            }
            this.bitField0_ |= 4;
        }

        private void mergeFont(Font font) {
            font.getClass();
            Font existing = this.font_;
            if (existing == null || existing == Font.getDefaultInstance()) {
                this.font_ = font;
            } else {
                this.font_ = Font.newBuilder(this.font_).mergeFrom(font).buildPartial();
            }
            this.bitField0_ |= 2;
        }

        private void mergeHashtagInfo(HashtagInfo hashtagInfo) {
            hashtagInfo.getClass();
            HashtagInfo existing = this.hashtagInfo_;
            if (existing == null || existing == HashtagInfo.getDefaultInstance()) {
                this.hashtagInfo_ = hashtagInfo;
            } else {
                this.hashtagInfo_ = HashtagInfo.newBuilder(this.hashtagInfo_).mergeFrom(hashtagInfo).buildPartial();
            }
            this.bitField0_ |= 16;
        }

        private void mergeParagraphStyle(ParagraphStyle paragraphStyle) {
            paragraphStyle.getClass();
            ParagraphStyle existing = this.paragraphStyle_;
            if (existing == null || existing == ParagraphStyle.getDefaultInstance()) {
                this.paragraphStyle_ = paragraphStyle;
            } else {
                this.paragraphStyle_ = ParagraphStyle.newBuilder(this.paragraphStyle_).mergeFrom(paragraphStyle).buildPartial();
            }
            this.bitField0_ |= 1;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(AttributeRun attributeRun) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(attributeRun);
        }

        public static AttributeRun parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static AttributeRun parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static AttributeRun parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static AttributeRun parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }

        public static AttributeRun parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static AttributeRun parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static AttributeRun parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static AttributeRun parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static AttributeRun parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static AttributeRun parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static AttributeRun parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AttributeRun parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
        }

        public static Parser<AttributeRun> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setAttachmentInfo(AttachmentInfo attachmentInfo) {
            attachmentInfo.getClass();
            this.attachmentInfo_ = attachmentInfo;
            this.bitField0_ |= 8;
        }

        private void setColor(Color color) {
            color.getClass();
            this.color_ = color;
            this.bitField0_ |= 4;
        }

        private void setFont(Font font) {
            font.getClass();
            this.font_ = font;
            this.bitField0_ |= 2;
        }

        private void setFontHints(int value) {
            this.fontHints_ = value;
        }

        private void setHashtagInfo(HashtagInfo hashtagInfo) {
            hashtagInfo.getClass();
            this.hashtagInfo_ = hashtagInfo;
            this.bitField0_ |= 16;
        }

        private void setLength(int value) {
            this.length_ = value;
        }

        private void setLink(String str) {
            str.getClass();
            this.link_ = str;
        }

        private void setLinkBytes(ByteString byteString) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.link_ = byteString.toStringUtf8();
        }

        private void setParagraphStyle(ParagraphStyle paragraphStyle) {
            paragraphStyle.getClass();
            this.paragraphStyle_ = paragraphStyle;
            this.bitField0_ |= 1;
        }

        private void setStrikethrough(int value) {
            this.strikethrough_ = value;
        }

        private void setSuperscript(int value) {
            this.superscript_ = value;
        }

        private void setTimestamp(long value) {
            this.timestamp_ = value;
        }

        private void setUnderline(int value) {
            this.underline_ = value;
        }

        private void setWritingDirection(int value) {
            this.writingDirection_ = value;
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            Parser<AttributeRun> parser;
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AttributeRun();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\r\u0000\u0001\u0001\u000e\r\u0000\u0000\u0000\u0001\u0004\u0002\u1009\u0000\u0003\u1009\u0001\u0005\u0004\u0006\u0004\u0007\u0004\b\u0004\t\u0208\n\u1009\u0002\u000b\u0004\f\u1009\u0003\r\u0002\u000e\u1009\u0004", new Object[]{"bitField0_", "length_", "paragraphStyle_", "font_", "fontHints_", "underline_", "strikethrough_", "superscript_", "link_", "color_", "writingDirection_", "attachmentInfo_", "timestamp_", "hashtagInfo_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<AttributeRun> cached = PARSER;
                    if (cached != null) {
                        return cached;
                    }
                    synchronized (AttributeRun.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public AttachmentInfo getAttachmentInfo() {
            AttachmentInfo attachmentInfo = this.attachmentInfo_;
            return attachmentInfo == null ? AttachmentInfo.getDefaultInstance() : attachmentInfo;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public Color getColor() {
            Color color = this.color_;
            return color == null ? Color.getDefaultInstance() : color;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public Font getFont() {
            Font font = this.font_;
            return font == null ? Font.getDefaultInstance() : font;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public int getFontHints() {
            return this.fontHints_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public HashtagInfo getHashtagInfo() {
            HashtagInfo hashtagInfo = this.hashtagInfo_;
            return hashtagInfo == null ? HashtagInfo.getDefaultInstance() : hashtagInfo;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public int getLength() {
            return this.length_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public String getLink() {
            return this.link_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public ByteString getLinkBytes() {
            return ByteString.copyFromUtf8(this.link_);
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public ParagraphStyle getParagraphStyle() {
            ParagraphStyle paragraphStyle = this.paragraphStyle_;
            return paragraphStyle == null ? ParagraphStyle.getDefaultInstance() : paragraphStyle;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public int getStrikethrough() {
            return this.strikethrough_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public int getSuperscript() {
            return this.superscript_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public long getTimestamp() {
            return this.timestamp_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public int getUnderline() {
            return this.underline_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public int getWritingDirection() {
            return this.writingDirection_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public boolean hasAttachmentInfo() {
            return (this.bitField0_ & 8) != 0;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public boolean hasColor() {
            return (this.bitField0_ & 4) != 0;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public boolean hasFont() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public boolean hasHashtagInfo() {
            return (this.bitField0_ & 16) != 0;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
        public boolean hasParagraphStyle() {
            return (this.bitField0_ & 1) != 0;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AttributeRun, Builder> implements AttributeRunOrBuilder {
            public Builder clearAttachmentInfo() {
                copyOnWrite();
                ((AttributeRun) this.instance).clearAttachmentInfo();
                return this;
            }

            public Builder clearColor() {
                copyOnWrite();
                ((AttributeRun) this.instance).clearColor();
                return this;
            }

            public Builder clearFont() {
                copyOnWrite();
                ((AttributeRun) this.instance).clearFont();
                return this;
            }

            public Builder clearFontHints() {
                copyOnWrite();
                ((AttributeRun) this.instance).clearFontHints();
                return this;
            }

            public Builder clearHashtagInfo() {
                copyOnWrite();
                ((AttributeRun) this.instance).clearHashtagInfo();
                return this;
            }

            public Builder clearLength() {
                copyOnWrite();
                ((AttributeRun) this.instance).clearLength();
                return this;
            }

            public Builder clearLink() {
                copyOnWrite();
                ((AttributeRun) this.instance).clearLink();
                return this;
            }

            public Builder clearParagraphStyle() {
                copyOnWrite();
                ((AttributeRun) this.instance).clearParagraphStyle();
                return this;
            }

            public Builder clearStrikethrough() {
                copyOnWrite();
                ((AttributeRun) this.instance).clearStrikethrough();
                return this;
            }

            public Builder clearSuperscript() {
                copyOnWrite();
                ((AttributeRun) this.instance).clearSuperscript();
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                ((AttributeRun) this.instance).clearTimestamp();
                return this;
            }

            public Builder clearUnderline() {
                copyOnWrite();
                ((AttributeRun) this.instance).clearUnderline();
                return this;
            }

            public Builder clearWritingDirection() {
                copyOnWrite();
                ((AttributeRun) this.instance).clearWritingDirection();
                return this;
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public AttachmentInfo getAttachmentInfo() {
                return this.instance.getAttachmentInfo();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public Color getColor() {
                return this.instance.getColor();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public Font getFont() {
                return this.instance.getFont();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public int getFontHints() {
                return this.instance.getFontHints();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public HashtagInfo getHashtagInfo() {
                return this.instance.getHashtagInfo();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public int getLength() {
                return this.instance.getLength();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public String getLink() {
                return this.instance.getLink();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public ByteString getLinkBytes() {
                return this.instance.getLinkBytes();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public ParagraphStyle getParagraphStyle() {
                return this.instance.getParagraphStyle();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public int getStrikethrough() {
                return this.instance.getStrikethrough();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public int getSuperscript() {
                return this.instance.getSuperscript();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public long getTimestamp() {
                return this.instance.getTimestamp();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public int getUnderline() {
                return this.instance.getUnderline();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public int getWritingDirection() {
                return this.instance.getWritingDirection();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public boolean hasAttachmentInfo() {
                return this.instance.hasAttachmentInfo();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public boolean hasColor() {
                return this.instance.hasColor();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public boolean hasFont() {
                return this.instance.hasFont();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public boolean hasHashtagInfo() {
                return this.instance.hasHashtagInfo();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttributeRunOrBuilder
            public boolean hasParagraphStyle() {
                return this.instance.hasParagraphStyle();
            }

            public Builder mergeAttachmentInfo(AttachmentInfo attachmentInfo) {
                copyOnWrite();
                ((AttributeRun) this.instance).mergeAttachmentInfo(attachmentInfo);
                return this;
            }

            public Builder mergeColor(Color color) {
                copyOnWrite();
                ((AttributeRun) this.instance).mergeColor(color);
                return this;
            }

            public Builder mergeFont(Font font) {
                copyOnWrite();
                ((AttributeRun) this.instance).mergeFont(font);
                return this;
            }

            public Builder mergeHashtagInfo(HashtagInfo hashtagInfo) {
                copyOnWrite();
                ((AttributeRun) this.instance).mergeHashtagInfo(hashtagInfo);
                return this;
            }

            public Builder mergeParagraphStyle(ParagraphStyle paragraphStyle) {
                copyOnWrite();
                ((AttributeRun) this.instance).mergeParagraphStyle(paragraphStyle);
                return this;
            }

            public Builder setAttachmentInfo(AttachmentInfo attachmentInfo) {
                copyOnWrite();
                ((AttributeRun) this.instance).setAttachmentInfo(attachmentInfo);
                return this;
            }

            public Builder setColor(Color color) {
                copyOnWrite();
                ((AttributeRun) this.instance).setColor(color);
                return this;
            }

            public Builder setFont(Font font) {
                copyOnWrite();
                ((AttributeRun) this.instance).setFont(font);
                return this;
            }

            public Builder setHashtagInfo(HashtagInfo hashtagInfo) {
                copyOnWrite();
                ((AttributeRun) this.instance).setHashtagInfo(hashtagInfo);
                return this;
            }

            public Builder setParagraphStyle(ParagraphStyle paragraphStyle) {
                copyOnWrite();
                ((AttributeRun) this.instance).setParagraphStyle(paragraphStyle);
                return this;
            }

            public Builder setAttachmentInfo(AttachmentInfo.Builder builder) {
                copyOnWrite();
                ((AttributeRun) this.instance).setAttachmentInfo(builder.build());
                return this;
            }

            public Builder setColor(Color.Builder builder) {
                copyOnWrite();
                ((AttributeRun) this.instance).setColor(builder.build());
                return this;
            }

            public Builder setFont(Font.Builder builder) {
                copyOnWrite();
                ((AttributeRun) this.instance).setFont(builder.build());
                return this;
            }

            public Builder setFontHints(int value) {
                copyOnWrite();
                ((AttributeRun) this.instance).setFontHints(value);
                return this;
            }

            public Builder setHashtagInfo(HashtagInfo.Builder builder) {
                copyOnWrite();
                ((AttributeRun) this.instance).setHashtagInfo(builder.build());
                return this;
            }

            public Builder setLength(int value) {
                copyOnWrite();
                ((AttributeRun) this.instance).setLength(value);
                return this;
            }

            public Builder setLink(String str) {
                copyOnWrite();
                ((AttributeRun) this.instance).setLink(str);
                return this;
            }

            public Builder setLinkBytes(ByteString byteString) {
                copyOnWrite();
                ((AttributeRun) this.instance).setLinkBytes(byteString);
                return this;
            }

            public Builder setParagraphStyle(ParagraphStyle.Builder builder) {
                copyOnWrite();
                ((AttributeRun) this.instance).setParagraphStyle(builder.build());
                return this;
            }

            public Builder setStrikethrough(int value) {
                copyOnWrite();
                ((AttributeRun) this.instance).setStrikethrough(value);
                return this;
            }

            public Builder setSuperscript(int value) {
                copyOnWrite();
                ((AttributeRun) this.instance).setSuperscript(value);
                return this;
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                ((AttributeRun) this.instance).setTimestamp(value);
                return this;
            }

            public Builder setUnderline(int value) {
                copyOnWrite();
                ((AttributeRun) this.instance).setUnderline(value);
                return this;
            }

            public Builder setWritingDirection(int value) {
                copyOnWrite();
                ((AttributeRun) this.instance).setWritingDirection(value);
                return this;
            }

            private Builder() {
                super(AttributeRun.DEFAULT_INSTANCE);
            }
        }

        static {
            AttributeRun attributeRun = new AttributeRun();
            DEFAULT_INSTANCE = attributeRun;
            GeneratedMessageLite.registerDefaultInstance(AttributeRun.class, attributeRun);
        }
    }
}
