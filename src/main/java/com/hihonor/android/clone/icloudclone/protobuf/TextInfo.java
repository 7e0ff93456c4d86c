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
import java.util.Objects;

public final class TextInfo {

    private TextInfo() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    public static final class Todos extends GeneratedMessageLite<Todos, Todos.Builder> implements TodosOrBuilder {
        private static final Todos DEFAULT_INSTANCE;

        public static final int DONE_FIELD_NUMBER = 2;
        public static final int TODOUUID_FIELD_NUMBER = 1;

        private static volatile Parser<Todos> PARSER;

        private boolean done_;
        private ByteString todoUUID_ = ByteString.EMPTY;

        private Todos() {
        }

        private void clearDone() {
            this.done_ = false;
        }

        private void clearTodoUUID() {
            this.todoUUID_ = getDefaultInstance().getTodoUUID();
        }

        public static Todos getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public boolean getDone() {
            return this.done_;
        }

        @Override
        public ByteString getTodoUUID() {
            return this.todoUUID_;
        }

        private void setDone(boolean done_) {
            this.done_ = done_;
        }

        private void setTodoUUID(ByteString todoUUID_) {
            Objects.requireNonNull(todoUUID_);
            this.todoUUID_ = todoUUID_;
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new Todos();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\n"
                            + "\u0002\u0007", new Object[]{"todoUUID_", "done_"});
                case GET_PARSER:
                    Parser<Todos> parser = PARSER;
                    if (parser == null) {
                        synchronized (Todos.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static Builder newBuilder(Todos prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Parser<Todos> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Todos, Builder> implements TodosOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder clearDone() {
                copyOnWrite();
                ((Todos) this.instance).clearDone();
                return this;
            }

            public Builder clearTodoUUID() {
                copyOnWrite();
                ((Todos) this.instance).clearTodoUUID();
                return this;
            }

            @Override
            public boolean getDone() {
                return ((Todos) this.instance).getDone();
            }

            @Override
            public ByteString getTodoUUID() {
                return ((Todos) this.instance).getTodoUUID();
            }

            public Builder setDone(boolean done) {
                copyOnWrite();
                ((Todos) this.instance).setDone(done);
                return this;
            }

            public Builder setTodoUUID(ByteString value) {
                copyOnWrite();
                ((Todos) this.instance).setTodoUUID(value);
                return this;
            }
        }

        static {
            DEFAULT_INSTANCE = new Todos();
            GeneratedMessageLite.registerDefaultInstance(Todos.class, DEFAULT_INSTANCE);
        }

        public static Todos parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static Todos parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static Todos parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static Todos parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static Todos parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static Todos parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
        }

        public static Todos parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return (Todos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Todos parseFrom(byte[] byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Todos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static Todos parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static Todos parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static Todos parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static Todos parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
        }
    }

    public interface TodosOrBuilder extends MessageLiteOrBuilder {
        MessageLite getDefaultInstanceForType();

        boolean getDone();

        ByteString getTodoUUID();

        boolean isInitialized();
    }

    public static final class ParagraphStyle extends GeneratedMessageLite<ParagraphStyle, ParagraphStyle.Builder> implements ParagraphStyleOrBuilder {
        private static final ParagraphStyle DEFAULT_INSTANCE;

        public static final int ALIGNMENT_FIELD_NUMBER = 2;
        public static final int BLOCKQUOTELEVEL_FIELD_NUMBER = 8;
        public static final int INDENT_FIELD_NUMBER = 4;
        public static final int PARAGRAPHHINTS_FIELD_NUMBER = 6;
        private static volatile Parser<ParagraphStyle> PARSER;
        public static final int STARTINGLISTITEMNUMBER_FIELD_NUMBER = 7;
        public static final int STYLE_FIELD_NUMBER = 1;

        public static final int TODOS_FIELD_NUMBER = 5;
        private int alignment_;
        private int bitField0_;
        private int blockQuoteLevel_;
        private int indent_;
        private int paragraphHints_;
        private int startingListItemNumber_;
        private int style_;

        private Todos todos_;

        public static final int WRITINGDIRECTION_FIELD_NUMBER = 3;
        private int writingDirection_;

        private ParagraphStyle() {
        }

        private void clearAlignment() {
            this.alignment_ = 0;
        }

        private void clearBlockQuoteLevel() {
            this.blockQuoteLevel_ = 0;
        }

        private void clearIndent() {
            this.indent_ = 0;
        }

        private void clearParagraphHints() {
            this.paragraphHints_ = 0;
        }

        private void clearStartingListItemNumber() {
            this.startingListItemNumber_ = 0;
        }

        private void clearStyle() {
            this.style_ = 0;
        }

        private void clearTodos() {
            this.todos_ = null;
            this.bitField0_ &= -2;
        }

        private void clearWritingDirection() {
            this.writingDirection_ = 0;
        }

        public static ParagraphStyle getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void mergeTodos(Todos value) {
            Objects.requireNonNull(value);
            Todos current = this.todos_;
            if ((current != null) && (current != Todos.getDefaultInstance())) {
                this.todos_ = Todos.newBuilder(this.todos_).mergeFrom(value).buildPartial();
            } else {
                this.todos_ = value;
            }
            this.bitField0_ |= 1;
        }

        private void setAlignment(int i) {
            this.alignment_ = i;
        }

        private void setBlockQuoteLevel(int i) {
            this.blockQuoteLevel_ = i;
        }

        private void setIndent(int i) {
            this.indent_ = i;
        }

        private void setParagraphHints(int i) {
            this.paragraphHints_ = i;
        }

        private void setStartingListItemNumber(int i) {
            this.startingListItemNumber_ = i;
        }

        private void setStyle(int i) {
            this.style_ = i;
        }

        private void setTodos(Todos value) {
            Objects.requireNonNull(value);
            this.todos_ = value;
            this.bitField0_ |= 1;
        }

        private void setWritingDirection(int i) {
            this.writingDirection_ = i;
        }

        @Override
        public int getAlignment() {
            return this.alignment_;
        }

        @Override
        public int getBlockQuoteLevel() {
            return this.blockQuoteLevel_;
        }

        @Override
        public int getIndent() {
            return this.indent_;
        }

        @Override
        public int getParagraphHints() {
            return this.paragraphHints_;
        }

        @Override
        public int getStartingListItemNumber() {
            return this.startingListItemNumber_;
        }

        @Override
        public int getStyle() {
            return this.style_;
        }

        @Override
        public Todos getTodos() {
            Todos todos = this.todos_;
            if (todos == null) {
                return Todos.getDefaultInstance();
            }
            return todos;
        }

        @Override
        public int getWritingDirection() {
            return this.writingDirection_;
        }

        @Override
        public boolean hasTodos() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ParagraphStyle();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\b\u0000\u0001\u0001\b\b"
                            + "\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0004\u0004\u0004\u0005\u1009\u0000\u0006\u0004\u0007\u0004\b\u0004", new Object[]{
                                    "bitField0_",
                                    "style_",
                                    "alignment_",
                                    "writingDirection_",
                                    "indent_",
                                    "todos_",
                                    "paragraphHints_",
                                    "startingListItemNumber_",
                                    "blockQuoteLevel_"
                            });
                case GET_PARSER:
                    Parser<ParagraphStyle> parser = PARSER;
                    if (parser == null) {
                        synchronized (ParagraphStyle.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static Builder newBuilder(ParagraphStyle prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Parser<ParagraphStyle> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ParagraphStyle, Builder> implements ParagraphStyleOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder clearAlignment() {
                copyOnWrite();
                ((ParagraphStyle) this.instance).clearAlignment();
                return this;
            }

            public Builder clearBlockQuoteLevel() {
                copyOnWrite();
                ((ParagraphStyle) this.instance).clearBlockQuoteLevel();
                return this;
            }

            public Builder clearIndent() {
                copyOnWrite();
                ((ParagraphStyle) this.instance).clearIndent();
                return this;
            }

            public Builder clearParagraphHints() {
                copyOnWrite();
                ((ParagraphStyle) this.instance).clearParagraphHints();
                return this;
            }

            public Builder clearStartingListItemNumber() {
                copyOnWrite();
                ((ParagraphStyle) this.instance).clearStartingListItemNumber();
                return this;
            }

            public Builder clearStyle() {
                copyOnWrite();
                ((ParagraphStyle) this.instance).clearStyle();
                return this;
            }

            public Builder clearTodos() {
                copyOnWrite();
                ((ParagraphStyle) this.instance).clearTodos();
                return this;
            }

            public Builder clearWritingDirection() {
                copyOnWrite();
                ((ParagraphStyle) this.instance).clearWritingDirection();
                return this;
            }

            @Override
            public int getAlignment() {
                return ((ParagraphStyle) this.instance).getAlignment();
            }

            @Override
            public int getBlockQuoteLevel() {
                return ((ParagraphStyle) this.instance).getBlockQuoteLevel();
            }

            @Override
            public int getIndent() {
                return ((ParagraphStyle) this.instance).getIndent();
            }

            @Override
            public int getParagraphHints() {
                return ((ParagraphStyle) this.instance).getParagraphHints();
            }

            @Override
            public int getStartingListItemNumber() {
                return ((ParagraphStyle) this.instance).getStartingListItemNumber();
            }

            @Override
            public int getStyle() {
                return ((ParagraphStyle) this.instance).getStyle();
            }

            @Override
            public Todos getTodos() {
                return ((ParagraphStyle) this.instance).getTodos();
            }

            @Override
            public int getWritingDirection() {
                return ((ParagraphStyle) this.instance).getWritingDirection();
            }

            @Override
            public boolean hasTodos() {
                return ((ParagraphStyle) this.instance).hasTodos();
            }

            public Builder mergeTodos(Todos todos) {
                copyOnWrite();
                ((ParagraphStyle) this.instance).mergeTodos(todos);
                return this;
            }

            public Builder setAlignment(int alignment) {
                copyOnWrite();
                ((ParagraphStyle) this.instance).setAlignment(alignment);
                return this;
            }

            public Builder setBlockQuoteLevel(int blockQuoteLevel) {
                copyOnWrite();
                ((ParagraphStyle) this.instance).setBlockQuoteLevel(blockQuoteLevel);
                return this;
            }

            public Builder setIndent(int indent) {
                copyOnWrite();
                ((ParagraphStyle) this.instance).setIndent(indent);
                return this;
            }

            public Builder setParagraphHints(int paragraphHints) {
                copyOnWrite();
                ((ParagraphStyle) this.instance).setParagraphHints(paragraphHints);
                return this;
            }

            public Builder setStartingListItemNumber(int startingListItemNumber) {
                copyOnWrite();
                ((ParagraphStyle) this.instance).setStartingListItemNumber(startingListItemNumber);
                return this;
            }

            public Builder setStyle(int style) {
                copyOnWrite();
                ((ParagraphStyle) this.instance).setStyle(style);
                return this;
            }

            public Builder setTodos(Todos.Builder builder) {
                copyOnWrite();
                ((ParagraphStyle) this.instance).setTodos(builder.build());
                return this;
            }

            public Builder setWritingDirection(int writingDirection) {
                copyOnWrite();
                ((ParagraphStyle) this.instance).setWritingDirection(writingDirection);
                return this;
            }

            public Builder setTodos(Todos todos) {
                copyOnWrite();
                ((ParagraphStyle) this.instance).setTodos(todos);
                return this;
            }
        }

        static {
            DEFAULT_INSTANCE = new ParagraphStyle();
            GeneratedMessageLite.registerDefaultInstance(ParagraphStyle.class, DEFAULT_INSTANCE);
        }

        public static ParagraphStyle parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static ParagraphStyle parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static ParagraphStyle parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static ParagraphStyle parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static ParagraphStyle parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static ParagraphStyle parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
        }

        public static ParagraphStyle parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return (ParagraphStyle) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static ParagraphStyle parseFrom(byte[] byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ParagraphStyle) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static ParagraphStyle parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static ParagraphStyle parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static ParagraphStyle parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static ParagraphStyle parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
        }
    }

    public interface ParagraphStyleOrBuilder extends MessageLiteOrBuilder {
        int getAlignment();

        int getBlockQuoteLevel();

        MessageLite getDefaultInstanceForType();

        int getIndent();

        int getParagraphHints();

        int getStartingListItemNumber();

        int getStyle();

        Todos getTodos();

        int getWritingDirection();

        boolean hasTodos();

        boolean isInitialized();
    }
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

    public interface VectorTimestampOrBuilder extends MessageLiteOrBuilder {
        VectorTimestamp.Clock getClock(int i);

        int getClockCount();

        List<VectorTimestamp.Clock> getClockList();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    public static final class VectorTimestamp extends GeneratedMessageLite<VectorTimestamp, VectorTimestamp.Builder>
            implements VectorTimestampOrBuilder {

        public interface ReplicaClockOrBuilder extends MessageLiteOrBuilder {
            @Override
            MessageLite getDefaultInstanceForType();

            int getClock();

            int getSubclock();

            @Override
            boolean isInitialized();
        }

        public static final int CLOCK_FIELD_NUMBER = 1;
        private static volatile Parser<VectorTimestamp> PARSER;
        private static final VectorTimestamp DEFAULT_INSTANCE = new VectorTimestamp();
        private Internal.ProtobufList<Clock> clock_ = GeneratedMessageLite.emptyProtobufList();

        static {
            GeneratedMessageLite.registerDefaultInstance(VectorTimestamp.class, DEFAULT_INSTANCE);
        }

        private VectorTimestamp() {
        }

        public static final class Clock extends GeneratedMessageLite<Clock, Clock.Builder> implements ClockOrBuilder {
            private static final Clock DEFAULT_INSTANCE = new Clock();
            private static volatile Parser<Clock> PARSER;
            public static final int REPLICACLOCK_FIELD_NUMBER = 2;
            public static final int REPLICAUUID_FIELD_NUMBER = 1;
            private Internal.ProtobufList<ReplicaClock> replicaClock_ = GeneratedMessageLite.emptyProtobufList();
            private ByteString replicaUUID_ = ByteString.EMPTY;

            static {
                GeneratedMessageLite.registerDefaultInstance(Clock.class, DEFAULT_INSTANCE);
            }

            private Clock() {
            }

            @Override
            public ByteString getReplicaUUID() {
                return this.replicaUUID_;
            }

            private void setReplicaUUID(ByteString value) {
                value.getClass();
                this.replicaUUID_ = value;
            }

            private void clearReplicaUUID() {
                this.replicaUUID_ = getDefaultInstance().getReplicaUUID();
            }

            @Override
            public List<ReplicaClock> getReplicaClockList() {
                return this.replicaClock_;
            }

            public List<? extends ReplicaClockOrBuilder> getReplicaClockOrBuilderList() {
                return this.replicaClock_;
            }

            @Override
            public int getReplicaClockCount() {
                return this.replicaClock_.size();
            }

            @Override
            public ReplicaClock getReplicaClock(int index) {
                return this.replicaClock_.get(index);
            }

            public ReplicaClockOrBuilder getReplicaClockOrBuilder(int index) {
                return this.replicaClock_.get(index);
            }

            private void ensureReplicaClockIsMutable() {
                Internal.ProtobufList<ReplicaClock> tmp = this.replicaClock_;
                if (!tmp.isModifiable()) {
                    this.replicaClock_ = GeneratedMessageLite.mutableCopy(tmp);
                }
            }

            private void setReplicaClock(int index, ReplicaClock value) {
                value.getClass();
                ensureReplicaClockIsMutable();
                this.replicaClock_.set(index, value);
            }

            private void addReplicaClock(ReplicaClock value) {
                value.getClass();
                ensureReplicaClockIsMutable();
                this.replicaClock_.add(value);
            }

            private void addReplicaClock(int index, ReplicaClock value) {
                value.getClass();
                ensureReplicaClockIsMutable();
                this.replicaClock_.add(index, value);
            }

            private void addAllReplicaClock(Iterable<? extends ReplicaClock> values) {
                ensureReplicaClockIsMutable();
                com.google.protobuf.AbstractMessageLite.addAll(values, this.replicaClock_);
            }

            private void clearReplicaClock() {
                this.replicaClock_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void removeReplicaClock(int index) {
                ensureReplicaClockIsMutable();
                this.replicaClock_.remove(index);
            }

            public static Clock parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return (Clock) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Clock parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return (Clock) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Clock parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return (Clock) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Clock parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return (Clock) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Clock parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return (Clock) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Clock parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return (Clock) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Clock parseFrom(InputStream input) throws IOException {
                return (Clock) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static Clock parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return (Clock) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Clock parseDelimitedFrom(InputStream input) throws IOException {
                return (Clock) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static Clock parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return (Clock) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Clock parseFrom(CodedInputStream input) throws IOException {
                return (Clock) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static Clock parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return (Clock) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Builder newBuilder() {
                return (Builder) DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(Clock prototype) {
                return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<Clock, Builder> implements ClockOrBuilder {

                @Override
                public ByteString getReplicaUUID() {
                    return ((Clock) this.instance).getReplicaUUID();
                }

                public Builder setReplicaUUID(ByteString value) {
                    copyOnWrite();
                    ((Clock) this.instance).setReplicaUUID(value);
                    return this;
                }

                public Builder clearReplicaUUID() {
                    copyOnWrite();
                    ((Clock) this.instance).clearReplicaUUID();
                    return this;
                }

                @Override
                public List<ReplicaClock> getReplicaClockList() {
                    return Collections.unmodifiableList(((Clock) this.instance).getReplicaClockList());
                }

                @Override
                public int getReplicaClockCount() {
                    return ((Clock) this.instance).getReplicaClockCount();
                }

                @Override
                public ReplicaClock getReplicaClock(int index) {
                    return ((Clock) this.instance).getReplicaClock(index);
                }

                public Builder setReplicaClock(int index, ReplicaClock value) {
                    copyOnWrite();
                    ((Clock) this.instance).setReplicaClock(index, value);
                    return this;
                }

                public Builder setReplicaClock(int index, ReplicaClock.Builder builderForValue) {
                    copyOnWrite();
                    ((Clock) this.instance).setReplicaClock(index, builderForValue.build());
                    return this;
                }

                public Builder addReplicaClock(ReplicaClock value) {
                    copyOnWrite();
                    ((Clock) this.instance).addReplicaClock(value);
                    return this;
                }

                public Builder addReplicaClock(int index, ReplicaClock value) {
                    copyOnWrite();
                    ((Clock) this.instance).addReplicaClock(index, value);
                    return this;
                }

                public Builder addReplicaClock(ReplicaClock.Builder builderForValue) {
                    copyOnWrite();
                    ((Clock) this.instance).addReplicaClock(builderForValue.build());
                    return this;
                }

                public Builder addReplicaClock(int index, ReplicaClock.Builder builderForValue) {
                    copyOnWrite();
                    ((Clock) this.instance).addReplicaClock(index, builderForValue.build());
                    return this;
                }

                public Builder addAllReplicaClock(Iterable<? extends ReplicaClock> values) {
                    copyOnWrite();
                    ((Clock) this.instance).addAllReplicaClock(values);
                    return this;
                }

                public Builder clearReplicaClock() {
                    copyOnWrite();
                    ((Clock) this.instance).clearReplicaClock();
                    return this;
                }

                public Builder removeReplicaClock(int index) {
                    copyOnWrite();
                    ((Clock) this.instance).removeReplicaClock(index);
                    return this;
                }

                private Builder() {
                    super(Clock.DEFAULT_INSTANCE);
                }
            }

            @Override
            public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
                Parser<Clock> parser;
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new Clock();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\n\u0002\u001b", new Object[]{"replicaUUID_", "replicaClock_", ReplicaClock.class});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        parser = PARSER;
                        if (parser == null) {
                            synchronized (Clock.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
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

            public static Clock getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<Clock> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }
        }

        public interface ClockOrBuilder extends MessageLiteOrBuilder {
            @Override
            MessageLite getDefaultInstanceForType();

            ReplicaClock getReplicaClock(int i);

            int getReplicaClockCount();

            List<ReplicaClock> getReplicaClockList();

            ByteString getReplicaUUID();

            @Override
            boolean isInitialized();
        }

        @Override
        public List<Clock> getClockList() {
            return this.clock_;
        }

        public List<? extends ClockOrBuilder> getClockOrBuilderList() {
            return this.clock_;
        }

        @Override
        public int getClockCount() {
            return this.clock_.size();
        }

        @Override
        public Clock getClock(int index) {
            return this.clock_.get(index);
        }

        public ClockOrBuilder getClockOrBuilder(int index) {
            return this.clock_.get(index);
        }

        private void ensureClockIsMutable() {
            Internal.ProtobufList<Clock> tmp = this.clock_;
            if (!tmp.isModifiable()) {
                this.clock_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setClock(int index, Clock value) {
            value.getClass();
            ensureClockIsMutable();
            this.clock_.set(index, value);
        }

        private void addClock(Clock value) {
            value.getClass();
            ensureClockIsMutable();
            this.clock_.add(value);
        }

        private void addClock(int index, Clock value) {
            value.getClass();
            ensureClockIsMutable();
            this.clock_.add(index, value);
        }

        private void addAllClock(Iterable<? extends Clock> values) {
            ensureClockIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(values, this.clock_);
        }

        private void clearClock() {
            this.clock_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void removeClock(int index) {
            ensureClockIsMutable();
            this.clock_.remove(index);
        }

        public static VectorTimestamp parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (VectorTimestamp) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static VectorTimestamp parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (VectorTimestamp) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static VectorTimestamp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (VectorTimestamp) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static VectorTimestamp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (VectorTimestamp) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static VectorTimestamp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (VectorTimestamp) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static VectorTimestamp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (VectorTimestamp) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static VectorTimestamp parseFrom(InputStream input) throws IOException {
            return (VectorTimestamp) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static VectorTimestamp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (VectorTimestamp) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static VectorTimestamp parseDelimitedFrom(InputStream input) throws IOException {
            return (VectorTimestamp) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static VectorTimestamp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (VectorTimestamp) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static VectorTimestamp parseFrom(CodedInputStream input) throws IOException {
            return (VectorTimestamp) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static VectorTimestamp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (VectorTimestamp) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(VectorTimestamp prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<VectorTimestamp, Builder> implements VectorTimestampOrBuilder {

            @Override
            public List<Clock> getClockList() {
                return Collections.unmodifiableList(((VectorTimestamp) this.instance).getClockList());
            }

            @Override
            public int getClockCount() {
                return ((VectorTimestamp) this.instance).getClockCount();
            }

            @Override
            public Clock getClock(int index) {
                return ((VectorTimestamp) this.instance).getClock(index);
            }

            public Builder setClock(int index, Clock value) {
                copyOnWrite();
                ((VectorTimestamp) this.instance).setClock(index, value);
                return this;
            }

            public Builder setClock(int index, Clock.Builder builderForValue) {
                copyOnWrite();
                ((VectorTimestamp) this.instance).setClock(index, builderForValue.build());
                return this;
            }

            public Builder addClock(Clock value) {
                copyOnWrite();
                ((VectorTimestamp) this.instance).addClock(value);
                return this;
            }

            public Builder addClock(int index, Clock value) {
                copyOnWrite();
                ((VectorTimestamp) this.instance).addClock(index, value);
                return this;
            }

            public Builder addClock(Clock.Builder builderForValue) {
                copyOnWrite();
                ((VectorTimestamp) this.instance).addClock(builderForValue.build());
                return this;
            }

            public Builder addClock(int index, Clock.Builder builderForValue) {
                copyOnWrite();
                ((VectorTimestamp) this.instance).addClock(index, builderForValue.build());
                return this;
            }

            public Builder addAllClock(Iterable<? extends Clock> values) {
                copyOnWrite();
                ((VectorTimestamp) this.instance).addAllClock(values);
                return this;
            }

            public Builder clearClock() {
                copyOnWrite();
                ((VectorTimestamp) this.instance).clearClock();
                return this;
            }

            public Builder removeClock(int index) {
                copyOnWrite();
                ((VectorTimestamp) this.instance).removeClock(index);
                return this;
            }

            private Builder() {
                super(VectorTimestamp.DEFAULT_INSTANCE);
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            Parser<VectorTimestamp> parser;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new VectorTimestamp();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", new Object[]{"clock_", Clock.class});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    parser = PARSER;
                    if (parser == null) {
                        synchronized (VectorTimestamp.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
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

        public static VectorTimestamp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<VectorTimestamp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
        /**
         * ReplicaClock
         */
        public static final class ReplicaClock extends
                GeneratedMessageLite<ReplicaClock, ReplicaClock.Builder>
                    implements ReplicaClockOrBuilder {
            private ReplicaClock() {
            }
            public static final int CLOCK_FIELD_NUMBER = 1;
            private int clock_;
            /**
             * int32 clock = 1;
             * @return The clock.
             */
            @Override
            public int getClock() {
                return clock_;
            }
            /**
             * int32 clock = 1;
             * @param value The clock to set.
             */
            private void setClock(int value) {

                clock_ = value;
            }
            /**
             * int32 clock = 1;
             */
            private void clearClock() {

                clock_ = 0;
            }

            public static final int SUBCLOCK_FIELD_NUMBER = 2;
            private int subclock_;
            /**
             * int32 subclock = 2;
             * @return The subclock.
             */
            @Override
            public int getSubclock() {
                return subclock_;
            }
            /**
             * int32 subclock = 2;
             * @param value The subclock to set.
             */
            private void setSubclock(int value) {

                subclock_ = value;
            }
            /**
             * int32 subclock = 2;
             */
            private void clearSubclock() {

                subclock_ = 0;
            }

            public static ReplicaClock parseFrom(
                    java.nio.ByteBuffer data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }
            public static ReplicaClock parseFrom(
                    java.nio.ByteBuffer data,
                    ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, data, extensionRegistry);
            }
            public static ReplicaClock parseFrom(ByteString data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }
            public static ReplicaClock parseFrom(
                    ByteString data,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
            }
            public static ReplicaClock parseFrom(CodedInputStream data)
                    throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }
            public static ReplicaClock parseFrom(
                    CodedInputStream data,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, data, extensionRegistry);
            }
            public static ReplicaClock parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }
            public static ReplicaClock parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, data, extensionRegistry);
            }
            public static ReplicaClock parseFrom(InputStream input)
                    throws IOException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, input);
            }
            public static ReplicaClock parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, input, extensionRegistry);
            }
            public static ReplicaClock parseDelimitedFrom(InputStream input)
                    throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }
            public static ReplicaClock parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(
                        DEFAULT_INSTANCE, input, extensionRegistry);
            }
            public static Builder newBuilder() {
                return (Builder) DEFAULT_INSTANCE.createBuilder();
            }
            public static Builder newBuilder(ReplicaClock prototype) {
                return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
            }
            /**
             * ReplicaClock
             */
            public static final class Builder extends
                    GeneratedMessageLite.Builder<ReplicaClock, Builder>
                        implements ReplicaClockOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }
                /**
                 * int32 clock = 1;
                 * @return The clock.
                 */
               @Override
                public int getClock() {
                    return instance.getClock();
                }
                /**
                 * int32 clock = 1;
                 * @param value The clock to set.
                 * @return This builder for chaining.
                 */
                public Builder setClock(int value) {
                    copyOnWrite();
                    instance.setClock(value);
                    return this;
                }
                /**
                 * int32 clock = 1;
                 * @return This builder for chaining.
                 */
                public Builder clearClock() {
                    copyOnWrite();
                    instance.clearClock();
                    return this;
                }

                /**
                 * int32 subclock = 2;
                 * @return The subclock.
                 */
                @Override
                public int getSubclock() {
                    return instance.getSubclock();
                }
                /**
                 * int32 subclock = 2;
                 * @param value The subclock to set.
                 * @return This builder for chaining.
                 */
                public Builder setSubclock(int value) {
                    copyOnWrite();
                    instance.setSubclock(value);
                    return this;
                }
                /**
                 * int32 subclock = 2;
                 * @return This builder for chaining.
                 */
                public Builder clearSubclock() {
                    copyOnWrite();
                    instance.clearSubclock();
                    return this;
                }
            }
            @Override
            @SuppressWarnings({"unchecked", "fallthrough"})
            public final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE: {
                        return new ReplicaClock();
                    }
                    case NEW_BUILDER: {
                        return new Builder();
                    }
                    case BUILD_MESSAGE_INFO: {
                        Object[] objects = new Object[] {
                            "clock_",
                            "subclock_",
                        };
                        String info =
        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\u0004";
                        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                    }
                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }
                    case GET_PARSER: {
                        Parser<ReplicaClock> parser = PARSER;
                        if (parser == null) {
                            synchronized (ReplicaClock.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser =
                                        new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

            private static final ReplicaClock DEFAULT_INSTANCE;
            static {
                ReplicaClock defaultInstance = new ReplicaClock();
                // Registers the default instance with the protobuf runtime.
                registerDefaultInstance(ReplicaClock.class, defaultInstance);
                DEFAULT_INSTANCE = defaultInstance;
            }

            public static ReplicaClock getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            private static volatile Parser<ReplicaClock> PARSER;
            public static Parser<ReplicaClock> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }
        }
    }
    /**
     * CharID
     */
    public static final class CharID extends
            GeneratedMessageLite<CharID, CharID.Builder>
                implements CharIDOrBuilder {
        private CharID() {
        }
        public static final int REPLICAID_FIELD_NUMBER = 1;
        private int replicaID_;
        /**
         * int32 replicaID = 1;
         * @return The replicaID.
         */
        @Override
        public int getReplicaID() {
            return replicaID_;
        }
        /**
         * int32 replicaID = 1;
         * @param value The replicaID to set.
         */
        private void setReplicaID(int value) {

            replicaID_ = value;
        }
        /**
         * int32 replicaID = 1;
         */
        private void clearReplicaID() {

            replicaID_ = 0;
        }

        public static final int CLOCK_FIELD_NUMBER = 2;
        private int clock_;
        /**
         * int32 clock = 2;
         * @return The clock.
         */
        @Override
        public int getClock() {
            return clock_;
        }
        /**
         * int32 clock = 2;
         * @param value The clock to set.
         */
        private void setClock(int value) {

            clock_ = value;
        }
        /**
         * int32 clock = 2;
         */
        private void clearClock() {

            clock_ = 0;
        }

        public static CharID parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static CharID parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static CharID parseFrom(ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static CharID parseFrom(
                ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static CharID parseFrom(CodedInputStream data)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static CharID parseFrom(
                CodedInputStream data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static CharID parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static CharID parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static CharID parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static CharID parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static CharID parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static CharID parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(CharID prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }
        /**
         * CharID
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<CharID, Builder>
                    implements CharIDOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
            /**
             * int32 replicaID = 1;
             * @return The replicaID.
             */
           @Override
            public int getReplicaID() {
                return instance.getReplicaID();
            }
            /**
             * int32 replicaID = 1;
             * @param value The replicaID to set.
             * @return This builder for chaining.
             */
            public Builder setReplicaID(int value) {
                copyOnWrite();
                instance.setReplicaID(value);
                return this;
            }
            /**
             * int32 replicaID = 1;
             * @return This builder for chaining.
             */
            public Builder clearReplicaID() {
                copyOnWrite();
                instance.clearReplicaID();
                return this;
            }

            /**
             * int32 clock = 2;
             * @return The clock.
             */
            @Override
            public int getClock() {
                return instance.getClock();
            }
            /**
             * int32 clock = 2;
             * @param value The clock to set.
             * @return This builder for chaining.
             */
            public Builder setClock(int value) {
                copyOnWrite();
                instance.setClock(value);
                return this;
            }
            /**
             * int32 clock = 2;
             * @return This builder for chaining.
             */
            public Builder clearClock() {
                copyOnWrite();
                instance.clearClock();
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CharID();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                        "replicaID_",
                        "clock_",
                    };
                    String info =
        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\u0004";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<CharID> parser = PARSER;
                    if (parser == null) {
                        synchronized (CharID.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                    new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

        private static final CharID DEFAULT_INSTANCE;
        static {
            CharID defaultInstance = new CharID();
            // Registers the default instance with the protobuf runtime.
            registerDefaultInstance(CharID.class, defaultInstance);
            DEFAULT_INSTANCE = defaultInstance;
        }

        public static CharID getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CharID> PARSER;
        public static Parser<CharID> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface CharIDOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * int32 replicaID = 1;
         * @return The replicaID.
         */
        int getReplicaID();

        /**
         * int32 clock = 2;
         * @return The clock.
         */
        int getClock();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    public interface TopTextSubStringOrBuilder extends MessageLiteOrBuilder {
        CharID getCharID();

        int getChild(int i);

        int getChildCount();

        List<Integer> getChildList();

        @Override
        MessageLite getDefaultInstanceForType();

        int getLength();

        CharID getTimestemp();

        boolean getTombstone();

        boolean hasCharID();

        boolean hasTimestemp();

        @Override
        boolean isInitialized();
    }

    public static final class TopTextSubString extends GeneratedMessageLite<TopTextSubString, TopTextSubString.Builder> implements TopTextSubStringOrBuilder {
        public static final int CHARID_FIELD_NUMBER = 1;
        public static final int CHILD_FIELD_NUMBER = 5;
        private static final TopTextSubString DEFAULT_INSTANCE;
        public static final int LENGTH_FIELD_NUMBER = 2;
        private static volatile Parser<TopTextSubString> PARSER = null;
        public static final int TIMESTEMP_FIELD_NUMBER = 3;
        public static final int TOMBSTONE_FIELD_NUMBER = 4;
        private int bitField0_;
        private CharID charID_;
        private int childMemoizedSerializedSize;
        private Internal.IntList child_;
        private int length_;
        private CharID timestemp_;
        private boolean tombstone_;

        private TopTextSubString() {
            this.childMemoizedSerializedSize = -1;
            this.child_ = GeneratedMessageLite.emptyIntList();
        }

        @Override
        public CharID getCharID() {
            CharID charID = this.charID_;
            if (charID == null) {
                charID = CharID.getDefaultInstance();
            }
            return charID;
        }

        private void setCharID(CharID value) {
            value.getClass();
            this.charID_ = value;
            this.bitField0_ |= 1;
        }

        private void mergeCharID(CharID value) {
            value.getClass();
            CharID charID = this.charID_;
            if (charID != null && charID != CharID.getDefaultInstance()) {
                this.charID_ = CharID.newBuilder(this.charID_).mergeFrom(value).buildPartial();
            } else {
                this.charID_ = value;
            }
            this.bitField0_ |= 1;
        }

        private void clearCharID() {
            this.charID_ = null;
            this.bitField0_ &= -2;
        }

        @Override
        public boolean hasCharID() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public int getLength() {
            return this.length_;
        }

        private void setLength(int i) {
            this.length_ = i;
        }

        private void clearLength() {
            this.length_ = 0;
        }

        @Override
        public CharID getTimestemp() {
            CharID charID = this.timestemp_;
            if (charID == null) {
                charID = CharID.getDefaultInstance();
            }
            return charID;
        }

        private void setTimestemp(CharID value) {
            value.getClass();
            this.timestemp_ = value;
            this.bitField0_ |= 2;
        }

        private void mergeTimestemp(CharID value) {
            value.getClass();
            CharID charID = this.timestemp_;
            if (charID != null && charID != CharID.getDefaultInstance()) {
                this.timestemp_ = CharID.newBuilder(this.timestemp_).mergeFrom(value).buildPartial();
            } else {
                this.timestemp_ = value;
            }
            this.bitField0_ |= 2;
        }

        private void clearTimestemp() {
            this.timestemp_ = null;
            this.bitField0_ &= -3;
        }

        @Override
        public boolean hasTimestemp() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public boolean getTombstone() {
            return this.tombstone_;
        }

        private void setTombstone(boolean z) {
            this.tombstone_ = z;
        }

        private void clearTombstone() {
            this.tombstone_ = false;
        }

        @Override
        public List<Integer> getChildList() {
            return this.child_;
        }

        @Override
        public int getChildCount() {
            return this.child_.size();
        }

        @Override
        public int getChild(int i) {
            return this.child_.getInt(i);
        }

        private void ensureChildIsMutable() {
            Internal.IntList intList = this.child_;
            if (!intList.isModifiable()) {
                this.child_ = GeneratedMessageLite.mutableCopy(intList);
            }
        }

        private void setChild(int i, int i2) {
            ensureChildIsMutable();
            this.child_.setInt(i, i2);
        }

        private void addChild(int i) {
            ensureChildIsMutable();
            this.child_.addInt(i);
        }

        private void addAllChild(Iterable<? extends Integer> iterable) {
            ensureChildIsMutable();
            AbstractMessageLite.addAll(iterable, this.child_);
        }

        private void clearChild() {
            this.child_ = GeneratedMessageLite.emptyIntList();
        }

        public static TopTextSubString parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (TopTextSubString) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static TopTextSubString parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (TopTextSubString) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }

        public static TopTextSubString parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (TopTextSubString) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static TopTextSubString parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (TopTextSubString) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static TopTextSubString parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return (TopTextSubString) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static TopTextSubString parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (TopTextSubString) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
        }

        public static TopTextSubString parseFrom(InputStream inputStream) throws IOException {
            return (TopTextSubString) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static TopTextSubString parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (TopTextSubString) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static TopTextSubString parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (TopTextSubString) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static TopTextSubString parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (TopTextSubString) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static TopTextSubString parseFrom(CodedInputStream input) throws IOException {
            return (TopTextSubString) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static TopTextSubString parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (TopTextSubString) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistryLite);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(TopTextSubString prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new TopTextSubString();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0005\0\u0001\u0001\u0005\u0005\0\u0001\0\u0001\u1009\0\u0002\u0004\u0003\u1009\u0001\u0004\u0007\u0005'", new Object[]{"bitField0_", "charID_", "length_", "timestemp_", "tombstone_", "child_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<TopTextSubString> parser = PARSER;
                    if (parser == null) {
                        synchronized (TopTextSubString.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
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

        public static TopTextSubString getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<TopTextSubString> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<TopTextSubString, Builder> implements TopTextSubStringOrBuilder {
            private Builder() {
                super(TopTextSubString.DEFAULT_INSTANCE);
            }

            @Override
            public CharID getCharID() {
                return ((TopTextSubString) this.instance).getCharID();
            }

            public Builder setCharID(CharID value) {
                copyOnWrite();
                ((TopTextSubString) this.instance).setCharID(value);
                return this;
            }

            public Builder setCharID(CharID.Builder builder) {
                copyOnWrite();
                ((TopTextSubString) this.instance).setCharID(builder.build());
                return this;
            }

            public Builder mergeCharID(CharID value) {
                copyOnWrite();
                ((TopTextSubString) this.instance).mergeCharID(value);
                return this;
            }

            public Builder clearCharID() {
                copyOnWrite();
                ((TopTextSubString) this.instance).clearCharID();
                return this;
            }

            @Override
            public boolean hasCharID() {
                return ((TopTextSubString) this.instance).hasCharID();
            }

            @Override
            public int getLength() {
                return ((TopTextSubString) this.instance).getLength();
            }

            public Builder setLength(int i) {
                copyOnWrite();
                ((TopTextSubString) this.instance).setLength(i);
                return this;
            }

            public Builder clearLength() {
                copyOnWrite();
                ((TopTextSubString) this.instance).clearLength();
                return this;
            }

            @Override
            public CharID getTimestemp() {
                return ((TopTextSubString) this.instance).getTimestemp();
            }

            public Builder setTimestemp(CharID value) {
                copyOnWrite();
                ((TopTextSubString) this.instance).setTimestemp(value);
                return this;
            }

            public Builder setTimestemp(CharID.Builder builder) {
                copyOnWrite();
                ((TopTextSubString) this.instance).setTimestemp(builder.build());
                return this;
            }

            public Builder mergeTimestemp(CharID value) {
                copyOnWrite();
                ((TopTextSubString) this.instance).mergeTimestemp(value);
                return this;
            }

            public Builder clearTimestemp() {
                copyOnWrite();
                ((TopTextSubString) this.instance).clearTimestemp();
                return this;
            }

            @Override
            public boolean hasTimestemp() {
                return ((TopTextSubString) this.instance).hasTimestemp();
            }

            @Override
            public boolean getTombstone() {
                return ((TopTextSubString) this.instance).getTombstone();
            }

            public Builder setTombstone(boolean z) {
                copyOnWrite();
                ((TopTextSubString) this.instance).setTombstone(z);
                return this;
            }

            public Builder clearTombstone() {
                copyOnWrite();
                ((TopTextSubString) this.instance).clearTombstone();
                return this;
            }

            @Override
            public List<Integer> getChildList() {
                return Collections.unmodifiableList(((TopTextSubString) this.instance).getChildList());
            }

            @Override
            public int getChildCount() {
                return ((TopTextSubString) this.instance).getChildCount();
            }

            @Override
            public int getChild(int i) {
                return ((TopTextSubString) this.instance).getChild(i);
            }

            public Builder setChild(int i, int i2) {
                copyOnWrite();
                ((TopTextSubString) this.instance).setChild(i, i2);
                return this;
            }

            public Builder addChild(int i) {
                copyOnWrite();
                ((TopTextSubString) this.instance).addChild(i);
                return this;
            }

            public Builder addAllChild(Iterable<? extends Integer> iterable) {
                copyOnWrite();
                ((TopTextSubString) this.instance).addAllChild(iterable);
                return this;
            }

            public Builder clearChild() {
                copyOnWrite();
                ((TopTextSubString) this.instance).clearChild();
                return this;
            }
        }

        static {
            TopTextSubString topTextSubString = new TopTextSubString();
            DEFAULT_INSTANCE = topTextSubString;
            GeneratedMessageLite.registerDefaultInstance(TopTextSubString.class, topTextSubString);
        }
    }

    public interface LocationOrBuilder extends MessageLiteOrBuilder {
        @Override
        MessageLite getDefaultInstanceForType();

        double getLatitude();

        double getLongitude();

        boolean getPlaceUpdated();

        ByteString getPlacemark();

        @Override
        boolean isInitialized();
    }

    public static final class Location extends GeneratedMessageLite<Location, Location.Builder> implements LocationOrBuilder {
        public static final int LATITUDE_FIELD_NUMBER = 1;
        public static final int LONGITUDE_FIELD_NUMBER = 2;
        private static final Location DEFAULT_INSTANCE;
        private static volatile Parser<Location> PARSER = null;
        public static final int PLACEMARK_FIELD_NUMBER = 3;
        public static final int PLACEUPDATED_FIELD_NUMBER = 4;
        private double latitude_;
        private double longitude_;
        private boolean placeUpdated_;
        private ByteString placemark_ = ByteString.EMPTY;

        private Location() {
        }

        @Override
        public double getLatitude() {
            return this.latitude_;
        }

        private void setLatitude(double d) {
            this.latitude_ = d;
        }

        private void clearLatitude() {
            this.latitude_ = 0.0d;
        }

        @Override
        public double getLongitude() {
            return this.longitude_;
        }

        private void setLongitude(double d) {
            this.longitude_ = d;
        }

        private void clearLongitude() {
            this.longitude_ = 0.0d;
        }

        @Override
        public ByteString getPlacemark() {
            return this.placemark_;
        }

        private void setPlacemark(ByteString byteString) {
            byteString.getClass();
            this.placemark_ = byteString;
        }

        private void clearPlacemark() {
            this.placemark_ = getDefaultInstance().getPlacemark();
        }

        @Override
        public boolean getPlaceUpdated() {
            return this.placeUpdated_;
        }

        private void setPlaceUpdated(boolean z) {
            this.placeUpdated_ = z;
        }

        private void clearPlaceUpdated() {
            this.placeUpdated_ = false;
        }

        public static Location parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (Location) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static Location parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (Location) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }

        public static Location parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (Location) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static Location parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (Location) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static Location parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return (Location) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static Location parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (Location) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
        }

        public static Location parseFrom(InputStream inputStream) throws IOException {
            return (Location) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static Location parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (Location) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static Location parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (Location) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static Location parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (Location) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static Location parseFrom(CodedInputStream input) throws IOException {
            return (Location) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Location parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (Location) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistryLite);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Location prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new Location();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0004\0\0\u0001\u0004\u0004\0\0\0\u0001\0\u0002\0\u0003\n\u0004\u0007", new Object[]{"latitude_", "longitude_", "placemark_", "placeUpdated_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Location> parser = PARSER;
                    if (parser == null) {
                        synchronized (Location.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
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

        public static Location getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Location> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Location, Builder> implements LocationOrBuilder {
            private Builder() {
                super(Location.DEFAULT_INSTANCE);
            }

            @Override
            public double getLatitude() {
                return ((Location) this.instance).getLatitude();
            }

            public Builder setLatitude(double d) {
                copyOnWrite();
                ((Location) this.instance).setLatitude(d);
                return this;
            }

            public Builder clearLatitude() {
                copyOnWrite();
                ((Location) this.instance).clearLatitude();
                return this;
            }

            @Override
            public double getLongitude() {
                return ((Location) this.instance).getLongitude();
            }

            public Builder setLongitude(double d) {
                copyOnWrite();
                ((Location) this.instance).setLongitude(d);
                return this;
            }

            public Builder clearLongitude() {
                copyOnWrite();
                ((Location) this.instance).clearLongitude();
                return this;
            }

            @Override
            public ByteString getPlacemark() {
                return ((Location) this.instance).getPlacemark();
            }

            public Builder setPlacemark(ByteString byteString) {
                copyOnWrite();
                ((Location) this.instance).setPlacemark(byteString);
                return this;
            }

            public Builder clearPlacemark() {
                copyOnWrite();
                ((Location) this.instance).clearPlacemark();
                return this;
            }

            @Override
            public boolean getPlaceUpdated() {
                return ((Location) this.instance).getPlaceUpdated();
            }

            public Builder setPlaceUpdated(boolean z) {
                copyOnWrite();
                ((Location) this.instance).setPlaceUpdated(z);
                return this;
            }

            public Builder clearPlaceUpdated() {
                copyOnWrite();
                ((Location) this.instance).clearPlaceUpdated();
                return this;
            }
        }

        static {
            Location location = new Location();
            DEFAULT_INSTANCE = location;
            GeneratedMessageLite.registerDefaultInstance(Location.class, location);
        }
    }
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

    /**
     * Attachment contains itself through inlineAttachment_ and subAttachment_, so a parsed
     * attachment can nest to any depth. During parsing, each level counts toward the input
     * stream's recursion limit.
     */
    public static final class Attachment extends GeneratedMessageLite<Attachment, Attachment.Builder> implements AttachmentOrBuilder {
        /**
         * The one shared empty instance. Every parseFrom overload uses it as the parse template,
         * and getDefaultInstance() returns this same object on every call.
         */
        private static final Attachment DEFAULT_INSTANCE = new Attachment();
        /**
         * Presence bits for the two message fields: bit 0 (value 1) marks location and bit 1
         * (value 2) marks media. Scalar, string and bytes fields have no bit here, so a zero or
         * empty value reads the same as one never set.
         */
        private int bitField0_;
        private boolean checkedForLocation_;
        private double croppingQuadBottomLeftX_;
        private double croppingQuadBottomLeftY_;
        private double croppingQuadBottomRightX_;
        private double croppingQuadBottomRightY_;
        private double croppingQuadTopLeftX_;
        private double croppingQuadTopLeftY_;
        private double croppingQuadTopRightX_;
        private double croppingQuadTopRightY_;
        private double duration_;
        private ByteString fallbackImageData_;
        private ByteString fallbackPDFData_;
        private long fileSize_;
        private String identifier_ = "";
        private int imageFilterType_;
        private Internal.ProtobufList<Attachment> inlineAttachment_;
        private ByteString linkPresentationArchivedMetadata_;
        private Location location_;
        private ByteString markupModelData_;
        private Media media_;
        private ByteString mergeableData_;
        private ByteString mergeablePreferredViewSize_;
        private ByteString metadataData_;
        private long minimumSupportedNotesVersion_;
        private double modificationDate_;
        private int orientation_;
        private float originX_;
        private float originY_;
        private Internal.ProtobufList<PreviewImage> preview_;
        private double previewUpdateDate_;
        private String remoteFileURL_;
        private float sizeHeight_;
        private float sizeWidth_;
        private Internal.ProtobufList<Attachment> subAttachment_;
        private String summary_;
        private ByteString synapseData_;
        private ByteString systemPaperBundle_;
        private String title_;
        private String typeUTI_;
        private String urlString_;
        private String userTitle_;

        /**
         * All changes go through the builder's instance. Each method returns this, so calls can be
         * chained.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Attachment, Builder> implements AttachmentOrBuilder {
            public Builder addAllInlineAttachment(Iterable<? extends Attachment> iterable) {
                // copyOnWrite runs before every change so that a message already returned by
                // build() keeps its contents. The change lands on the builder's own copy, and
                // every other mutator here follows the same order.
                copyOnWrite();
                ((Attachment) this.instance).addAllInlineAttachment(iterable);
                return this;
            }

            public Builder addAllPreview(Iterable<? extends PreviewImage> iterable) {
                copyOnWrite();
                ((Attachment) this.instance).addAllPreview(iterable);
                return this;
            }

            public Builder addAllSubAttachment(Iterable<? extends Attachment> iterable) {
                copyOnWrite();
                ((Attachment) this.instance).addAllSubAttachment(iterable);
                return this;
            }

            public Builder addInlineAttachment(Attachment attachment) {
                copyOnWrite();
                ((Attachment) this.instance).addInlineAttachment(attachment);
                return this;
            }

            public Builder addPreview(PreviewImage image) {
                copyOnWrite();
                ((Attachment) this.instance).addPreview(image);
                return this;
            }

            public Builder addSubAttachment(Attachment attachment) {
                copyOnWrite();
                ((Attachment) this.instance).addSubAttachment(attachment);
                return this;
            }

            public Builder clearCheckedForLocation() {
                copyOnWrite();
                ((Attachment) this.instance).clearCheckedForLocation();
                return this;
            }

            public Builder clearCroppingQuadBottomLeftX() {
                copyOnWrite();
                ((Attachment) this.instance).clearCroppingQuadBottomLeftX();
                return this;
            }

            public Builder clearCroppingQuadBottomLeftY() {
                copyOnWrite();
                ((Attachment) this.instance).clearCroppingQuadBottomLeftY();
                return this;
            }

            public Builder clearCroppingQuadBottomRightX() {
                copyOnWrite();
                ((Attachment) this.instance).clearCroppingQuadBottomRightX();
                return this;
            }

            public Builder clearCroppingQuadBottomRightY() {
                copyOnWrite();
                ((Attachment) this.instance).clearCroppingQuadBottomRightY();
                return this;
            }

            public Builder clearCroppingQuadTopLeftX() {
                copyOnWrite();
                ((Attachment) this.instance).clearCroppingQuadTopLeftX();
                return this;
            }

            public Builder clearCroppingQuadTopLeftY() {
                copyOnWrite();
                ((Attachment) this.instance).clearCroppingQuadTopLeftY();
                return this;
            }

            public Builder clearCroppingQuadTopRightX() {
                copyOnWrite();
                ((Attachment) this.instance).clearCroppingQuadTopRightX();
                return this;
            }

            public Builder clearCroppingQuadTopRightY() {
                copyOnWrite();
                ((Attachment) this.instance).clearCroppingQuadTopRightY();
                return this;
            }

            public Builder clearDuration() {
                copyOnWrite();
                ((Attachment) this.instance).clearDuration();
                return this;
            }

            public Builder clearFallbackImageData() {
                copyOnWrite();
                ((Attachment) this.instance).clearFallbackImageData();
                return this;
            }

            public Builder clearFallbackPDFData() {
                copyOnWrite();
                ((Attachment) this.instance).clearFallbackPDFData();
                return this;
            }

            public Builder clearFileSize() {
                copyOnWrite();
                ((Attachment) this.instance).clearFileSize();
                return this;
            }

            public Builder clearIdentifier() {
                copyOnWrite();
                ((Attachment) this.instance).clearIdentifier();
                return this;
            }

            public Builder clearImageFilterType() {
                copyOnWrite();
                ((Attachment) this.instance).clearImageFilterType();
                return this;
            }

            public Builder clearInlineAttachment() {
                copyOnWrite();
                ((Attachment) this.instance).clearInlineAttachment();
                return this;
            }

            public Builder clearLinkPresentationArchivedMetadata() {
                copyOnWrite();
                ((Attachment) this.instance).clearLinkPresentationArchivedMetadata();
                return this;
            }

            /**
             * Also drops the presence flag, so hasLocation() on the builder's instance becomes
             * false.
             */
            public Builder clearLocation() {
                copyOnWrite();
                ((Attachment) this.instance).clearLocation();
                return this;
            }

            public Builder clearMarkupModelData() {
                copyOnWrite();
                ((Attachment) this.instance).clearMarkupModelData();
                return this;
            }

            /**
             * Also drops the presence flag, so hasMedia() on the builder's instance becomes false.
             */
            public Builder clearMedia() {
                copyOnWrite();
                ((Attachment) this.instance).clearMedia();
                return this;
            }

            public Builder clearMergeableData() {
                copyOnWrite();
                ((Attachment) this.instance).clearMergeableData();
                return this;
            }

            public Builder clearMergeablePreferredViewSize() {
                copyOnWrite();
                ((Attachment) this.instance).clearMergeablePreferredViewSize();
                return this;
            }

            public Builder clearMetadataData() {
                copyOnWrite();
                ((Attachment) this.instance).clearMetadataData();
                return this;
            }

            public Builder clearMinimumSupportedNotesVersion() {
                copyOnWrite();
                ((Attachment) this.instance).clearMinimumSupportedNotesVersion();
                return this;
            }

            public Builder clearModificationDate() {
                copyOnWrite();
                ((Attachment) this.instance).clearModificationDate();
                return this;
            }

            public Builder clearOrientation() {
                copyOnWrite();
                ((Attachment) this.instance).clearOrientation();
                return this;
            }

            public Builder clearOriginX() {
                copyOnWrite();
                ((Attachment) this.instance).clearOriginX();
                return this;
            }

            public Builder clearOriginY() {
                copyOnWrite();
                ((Attachment) this.instance).clearOriginY();
                return this;
            }

            public Builder clearPreview() {
                copyOnWrite();
                ((Attachment) this.instance).clearPreview();
                return this;
            }

            public Builder clearPreviewUpdateDate() {
                copyOnWrite();
                ((Attachment) this.instance).clearPreviewUpdateDate();
                return this;
            }

            public Builder clearRemoteFileURL() {
                copyOnWrite();
                ((Attachment) this.instance).clearRemoteFileURL();
                return this;
            }

            public Builder clearSizeHeight() {
                copyOnWrite();
                ((Attachment) this.instance).clearSizeHeight();
                return this;
            }

            public Builder clearSizeWidth() {
                copyOnWrite();
                ((Attachment) this.instance).clearSizeWidth();
                return this;
            }

            public Builder clearSubAttachment() {
                copyOnWrite();
                ((Attachment) this.instance).clearSubAttachment();
                return this;
            }

            public Builder clearSummary() {
                copyOnWrite();
                ((Attachment) this.instance).clearSummary();
                return this;
            }

            public Builder clearSynapseData() {
                copyOnWrite();
                ((Attachment) this.instance).clearSynapseData();
                return this;
            }

            public Builder clearSystemPaperBundle() {
                copyOnWrite();
                ((Attachment) this.instance).clearSystemPaperBundle();
                return this;
            }

            public Builder clearTitle() {
                copyOnWrite();
                ((Attachment) this.instance).clearTitle();
                return this;
            }

            public Builder clearTypeUTI() {
                copyOnWrite();
                ((Attachment) this.instance).clearTypeUTI();
                return this;
            }

            public Builder clearUrlString() {
                copyOnWrite();
                ((Attachment) this.instance).clearUrlString();
                return this;
            }

            public Builder clearUserTitle() {
                copyOnWrite();
                ((Attachment) this.instance).clearUserTitle();
                return this;
            }

            /**
             * Builder getters read this.instance without calling copyOnWrite, so reading never
             * forces a copy. They show the state after the most recent change.
             */
            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public boolean getCheckedForLocation() {
                return this.instance.getCheckedForLocation();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public double getCroppingQuadBottomLeftX() {
                return this.instance.getCroppingQuadBottomLeftX();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public double getCroppingQuadBottomLeftY() {
                return this.instance.getCroppingQuadBottomLeftY();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public double getCroppingQuadBottomRightX() {
                return this.instance.getCroppingQuadBottomRightX();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public double getCroppingQuadBottomRightY() {
                return this.instance.getCroppingQuadBottomRightY();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public double getCroppingQuadTopLeftX() {
                return this.instance.getCroppingQuadTopLeftX();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public double getCroppingQuadTopLeftY() {
                return this.instance.getCroppingQuadTopLeftY();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public double getCroppingQuadTopRightX() {
                return this.instance.getCroppingQuadTopRightX();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public double getCroppingQuadTopRightY() {
                return this.instance.getCroppingQuadTopRightY();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public double getDuration() {
                return this.instance.getDuration();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public ByteString getFallbackImageData() {
                return this.instance.getFallbackImageData();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public ByteString getFallbackPDFData() {
                return this.instance.getFallbackPDFData();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public long getFileSize() {
                return this.instance.getFileSize();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public String getIdentifier() {
                return this.instance.getIdentifier();
            }

            /**
             * The byte form of the identifier, read from the instance like the other builder
             * getters.
             */
            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public ByteString getIdentifierBytes() {
                return this.instance.getIdentifierBytes();
            }

            @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
            public int getImageFilterType() {
                return this.instance.getImageFilterType();
            }
            /**
             * Getters read the current instance without copyOnWrite, since reading changes nothing
             * shared. Values seen here can still change with later setter calls on this builder.
             */
            @Override
            public Attachment getInlineAttachment(int index) {
                return instance.getInlineAttachment(index);
            }

            @Override
            public int getInlineAttachmentCount() {
                return instance.getInlineAttachmentCount();
            }

            @Override
            public List<Attachment> getInlineAttachmentList() {
                // The list is wrapped read-only because handing out the builder's own list would
                // let callers add or remove items without copyOnWrite. That could change a message
                // already built.
                return Collections.unmodifiableList(instance.getInlineAttachmentList());
            }

            @Override
            public ByteString getLinkPresentationArchivedMetadata() {
                return instance.getLinkPresentationArchivedMetadata();
            }

            @Override
            public Location getLocation() {
                return instance.getLocation();
            }

            @Override
            public ByteString getMarkupModelData() {
                return instance.getMarkupModelData();
            }

            @Override
            public Media getMedia() {
                return instance.getMedia();
            }

            @Override
            public ByteString getMergeableData() {
                return instance.getMergeableData();
            }

            @Override
            public ByteString getMergeablePreferredViewSize() {
                return instance.getMergeablePreferredViewSize();
            }

            @Override
            public ByteString getMetadataData() {
                return instance.getMetadataData();
            }

            @Override
            public long getMinimumSupportedNotesVersion() {
                return instance.getMinimumSupportedNotesVersion();
            }

            @Override
            public double getModificationDate() {
                return instance.getModificationDate();
            }

            @Override
            public int getOrientation() {
                return instance.getOrientation();
            }

            @Override
            public float getOriginX() {
                return instance.getOriginX();
            }

            @Override
            public float getOriginY() {
                return instance.getOriginY();
            }

            @Override
            public PreviewImage getPreview(int index) {
                return instance.getPreview(index);
            }

            @Override
            public int getPreviewCount() {
                return instance.getPreviewCount();
            }

            @Override
            public List<PreviewImage> getPreviewList() {
                return Collections.unmodifiableList(instance.getPreviewList());
            }

            @Override
            public double getPreviewUpdateDate() {
                return instance.getPreviewUpdateDate();
            }

            @Override
            public String getRemoteFileURL() {
                return instance.getRemoteFileURL();
            }

            @Override
            public ByteString getRemoteFileURLBytes() {
                return instance.getRemoteFileURLBytes();
            }

            @Override
            public float getSizeHeight() {
                return instance.getSizeHeight();
            }

            @Override
            public float getSizeWidth() {
                return instance.getSizeWidth();
            }

            @Override
            public Attachment getSubAttachment(int index) {
                return instance.getSubAttachment(index);
            }

            @Override
            public int getSubAttachmentCount() {
                return instance.getSubAttachmentCount();
            }

            @Override
            public List<Attachment> getSubAttachmentList() {
                return Collections.unmodifiableList(instance.getSubAttachmentList());
            }

            @Override
            public String getSummary() {
                return instance.getSummary();
            }

            @Override
            public ByteString getSummaryBytes() {
                return instance.getSummaryBytes();
            }

            @Override
            public ByteString getSynapseData() {
                return instance.getSynapseData();
            }

            @Override
            public ByteString getSystemPaperBundle() {
                return instance.getSystemPaperBundle();
            }

            @Override
            public String getTitle() {
                return instance.getTitle();
            }

            @Override
            public ByteString getTitleBytes() {
                return instance.getTitleBytes();
            }

            @Override
            public String getTypeUTI() {
                return instance.getTypeUTI();
            }

            @Override
            public ByteString getTypeUTIBytes() {
                return instance.getTypeUTIBytes();
            }

            @Override
            public String getUrlString() {
                return instance.getUrlString();
            }

            @Override
            public ByteString getUrlStringBytes() {
                return instance.getUrlStringBytes();
            }

            @Override
            public String getUserTitle() {
                return instance.getUserTitle();
            }

            @Override
            public ByteString getUserTitleBytes() {
                return instance.getUserTitleBytes();
            }

            /**
             * Location and Media are message fields with presence. Check hasLocation to tell an
             * unset field from one set to an all-default Location, because getLocation alone
             * cannot show the difference.
             */
            @Override
            public boolean hasLocation() {
                return instance.hasLocation();
            }

            @Override
            public boolean hasMedia() {
                return instance.hasMedia();
            }

            /**
             * Merges into the current location field by field instead of replacing it; use
             * setLocation to overwrite it whole. If no location is set yet, the result equals the
             * given value.
             */
            public Builder mergeLocation(Location location) {
                // copyOnWrite must run before every change. After build() the builder's instance
                // is the same object as the message it returned, and this call gives the builder
                // its own copy so a message already handed out never changes. Every setter, adder,
                // remover and merger below follows the same rule.
                copyOnWrite();
                ((Attachment) instance).mergeLocation(location);
                return this;
            }

            /**
             * Merges into the current media the same way mergeLocation does; setMedia replaces it
             * whole.
             */
            public Builder mergeMedia(Media media) {
                copyOnWrite();
                ((Attachment) instance).mergeMedia(media);
                return this;
            }

            /**
             * Removing shifts every later item down by one, so indexes read before the call no
             * longer match. Example: with 3 items, removing index 0 moves the item at index 2 to
             * index 1 and the count drops to 2.
             */
            public Builder removeInlineAttachment(int index) {
                copyOnWrite();
                ((Attachment) instance).removeInlineAttachment(index);
                return this;
            }

            public Builder removePreview(int index) {
                copyOnWrite();
                ((Attachment) instance).removePreview(index);
                return this;
            }

            public Builder removeSubAttachment(int index) {
                copyOnWrite();
                ((Attachment) instance).removeSubAttachment(index);
                return this;
            }

            public Builder setCheckedForLocation(boolean value) {
                copyOnWrite();
                ((Attachment) instance).setCheckedForLocation(value);
                return this;
            }

            /**
             * Each of the eight cropping-quad setters sets one coordinate of one corner on its
             * own. Nothing here checks that the corners form a quad together.
             */
            public Builder setCroppingQuadBottomLeftX(double value) {
                copyOnWrite();
                ((Attachment) instance).setCroppingQuadBottomLeftX(value);
                return this;
            }

            public Builder setCroppingQuadBottomLeftY(double value) {
                copyOnWrite();
                ((Attachment) instance).setCroppingQuadBottomLeftY(value);
                return this;
            }

            public Builder setCroppingQuadBottomRightX(double value) {
                copyOnWrite();
                ((Attachment) instance).setCroppingQuadBottomRightX(value);
                return this;
            }

            public Builder setCroppingQuadBottomRightY(double value) {
                copyOnWrite();
                ((Attachment) instance).setCroppingQuadBottomRightY(value);
                return this;
            }

            public Builder setCroppingQuadTopLeftX(double value) {
                copyOnWrite();
                ((Attachment) instance).setCroppingQuadTopLeftX(value);
                return this;
            }

            public Builder setCroppingQuadTopLeftY(double value) {
                copyOnWrite();
                ((Attachment) instance).setCroppingQuadTopLeftY(value);
                return this;
            }

            public Builder setCroppingQuadTopRightX(double value) {
                copyOnWrite();
                ((Attachment) instance).setCroppingQuadTopRightX(value);
                return this;
            }

            public Builder setCroppingQuadTopRightY(double value) {
                copyOnWrite();
                ((Attachment) instance).setCroppingQuadTopRightY(value);
                return this;
            }

            public Builder setDuration(double value) {
                copyOnWrite();
                ((Attachment) instance).setDuration(value);
                return this;
            }

            public Builder setFallbackImageData(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setFallbackImageData(value);
                return this;
            }

            public Builder setFallbackPDFData(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setFallbackPDFData(value);
                return this;
            }

            public Builder setFileSize(long value) {
                copyOnWrite();
                ((Attachment) instance).setFileSize(value);
                return this;
            }

            /**
             * The String and ByteString setters write the same field. getIdentifier and
             * getIdentifierBytes read it back in either form, so a later call to either setter
             * replaces the earlier value.
             */
            public Builder setIdentifier(String value) {
                copyOnWrite();
                ((Attachment) instance).setIdentifier(value);
                return this;
            }

            public Builder setIdentifierBytes(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setIdentifierBytes(value);
                return this;
            }

            public Builder setImageFilterType(int value) {
                copyOnWrite();
                ((Attachment) instance).setImageFilterType(value);
                return this;
            }

            /**
             * Replaces the item at an index that already exists. The index must be below
             * getInlineAttachmentCount(); this never grows the list.
             */
            public Builder setInlineAttachment(int index, Attachment value) {
                copyOnWrite();
                ((Attachment) instance).setInlineAttachment(index, value);
                return this;
            }

            public Builder setLinkPresentationArchivedMetadata(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setLinkPresentationArchivedMetadata(value);
                return this;
            }

            public Builder setLocation(Location value) {
                copyOnWrite();
                ((Attachment) instance).setLocation(value);
                return this;
            }

            public Builder setMarkupModelData(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setMarkupModelData(value);
                return this;
            }

            public Builder setMedia(Media value) {
                copyOnWrite();
                ((Attachment) instance).setMedia(value);
                return this;
            }

            public Builder setMergeableData(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setMergeableData(value);
                return this;
            }

            public Builder setMergeablePreferredViewSize(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setMergeablePreferredViewSize(value);
                return this;
            }

            public Builder setMetadataData(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setMetadataData(value);
                return this;
            }

            public Builder setMinimumSupportedNotesVersion(long value) {
                copyOnWrite();
                ((Attachment) instance).setMinimumSupportedNotesVersion(value);
                return this;
            }

            public Builder setModificationDate(double value) {
                copyOnWrite();
                ((Attachment) instance).setModificationDate(value);
                return this;
            }

            public Builder setOrientation(int value) {
                copyOnWrite();
                ((Attachment) instance).setOrientation(value);
                return this;
            }

            public Builder setOriginX(float value) {
                copyOnWrite();
                ((Attachment) instance).setOriginX(value);
                return this;
            }

            public Builder setOriginY(float value) {
                copyOnWrite();
                ((Attachment) instance).setOriginY(value);
                return this;
            }

            /**
             * Replaces one preview in place. Use addPreview to grow the list; the index rule
             * matches setInlineAttachment.
             */
            public Builder setPreview(int index, PreviewImage value) {
                copyOnWrite();
                ((Attachment) instance).setPreview(index, value);
                return this;
            }

            public Builder setPreviewUpdateDate(double value) {
                copyOnWrite();
                ((Attachment) instance).setPreviewUpdateDate(value);
                return this;
            }

            public Builder setRemoteFileURL(String value) {
                copyOnWrite();
                ((Attachment) instance).setRemoteFileURL(value);
                return this;
            }

            public Builder setRemoteFileURLBytes(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setRemoteFileURLBytes(value);
                return this;
            }

            public Builder setSizeHeight(float value) {
                copyOnWrite();
                ((Attachment) instance).setSizeHeight(value);
                return this;
            }

            public Builder setSizeWidth(float value) {
                copyOnWrite();
                ((Attachment) instance).setSizeWidth(value);
                return this;
            }

            public Builder setSubAttachment(int index, Attachment value) {
                copyOnWrite();
                ((Attachment) instance).setSubAttachment(index, value);
                return this;
            }

            public Builder setSummary(String value) {
                copyOnWrite();
                ((Attachment) instance).setSummary(value);
                return this;
            }

            public Builder setSummaryBytes(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setSummaryBytes(value);
                return this;
            }

            public Builder setSynapseData(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setSynapseData(value);
                return this;
            }

            public Builder setSystemPaperBundle(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setSystemPaperBundle(value);
                return this;
            }

            public Builder setTitle(String value) {
                copyOnWrite();
                ((Attachment) instance).setTitle(value);
                return this;
            }

            public Builder setTitleBytes(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setTitleBytes(value);
                return this;
            }

            public Builder setTypeUTI(String value) {
                copyOnWrite();
                ((Attachment) instance).setTypeUTI(value);
                return this;
            }

            public Builder setTypeUTIBytes(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setTypeUTIBytes(value);
                return this;
            }

            public Builder setUrlString(String value) {
                copyOnWrite();
                ((Attachment) instance).setUrlString(value);
                return this;
            }

            public Builder setUrlStringBytes(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setUrlStringBytes(value);
                return this;
            }

            public Builder setUserTitle(String value) {
                copyOnWrite();
                ((Attachment) instance).setUserTitle(value);
                return this;
            }

            public Builder setUserTitleBytes(ByteString value) {
                copyOnWrite();
                ((Attachment) instance).setUserTitleBytes(value);
                return this;
            }

            /**
             * The builder starts from the shared DEFAULT_INSTANCE. An untouched builder therefore
             * builds a message equal to the default: numbers zero, strings and bytes empty, lists
             * empty, and no location or media.
             */
            private Builder() {
                super(Attachment.DEFAULT_INSTANCE);
            }

            /**
             * Inserts at index and shifts the item there and all after it up by one. The index
             * runs from 0 to getInlineAttachmentCount(), and the upper end appends.
             */
            public Builder addInlineAttachment(int index, Attachment value) {
                copyOnWrite();
                ((Attachment) instance).addInlineAttachment(index, value);
                return this;
            }

            public Builder addPreview(int index, PreviewImage value) {
                copyOnWrite();
                ((Attachment) instance).addPreview(index, value);
                return this;
            }

            public Builder addSubAttachment(int index, Attachment value) {
                copyOnWrite();
                ((Attachment) instance).addSubAttachment(index, value);
                return this;
            }

            /**
             * builderForValue is built at the moment of this call, so later edits to it do not
             * reach this message; to pick them up, call this again. Attachment nests inside
             * Attachment, so Builder here is the enclosing builder type.
             */
            public Builder setInlineAttachment(int index, Builder builderForValue) {
                copyOnWrite();
                ((Attachment) instance).setInlineAttachment(index, builderForValue.build());
                return this;
            }

            public Builder setLocation(Location.Builder builderForValue) {
                copyOnWrite();
                ((Attachment) instance).setLocation(builderForValue.build());
                return this;
            }

            public Builder setMedia(Media.Builder builderForValue) {
                copyOnWrite();
                ((Attachment) instance).setMedia(builderForValue.build());
                return this;
            }

            public Builder setPreview(int index, PreviewImage.Builder builderForValue) {
                copyOnWrite();
                ((Attachment) instance).setPreview(index, builderForValue.build());
                return this;
            }

            public Builder setSubAttachment(int index, Builder builderForValue) {
                copyOnWrite();
                ((Attachment) instance).setSubAttachment(index, builderForValue.build());
                return this;
            }

            /**
             * Appends to the end of the list, after any items already there.
             */
            public Builder addInlineAttachment(Builder builderForValue) {
                copyOnWrite();
                ((Attachment) instance).addInlineAttachment(builderForValue.build());
                return this;
            }

            public Builder addPreview(PreviewImage.Builder builderForValue) {
                copyOnWrite();
                ((Attachment) instance).addPreview(builderForValue.build());
                return this;
            }

            public Builder addSubAttachment(Builder builderForValue) {
                copyOnWrite();
                ((Attachment) instance).addSubAttachment(builderForValue.build());
                return this;
            }

            public Builder addInlineAttachment(int index, Builder builderForValue) {
                copyOnWrite();
                ((Attachment) instance).addInlineAttachment(index, builderForValue.build());
                return this;
            }

            public Builder addPreview(int index, PreviewImage.Builder builderForValue) {
                copyOnWrite();
                ((Attachment) instance).addPreview(index, builderForValue.build());
                return this;
            }

            public Builder addSubAttachment(int index, Builder builderForValue) {
                copyOnWrite();
                ((Attachment) instance).addSubAttachment(index, builderForValue.build());
                return this;
            }
        }

        /**
         * The null check comes first, so a null argument throws NullPointerException before the
         * list is touched. The index follows List.add: any value from 0 to size inclusive is
         * accepted, where size appends. Any other value throws IndexOutOfBoundsException.
         */
        private void addInlineAttachment(int index, Attachment attachment) {
            // throws NullPointerException on null
            attachment.getClass();
            // Runs only after the argument has passed the null check, so a rejected argument never
            // reaches this step.
            ensureInlineAttachmentIsMutable();
            this.inlineAttachment_.add(index, attachment);
        }

        /**
         * Same rules as addInlineAttachment(int, Attachment): null fails first, and the index must
         * be from 0 to size inclusive.
         */
        private void addPreview(int index, PreviewImage image) {
            // throws NullPointerException on null
            image.getClass();
            ensurePreviewIsMutable();
            this.preview_.add(index, image);
        }

        /**
         * Same rules as addInlineAttachment(int, Attachment), applied to the subAttachment_ list.
         */
        private void addSubAttachment(int index, Attachment attachment) {
            // throws NullPointerException on null
            attachment.getClass();
            ensureSubAttachmentIsMutable();
            this.subAttachment_.add(index, attachment);
        }

        /**
         * Reads the rest of the stream as one message, and no length prefix is expected. Malformed
         * input throws InvalidProtocolBufferException, which is a subclass of IOException.
         */
        public static Attachment parseFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
        }

        public static Attachment parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
        }

        public static Attachment parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Attachment parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * The ByteString, ByteBuffer and byte-array forms parse input already held in memory.
         * Malformed data throws InvalidProtocolBufferException.
         */
        public static Attachment parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static Attachment parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
        }

        public static Attachment parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
        }

        public static Attachment parseFrom(byte[] bs) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs);
        }

        public static Attachment parseFrom(byte[] bs, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs, extensionRegistry);
        }

        /**
         * Every scalar clear sets the zero of its type (false, 0, 0L, 0.0f or 0.0d). None of them
         * touches bitField0_, because scalars have no presence bit.
         */
        private void clearCheckedForLocation() {
            this.checkedForLocation_ = false;
        }

        /**
         * The eight croppingQuad values are independent. Clearing one corner coordinate leaves the
         * other seven as they were.
         */
        private void clearCroppingQuadBottomLeftX() {
            this.croppingQuadBottomLeftX_ = 0.0d;
        }

        private void clearCroppingQuadBottomLeftY() {
            this.croppingQuadBottomLeftY_ = 0.0d;
        }

        private void clearCroppingQuadBottomRightX() {
            this.croppingQuadBottomRightX_ = 0.0d;
        }

        private void clearCroppingQuadBottomRightY() {
            this.croppingQuadBottomRightY_ = 0.0d;
        }

        private void clearCroppingQuadTopLeftX() {
            this.croppingQuadTopLeftX_ = 0.0d;
        }

        private void clearCroppingQuadTopLeftY() {
            this.croppingQuadTopLeftY_ = 0.0d;
        }

        private void clearCroppingQuadTopRightX() {
            this.croppingQuadTopRightX_ = 0.0d;
        }

        private void clearCroppingQuadTopRightY() {
            this.croppingQuadTopRightY_ = 0.0d;
        }

        private void clearDuration() {
            this.duration_ = 0.0d;
        }

        private void clearFileSize() {
            this.fileSize_ = 0L;
        }

        private void clearImageFilterType() {
            this.imageFilterType_ = 0;
        }

        private void clearLocation() {
            // The reference and its presence bit are cleared together. Dropping only one would
            // leave hasLocation() disagreeing with the field.
            this.location_ = null;
            // Clears only bit 0, the presence bit for location, because -2 is ~1 in two's
            // complement. With bitField0_ at 3 (location and media both set) this leaves 2, so
            // hasLocation() turns false and hasMedia() stays true.
            this.bitField0_ &= -2;
        }

        private void clearMedia() {
            this.media_ = null;
            // Clears only bit 1, the presence bit for media, because -3 is ~2. With bitField0_ at
            // 3 this leaves 1, so hasLocation() stays true. Using -2 here would drop the location
            // flag instead.
            this.bitField0_ &= -3;
        }

        private void clearMinimumSupportedNotesVersion() {
            this.minimumSupportedNotesVersion_ = 0L;
        }

        private void clearModificationDate() {
            this.modificationDate_ = 0.0d;
        }

        private void clearOrientation() {
            this.orientation_ = 0;
        }

        private void clearOriginX() {
            this.originX_ = 0.0f;
        }

        private void clearOriginY() {
            this.originY_ = 0.0f;
        }

        private void clearPreviewUpdateDate() {
            this.previewUpdateDate_ = 0.0d;
        }

        private void clearSizeHeight() {
            this.sizeHeight_ = 0.0f;
        }

        private void clearSizeWidth() {
            this.sizeWidth_ = 0.0f;
        }

        /**
         * Always returns the same object. Because it is also the template for every parseFrom
         * call, it must not be changed.
         */
        public static Attachment getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Setters are private, so outside code changes a message only through Builder, which calls
         * copyOnWrite first.
         */
        private void setCheckedForLocation(boolean checkedForLocation_) {
            this.checkedForLocation_ = checkedForLocation_;
        }

        /**
         * The value is stored as given; no range check is made, so NaN and negative values are
         * kept.
         */
        private void setCroppingQuadBottomLeftX(double croppingQuadBottomLeftX_) {
            this.croppingQuadBottomLeftX_ = croppingQuadBottomLeftX_;
        }

        private void setCroppingQuadBottomLeftY(double croppingQuadBottomLeftY_) {
            this.croppingQuadBottomLeftY_ = croppingQuadBottomLeftY_;
        }

        private void setCroppingQuadBottomRightX(double croppingQuadBottomRightX_) {
            this.croppingQuadBottomRightX_ = croppingQuadBottomRightX_;
        }

        private void setCroppingQuadBottomRightY(double croppingQuadBottomRightY_) {
            this.croppingQuadBottomRightY_ = croppingQuadBottomRightY_;
        }

        private void setCroppingQuadTopLeftX(double croppingQuadTopLeftX_) {
            this.croppingQuadTopLeftX_ = croppingQuadTopLeftX_;
        }

        private void setCroppingQuadTopLeftY(double croppingQuadTopLeftY_) {
            this.croppingQuadTopLeftY_ = croppingQuadTopLeftY_;
        }

        private void setCroppingQuadTopRightX(double croppingQuadTopRightX_) {
            this.croppingQuadTopRightX_ = croppingQuadTopRightX_;
        }

        private void setCroppingQuadTopRightY(double croppingQuadTopRightY_) {
            this.croppingQuadTopRightY_ = croppingQuadTopRightY_;
        }

        private void setDuration(double duration_) {
            this.duration_ = duration_;
        }

        private void setFileSize(long fileSize_) {
            this.fileSize_ = fileSize_;
        }

        private void setImageFilterType(int imageFilterType_) {
            this.imageFilterType_ = imageFilterType_;
        }

        private void setMinimumSupportedNotesVersion(long minimumSupportedNotesVersion_) {
            this.minimumSupportedNotesVersion_ = minimumSupportedNotesVersion_;
        }

        private void setModificationDate(double modificationDate_) {
            this.modificationDate_ = modificationDate_;
        }

        private void setOrientation(int orientation_) {
            this.orientation_ = orientation_;
        }

        /**
         * These take float, unlike the double crop coordinates. A double value must be cast to
         * float and may lose precision.
         */
        private void setOriginX(float originX_) {
            this.originX_ = originX_;
        }

        private void setOriginY(float originY_) {
            this.originY_ = originY_;
        }

        private void setPreviewUpdateDate(double previewUpdateDate_) {
            this.previewUpdateDate_ = previewUpdateDate_;
        }

        private void setSizeHeight(float sizeHeight_) {
            this.sizeHeight_ = sizeHeight_;
        }

        private void setSizeWidth(float sizeWidth_) {
            this.sizeWidth_ = sizeWidth_;
        }

        /**
         * Message getters return the stored field directly and never change state.
         */
        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public boolean getCheckedForLocation() {
            return this.checkedForLocation_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public double getCroppingQuadBottomLeftX() {
            return this.croppingQuadBottomLeftX_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public double getCroppingQuadBottomLeftY() {
            return this.croppingQuadBottomLeftY_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public double getCroppingQuadBottomRightX() {
            return this.croppingQuadBottomRightX_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public double getCroppingQuadBottomRightY() {
            return this.croppingQuadBottomRightY_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public double getCroppingQuadTopLeftX() {
            return this.croppingQuadTopLeftX_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public double getCroppingQuadTopLeftY() {
            return this.croppingQuadTopLeftY_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public double getCroppingQuadTopRightX() {
            return this.croppingQuadTopRightX_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public double getCroppingQuadTopRightY() {
            return this.croppingQuadTopRightY_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public double getDuration() {
            return this.duration_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public ByteString getFallbackImageData() {
            return this.fallbackImageData_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public ByteString getFallbackPDFData() {
            return this.fallbackPDFData_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public long getFileSize() {
            return this.fileSize_;
        }

        /**
         * identifier_ starts as "", so on a fresh message this returns an empty string rather than
         * null.
         */
        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public String getIdentifier() {
            return this.identifier_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public int getImageFilterType() {
            return this.imageFilterType_;
        }

        /**
         * Returns the field itself, not a copy. The same list object also backs
         * getInlineAttachmentOrBuilderList().
         */
        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public List<Attachment> getInlineAttachmentList() {
            return this.inlineAttachment_;
        }

        /**
         * Same object as getInlineAttachmentList(); only the static element type is widened.
         */
        public List<? extends AttachmentOrBuilder> getInlineAttachmentOrBuilderList() {
            return this.inlineAttachment_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public ByteString getLinkPresentationArchivedMetadata() {
            return this.linkPresentationArchivedMetadata_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public ByteString getMarkupModelData() {
            return this.markupModelData_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public ByteString getMergeableData() {
            return this.mergeableData_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public ByteString getMergeablePreferredViewSize() {
            return this.mergeablePreferredViewSize_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public ByteString getMetadataData() {
            return this.metadataData_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public long getMinimumSupportedNotesVersion() {
            return this.minimumSupportedNotesVersion_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public double getModificationDate() {
            return this.modificationDate_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public int getOrientation() {
            return this.orientation_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public float getOriginX() {
            return this.originX_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public float getOriginY() {
            return this.originY_;
        }

        /**
         * Returns the field itself, not a copy, and the same list backs getPreviewOrBuilderList().
         */
        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public List<PreviewImage> getPreviewList() {
            return this.preview_;
        }

        /**
         * Same object as getPreviewList(), typed through the read-only PreviewImageOrBuilder view.
         */
        public List<? extends PreviewImageOrBuilder> getPreviewOrBuilderList() {
            return this.preview_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public double getPreviewUpdateDate() {
            return this.previewUpdateDate_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public String getRemoteFileURL() {
            return this.remoteFileURL_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public float getSizeHeight() {
            return this.sizeHeight_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public float getSizeWidth() {
            return this.sizeWidth_;
        }

        /**
         * Returns the field itself, not a copy, and the same list backs
         * getSubAttachmentOrBuilderList().
         */
        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public List<Attachment> getSubAttachmentList() {
            return this.subAttachment_;
        }

        /**
         * Same object as getSubAttachmentList(); only the static element type is widened.
         */
        public List<? extends AttachmentOrBuilder> getSubAttachmentOrBuilderList() {
            return this.subAttachment_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public String getSummary() {
            return this.summary_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public ByteString getSynapseData() {
            return this.synapseData_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public ByteString getSystemPaperBundle() {
            return this.systemPaperBundle_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public String getTitle() {
            return this.title_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public String getTypeUTI() {
            return this.typeUTI_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public String getUrlString() {
            return this.urlString_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public String getUserTitle() {
            return this.userTitle_;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public boolean hasLocation() {
            // True only while bit 0 is set. clearLocation drops the bit together with the
            // reference, so the flag and the field stay in step.
            return (this.bitField0_ & 1) != 0;
        }

        @Override // com.hihonor.android.clone.icloudclone.protobuf.TextInfo.AttachmentOrBuilder
        public boolean hasMedia() {
            // Reads bit 1, the media flag. Bit 0 already belongs to location, so both bits are
            // taken and neither mask may be reused for another field.
            return (this.bitField0_ & 2) != 0;
        }

        private void setFallbackImageData(ByteString value) {
            Objects.requireNonNull(value);
            fallbackImageData_ = value;
        }

        private void clearFallbackImageData() {
            fallbackImageData_ = getDefaultInstance().getFallbackImageData();
        }

        private void setFallbackPDFData(ByteString value) {
            Objects.requireNonNull(value);
            fallbackPDFData_ = value;
        }

        private void clearFallbackPDFData() {
            fallbackPDFData_ = getDefaultInstance().getFallbackPDFData();
        }

        @Override
        public ByteString getIdentifierBytes() {
            return ByteString.copyFromUtf8(identifier_);
        }

        private void setIdentifier(String value) {
            Objects.requireNonNull(value);
            identifier_ = value;
        }

        private void clearIdentifier() {
            identifier_ = getDefaultInstance().getIdentifier();
        }

        private void setIdentifierBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            identifier_ = value.toStringUtf8();
        }

        @Override
        public int getInlineAttachmentCount() {
            return inlineAttachment_.size();
        }

        @Override
        public Attachment getInlineAttachment(int index) {
            return inlineAttachment_.get(index);
        }

        private void ensureInlineAttachmentIsMutable() {
            Internal.ProtobufList<Attachment> tmp = inlineAttachment_;
            if (!tmp.isModifiable()) {
                inlineAttachment_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setInlineAttachment(int index, Attachment value) {
            Objects.requireNonNull(value);
            ensureInlineAttachmentIsMutable();
            inlineAttachment_.set(index, value);
        }

        private void addInlineAttachment(Attachment value) {
            Objects.requireNonNull(value);
            ensureInlineAttachmentIsMutable();
            inlineAttachment_.add(value);
        }

        private void addAllInlineAttachment(Iterable<? extends Attachment> values) {
            ensureInlineAttachmentIsMutable();
            AbstractMessageLite.addAll(values, inlineAttachment_);
        }

        private void clearInlineAttachment() {
            inlineAttachment_ = emptyProtobufList();
        }

        private void removeInlineAttachment(int index) {
            ensureInlineAttachmentIsMutable();
            inlineAttachment_.remove(index);
        }

        private void setLinkPresentationArchivedMetadata(ByteString value) {
            Objects.requireNonNull(value);
            linkPresentationArchivedMetadata_ = value;
        }

        private void clearLinkPresentationArchivedMetadata() {
            linkPresentationArchivedMetadata_ = getDefaultInstance().getLinkPresentationArchivedMetadata();
        }

        @Override
        public Location getLocation() {
            return location_ == null ? Location.getDefaultInstance() : location_;
        }

        private void setLocation(Location value) {
            Objects.requireNonNull(value);
            location_ = value;
            bitField0_ |= 1;
        }

        private void mergeLocation(Location value) {
            Objects.requireNonNull(value);
            if (location_ != null && location_ != Location.getDefaultInstance()) {
                value = Location.newBuilder(location_).mergeFrom(value).buildPartial();
            }
            location_ = value;
            bitField0_ |= 1;
        }

        private void setMarkupModelData(ByteString value) {
            Objects.requireNonNull(value);
            markupModelData_ = value;
        }

        private void clearMarkupModelData() {
            markupModelData_ = getDefaultInstance().getMarkupModelData();
        }

        @Override
        public Media getMedia() {
            return media_ == null ? Media.getDefaultInstance() : media_;
        }

        private void setMedia(Media value) {
            Objects.requireNonNull(value);
            media_ = value;
            bitField0_ |= 2;
        }

        private void mergeMedia(Media value) {
            Objects.requireNonNull(value);
            if (media_ != null && media_ != Media.getDefaultInstance()) {
                value = Media.newBuilder(media_).mergeFrom(value).buildPartial();
            }
            media_ = value;
            bitField0_ |= 2;
        }

        private void setMergeableData(ByteString value) {
            Objects.requireNonNull(value);
            mergeableData_ = value;
        }

        private void clearMergeableData() {
            mergeableData_ = getDefaultInstance().getMergeableData();
        }

        private void setMergeablePreferredViewSize(ByteString value) {
            Objects.requireNonNull(value);
            mergeablePreferredViewSize_ = value;
        }

        private void clearMergeablePreferredViewSize() {
            mergeablePreferredViewSize_ = getDefaultInstance().getMergeablePreferredViewSize();
        }

        private void setMetadataData(ByteString value) {
            Objects.requireNonNull(value);
            metadataData_ = value;
        }

        private void clearMetadataData() {
            metadataData_ = getDefaultInstance().getMetadataData();
        }

        @Override
        public int getPreviewCount() {
            return preview_.size();
        }

        @Override
        public PreviewImage getPreview(int index) {
            return preview_.get(index);
        }

        private void ensurePreviewIsMutable() {
            Internal.ProtobufList<PreviewImage> tmp = preview_;
            if (!tmp.isModifiable()) {
                preview_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setPreview(int index, PreviewImage value) {
            Objects.requireNonNull(value);
            ensurePreviewIsMutable();
            preview_.set(index, value);
        }

        private void addPreview(PreviewImage value) {
            Objects.requireNonNull(value);
            ensurePreviewIsMutable();
            preview_.add(value);
        }

        private void addAllPreview(Iterable<? extends PreviewImage> values) {
            ensurePreviewIsMutable();
            AbstractMessageLite.addAll(values, preview_);
        }

        private void clearPreview() {
            preview_ = emptyProtobufList();
        }

        private void removePreview(int index) {
            ensurePreviewIsMutable();
            preview_.remove(index);
        }

        @Override
        public ByteString getRemoteFileURLBytes() {
            return ByteString.copyFromUtf8(remoteFileURL_);
        }

        private void setRemoteFileURL(String value) {
            Objects.requireNonNull(value);
            remoteFileURL_ = value;
        }

        private void clearRemoteFileURL() {
            remoteFileURL_ = getDefaultInstance().getRemoteFileURL();
        }

        private void setRemoteFileURLBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            remoteFileURL_ = value.toStringUtf8();
        }

        @Override
        public int getSubAttachmentCount() {
            return subAttachment_.size();
        }

        @Override
        public Attachment getSubAttachment(int index) {
            return subAttachment_.get(index);
        }

        private void ensureSubAttachmentIsMutable() {
            Internal.ProtobufList<Attachment> tmp = subAttachment_;
            if (!tmp.isModifiable()) {
                subAttachment_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setSubAttachment(int index, Attachment value) {
            Objects.requireNonNull(value);
            ensureSubAttachmentIsMutable();
            subAttachment_.set(index, value);
        }

        private void addSubAttachment(Attachment value) {
            Objects.requireNonNull(value);
            ensureSubAttachmentIsMutable();
            subAttachment_.add(value);
        }

        private void addAllSubAttachment(Iterable<? extends Attachment> values) {
            ensureSubAttachmentIsMutable();
            AbstractMessageLite.addAll(values, subAttachment_);
        }

        private void clearSubAttachment() {
            subAttachment_ = emptyProtobufList();
        }

        private void removeSubAttachment(int index) {
            ensureSubAttachmentIsMutable();
            subAttachment_.remove(index);
        }

        @Override
        public ByteString getSummaryBytes() {
            return ByteString.copyFromUtf8(summary_);
        }

        private void setSummary(String value) {
            Objects.requireNonNull(value);
            summary_ = value;
        }

        private void clearSummary() {
            summary_ = getDefaultInstance().getSummary();
        }

        private void setSummaryBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            summary_ = value.toStringUtf8();
        }

        private void setSynapseData(ByteString value) {
            Objects.requireNonNull(value);
            synapseData_ = value;
        }

        private void clearSynapseData() {
            synapseData_ = getDefaultInstance().getSynapseData();
        }

        private void setSystemPaperBundle(ByteString value) {
            Objects.requireNonNull(value);
            systemPaperBundle_ = value;
        }

        private void clearSystemPaperBundle() {
            systemPaperBundle_ = getDefaultInstance().getSystemPaperBundle();
        }

        @Override
        public ByteString getTitleBytes() {
            return ByteString.copyFromUtf8(title_);
        }

        private void setTitle(String value) {
            Objects.requireNonNull(value);
            title_ = value;
        }

        private void clearTitle() {
            title_ = getDefaultInstance().getTitle();
        }

        private void setTitleBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            title_ = value.toStringUtf8();
        }

        @Override
        public ByteString getTypeUTIBytes() {
            return ByteString.copyFromUtf8(typeUTI_);
        }

        private void setTypeUTI(String value) {
            Objects.requireNonNull(value);
            typeUTI_ = value;
        }

        private void clearTypeUTI() {
            typeUTI_ = getDefaultInstance().getTypeUTI();
        }

        private void setTypeUTIBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            typeUTI_ = value.toStringUtf8();
        }

        @Override
        public ByteString getUrlStringBytes() {
            return ByteString.copyFromUtf8(urlString_);
        }

        private void setUrlString(String value) {
            Objects.requireNonNull(value);
            urlString_ = value;
        }

        private void clearUrlString() {
            urlString_ = getDefaultInstance().getUrlString();
        }

        private void setUrlStringBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            urlString_ = value.toStringUtf8();
        }

        @Override
        public ByteString getUserTitleBytes() {
            return ByteString.copyFromUtf8(userTitle_);
        }

        private void setUserTitle(String value) {
            Objects.requireNonNull(value);
            userTitle_ = value;
        }

        private void clearUserTitle() {
            userTitle_ = getDefaultInstance().getUserTitle();
        }

        private void setUserTitleBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            userTitle_ = value.toStringUtf8();
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(Attachment.class, DEFAULT_INSTANCE);
        }

        private static volatile Parser<Attachment> PARSER;

        private Attachment() {
            fallbackImageData_ = ByteString.EMPTY;
            fallbackPDFData_ = ByteString.EMPTY;
            identifier_ = "";
            inlineAttachment_ = emptyProtobufList();
            linkPresentationArchivedMetadata_ = ByteString.EMPTY;
            markupModelData_ = ByteString.EMPTY;
            mergeableData_ = ByteString.EMPTY;
            mergeablePreferredViewSize_ = ByteString.EMPTY;
            metadataData_ = ByteString.EMPTY;
            preview_ = emptyProtobufList();
            remoteFileURL_ = "";
            subAttachment_ = emptyProtobufList();
            summary_ = "";
            synapseData_ = ByteString.EMPTY;
            systemPaperBundle_ = ByteString.EMPTY;
            title_ = "";
            typeUTI_ = "";
            urlString_ = "";
            userTitle_ = "";
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Parser<Attachment> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Attachment();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    // Field numbers follow the order of the fields above, from 1.
                    return newMessageInfo(DEFAULT_INSTANCE, "\0\51\0\1\1\51\51\0\3\0"
                        + "\1\7\2\0\3\0\4\0\5\0\6\0\7\0\10\0\11\0\12\0\13\n\14\n\15\2\16\u0208\17\4\20\33\21\n\22\u1009\0\23\n\24\u1009\1\25\n\26\n\27\n\30\2\31\0\32\4\33\1\34\1\35\33\36\0\37\u0208\40\1\41\1\42\33\43\u0208\44\n\45\n\46\u0208\47\u0208\50\u0208\51\u0208",
                        new Object[]{"bitField0_", "checkedForLocation_", "croppingQuadBottomLeftX_", "croppingQuadBottomLeftY_",
                        "croppingQuadBottomRightX_", "croppingQuadBottomRightY_", "croppingQuadTopLeftX_", "croppingQuadTopLeftY_",
                        "croppingQuadTopRightX_", "croppingQuadTopRightY_", "duration_", "fallbackImageData_",
                        "fallbackPDFData_", "fileSize_", "identifier_", "imageFilterType_",
                        "inlineAttachment_", Attachment.class, "linkPresentationArchivedMetadata_", "location_",
                        "markupModelData_", "media_", "mergeableData_", "mergeablePreferredViewSize_",
                        "metadataData_", "minimumSupportedNotesVersion_", "modificationDate_", "orientation_",
                        "originX_", "originY_", "preview_", PreviewImage.class,
                        "previewUpdateDate_", "remoteFileURL_", "sizeHeight_", "sizeWidth_",
                        "subAttachment_", Attachment.class, "summary_", "synapseData_",
                        "systemPaperBundle_", "title_", "typeUTI_", "urlString_",
                        "userTitle_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Attachment> parser = PARSER;
                    if (parser == null) {
                        synchronized (Attachment.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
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
    }

    /**
     * Read-only view shared by Attachment and its Builder, so code that only reads fields can
     * accept either one.
     */
    public interface AttachmentOrBuilder extends MessageLiteOrBuilder {
        boolean getCheckedForLocation();

        double getCroppingQuadBottomLeftX();

        double getCroppingQuadBottomLeftY();

        double getCroppingQuadBottomRightX();

        double getCroppingQuadBottomRightY();

        double getCroppingQuadTopLeftX();

        double getCroppingQuadTopLeftY();

        double getCroppingQuadTopRightX();

        double getCroppingQuadTopRightY();

        @Override
        MessageLite getDefaultInstanceForType();

        double getDuration();

        ByteString getFallbackImageData();

        ByteString getFallbackPDFData();

        long getFileSize();

        String getIdentifier();

        ByteString getIdentifierBytes();

        int getImageFilterType();

        Attachment getInlineAttachment(int index);

        int getInlineAttachmentCount();

        List<Attachment> getInlineAttachmentList();

        ByteString getLinkPresentationArchivedMetadata();

        Location getLocation();

        ByteString getMarkupModelData();

        Media getMedia();

        ByteString getMergeableData();

        ByteString getMergeablePreferredViewSize();

        ByteString getMetadataData();

        long getMinimumSupportedNotesVersion();

        double getModificationDate();

        int getOrientation();

        float getOriginX();

        float getOriginY();

        PreviewImage getPreview(int index);

        int getPreviewCount();

        List<PreviewImage> getPreviewList();

        double getPreviewUpdateDate();

        String getRemoteFileURL();

        ByteString getRemoteFileURLBytes();

        float getSizeHeight();

        float getSizeWidth();

        Attachment getSubAttachment(int index);

        int getSubAttachmentCount();

        List<Attachment> getSubAttachmentList();

        String getSummary();

        ByteString getSummaryBytes();

        ByteString getSynapseData();

        ByteString getSystemPaperBundle();

        String getTitle();

        ByteString getTitleBytes();

        String getTypeUTI();

        ByteString getTypeUTIBytes();

        String getUrlString();

        ByteString getUrlStringBytes();

        String getUserTitle();

        ByteString getUserTitleBytes();

        boolean hasLocation();

        boolean hasMedia();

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

}
