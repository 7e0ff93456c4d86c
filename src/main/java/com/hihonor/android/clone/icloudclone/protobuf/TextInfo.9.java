package com.hihonor.android.clone.icloudclone.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Outer holder for the message types; it has no state of its own.
 */
public final class TextInfo {
    /**
     * Read-only view shared by a message and its builder. It declares getters only, and changes go
     * through a builder.
     */
    public interface PreviewImageOrBuilder extends MessageLiteOrBuilder {
        int getAppearanceType();

        boolean getScaleWhenDrawing();

        float getScale();

        int getVersion();

        long getMinimumSupportedNotesVersion();

        ByteString getData();

        ByteString getMetadata();

        boolean getVersionOutOfDate();

        @Override // com.google.protobuf.MessageLiteOrBuilder
        boolean isInitialized();

        @Override // com.google.protobuf.MessageLiteOrBuilder
        MessageLite getDefaultInstanceForType();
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
    }
}
