package com.hihonor.android.clone.icloudclone.protobuf;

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

/**
 * TextInfo
 */
public final class TextInfo {
    /**
     * ColorOrBuilder
     */
    public interface ColorOrBuilder extends MessageLiteOrBuilder {
        /**
         * float red = 1;
         *
         * @return float red
         */
        float getRed();

        /**
         * float green = 2;
         *
         * @return float green
         */
        float getGreen();

        /**
         * float blue = 3;
         *
         * @return float blue
         */
        float getBlue();

        /**
         * float alpha = 4;
         *
         * @return float alpha
         */
        float getAlpha();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    /**
     * color类
     */
    public static final class Color extends GeneratedMessageLite<Color, Color.Builder> implements
        ColorOrBuilder {
        private static final Color DEFAULT_INSTANCE = new Color();
        private static volatile Parser<Color> PARSER;
        public static final int RED_FIELD_NUMBER = 1;
        public static final int GREEN_FIELD_NUMBER = 2;
        public static final int BLUE_FIELD_NUMBER = 3;
        public static final int ALPHA_FIELD_NUMBER = 4;

        private float red_;
        private float green_;
        private float blue_;
        private float alpha_;

        private Color() {}

        /**
         * red 红色
         *
         * @return float red
         */
        @Override
        public float getRed() {
            return this.red_;
        }

        private void setRed(float value) {
            this.red_ = value;
        }

        private void clearRed() {
            this.red_ = 0.0F;
        }

        /**
         * green 绿色
         *
         * @return float green
         */
        @Override
        public float getGreen() {
            return this.green_;
        }

        private void setGreen(float value) {
            this.green_ = value;
        }

        private void clearGreen() {
            this.green_ = 0.0F;
        }

        /**
         * blue 蓝色
         *
         * @return float blue
         */
        @Override
        public float getBlue() {
            return this.blue_;
        }

        private void setBlue(float value) {
            this.blue_ = value;
        }

        private void clearBlue() {
            this.blue_ = 0.0F;
        }

        /**
         * alpha 透明度
         *
         * @return float alpha
         */
        @Override
        public float getAlpha() {
            return this.alpha_;
        }

        private void setAlpha(float value) {
            this.alpha_ = value;
        }

        private void clearAlpha() {
            this.alpha_ = 0.0F;
        }

        /**
         * 获取默认颜色实例
         *
         * @return Color 颜色实体
         */
        public static Color getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * newBuilder
         *
         * @return Builder
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        /**
         * Builder for Color
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Color, Color.Builder>
            implements ColorOrBuilder {
            private Builder() {
                super(Color.DEFAULT_INSTANCE);
            }

            /**
             * getRed
             *
             * @return float
             */
            @Override
            public float getRed() {
                return ((Color) this.instance).getRed();
            }

            /**
             * getGreen
             *
             * @return float
             */
            @Override
            public float getGreen() {
                return ((Color) this.instance).getGreen();
            }

            /**
             * getBlue
             *
             * @return float
             */
            @Override
            public float getBlue() {
                return ((Color) this.instance).getBlue();
            }

            /**
             * getAlpha
             *
             * @return float
             */
            @Override
            public float getAlpha() {
                return ((Color) this.instance).getAlpha();
            }

            /**
             * clearRed
             *
             * @return Builder
             */
            public Builder clearRed() {
                this.copyOnWrite();
                ((Color) this.instance).clearRed();
                return this;
            }

            /**
             * clearGreen
             *
             * @return Builder
             */
            public Builder clearGreen() {
                this.copyOnWrite();
                ((Color) this.instance).clearGreen();
                return this;
            }

            /**
             * clearBlue
             *
             * @return Builder
             */
            public Builder clearBlue() {
                this.copyOnWrite();
                ((Color) this.instance).clearBlue();
                return this;
            }

            /**
             * clearAlpha
             *
             * @return Builder
             */
            public Builder clearAlpha() {
                this.copyOnWrite();
                ((Color) this.instance).clearAlpha();
                return this;
            }

            /**
             * setRed
             *
             * @return Builder
             */
            public Builder setRed(float value) {
                this.copyOnWrite();
                ((Color) this.instance).setRed(value);
                return this;
            }

            /**
             * setGreen
             *
             * @return Builder
             */
            public Builder setGreen(float value) {
                this.copyOnWrite();
                ((Color) this.instance).setGreen(value);
                return this;
            }

            /**
             * setBlue
             *
             * @return Builder
             */
            public Builder setBlue(float value) {
                this.copyOnWrite();
                ((Color) this.instance).setBlue(value);
                return this;
            }

            /**
             * setAlpha
             *
             * @return Builder
             */
            public Builder setAlpha(float value) {
                this.copyOnWrite();
                ((Color) this.instance).setAlpha(value);
                return this;
            }
        }

        /**
         * dynamicMethod
         *
         * @return Object
         */
        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            if (method == MethodToInvoke.BUILD_MESSAGE_INFO) {
                Object[] objects = new Object[] {"red_", "green_", "blue_", "alpha_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001"
                    + "\u0001\u0002\u0001\u0003\u0001\u0004\u0001", objects);
            }
            if (method == MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED) {
                return (byte) 1;
            }
            if (method == MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED) {
                return null;
            }

            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Color();
                case NEW_BUILDER:
                    return new Builder();
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Color> parser = PARSER;
                    if (parser == null) {
                        synchronized (Color.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case BUILD_MESSAGE_INFO:
                case GET_MEMOIZED_IS_INITIALIZED:
                case SET_MEMOIZED_IS_INITIALIZED:
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(Color.class, DEFAULT_INSTANCE);
        }

        public static Builder newBuilder(Color prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Color parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Color parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Color parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Color parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Color parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Color parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Color parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Color parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * parseFrom
         *
         * @return Color
         */
        public static Color parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Color parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Color parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Color parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Parser<Color> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * FontOrBuilder
     */
    public interface FontOrBuilder extends MessageLiteOrBuilder {
        /**
         * String name = 1;
         *
         * @return String name
         */
        String getName();

        /**
         * ByteString getNameBytes
         *
         * @return ByteString
         */
        ByteString getNameBytes();

        /**
         * getPointSize
         *
         * @return float
         */
        float getPointSize();

        /**
         * getFontHints
         *
         * @return int
         */
        int getFontHints();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    /**
     * Font
     */
    public static final class Font extends GeneratedMessageLite<Font, Font.Builder> implements
        FontOrBuilder {
        private static final Font DEFAULT_INSTANCE = new Font();
        private static volatile Parser<Font> PARSER;
        public static final int NAME_FIELD_NUMBER = 1;
        public static final int POINTSIZE_FIELD_NUMBER = 2;
        public static final int FONTHINTS_FIELD_NUMBER = 3;

        private String name_ = "";
        private float pointSize_;
        private int fontHints_;

        private Font() {
        }

        /**
         * name_
         *
         * @return String
         */
        @Override
        public String getName() {
            return this.name_;
        }

        /**
         * getNameBytes
         *
         * @return ByteString
         */
        @Override
        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(this.name_);
        }

        private void setName(String value) {
            value.getClass();
            this.name_ = value;
        }

        private void clearName() {
            this.name_ = getDefaultInstance().getName();
        }

        private void setNameBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.name_ = value.toStringUtf8();
        }
        /**
         * pointSize
         *
         * @return pointSize_
         */
        @Override
        public float getPointSize() {
            return this.pointSize_;
        }

        private void setPointSize(float value) {
            this.pointSize_ = value;
        }

        private void clearPointSize() {
            this.pointSize_ = 0.0F;
        }

        /**
         * fontHints
         *
         * @return fontHints_
         */
        @Override
        public int getFontHints() {
            return this.fontHints_;
        }

        private void setFontHints(int value) {
            this.fontHints_ = value;
        }

        private void clearFontHints() {
            this.fontHints_ = 0;
        }

        /**
         * getDefaultInstance
         *
         * @return Font
         */
        public static Font getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * newBuilder
         *
         * @return Builder
         */
        public static Font.Builder newBuilder() {
            return (Font.Builder) DEFAULT_INSTANCE.createBuilder();
        }

        /**
         * Builder for Font
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Font, Font.Builder>
            implements FontOrBuilder {
            private Builder() {
                super(Font.DEFAULT_INSTANCE);
            }

            /**
             * getName
             *
             * @return String
             */
            @Override
            public String getName() {
                return ((Font) this.instance).getName();
            }

            /**
             * getNameBytes
             *
             * @return ByteString
             */
            @Override
            public ByteString getNameBytes() {
                return ((Font) this.instance).getNameBytes();
            }

            /**
             * clearName
             *
             * @return Builder
             */
            public Builder clearName() {
                this.copyOnWrite();
                ((Font) this.instance).clearName();
                return this;
            }

            /**
             * setName
             *
             * @return Builder
             */
            public Builder setName(String value) {
                this.copyOnWrite();
                ((Font) this.instance).setName(value);
                return this;
            }

            /**
             * setNameBytes
             *
             * @return Builder
             */
            public Builder setNameBytes(ByteString value) {
                this.copyOnWrite();
                ((Font) this.instance).setNameBytes(value);
                return this;
            }

            /**
             * getPointSize
             *
             * @return float
             */
            @Override
            public float getPointSize() {
                return ((Font) this.instance).getPointSize();
            }

            /**
             * clearPointSize
             *
             * @return Builder
             */
            public Builder clearPointSize() {
                this.copyOnWrite();
                ((Font) this.instance).clearPointSize();
                return this;
            }

            /**
             * setPointSize
             *
             * @return Builder
             */
            public Builder setPointSize(float value) {
                this.copyOnWrite();
                ((Font) this.instance).setPointSize(value);
                return this;
            }

            /**
             * getFontHints
             *
             * @return int
             */
            @Override
            public int getFontHints() {
                return ((Font) this.instance).getFontHints();
            }

            /**
             * clearFontHints
             *
             * @return Builder
             */
            public Builder clearFontHints() {
                this.copyOnWrite();
                ((Font) this.instance).clearFontHints();
                return this;
            }

            /**
             * setFontHints
             *
             * @return Builder
             */
            public Builder setFontHints(int value) {
                this.copyOnWrite();
                ((Font) this.instance).setFontHints(value);
                return this;
            }
        }

        /**
         * dynamicMethod
         *
         * @return Object
         */
        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            if (method == MethodToInvoke.BUILD_MESSAGE_INFO) {
                Object[] objects = new Object[] {"name_", "pointSize_", "fontHints_"};
                return newMessageInfo(DEFAULT_INSTANCE,
                    "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0001\u0003\u0004",
                    objects);
            } else if (method == MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED) {
                return (byte) 1;
            } else if (method == MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED) {
                return null;
            } else {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new Font();
                    case NEW_BUILDER:
                        return new Font.Builder();
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<Font> parser = PARSER;
                        if (parser == null) {
                            synchronized (Font.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    case BUILD_MESSAGE_INFO:
                    case GET_MEMOIZED_IS_INITIALIZED:
                    case SET_MEMOIZED_IS_INITIALIZED:
                    default:
                        throw new UnsupportedOperationException();
                }
            }
        }

        /**
         * register
         *
         */
        static {
            GeneratedMessageLite.registerDefaultInstance(Font.class, DEFAULT_INSTANCE);
        }

        public static Font.Builder newBuilder(Font prototype) {
            return (Font.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * parseFrom
         *
         * @return Font
         */
        public static Font parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Font parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Font parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Font parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Font parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Font parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * parseFrom
         *
         * @return Font
         */
        public static Font parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Font parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * parseFrom
         *
         * @return Font
         */
        public static Font parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Font parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * parseDelimitedFrom
         *
         * @return Font
         */
        public static Font parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Font parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * parser
         *
         * @return Parser
         */
        public static Parser<Font> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

    }
}
