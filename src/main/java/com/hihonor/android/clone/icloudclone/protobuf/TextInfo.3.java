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
import java.util.Objects;

public final class TextInfo {

    public interface AttachmentInfoOrBuilder extends MessageLiteOrBuilder {
        String getAttachmentIdentifier();

        ByteString getAttachmentIdentifierBytes();

        @Override
        MessageLite getDefaultInstanceForType();

        String getTypeUTI();

        ByteString getTypeUTIBytes();

        @Override
        boolean isInitialized();
    }

    public static final class AttachmentInfo extends
            GeneratedMessageLite<AttachmentInfo, AttachmentInfo.Builder> implements AttachmentInfoOrBuilder {
        public static final int ATTACHMENTIDENTIFIER_FIELD_NUMBER = 1;
        private static volatile Parser<AttachmentInfo> PARSER;
        public static final int TYPEUTI_FIELD_NUMBER = 2;
        private static final AttachmentInfo DEFAULT_INSTANCE = new AttachmentInfo();
        private String attachmentIdentifier_ = "";

        private String typeUTI_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(AttachmentInfo.class, DEFAULT_INSTANCE);
        }

        private AttachmentInfo() {
        }

        @Override
        public ByteString getAttachmentIdentifierBytes() {
            return ByteString.copyFromUtf8(attachmentIdentifier_);
        }

        private void setAttachmentIdentifier(String attachmentIdentifier_) {
            Objects.requireNonNull(attachmentIdentifier_);
            this.attachmentIdentifier_ = attachmentIdentifier_;
        }

        private void setAttachmentIdentifierBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            attachmentIdentifier_ = value.toStringUtf8();
        }

        private void clearAttachmentIdentifier() {
            attachmentIdentifier_ = getDefaultInstance().getAttachmentIdentifier();
        }

        private void setTypeUTI(String typeUTI_) {
            Objects.requireNonNull(typeUTI_);
            this.typeUTI_ = typeUTI_;
        }

        private void clearTypeUTI() {
            typeUTI_ = getDefaultInstance().getTypeUTI();
        }

        @Override
        public ByteString getTypeUTIBytes() {
            return ByteString.copyFromUtf8(typeUTI_);
        }

        private void setTypeUTIBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            typeUTI_ = value.toStringUtf8();
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            Object result = null;
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                result = new AttachmentInfo();
                return result;
            }
            case NEW_BUILDER: {
                result = new Builder();
                return result;
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] { "attachmentIdentifier_", "typeUTI_", };
                String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001"
                       + "\u0208\u0002\u0208";
                result = newMessageInfo(DEFAULT_INSTANCE, info, objects);
                return result;
            }
            case GET_DEFAULT_INSTANCE: {
                result = DEFAULT_INSTANCE;
                return result;
            }
            case GET_PARSER: {
                Parser<AttachmentInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (AttachmentInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                result = parser;
                return result;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                result = (byte) 1;
                return result;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                result = null;
                return result;
            }
            default:
                throw new UnsupportedOperationException();
            }
        }

        @Override
        public String getAttachmentIdentifier() {
            return attachmentIdentifier_;
        }

        @Override
        public String getTypeUTI() {
            return typeUTI_;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(AttachmentInfo info) {
            return DEFAULT_INSTANCE.createBuilder(info);
        }

        public static AttachmentInfo parseDelimitedFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
        }

        public static AttachmentInfo parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
        }

        public static AttachmentInfo parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
        }

        public static AttachmentInfo parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
        }

        public static AttachmentInfo parseFrom(ByteString value) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, value);
        }

        public static AttachmentInfo parseFrom(ByteString value, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, value, extensionRegistry);
        }

        public static AttachmentInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AttachmentInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AttachmentInfo parseFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
        }

        public static AttachmentInfo parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
        }

        public static AttachmentInfo parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AttachmentInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Parser<AttachmentInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static AttachmentInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<AttachmentInfo, Builder> implements AttachmentInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getAttachmentIdentifier() {
                return instance.getAttachmentIdentifier();
            }

            @Override
            public ByteString getAttachmentIdentifierBytes() {
                return instance.getAttachmentIdentifierBytes();
            }

            public Builder setAttachmentIdentifier(String value) {
                copyOnWrite();
                instance.setAttachmentIdentifier(value);
                return this;
            }

            public Builder setAttachmentIdentifierBytes(ByteString value) {
                copyOnWrite();
                instance.setAttachmentIdentifierBytes(value);
                return this;
            }

            public Builder clearAttachmentIdentifier() {
                copyOnWrite();
                ((AttachmentInfo) instance).clearAttachmentIdentifier();
                return this;
            }

            public Builder setTypeUTI(String value) {
                copyOnWrite();
                ((AttachmentInfo) instance).setTypeUTI(value);
                return this;
            }

            public Builder clearTypeUTI() {
                copyOnWrite();
                ((AttachmentInfo) instance).clearTypeUTI();
                return this;
            }

            @Override
            public String getTypeUTI() {
                return instance.getTypeUTI();
            }

            @Override
            public ByteString getTypeUTIBytes() {
                return instance.getTypeUTIBytes();
            }

            public Builder setTypeUTIBytes(ByteString value) {
                copyOnWrite();
                instance.setTypeUTIBytes(value);
                return this;
            }
        }
    }

    public interface HashtagInfoOrBuilder extends MessageLiteOrBuilder {
        @Override
        MessageLite getDefaultInstanceForType();

        String getObjectIdentifier();

        ByteString getObjectIdentifierBytes();

        @Override
        boolean isInitialized();
    }

    public static final class HashtagInfo extends
            GeneratedMessageLite<HashtagInfo, HashtagInfo.Builder> implements HashtagInfoOrBuilder {
        public static final int OBJECTIDENTIFIER_FIELD_NUMBER = 1;
        private static volatile Parser<HashtagInfo> PARSER;
        private static final HashtagInfo DEFAULT_INSTANCE = new HashtagInfo();

        private String objectIdentifier_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(HashtagInfo.class, DEFAULT_INSTANCE);
        }

        private HashtagInfo() {
        }

        private void setObjectIdentifier(String value) {
            Objects.requireNonNull(value);
            objectIdentifier_ = value;
        }

        private void clearObjectIdentifier() {
            objectIdentifier_ = getDefaultInstance().getObjectIdentifier();
        }

        @Override
        public ByteString getObjectIdentifierBytes() {
            return ByteString.copyFromUtf8(objectIdentifier_);
        }

        private void setObjectIdentifierBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            objectIdentifier_ = value.toStringUtf8();
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            Object result = null;
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                result = new HashtagInfo();
                return result;
            }
            case NEW_BUILDER: {
                result = new Builder();
                return result;
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] { "objectIdentifier_", };
                String info = "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000"
                       + "\u0001\u0208";
                result = newMessageInfo(DEFAULT_INSTANCE, info, objects);
                return result;
            }
            case GET_DEFAULT_INSTANCE: {
                result = DEFAULT_INSTANCE;
                return result;
            }
            case GET_PARSER: {
                Parser<HashtagInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (HashtagInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                result = parser;
                return result;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                result = (byte) 1;
                return result;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                result = null;
                return result;
            }
            default:
                throw new UnsupportedOperationException();
            }
        }

        @Override
        public String getObjectIdentifier() {
            return objectIdentifier_;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(HashtagInfo info) {
            return DEFAULT_INSTANCE.createBuilder(info);
        }

        public static HashtagInfo parseDelimitedFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
        }

        public static HashtagInfo parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
        }

        public static HashtagInfo parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
        }

        public static HashtagInfo parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
        }

        public static HashtagInfo parseFrom(ByteString value) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, value);
        }

        public static HashtagInfo parseFrom(ByteString value, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, value, extensionRegistry);
        }

        public static HashtagInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HashtagInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static HashtagInfo parseFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
        }

        public static HashtagInfo parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
        }

        public static HashtagInfo parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static HashtagInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Parser<HashtagInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static HashtagInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<HashtagInfo, Builder> implements HashtagInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setObjectIdentifier(String value) {
                copyOnWrite();
                instance.setObjectIdentifier(value);
                return this;
            }

            public Builder clearObjectIdentifier() {
                copyOnWrite();
                ((HashtagInfo) instance).clearObjectIdentifier();
                return this;
            }

            @Override
            public String getObjectIdentifier() {
                return instance.getObjectIdentifier();
            }

            public Builder setObjectIdentifierBytes(ByteString value) {
                copyOnWrite();
                instance.setObjectIdentifierBytes(value);
                return this;
            }

            @Override
            public ByteString getObjectIdentifierBytes() {
                return instance.getObjectIdentifierBytes();
            }
        }
    }

}
