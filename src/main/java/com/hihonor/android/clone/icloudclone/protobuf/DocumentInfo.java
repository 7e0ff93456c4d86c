package com.hihonor.android.clone.icloudclone.protobuf;

import com.google.protobuf.AbstractMessageLite;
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

public final class DocumentInfo {
    private DocumentInfo() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface DocumentOrBuilder extends MessageLiteOrBuilder {
        int getSerializationVersion();

        List<Version> getVersionList();

        Version getVersion(int index);

        int getVersionCount();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    public static final class Document extends GeneratedMessageLite<
            Document, Document.Builder> implements DocumentOrBuilder {
        private Document() {
            version_ = emptyProtobufList();
        }

        public static final int SERIALIZATIONVERSION_FIELD_NUMBER = 1;
        private int serializationVersion_;

        @Override
        public int getSerializationVersion() {
            return serializationVersion_;
        }

        private void setSerializationVersion(int value) {

            serializationVersion_ = value;
        }

        private void clearSerializationVersion() {

            serializationVersion_ = 0;
        }

        public static final int VERSION_FIELD_NUMBER = 2;
        private Internal.ProtobufList<Version> version_;

        @Override
        public List<Version> getVersionList() {
            return version_;
        }

        public List<? extends VersionOrBuilder>
        getVersionOrBuilderList() {
            return version_;
        }

        @Override
        public int getVersionCount() {
            return version_.size();
        }

        @Override
        public Version getVersion(int index) {
            return version_.get(index);
        }

        public VersionOrBuilder getVersionOrBuilder(
                int index) {
            return version_.get(index);
        }

        private void ensureVersionIsMutable() {
            Internal.ProtobufList<Version> tmp = version_;
            if (!tmp.isModifiable()) {
                this.version_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setVersion(
                int index, Version value) {
            value.getClass();
            ensureVersionIsMutable();
            version_.set(index, value);
        }

        private void addVersion(Version value) {
            value.getClass();
            ensureVersionIsMutable();
            version_.add(value);
        }

        private void addVersion(
                int index, Version value) {
            value.getClass();
            ensureVersionIsMutable();
            version_.add(index, value);
        }

        private void addAllVersion(
                Iterable<? extends Version> values) {
            ensureVersionIsMutable();
            AbstractMessageLite.addAll(values, version_);
        }

        private void clearVersion() {
            version_ = emptyProtobufList();
        }

        private void removeVersion(int index) {
            ensureVersionIsMutable();
            version_.remove(index);
        }

        public static Document parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Document parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Document parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Document parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Document parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Document parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Document parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Document parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Document parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Document parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Document parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Document parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Document prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Document, Builder> implements
                DocumentOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getSerializationVersion() {
                return instance.getSerializationVersion();
            }

            public Builder setSerializationVersion(int value) {
                copyOnWrite();
                instance.setSerializationVersion(value);
                return this;
            }

            public Builder clearSerializationVersion() {
                copyOnWrite();
                instance.clearSerializationVersion();
                return this;
            }

            @Override
            public List<Version> getVersionList() {
                return Collections.unmodifiableList(
                        instance.getVersionList());
            }

            @Override
            public int getVersionCount() {
                return instance.getVersionCount();
            }

            @Override
            public Version getVersion(int index) {
                return instance.getVersion(index);
            }

            public Builder setVersion(
                    int index, Version value) {
                copyOnWrite();
                instance.setVersion(index, value);
                return this;
            }

            public Builder setVersion(
                    int index, Version.Builder builderForValue) {
                copyOnWrite();
                instance.setVersion(index, builderForValue.build());
                return this;
            }

            public Builder addVersion(Version value) {
                copyOnWrite();
                instance.addVersion(value);
                return this;
            }

            public Builder addVersion(
                    int index, Version value) {
                copyOnWrite();
                instance.addVersion(index, value);
                return this;
            }

            public Builder addVersion(
                    Version.Builder builderForValue) {
                copyOnWrite();
                instance.addVersion(builderForValue.build());
                return this;
            }

            public Builder addVersion(
                    int index, Version.Builder builderForValue) {
                copyOnWrite();
                instance.addVersion(index, builderForValue.build());
                return this;
            }

            public Builder addAllVersion(
                    Iterable<? extends Version> values) {
                copyOnWrite();
                instance.addAllVersion(values);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                instance.clearVersion();
                return this;
            }

            public Builder removeVersion(int index) {
                copyOnWrite();
                instance.removeVersion(index);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0,
                Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Document();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    {
                        // Field names and encoded field layout for the lite runtime
                        Object[] objects = new Object[] {
                                "serializationVersion_",
                                "version_",
                                Version.class,
                              };
                        String info =
                                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u0004" +
                                "\u0002\u001b";
                        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<Document> parser = PARSER;
                    if (parser == null) {
                        synchronized (Document.class) {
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


        private static volatile Parser<Document> PARSER;
        private static final Document DEFAULT_INSTANCE;
        static {
            Document defaultInstance = new Document();
            GeneratedMessageLite.registerDefaultInstance(
                    Document.class, defaultInstance);
            DEFAULT_INSTANCE = defaultInstance;
        }

        public static Document getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Document> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface VersionOrBuilder extends MessageLiteOrBuilder {
        int getSerializationVersion();

        int getMinimumSupportedVersion();

        ByteString getData();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }
    public static final class Version extends
            GeneratedMessageLite<
                    Version, Version.Builder> implements
            VersionOrBuilder {
        private Version() {
            data_ = ByteString.EMPTY;
        }

        public static final int SERIALIZATIONVERSION_FIELD_NUMBER = 1;
        private int serializationVersion_;

        @Override
        public int getSerializationVersion() {
            return serializationVersion_;
        }

        private void setSerializationVersion(int value) {

            serializationVersion_ = value;
        }

        private void clearSerializationVersion() {

            serializationVersion_ = 0;
        }

        public static final int MINIMUMSUPPORTEDVERSION_FIELD_NUMBER = 2;
        private int minimumSupportedVersion_;

        @Override
        public int getMinimumSupportedVersion() {
            return minimumSupportedVersion_;
        }

        private void setMinimumSupportedVersion(int value) {

            minimumSupportedVersion_ = value;
        }

        private void clearMinimumSupportedVersion() {

            minimumSupportedVersion_ = 0;
        }

        public static final int DATA_FIELD_NUMBER = 3;
        private ByteString data_;

        @Override
        public ByteString getData() {
            return data_;
        }

        private void setData(ByteString value) {
            value.getClass();

            data_ = value;
        }

        private void clearData() {

            data_ = getDefaultInstance().getData();
        }

        public static Version parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Version parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Version parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Version parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Version parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Version parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Version parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Version parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Version parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Version parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Version parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Version parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Version prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Version, Builder> implements
                VersionOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getSerializationVersion() {
                return instance.getSerializationVersion();
            }

            public Builder setSerializationVersion(int value) {
                copyOnWrite();
                instance.setSerializationVersion(value);
                return this;
            }

            public Builder clearSerializationVersion() {
                copyOnWrite();
                instance.clearSerializationVersion();
                return this;
            }

            @Override
            public int getMinimumSupportedVersion() {
                return instance.getMinimumSupportedVersion();
            }

            public Builder setMinimumSupportedVersion(int value) {
                copyOnWrite();
                instance.setMinimumSupportedVersion(value);
                return this;
            }

            public Builder clearMinimumSupportedVersion() {
                copyOnWrite();
                instance.clearMinimumSupportedVersion();
                return this;
            }

            @Override
            public ByteString getData() {
                return instance.getData();
            }

            public Builder setData(ByteString value) {
                copyOnWrite();
                instance.setData(value);
                return this;
            }

            public Builder clearData() {
                copyOnWrite();
                instance.clearData();
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0,
                Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Version();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    // Field names and encoded field layout for the lite runtime
                    Object[] objects = new Object[] {
                            "serializationVersion_",
                            "minimumSupportedVersion_",
                            "data_",
                    };
                    String info =
                            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004" +
                            "\u0002\u0004\u0003\n";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<Version> parser = PARSER;
                    if (parser == null) {
                        synchronized (Version.class) {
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


        private static volatile Parser<Version> PARSER;
        private static final Version DEFAULT_INSTANCE;
        static {
            Version defaultInstance = new Version();
            GeneratedMessageLite.registerDefaultInstance(
                    Version.class, defaultInstance);
            DEFAULT_INSTANCE = defaultInstance;
        }

        public static Version getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Version> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

}
