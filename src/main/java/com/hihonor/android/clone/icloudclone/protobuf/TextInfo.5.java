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
    }

    public interface AttributeRunOrBuilder extends MessageLiteOrBuilder {
        AttachmentInfo getAttachmentInfo();

        Color getColor();

        @Override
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

        @Override
        boolean isInitialized();
    }
}
