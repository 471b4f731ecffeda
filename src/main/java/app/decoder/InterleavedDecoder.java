/*
 * Error-corrects a symbol's codewords read from a BitMatrix and passes the data codewords to
 * DecodedBitStreamParser. The first 20 codewords form one Reed-Solomon block over the 64-element
 * MaxiCode field, the mode sits in the low four bits of codeword 0, and the remaining codewords
 * are corrected as two interleaved halves.
 */
package app.decoder;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import java.util.Map;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

public final class InterleavedDecoder {
    private final ReedSolomonDecoder decoder;

    public InterleavedDecoder() {
        this.decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
    }

    /**
     * Corrects dataTokens + ecTokens codewords from blockOffset in place: interleave 0 takes all
     * of them, 1 only even positions, 2 only odd ones, so a half block uses half the
     * error-correction count, and only data positions are written back.
     */
    private void correctBlock(byte[] data, int blockOffset,
                              int dataTokens, int ecTokens, int interleave) throws ChecksumException {
        int total = dataTokens + ecTokens;
        int interleaveDiv = interleave == 0 ? 1 : 2;
        int[] block = new int[total / interleaveDiv];
        for (int i = 0; i < total; i++) {
            if (interleave == 0 || i % 2 == (interleave - 1)) {
                block[i / interleaveDiv] = data[i + blockOffset] & 0xFF;
            }
        }

        try {
            decoder.decode(block, ecTokens / interleaveDiv);
        } catch (ReedSolomonException e) {
            throw ChecksumException.getChecksumInstance();
        }

        for (int i = 0; i < dataTokens; i++) {
            if (interleave == 0 || i % 2 == (interleave - 1)) {
                data[i + blockOffset] = (byte) block[i / interleaveDiv];
            }
        }
    }

    public DecoderResult decode(BitMatrix bits, Map<?, ?> hints) throws ChecksumException, FormatException {
        BitMatrixParser parsedFormatInfo = new BitMatrixParser(bits);

        byte[] dataWords = parsedFormatInfo.readCodewords();

        // Codewords 0-19, 10 data plus 10 error correction; corrected first because the mode is
        // read from it.
        correctBlock(dataWords, 0, 10, 10, 0);

        int mode = dataWords[0] & 0x0F;

        byte[] rsDataWords;
        switch (mode) {
            case 2:
            case 3:
            case 4:
                // 84 + 40 = 124 codewords from offset 20 split into two halves of 62, each with 20
                // error-correction codewords, leaving 10 + 84 = 94 data bytes.
                correctBlock(dataWords, 20, 84, 40, 1);
                correctBlock(dataWords, 20, 84, 40, 2);
                rsDataWords = new byte[94];
                break;
            case 5:
                correctBlock(dataWords, 20, 68, 56, 1);
                correctBlock(dataWords, 20, 68, 56, 2);
                rsDataWords = new byte[78];
                break;
            default:
                throw FormatException.getFormatInstance();
        }

        System.arraycopy(dataWords, 0, rsDataWords, 0, 10);
        System.arraycopy(dataWords, 20, rsDataWords, 10, rsDataWords.length - 10);

        return DecodedBitStreamParser.decode(rsDataWords, mode);
    }
}
