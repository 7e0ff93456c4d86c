package com.hihonor.android.clone.icloudclone.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Protobuf-lite message classes for text info.
 */
public final class TextInfo {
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

    /**
     * VectorTimestamp
     */
    public static final class VectorTimestamp extends
            GeneratedMessageLite<VectorTimestamp, VectorTimestamp.Builder>
                implements VectorTimestampOrBuilder {
        private static volatile Parser<VectorTimestamp> PARSER;
        private static final VectorTimestamp DEFAULT_INSTANCE = new VectorTimestamp();
        private Internal.ProtobufList<Clock> clock_ = GeneratedMessageLite.emptyProtobufList();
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

        public interface ReplicaClockOrBuilder extends
                com.google.protobuf.MessageLiteOrBuilder {

            /**
             * int32 clock = 1;
             * @return The clock.
             */
            int getClock();

            @Override
            MessageLite getDefaultInstanceForType();

            /**
             * int32 subclock = 2;
             * @return The subclock.
             */
            int getSubclock();

            @Override
            boolean isInitialized();
        }
    }

    public interface VectorTimestampOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * repeated .VectorTimestamp.Clock clock;
         */
        List<VectorTimestamp.Clock> getClockList();
        /**
         * repeated .VectorTimestamp.Clock clock;
         */
        VectorTimestamp.Clock getClock(int index);
        /**
         * repeated .VectorTimestamp.Clock clock;
         */
        int getClockCount();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }
}
