package com.hihonor.android.clone.icloudclone.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import java.util.Collections;
import java.util.List;

/**
 * Groups the generated message types and their views as nested classes.
 */
public final class TextInfo {

    /**
     * Message for one attachment. Its inline-attachment and sub-attachment lists hold further
     * Attachment messages, so the structure can nest to any depth.
     */
    public static final class Attachment
        extends GeneratedMessageLite<Attachment, Attachment.Builder>
        implements AttachmentOrBuilder {
        /**
         * Shared template for Attachment that builders start from. Builders copy it before any
         * change, so it stays the same however many messages are built.
         */
        private static final Attachment DEFAULT_INSTANCE = new Attachment();

        /**
         * Mutable builder for Attachment. It holds one working instance and copies it before each
         * change, so built messages stay fixed.
         */
        public static final class Builder
            extends GeneratedMessageLite.Builder<Attachment, Builder>
            implements AttachmentOrBuilder {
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
}
