/*
 * Immutable triple of two ZXing RSS data characters and a finder pattern, with value equality over
 * all three. A block is single when its secondary part is null. BlockBitEncoder reads the parts in
 * order to build its bit array.
 */
package app.bitstream;

import java.util.Objects;

public final class EncodedBlock {
    public final com.google.zxing.oned.rss.DataCharacter primaryPart;
    public final com.google.zxing.oned.rss.DataCharacter secondaryPart;
    public final com.google.zxing.oned.rss.FinderPattern summary;

    public EncodedBlock(com.google.zxing.oned.rss.DataCharacter primaryPart, com.google.zxing.oned.rss.DataCharacter secondaryPart, com.google.zxing.oned.rss.FinderPattern summary) {
        this.primaryPart = primaryPart;
        this.secondaryPart = secondaryPart;
        this.summary = summary;
    }

    public com.google.zxing.oned.rss.FinderPattern getSummary() {
        return this.summary;
    }

    public com.google.zxing.oned.rss.DataCharacter getPrimaryPart() {
        return this.primaryPart;
    }

    public com.google.zxing.oned.rss.DataCharacter getSecondaryPart() {
        return this.secondaryPart;
    }

    /**
     * When this is true for a block after the first, BlockBitEncoder writes only its primary
     * part's twelve bits.
     */
    public boolean isSingle() {
        return this.secondaryPart == null;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EncodedBlock)) {
            return false;
        }
        EncodedBlock encodedBlock = (EncodedBlock) other;
        // Null parts are allowed and compare equal only to null. hashCode XORs the same three
        // hashes, so it agrees with equals.
        return Objects.equals(this.primaryPart, encodedBlock.primaryPart)
            && Objects.equals(this.secondaryPart, encodedBlock.secondaryPart)
            && Objects.equals(this.summary, encodedBlock.summary);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.primaryPart)
            ^ Objects.hashCode(this.secondaryPart)
            ^ Objects.hashCode(this.summary);
    }

    public String toString() {
        // A null summary prints as null instead of calling getValue.
        return "[ " + this.primaryPart + " , " + this.secondaryPart + " : "
            + (this.summary == null ? "null" : Integer.valueOf(this.summary.getValue())) + " ]";
    }
}
