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
    /** 附件信息类 */
    public static final class Media extends GeneratedMessageLite<Media, Media.Builder> implements MediaOrBuilder {
        public static final int IDENTIFIER_FIELD_NUMBER = 1;

        public static final int FILENAMEEXTENSION_FIELD_NUMBER = 2;

        public static final int DATA_FIELD_NUMBER = 3;

        public static final int FILENAME_FIELD_NUMBER = 4;

        public static final int MINIMUMSUPPORTEDNOTESVERSION_FIELD_NUMBER = 5;

        private String identifier_ = "";

        private String filenameExtension_ = "";

        private ByteString data_ = ByteString.EMPTY;

        private String filename_ = "";

        private long minimumSupportedNotesVersion_;

        private static final Media DEFAULT_INSTANCE = new Media();

        private static volatile Parser<Media> PARSER;

        static {
            GeneratedMessageLite.registerDefaultInstance(Media.class, DEFAULT_INSTANCE);
        }

        private Media() {
            super();
        }

        @Override
        public String getIdentifier() {
            return this.identifier_;
        }

        @Override
        public ByteString getIdentifierBytes() {
            return ByteString.copyFromUtf8(identifier_);
        }

        @Override
        public String getFilenameExtension() {
            return filenameExtension_;
        }

        @Override
        public ByteString getFilenameExtensionBytes() {
            return ByteString.copyFromUtf8(filenameExtension_);
        }

        @Override
        public ByteString getData() {
            return this.data_;
        }

        @Override
        public String getFilename() {
            return filename_;
        }

        @Override
        public ByteString getFilenameBytes() {
            return ByteString.copyFromUtf8(filename_);
        }

        @Override
        public long getMinimumSupportedNotesVersion() {
            return this.minimumSupportedNotesVersion_;
        }

        private void setIdentifier(String value) {
            value.getClass();
            this.identifier_ = value;
        }

        private void setIdentifierBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            identifier_ = value.toStringUtf8();
        }

        private void clearIdentifier() {
            identifier_ = getDefaultInstance().getIdentifier();
        }

        private void setFilenameExtension(String value) {
            value.getClass();
            this.filenameExtension_ = value;
        }

        private void setFilenameExtensionBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            filenameExtension_ = value.toStringUtf8();
        }

        private void setData(ByteString value) {
            value.getClass();
            this.data_ = value;
        }

        private void setFilename(String value) {
            value.getClass();
            this.filename_ = value;
        }

        private void setFilenameBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            filename_ = value.toStringUtf8();
        }

        private void setMinimumSupportedNotesVersion(long value) {
            this.minimumSupportedNotesVersion_ = value;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Media parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Media.DEFAULT_INSTANCE, data);
        }

        public static Media parseDelimitedFrom(InputStream in) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(Media.DEFAULT_INSTANCE, in);
        }

        public static Media parseDelimitedFrom(InputStream in, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(Media.DEFAULT_INSTANCE,
            in, extensionRegistry);
        }

        public static Parser<Media> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method,
                                             Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Media();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "identifier_", "filenameExtension_",
                            "data_", "filename_", "minimumSupportedNotesVersion_"
                    };
                    String info =
                            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002"
                            + "\u0208\u0003\n\u0004\u0208\u0005\u0002";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<Media> parser = PARSER;
                    if (parser == null) {
                        synchronized (Media.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        public static Builder newBuilder(Media prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Media getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Media parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Media.DEFAULT_INSTANCE, data);
        }

        public static Media parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Media.DEFAULT_INSTANCE,
                    data, extensionRegistry);
        }

        public static Media parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Media.DEFAULT_INSTANCE, data);
        }

        public static Media parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Media.DEFAULT_INSTANCE,
                    data, extensionRegistry);
        }

        public static Media parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(Media.DEFAULT_INSTANCE, input);
        }

        public static Media parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(Media.DEFAULT_INSTANCE,
                    input, extensionRegistry);
        }

        public static Media parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(Media.DEFAULT_INSTANCE, input);
        }

        public static Media parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(Media.DEFAULT_INSTANCE,
                    input, extensionRegistry);
        }

        public static Media parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Media.DEFAULT_INSTANCE, data,
                    extensionRegistry);
        }

        private void clearFilenameExtension() {
            this.filenameExtension_ = getDefaultInstance().getFilenameExtension();
        }

        private void clearData() {
            this.data_ = getDefaultInstance().getData();
        }

        private void clearFilename() {
            this.filename_ = getDefaultInstance().getFilename();
        }

        private void clearMinimumSupportedNotesVersion() {
            minimumSupportedNotesVersion_ = 0L;
        }

        public static final class Builder
                extends
                GeneratedMessageLite.Builder<Media, Builder>
                implements
                MediaOrBuilder {
            private Builder() {
                super(Media.DEFAULT_INSTANCE);
            }

            @Override
            public String getIdentifier() {
                return instance.getIdentifier();
            }

            @Override
            public ByteString getIdentifierBytes() {
                return instance.getIdentifierBytes();
            }

            public Builder setIdentifier(String value) {
                copyOnWrite();
                instance.setIdentifier(value);
                return this;
            }

            public Builder setIdentifierBytes(ByteString value) {
                copyOnWrite();
                instance.setIdentifierBytes(value);
                return this;
            }

            public Builder clearIdentifier() {
                copyOnWrite();
                instance.clearIdentifier();
                return this;
            }

            @Override
            public String getFilenameExtension() {
                return instance.getFilenameExtension();
            }

            @Override
            public ByteString getFilenameExtensionBytes() {
                return instance.getFilenameExtensionBytes();
            }

            public Builder setFilenameExtension(
                    String value) {
                copyOnWrite();
                instance.setFilenameExtension(value);
                return this;
            }

            public Builder setFilenameExtensionBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setFilenameExtensionBytes(value);
                return this;
            }

            public Builder clearFilenameExtension() {
                copyOnWrite();
                instance.clearFilenameExtension();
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

            @Override
            public String getFilename() {
                return instance.getFilename();
            }

            @Override
            public ByteString getFilenameBytes() {
                return instance.getFilenameBytes();
            }

            public Builder setFilename(
                    String value) {
                copyOnWrite();
                instance.setFilename(value);
                return this;
            }

            public Builder setFilenameBytes(ByteString value) {
                copyOnWrite();
                instance.setFilenameBytes(value);
                return this;
            }

            public Builder clearFilename() {
                copyOnWrite();
                instance.clearFilename();
                return this;
            }

            @Override
            public long getMinimumSupportedNotesVersion() {
                return instance.getMinimumSupportedNotesVersion();
            }

            public Builder setMinimumSupportedNotesVersion(long value) {
                copyOnWrite();
                instance.setMinimumSupportedNotesVersion(value);
                return this;
            }

            public Builder clearMinimumSupportedNotesVersion() {
                copyOnWrite();
                instance.clearMinimumSupportedNotesVersion();
                return this;
            }
        }
    }

    public interface MediaOrBuilder extends MessageLiteOrBuilder {
        String getIdentifier();

        ByteString getIdentifierBytes();

        String getFilenameExtension();

        ByteString getFilenameExtensionBytes();

        ByteString getData();

        String getFilename();

        ByteString getFilenameBytes();

        long getMinimumSupportedNotesVersion();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    public static final class PreviewImage
            extends
            GeneratedMessageLite<PreviewImage, PreviewImage.Builder> implements PreviewImageOrBuilder {
        public static final int SCALE_FIELD_NUMBER = 1;

        public static final int SCALEWHENDRAWING_FIELD_NUMBER = 2;

        public static final int DATA_FIELD_NUMBER = 3;

        public static final int METADATA_FIELD_NUMBER = 4;

        public static final int VERSION_FIELD_NUMBER = 5;

        public static final int VERSIONOUTOFDATE_FIELD_NUMBER = 6;

        public static final int MINIMUMSUPPORTEDNOTESVERSION_FIELD_NUMBER = 7;

        public static final int APPEARANCETYPE_FIELD_NUMBER = 8;

        private float scale_;

        private boolean scaleWhenDrawing_;

        private ByteString data_ = ByteString.EMPTY;

        private ByteString metadata_;

        private int version_;

        private boolean versionOutOfDate_;

        private long minimumSupportedNotesVersion_;

        private int appearanceType_;

        private static final PreviewImage DEFAULT_INSTANCE = new PreviewImage();

        private static volatile Parser<PreviewImage> PARSER;

        static {
            GeneratedMessageLite.registerDefaultInstance(PreviewImage.class, DEFAULT_INSTANCE);
        }

        private PreviewImage() {
            super();
            metadata_ = data_;
        }

        @Override
        public float getScale() {
            return this.scale_;
        }

        @Override
        public boolean getScaleWhenDrawing() {
            return this.scaleWhenDrawing_;
        }

        @Override
        public ByteString getData() {
            return this.data_;
        }

        @Override
        public ByteString getMetadata() {
            return this.metadata_;
        }

        @Override
        public int getVersion() {
            return this.version_;
        }

        @Override
        public boolean getVersionOutOfDate() {
            return this.versionOutOfDate_;
        }

        @Override
        public long getMinimumSupportedNotesVersion() {
            return this.minimumSupportedNotesVersion_;
        }

        @Override
        public int getAppearanceType() {
            return this.appearanceType_;
        }

        private void setScale(float value) {
            this.scale_ = value;
        }

        private void clearScale() {
            this.scale_ = 0.0F;
        }

        private void setScaleWhenDrawing(boolean value) {
            this.scaleWhenDrawing_ = value;
        }

        private void clearScaleWhenDrawing() {
            scaleWhenDrawing_ = false;
        }

        private void setData(ByteString value) {
            value.getClass();
            this.data_ = value;
        }

        private void clearData() {
            this.data_ = getDefaultInstance().getData();
        }

        private void setMetadata(ByteString value) {
            value.getClass();
            this.metadata_ = value;
        }

        private void clearMetadata() {
            this.metadata_ = getDefaultInstance().getMetadata();
        }

        private void setVersion(int value) {
            this.version_ = value;
        }

        private void clearVersion() {
            version_ = 0;
        }

        private void setVersionOutOfDate(boolean value) {
            this.versionOutOfDate_ = value;
        }

        private void clearVersionOutOfDate() {
            versionOutOfDate_ = false;
        }

        private void setMinimumSupportedNotesVersion(long value) {
            this.minimumSupportedNotesVersion_ = value;
        }

        private void clearMinimumSupportedNotesVersion() {
            minimumSupportedNotesVersion_ = 0L;
        }

        private void setAppearanceType(int value) {
            this.appearanceType_ = value;
        }

        private void clearAppearanceType() {
            appearanceType_ = 0;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static PreviewImage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(PreviewImage.DEFAULT_INSTANCE, data);
        }

        public static PreviewImage parseDelimitedFrom(InputStream in) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(PreviewImage.DEFAULT_INSTANCE, in);
        }

        public static PreviewImage parseDelimitedFrom(
                InputStream in,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    PreviewImage.DEFAULT_INSTANCE,
                    in,
                    extensionRegistry);
        }

        public static Parser<PreviewImage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method,
                                             Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PreviewImage();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "scale_",
                            "scaleWhenDrawing_",
                            "data_",
                            "metadata_",
                            "version_",
                            "versionOutOfDate_",
                            "minimumSupportedNotesVersion_",
                            "appearanceType_"
                    };
                    String info = "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000"
                            + "\u0001\u0001\u0002\u0007\u0003"
                            + "\n\u0004\n\u0005\u0004\u0006\u0007\u0007\u0002\b\u0004";
                    return newMessageInfo(PreviewImage.DEFAULT_INSTANCE, info,
                            objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return PreviewImage.DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<PreviewImage> parser = PreviewImage.PARSER;
                    if (parser == null) {
                        synchronized (PreviewImage.class) {
                            parser = PreviewImage.PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(PreviewImage.DEFAULT_INSTANCE);
                                PreviewImage.PARSER = parser;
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
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        public static Builder newBuilder(PreviewImage prototype) {
            return (Builder) PreviewImage.DEFAULT_INSTANCE
                    .createBuilder(prototype);
        }

        public static PreviewImage getDefaultInstance() {
            return PreviewImage.DEFAULT_INSTANCE;
        }

        public static PreviewImage parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(PreviewImage.DEFAULT_INSTANCE, data);
        }

        public static PreviewImage parseFrom(ByteString data,
                                             ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    PreviewImage.DEFAULT_INSTANCE,
                    data,
                    extensionRegistry);
        }

        public static PreviewImage parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(PreviewImage.DEFAULT_INSTANCE, data);
        }

        public static PreviewImage parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    PreviewImage.DEFAULT_INSTANCE,
                    data,
                    extensionRegistry);
        }

        public static PreviewImage parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(PreviewImage.DEFAULT_INSTANCE, input);
        }

        public static PreviewImage parseFrom(InputStream input,
                                             ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    PreviewImage.DEFAULT_INSTANCE,
                    input,
                    extensionRegistry);
        }

        public static PreviewImage parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(PreviewImage.DEFAULT_INSTANCE, input);
        }

        public static PreviewImage parseFrom(CodedInputStream input,
                                             ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    PreviewImage.DEFAULT_INSTANCE,
                    input,
                    extensionRegistry);
        }

        public static PreviewImage parseFrom(ByteBuffer data,
                                             ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    PreviewImage.DEFAULT_INSTANCE,
                    data,
                    extensionRegistry);
        }

        public static final class Builder
                extends
                GeneratedMessageLite.Builder<PreviewImage, Builder>
                implements
                PreviewImageOrBuilder {
            private Builder() {
                super(PreviewImage.DEFAULT_INSTANCE);
            }

            @Override
            public float getScale() {
                return instance.getScale();
            }

            public Builder setScale(float value) {
                copyOnWrite();
                instance.setScale(value);
                return this;
            }

            public Builder clearScale() {
                copyOnWrite();
                instance.clearScale();
                return this;
            }

            @Override
            public boolean getScaleWhenDrawing() {
                return instance.getScaleWhenDrawing();
            }

            public Builder setScaleWhenDrawing(boolean value) {
                copyOnWrite();
                instance.setScaleWhenDrawing(value);
                return this;
            }

            public Builder clearScaleWhenDrawing() {
                copyOnWrite();
                instance.clearScaleWhenDrawing();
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

            @Override
            public ByteString getMetadata() {
                return instance.getMetadata();
            }

            public Builder setMetadata(ByteString value) {
                copyOnWrite();
                instance.setMetadata(value);
                return this;
            }

            public Builder clearMetadata() {
                copyOnWrite();
                instance.clearMetadata();
                return this;
            }

            @Override
            public int getVersion() {
                return instance.getVersion();
            }

            public Builder setVersion(int value) {
                copyOnWrite();
                instance.setVersion(value);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                instance.clearVersion();
                return this;
            }

            @Override
            public boolean getVersionOutOfDate() {
                return instance.getVersionOutOfDate();
            }

            public Builder setVersionOutOfDate(boolean value) {
                copyOnWrite();
                instance.setVersionOutOfDate(value);
                return this;
            }

            public Builder clearVersionOutOfDate() {
                copyOnWrite();
                instance.clearVersionOutOfDate();
                return this;
            }

            @Override
            public long getMinimumSupportedNotesVersion() {
                return instance.getMinimumSupportedNotesVersion();
            }

            public Builder setMinimumSupportedNotesVersion(
                    long value) {
                copyOnWrite();
                instance.setMinimumSupportedNotesVersion(value);
                return this;
            }

            public Builder clearMinimumSupportedNotesVersion() {
                copyOnWrite();
                instance.clearMinimumSupportedNotesVersion();
                return this;
            }

            @Override
            public int getAppearanceType() {
                return instance.getAppearanceType();
            }

            public Builder setAppearanceType(int value) {
                copyOnWrite();
                instance.setAppearanceType(value);
                return this;
            }

            public Builder clearAppearanceType() {
                copyOnWrite();
                instance.clearAppearanceType();
                return this;
            }
        }
    }

    public interface PreviewImageOrBuilder extends MessageLiteOrBuilder {
        float getScale();

        boolean getScaleWhenDrawing();

        ByteString getData();

        ByteString getMetadata();

        int getVersion();

        boolean getVersionOutOfDate();

        long getMinimumSupportedNotesVersion();

        int getAppearanceType();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }
}
