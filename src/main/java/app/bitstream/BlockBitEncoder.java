/*
 * Packs a list of EncodedBlock values into a ZXing BitArray, twelve bits per part, most
 * significant bit first. The first block contributes only its secondary part. Each later block
 * contributes its primary part and, when present, its secondary part.
 */
package app.bitstream;

import java.util.List;

public final class BlockBitEncoder {
    public static com.google.zxing.common.BitArray encode(List<EncodedBlock> list) {
        int partCount = list.size() * 2;
        // The first block's primary part is never written, so one part is dropped, and a second
        // one when the last block has no secondary part. Example: three blocks with the last one
        // single give 6 parts, 4 written, 48 bits.
        int size = list.get(list.size() - 1).getSecondaryPart() == null ? partCount - 2 : partCount - 1;
        // Every part is written as 12 bits, most significant bit first.
        com.google.zxing.common.BitArray bitBuffer = new com.google.zxing.common.BitArray(size * 12);
        int position = 0;
        // The list must be non-empty, and its first block must have a secondary part.
        int firstValue = list.get(0).getSecondaryPart().getValue();
        for (int bit = 11; bit >= 0; bit--) {
            if ((firstValue & (1 << bit)) != 0) {
                bitBuffer.set(position);
            }
            position++;
        }
        for (int index = 1; index < list.size(); index++) {
            EncodedBlock encodedBlock = list.get(index);
            int primaryValue = encodedBlock.getPrimaryPart().getValue();
            for (int bit = 11; bit >= 0; bit--) {
                if ((primaryValue & (1 << bit)) != 0) {
                    bitBuffer.set(position);
                }
                position++;
            }
            if (encodedBlock.getSecondaryPart() != null) {
                int secondaryValue = encodedBlock.getSecondaryPart().getValue();
                for (int bit = 11; bit >= 0; bit--) {
                    if ((secondaryValue & (1 << bit)) != 0) {
                        bitBuffer.set(position);
                    }
                    position++;
                }
            }
        }
        return bitBuffer;
    }
}
