/*
 * Turns a bit array into text by walking it from an offset in three modes (numeric, alphanumeric
 * and byte), with the current mode held in the shared cursor. decodeSegments repeatedly calls
 * decodeSegment, which clears the shared buffer, seeds it with any digit carried from the previous
 * segment, and lets decodeNextSegment dispatch to the run decoder for the current mode. Each run
 * decoder first checks with a canRead predicate that a whole symbol fits and is valid, then reads
 * it, and stops the segment when it meets a separator. When no symbol fits, it looks for a latch
 * pattern that switches mode. The mode is never reset between segments, so each segment starts in
 * whatever mode the previous one ended in.
 */
package app.barcode.decode;

/**
 * Decodes a bit stream made of numeric, alphanumeric and byte-mode blocks into text.
 */
public final class BitStreamDecoder {

    /**
     * Holds both the read position and the current mode; decodeSegment resets only the position.
     */
    public final BitCursor cursor = new BitCursor();
    public final l3.BitArray source;
    /**
     * Collects the characters of the segment being decoded; every run decoder appends to it, and
     * decodeSegment clears it first.
     */
    public final StringBuilder buffer = new StringBuilder();

    public BitStreamDecoder(l3.BitArray array) {
        source = array;
    }

    /**
     * Reads n bits most-significant first, so bits 1,0,1 at pos with n = 3 give 0b101 = 5; n must
     * stay below 32 to fit an int.
     */
    public static int extractBits(l3.BitArray bits, int pos, int n) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            if (bits.get(pos + i)) {
                value |= 1 << (n - i - 1);
            }
        }
        return value;
    }

    /**
     * Appends each segment's converted text to result and returns all of result's content,
     * including anything it held before the call; segments whose conversion is null add nothing.
     */
    public String decodeSegments(StringBuilder result, int offset) throws c3.NotFoundException, c3.FormatException {
        String carry = null;

        while (true) {
            DecodedChunk chunk = decodeSegment(offset, carry);
            String converted = TextConverter.convert(chunk.getText());
            if (converted != null) {
                result.append(converted);
            }
            // A digit left unpaired at the end of one numeric block is passed as text into the
            // next segment's buffer, so it becomes that segment's first character.
            carry = chunk.hasRemainingValue() ? String.valueOf(chunk.getRemainingValue()) : null;

            // The loop ends only when a segment makes no progress, so the final call always reads
            // nothing new from offset.
            if (offset == chunk.getNewPosition()) {
                break;
            }
            offset = chunk.getNewPosition();
        }

        return result.toString();
    }

    /**
     * The returned chunk's position is where the cursor stopped, which decodeSegments uses as the
     * next offset.
     */
    public DecodedChunk decodeSegment(int offset, String carry) throws c3.FormatException {
        buffer.setLength(0);
        if (carry != null) {
            buffer.append(carry);
        }

        cursor.setPosition(offset);
        DecodedChunk next = decodeNextSegment();

        // decodeNextSegment can return null, so the check guards the carry lookup; a remaining
        // value is forwarded only from a finished numeric block.
        if (next != null && next.hasRemainingValue()) {
            return new DecodedChunk(cursor.getPosition(), buffer.toString(), next.getRemainingValue());
        }

        return new DecodedChunk(cursor.getPosition(), buffer.toString());
    }

    /**
     * Tries a 5-bit code first: 15 gives '$', and 5..14 map to '0'..'9' (5 + 43 = 48 = '0');
     * anything else is re-read as a 6-bit code.
     */
    public final AlphaChar readAlphanumericChar(int pos) {
        int value = readBits(pos, 5);
        if (value == 15) {
            return new AlphaChar(pos + 5, '$');
        }
        if (value >= 5 && value < 15) {
            return new AlphaChar(pos + 5, (char) (value + 43));
        }

        value = readBits(pos, 6);
        // 6-bit codes 32..57 map to 'A'..'Z' (32 + 33 = 65 = 'A').
        if (value >= 32 && value < 58) {
            return new AlphaChar(pos + 6, (char) (value + 33));
        }

        int out;
        // Only 58..62 remain valid; any other 6-bit value throws IllegalStateException rather than
        // FormatException, so callers must check canReadAlphanumeric first.
        switch (value) {
            case 58:
                out = 42;
                break;
            case 59:
                out = 44;
                break;
            case 60:
                out = 45;
                break;
            case 61:
                out = 46;
                break;
            case 62:
                out = 47;
                break;
            default:
                throw new IllegalStateException("Decoding invalid alphanumeric value: " + value);
        }
        return new AlphaChar(pos + 6, (char) out);
    }

    /**
     * Uses three code widths in turn, 5, 7 and then 8 bits, and the returned position advances by
     * the width that matched.
     */
    public final AlphaChar readByteChar(int pos) throws c3.FormatException {
        int value = readBits(pos, 5);
        if (value == 15) {
            return new AlphaChar(pos + 5, '$');
        }
        if (value >= 5 && value < 15) {
            return new AlphaChar(pos + 5, (char) (value + 43));
        }

        value = readBits(pos, 7);
        // 7-bit codes 64..89 map to 'A'..'Z' (64 + 1 = 65) and 90..115 to 'a'..'z' (90 + 7 = 97).
        if (value >= 64 && value < 90) {
            return new AlphaChar(pos + 7, (char) (value + 1));
        }
        if (value >= 90 && value < 116) {
            return new AlphaChar(pos + 7, (char) (value + 7));
        }

        // Only 8-bit codes 232..252 are mapped to punctuation and space; any other value raises a
        // FormatException.
        value = readBits(pos, 8);
        int out;
        switch (value) {
            case 232:
                out = 33;
                break;
            case 233:
                out = 34;
                break;
            case 234:
                out = 37;
                break;
            case 235:
                out = 38;
                break;
            case 236:
                out = 39;
                break;
            case 237:
                out = 40;
                break;
            case 238:
                out = 41;
                break;
            case 239:
                out = 42;
                break;
            case 240:
                out = 43;
                break;
            case 241:
                out = 44;
                break;
            case 242:
                out = 45;
                break;
            case 243:
                out = 46;
                break;
            case 244:
                out = 47;
                break;
            case 245:
                out = 58;
                break;
            case 246:
                out = 59;
                break;
            case 247:
                out = 60;
                break;
            case 248:
                out = 61;
                break;
            case 249:
                out = 62;
                break;
            case 250:
                out = 63;
                break;
            case 251:
                out = 95;
                break;
            case 252:
                out = 32;
                break;
            default:
                throw c3.FormatException.getFormatInstance();
        }
        return new AlphaChar(pos + 8, (char) out);
    }

    /**
     * Returns two digit slots in which 10 is the out-of-range value that fills a slot with no
     * digit. With fewer than 7 bits left, only 4 are read and the position jumps to the end: 0
     * gives two empty slots, and v gives digit v - 1 followed by an empty slot.
     */
    public final NumericBlock readNumericBlock(int pos) throws c3.FormatException {
        if (pos + 7 > source.getSize()) {
            int value = readBits(pos, 4);
            if (value == 0) {
                return new NumericBlock(source.getSize(), 10, 10);
            }
            return new NumericBlock(source.getSize(), value - 1, 10);
        }
        // A full block is 7 bits minus 8, split base 11: raw 20 gives 12, so the digits are 12 /
        // 11 = 1 and 12 % 11 = 1.
        int val = readBits(pos, 7) - 8;
        return new NumericBlock(pos + 7, val / 11, val % 11);
    }

    public int readBits(int pos, int n) {
        return extractBits(source, pos, n);
    }

    /**
     * Matches three zero bits and needs all three inside the array.
     */
    public final boolean isTerminator(int pos) {
        if (pos + 3 > source.getSize()) {
            return false;
        }
        for (int i = pos; i < pos + 3; i++) {
            if (source.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches the pattern 00100, but bits past the end are not checked; with only "00" left at pos
     * it still returns true.
     */
    public final boolean isByteLatch(int pos) {
        if (pos + 1 > source.getSize()) {
            return false;
        }
        for (int i = 0; i < 5 && i + pos < source.getSize(); i++) {
            if (i == 2) {
                if (!source.get(pos + 2)) {
                    return false;
                }
            } else if (source.get(pos + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches up to four zero bits, cut short at the end of the array, and needs at least one bit.
     */
    public final boolean isEndPadding(int pos) {
        if (pos + 1 > source.getSize()) {
            return false;
        }
        for (int i = 0; i < 4 && i + pos < source.getSize(); i++) {
            if (source.get(pos + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts exactly the 5-bit and 6-bit codes that readAlphanumericChar maps without throwing,
     * provided their bits are present.
     */
    public final boolean canReadAlphanumeric(int pos) {
        if (pos + 5 > source.getSize()) {
            return false;
        }
        int five = readBits(pos, 5);
        if (five >= 5 && five < 16) {
            return true;
        }
        if (pos + 6 > source.getSize()) {
            return false;
        }
        int six = readBits(pos, 6);
        return six >= 16 && six < 63;
    }

    /**
     * Mirrors the three tiers of readByteChar, checking at each width that enough bits remain
     * before reading.
     */
    public final boolean canReadByte(int pos) {
        if (pos + 5 > source.getSize()) {
            return false;
        }
        int five = readBits(pos, 5);
        if (five >= 5 && five < 16) {
            return true;
        }
        if (pos + 7 > source.getSize()) {
            return false;
        }
        int seven = readBits(pos, 7);
        if (seven >= 64 && seven < 116) {
            return true;
        }
        if (pos + 8 > source.getSize()) {
            return false;
        }
        int eight = readBits(pos, 8);
        return eight >= 232 && eight < 253;
    }

    /**
     * With 7 or more bits left, accepts a block unless its first four bits are all zero. With
     * fewer, it accepts any tail of at least 4 bits, which readNumericBlock then reads as the
     * short form.
     */
    public final boolean canReadNumeric(int pos) {
        int i;
        if (pos + 7 > source.getSize()) {
            return pos + 4 <= source.getSize();
        }
        for (i = pos; i < pos + 3; i++) {
            if (source.get(i)) {
                return true;
            }
        }
        return source.get(pos + 3);
    }

    /**
     * Runs may switch the cursor's mode, so each pass re-reads the mode before choosing a decoder.
     */
    public final DecodedChunk decodeNextSegment() throws c3.FormatException {
        boolean end;
        int last;
        SegmentResult result;
        // Keep decoding runs while the position moves and no run has finished.
        do {
            last = cursor.getPosition();
            if (cursor.isAlphanumericMode()) {
                result = decodeAlphanumericRun();
                end = result.isFinished();
            } else if (cursor.isByteMode()) {
                result = decodeByteRun();
                end = result.isFinished();
            } else {
                result = decodeNumericRun();
                end = result.isFinished();
            }
        } while ((last != cursor.getPosition() || end) && !end);

        // If the loop stopped because a run neither moved nor finished, this returns that
        // unfinished result's chunk rather than a finished one.
        return result.getChunk();
    }

    /**
     * A separator ends the segment and is not added to the buffer; its chunk's position is just
     * past it.
     */
    public final SegmentResult decodeAlphanumericRun() {
        while (canReadAlphanumeric(cursor.getPosition())) {
            AlphaChar c = readAlphanumericChar(cursor.getPosition());
            cursor.setPosition(c.getNewPosition());
            if (c.isSeparator()) {
                return new SegmentResult(new DecodedChunk(cursor.getPosition(), buffer.toString()), true);
            }
            buffer.append(c.getValue());
        }

        // Three zero bits switch to numeric mode. Otherwise a 00100 latch switches to byte mode,
        // skipping 5 bits or clamping to the array end when fewer remain.
        if (isTerminator(cursor.getPosition())) {
            cursor.advance(3);
            cursor.setNumericMode();
        } else if (isByteLatch(cursor.getPosition())) {
            if (cursor.getPosition() + 5 < source.getSize()) {
                cursor.advance(5);
            } else {
                cursor.setPosition(source.getSize());
            }
            cursor.setByteMode();
        }
        return new SegmentResult(false);
    }

    /**
     * Same shape as the alphanumeric run, but reads through readByteChar, which can throw
     * FormatException on an unmapped 8-bit code.
     */
    public final SegmentResult decodeByteRun() throws c3.FormatException {
        while (canReadByte(cursor.getPosition())) {
            AlphaChar c = readByteChar(cursor.getPosition());
            cursor.setPosition(c.getNewPosition());
            if (c.isSeparator()) {
                return new SegmentResult(new DecodedChunk(cursor.getPosition(), buffer.toString()), true);
            }
            buffer.append(c.getValue());
        }

        if (isTerminator(cursor.getPosition())) {
            cursor.advance(3);
            cursor.setNumericMode();
        } else if (isByteLatch(cursor.getPosition())) {
            if (cursor.getPosition() + 5 < source.getSize()) {
                cursor.advance(5);
            } else {
                cursor.setPosition(source.getSize());
            }
            cursor.setAlphanumericMode();
        }
        return new SegmentResult(false);
    }

    /**
     * Appends each block's digits as decimal text and ends the segment at the first empty slot.
     */
    public final SegmentResult decodeNumericRun() throws c3.FormatException {
        while (canReadNumeric(cursor.getPosition())) {
            NumericBlock block = readNumericBlock(cursor.getPosition());
            cursor.setPosition(block.getNewPosition());
            // If the first slot is empty, nothing is appended, and a real second digit is carried
            // into the next segment instead.
            if (block.isFirstSeparator()) {
                return new SegmentResult(
                        block.isSecondSeparator()
                                ? new DecodedChunk(cursor.getPosition(), buffer.toString())
                                : new DecodedChunk(cursor.getPosition(), buffer.toString(), block.getSecondDigit()),
                        true);
            }
            buffer.append(block.getFirstDigit());
            if (block.isSecondSeparator()) {
                return new SegmentResult(new DecodedChunk(cursor.getPosition(), buffer.toString()), true);
            }
            buffer.append(block.getSecondDigit());
        }

        // Four zero bits after the numeric run move to alphanumeric mode and skip those bits.
        if (isEndPadding(cursor.getPosition())) {
            cursor.setAlphanumericMode();
            cursor.advance(4);
        }
        return new SegmentResult(false);
    }
}
