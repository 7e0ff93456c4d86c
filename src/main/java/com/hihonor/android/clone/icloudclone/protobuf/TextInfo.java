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

}
