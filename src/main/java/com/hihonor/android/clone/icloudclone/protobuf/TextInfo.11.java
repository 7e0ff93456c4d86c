package com.hihonor.android.clone.icloudclone.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class TextInfo {

    public interface AttributeRunOrBuilder extends
        MessageLiteOrBuilder {

        int getLength();

        boolean hasAttachmentInfo();

        AttachmentInfo getAttachmentInfo();

        boolean hasParagraphStyle();

        ParagraphStyle getParagraphStyle();

        boolean hasFont();

        Font getFont();

        int getFontHints();

        boolean hasColor();

        Color getColor();

        int getWritingDirection();

        boolean hasHashtagInfo();

        HashtagInfo getHashtagInfo();

        int getSuperscript();

        String getLink();

        ByteString
        getLinkBytes();

        int getStrikethrough();

        int getUnderline();

        long getTimestamp();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();

    }

    public interface TopTextStringOrBuilder extends
        MessageLiteOrBuilder {

        String getString();

        ByteString
        getStringBytes();

        List<TopTextSubString>
        getSubstringList();

        TopTextSubString getSubstring(int index);

        int getSubstringCount();

        boolean hasTimestamp();

        VectorTimestamp getTimestamp();

        List<AttributeRun>
        getAttributeRunList();

        AttributeRun getAttributeRun(int index);

        int getAttributeRunCount();

        List<Attachment>
        getAttachmentList();

        Attachment getAttachment(int index);

        int getAttachmentCount();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();

    }

    public static final class TopTextString extends
        GeneratedMessageLite<
            TopTextString, TopTextString.Builder> implements
        TopTextStringOrBuilder {
        private TopTextString() {
            string_ = "";
            substring_ = emptyProtobufList();
            attributeRun_ = emptyProtobufList();
            attachment_ = emptyProtobufList();
        }

        private int bitField0_;
        public static final int STRING_FIELD_NUMBER = 2;
        private String string_;

        public String getString() {
            return string_;
        }

        public ByteString
        getStringBytes() {
            return ByteString.copyFromUtf8(string_);
        }

        private void setString(
            String value) {
            value.getClass();

            string_ = value;
        }

        private void clearString() {

            string_ = getDefaultInstance().getString();
        }

        private void setStringBytes(
            ByteString value) {
            checkByteStringIsUtf8(value);
            string_ = value.toStringUtf8();

        }

        public static final int SUBSTRING_FIELD_NUMBER = 3;
        private Internal.ProtobufList<TopTextSubString> substring_;

        public List<TopTextSubString> getSubstringList() {
            return substring_;
        }

        public List<? extends TopTextSubStringOrBuilder>
        getSubstringOrBuilderList() {
            return substring_;
        }

        @Override
        public int getSubstringCount() {
            return substring_.size();
        }

        @Override
        public TopTextSubString getSubstring(int index) {
            return substring_.get(index);
        }

        public TopTextSubStringOrBuilder getSubstringOrBuilder(
            int index) {
            return substring_.get(index);
        }

        private void ensureSubstringIsMutable() {
            Internal.ProtobufList<TopTextSubString> tmp = substring_;
            if (!tmp.isModifiable()) {
                substring_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setSubstring(
            int index, TopTextSubString value) {
            value.getClass();
            ensureSubstringIsMutable();
            substring_.set(index, value);
        }

        private void addSubstring(
            TopTextSubString value) {
            value.getClass();
            ensureSubstringIsMutable();
            substring_.add(value);
        }

        private void addSubstring(
            int index, TopTextSubString value) {
            value.getClass();
            ensureSubstringIsMutable();
            substring_.add(index, value);
        }

        private void addAllSubstring(
            Iterable<? extends TopTextSubString> values) {
            ensureSubstringIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(values, substring_);
        }

        private void clearSubstring() {
            substring_ = emptyProtobufList();
        }

        private void removeSubstring(int index) {
            ensureSubstringIsMutable();
            substring_.remove(index);
        }

        public static final int TIMESTAMP_FIELD_NUMBER = 4;
        private VectorTimestamp timestamp_;

        @Override
        public boolean hasTimestamp() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        @Override
        public VectorTimestamp getTimestamp() {
            return timestamp_ == null ? VectorTimestamp.getDefaultInstance() : timestamp_;
        }

        private void setTimestamp(VectorTimestamp value) {
            value.getClass();
            timestamp_ = value;
            bitField0_ |= 0x00000001;
        }

        private void mergeTimestamp(VectorTimestamp value) {
            value.getClass();
            VectorTimestamp currentTimestamp = timestamp_;
            if (currentTimestamp != null && currentTimestamp != VectorTimestamp.getDefaultInstance()) {
                timestamp_ =
                    VectorTimestamp.newBuilder(timestamp_).mergeFrom(value).buildPartial();
            } else {
                timestamp_ = value;
            }
            bitField0_ |= 0x00000001;
        }

        private void clearTimestamp() {
            timestamp_ = null;
            bitField0_ = (bitField0_ & ~0x00000001);
        }

        public static final int ATTRIBUTERUN_FIELD_NUMBER = 5;
        private Internal.ProtobufList<AttributeRun> attributeRun_;

        @Override
        public List<AttributeRun> getAttributeRunList() {
            return attributeRun_;
        }

        public List<? extends AttributeRunOrBuilder>
        getAttributeRunOrBuilderList() {
            return attributeRun_;
        }

        @Override
        public int getAttributeRunCount() {
            return attributeRun_.size();
        }

        @Override
        public AttributeRun getAttributeRun(int index) {
            return attributeRun_.get(index);
        }

        public AttributeRunOrBuilder getAttributeRunOrBuilder(
            int index) {
            return attributeRun_.get(index);
        }

        private void ensureAttributeRunIsMutable() {
            Internal.ProtobufList<AttributeRun> tmp = attributeRun_;
            if (!tmp.isModifiable()) {
                attributeRun_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setAttributeRun(
            int index, AttributeRun value) {
            value.getClass();
            ensureAttributeRunIsMutable();
            attributeRun_.set(index, value);
        }

        private void addAttributeRun(
            AttributeRun value) {
            value.getClass();
            ensureAttributeRunIsMutable();
            attributeRun_.add(value);
        }

        private void addAttributeRun(
            int index, AttributeRun value) {
            value.getClass();
            ensureAttributeRunIsMutable();
            attributeRun_.add(index, value);
        }

        private void addAllAttributeRun(
            Iterable<? extends AttributeRun> values) {
            ensureAttributeRunIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(values, attributeRun_);
        }

        private void clearAttributeRun() {
            attributeRun_ = emptyProtobufList();
        }

        private void removeAttributeRun(int index) {
            ensureAttributeRunIsMutable();
            attributeRun_.remove(index);
        }

        public static final int ATTACHMENT_FIELD_NUMBER = 6;
        private Internal.ProtobufList<Attachment> attachment_;

        @Override
        public List<Attachment> getAttachmentList() {
            return attachment_;
        }

        public List<? extends AttachmentOrBuilder>
        getAttachmentOrBuilderList() {
            return attachment_;
        }

        @Override
        public int getAttachmentCount() {
            return attachment_.size();
        }

        @Override
        public Attachment getAttachment(int index) {
            return attachment_.get(index);
        }

        public AttachmentOrBuilder getAttachmentOrBuilder(
            int index) {
            return attachment_.get(index);
        }

        private void ensureAttachmentIsMutable() {
            Internal.ProtobufList<Attachment> tmp = attachment_;
            if (!tmp.isModifiable()) {
                attachment_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setAttachment(
            int index, Attachment value) {
            value.getClass();
            ensureAttachmentIsMutable();
            attachment_.set(index, value);
        }

        private void addAttachment(
            Attachment value) {
            value.getClass();
            ensureAttachmentIsMutable();
            attachment_.add(value);
        }

        private void addAttachment(
            int index, Attachment value) {
            value.getClass();
            ensureAttachmentIsMutable();
            attachment_.add(index, value);
        }

        private void addAllAttachment(
            Iterable<? extends Attachment> values) {
            ensureAttachmentIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(values, attachment_);
        }

        private void clearAttachment() {
            attachment_ = emptyProtobufList();
        }

        private void removeAttachment(int index) {
            ensureAttachmentIsMutable();
            attachment_.remove(index);
        }

        public static TopTextString parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static TopTextString parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static TopTextString parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static TopTextString parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static TopTextString parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static TopTextString parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static TopTextString parseFrom(InputStream input)
            throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static TopTextString parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static TopTextString parseDelimitedFrom(InputStream input)
            throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static TopTextString parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static TopTextString parseFrom(CodedInputStream input)
            throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static TopTextString parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(TopTextString prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                TopTextString, Builder> implements
            TopTextStringOrBuilder {
            // Construct using TextInfo.TopTextString.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getString() {
                return instance.getString();
            }

            @Override
            public ByteString
            getStringBytes() {
                return instance.getStringBytes();
            }

            public Builder setString(
                String value) {
                copyOnWrite();
                instance.setString(value);
                return this;
            }

            public Builder clearString() {
                copyOnWrite();
                instance.clearString();
                return this;
            }

            public Builder setStringBytes(
                ByteString value) {
                copyOnWrite();
                instance.setStringBytes(value);
                return this;
            }

            @Override
            public List<TopTextSubString> getSubstringList() {
                return Collections.unmodifiableList(
                    instance.getSubstringList());
            }

            @Override
            public int getSubstringCount() {
                return instance.getSubstringCount();
            }

            @Override
            public TopTextSubString getSubstring(int index) {
                return instance.getSubstring(index);
            }

            public Builder setSubstring(
                int index, TopTextSubString value) {
                copyOnWrite();
                instance.setSubstring(index, value);
                return this;
            }
            public Builder setSubstring(
                int index, TopTextSubString.Builder builderForValue) {
                copyOnWrite();
                instance.setSubstring(index,
                    builderForValue.build());
                return this;
            }
            public Builder addSubstring(TopTextSubString value) {
                copyOnWrite();
                instance.addSubstring(value);
                return this;
            }
            public Builder addSubstring(
                int index, TopTextSubString value) {
                copyOnWrite();
                instance.addSubstring(index, value);
                return this;
            }
            public Builder addSubstring(
                TopTextSubString.Builder builderForValue) {
                copyOnWrite();
                instance.addSubstring(builderForValue.build());
                return this;
            }
            public Builder addSubstring(
                int index, TopTextSubString.Builder builderForValue) {
                copyOnWrite();
                instance.addSubstring(index,
                    builderForValue.build());
                return this;
            }
            public Builder addAllSubstring(
                Iterable<? extends TopTextSubString> values) {
                copyOnWrite();
                instance.addAllSubstring(values);
                return this;
            }
            public Builder clearSubstring() {
                copyOnWrite();
                instance.clearSubstring();
                return this;
            }
            public Builder removeSubstring(int index) {
                copyOnWrite();
                instance.removeSubstring(index);
                return this;
            }

            @Override
            public boolean hasTimestamp() {
                return instance.hasTimestamp();
            }

            @Override
            public VectorTimestamp getTimestamp() {
                return instance.getTimestamp();
            }

            public Builder setTimestamp(VectorTimestamp value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }
            public Builder setTimestamp(
                VectorTimestamp.Builder builderForValue) {
                copyOnWrite();
                instance.setTimestamp(builderForValue.build());
                return this;
            }
            public Builder mergeTimestamp(VectorTimestamp value) {
                copyOnWrite();
                instance.mergeTimestamp(value);
                return this;
            }
            public Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }

            @Override
            public List<AttributeRun> getAttributeRunList() {
                return Collections.unmodifiableList(
                    instance.getAttributeRunList());
            }

            @Override
            public int getAttributeRunCount() {
                return instance.getAttributeRunCount();
            }

            @Override
            public AttributeRun getAttributeRun(int index) {
                return instance.getAttributeRun(index);
            }

            public Builder setAttributeRun(
                int index, AttributeRun value) {
                copyOnWrite();
                instance.setAttributeRun(index, value);
                return this;
            }
            public Builder setAttributeRun(
                int index, AttributeRun.Builder builderForValue) {
                copyOnWrite();
                instance.setAttributeRun(index,
                    builderForValue.build());
                return this;
            }
            public Builder addAttributeRun(AttributeRun value) {
                copyOnWrite();
                instance.addAttributeRun(value);
                return this;
            }
            public Builder addAttributeRun(
                int index, AttributeRun value) {
                copyOnWrite();
                instance.addAttributeRun(index, value);
                return this;
            }
            public Builder addAttributeRun(
                AttributeRun.Builder builderForValue) {
                copyOnWrite();
                instance.addAttributeRun(builderForValue.build());
                return this;
            }
            public Builder addAttributeRun(
                int index, AttributeRun.Builder builderForValue) {
                copyOnWrite();
                instance.addAttributeRun(index,
                    builderForValue.build());
                return this;
            }
            public Builder addAllAttributeRun(
                Iterable<? extends AttributeRun> values) {
                copyOnWrite();
                instance.addAllAttributeRun(values);
                return this;
            }
            public Builder clearAttributeRun() {
                copyOnWrite();
                instance.clearAttributeRun();
                return this;
            }
            public Builder removeAttributeRun(int index) {
                copyOnWrite();
                instance.removeAttributeRun(index);
                return this;
            }

            @Override
            public List<Attachment> getAttachmentList() {
                return Collections.unmodifiableList(
                    instance.getAttachmentList());
            }

            @Override
            public int getAttachmentCount() {
                return instance.getAttachmentCount();
            }
            @Override
            public Attachment getAttachment(int index) {
                return instance.getAttachment(index);
            }
            public Builder setAttachment(
                int index, Attachment value) {
                copyOnWrite();
                instance.setAttachment(index, value);
                return this;
            }
            public Builder setAttachment(
                int index, Attachment.Builder builderForValue) {
                copyOnWrite();
                instance.setAttachment(index,
                    builderForValue.build());
                return this;
            }
            public Builder addAttachment(Attachment value) {
                copyOnWrite();
                instance.addAttachment(value);
                return this;
            }
            public Builder addAttachment(
                int index, Attachment value) {
                copyOnWrite();
                instance.addAttachment(index, value);
                return this;
            }
            public Builder addAttachment(
                Attachment.Builder builderForValue) {
                copyOnWrite();
                instance.addAttachment(builderForValue.build());
                return this;
            }
            public Builder addAttachment(
                int index, Attachment.Builder builderForValue) {
                copyOnWrite();
                instance.addAttachment(index,
                    builderForValue.build());
                return this;
            }
            public Builder addAllAttachment(
                Iterable<? extends Attachment> values) {
                copyOnWrite();
                instance.addAllAttachment(values);
                return this;
            }
            public Builder clearAttachment() {
                copyOnWrite();
                instance.clearAttachment();
                return this;
            }
            public Builder removeAttachment(int index) {
                copyOnWrite();
                instance.removeAttachment(index);
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new TopTextString();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                        "bitField0_",
                        "string_",
                        "substring_",
                        TopTextSubString.class,
                        "timestamp_",
                        "attributeRun_",
                        AttributeRun.class,
                        "attachment_",
                        Attachment.class,
                    };
                    String info =
                        "\u0000\u0005\u0000\u0001\u0002\u0006\u0005\u0000\u0003\u0000\u0002\u0208\u0003"
                            + "\u001b\u0004\u1009\u0000\u0005\u001b\u0006\u001b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<TopTextString> parser = PARSER;
                    if (parser == null) {
                        synchronized (TopTextString.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final TopTextString DEFAULT_INSTANCE;
        static {
            TopTextString defaultInstance = new TopTextString();
            GeneratedMessageLite.registerDefaultInstance(TopTextString.class, defaultInstance);
            DEFAULT_INSTANCE = defaultInstance;
        }

        public static TopTextString getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<TopTextString> PARSER;

        public static Parser<TopTextString> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

    }

    public interface TopTextSubStringOrBuilder extends
        MessageLiteOrBuilder {

        boolean getTombstone();

        int getLength();

        boolean hasTimestemp();

        CharID getTimestemp();

        boolean hasCharID();

        CharID getCharID();

        List<Integer> getChildList();

        int getChildCount();

        int getChild(int index);

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();

    }

}
