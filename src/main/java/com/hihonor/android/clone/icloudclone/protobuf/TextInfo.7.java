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

public final class TextInfo {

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

    public static final class TopTextSubString extends GeneratedMessageLite<TopTextSubString, Builder> implements TopTextSubStringOrBuilder {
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

    public static final class Location extends GeneratedMessageLite<Location, Builder> implements LocationOrBuilder {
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
}
