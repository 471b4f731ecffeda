package detect;

import java.util.List;

import com.google.zxing.common.BitMatrix;

/**
 * Holds the searched matrix and the candidates found in it.
 *
 */
public final class DetectionResult {

  /**
   * Each element of points is an 8-slot array from the pattern pair search, in the coordinates of
   * bits.
   */
  private final BitMatrix bits;
  private final List points;

  public DetectionResult(BitMatrix bits, List points) {
      this.bits = bits;
      this.points = points;
  }

  public BitMatrix getBits() {
    return bits;
  }

  public List getPoints() {
    return points;
  }

}
