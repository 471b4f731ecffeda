package detect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.zxing.common.BitMatrix;

/**
 * Finds pairs of start and stop patterns in a pixel matrix.
 */
public abstract class LinePatternDetector {

  /**
   * Relative run widths, with slot 0 matched against set pixels and the values alternating after
   * that; they sum to 17 units.
   */
  private static final int[] START_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};
  /**
   * Nine runs summing to 18 units.
   */
  private static final int[] STOP_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};
  /**
   * The pattern search returns top start, top end, bottom start and bottom end. The start pattern
   * fills slots 0, 4, 1, 5 and the stop pattern fills 6, 2, 7, 3, so slots 0 to 3 hold the outer
   * edges and 4 to 7 the inner ones.
   */
  private static final int[] LEFT_ORDER = new int[]{0, 4, 1, 5};
  private static final int[] RIGHT_ORDER = new int[]{6, 2, 7, 3};
  /**
   * Rows skipped between tries when looking for the first matching row. The search then walks back
   * up one row at a time.
   */
  private static final int ROW_STEP = 5;

  /**
   * Detects the pattern pairs in the image.
   *
   * @param image      The image to search.
   * @param hints      Not used.
   * @param multiple   True to keep searching for further candidates after the first one.
   * @return the searched matrix together with the found candidates
   */
  public static DetectionResult detect(BinaryBitmap image, Map hints, boolean multiple) throws NotFoundException {
    BitMatrix bits =   image.getBlackMatrix();
    List barcodeCoordinates =   collectCandidates(multiple, bits);
    // The rotated matrix is tried only when the first pass finds nothing. The result carries the
    // matrix searched last, so the points are in its coordinates.
    if (barcodeCoordinates.isEmpty()) {
      // Nothing found: search again in a rotated copy of the matrix.
      bits = bits.clone() ;
      bits.rotate180();
      barcodeCoordinates = collectCandidates(multiple, bits);
    }
    return new DetectionResult(bits, barcodeCoordinates);
  }

  private static List collectCandidates(boolean multiple, BitMatrix bits) {
    List barcodeCoordinates = new  ArrayList();
    int row = 0;
    int column = 0;
    boolean foundBarcodeInRow = false;
    while (row < bits.getHeight()) {
      ResultPoint[] vertices = findPatternPair(bits, row, column);
      // Slot 0 comes from the start pattern and slot 3 from the stop pattern, so both null means
      // neither was found from this row and column.
      if (vertices[0] == null && vertices[3] == null) {
        if (!foundBarcodeInRow) {
          // we didn't find any barcode so that's the end of searching
          break;
        }
        // we didn't find a barcode starting at the given column and row. Try again from the first
        // column and slightly below the lowest barcode we found so far.
        foundBarcodeInRow = false;
        column = 0;
        // Restart five rows below the lowest bottom point found so far (slots 1 and 3), so the
        // same candidates are not found again.
        for (ResultPoint[] barcodeCoordinate : (List<ResultPoint[]>) barcodeCoordinates) {
          ResultPoint startBottom = barcodeCoordinate[1];
          if(startBottom != null) {
            row = (int) Math.max(row, startBottom.getY());
          }
          ResultPoint stopBottom = barcodeCoordinate[3];
          if(stopBottom != null) {
            row = Math.max(row, (int) stopBottom.getY());
          }
        }
        row += 5;
        continue; 
      }
      barcodeCoordinates.add(vertices);
      foundBarcodeInRow = true;
      // Without multiple, the first candidate ends the search.
      if (!multiple) {
        break;
      }
      // if we didn't find a right row indicator column, then continue the search for the next barcode after the
      // start pattern of the barcode just found.
      if (vertices[2] != null) {
        column = (int) vertices[2].getX();
        row = (int) vertices[2].getY();
      } else {
        column = (int) vertices[4].getX();
        row = (int) vertices[4].getY();
      }
    }
    return barcodeCoordinates;
  }


  /**
   * Measures how far the read run widths are from a pattern.
   *
   * @param counters widths of the runs just read
   * @param pattern expected relative widths of the runs
   * @param widthMultiple largest allowed deviation of a single run, in scaled pattern units
   * @return the average deviation per pixel, or {@code Float.POSITIVE_INFINITY} if the runs don't match
   */
  private static float patternVariance(int[] counters, int[] pattern, float widthMultiple) {
    int numModules = counters.length;
    float maxIndividualVariance = widthMultiple;
    int width = 0;
    int patternLength = 0;

    // Only the first counters.length entries of pattern are read, so pattern must be at least that
    // long.
    for (int i = 0; i < numModules; i++) {
      width += counters[i];
      patternLength += pattern[i];
    }
    // If we can't even match one module per pattern unit, force a no-match with 'unlimited' error.
    if (width < patternLength) {
      return Float.POSITIVE_INFINITY;
    }
    // Scale the pattern to the measured width.
    float unitBarWidth = (float) width / patternLength;
    maxIndividualVariance *= unitBarWidth;

    float totalVariance = 0.0f;
    for (int x = 0; x < numModules; x++) {
      float count = counters[x];
      float expectedCount = unitBarWidth * (float) pattern[x];
      if(count > expectedCount) {
        count = count - expectedCount;
      } else{
        count = expectedCount - count;
      }
      if (count >  maxIndividualVariance) {
        return Float.POSITIVE_INFINITY;
      }
      totalVariance += count;
    }
    // Sum of deviations over the total width; matchPattern accepts results below 0.42.
    return totalVariance / width;
  }

  /**
   * Finds the first row at or below the given row that contains the pattern, moves up while the
   * pattern is still found and then follows it downwards.
   *
   * @param matrix pixel matrix to search
   * @param height number of rows of the matrix
   * @param width number of columns of the matrix
   * @param minCodeRow first row to search
   * @param startRange column where the search in each row starts
   * @param pattern expected relative run widths
   * @return top start, top end, bottom start and bottom end points of the pattern; all null if the
   *     pattern spans fewer than 10 rows
   */
  private static ResultPoint[] findPatternPoints(BitMatrix matrix,
                                                          int height,
                                                          int width,
                                                          int minCodeRow,
                                                          int startRange,
                                                          int[] pattern) {
    ResultPoint[] points = new ResultPoint[4];
    boolean found = false;
    int[] counters = new int[pattern.length];

    int row = minCodeRow;
    for (; row < height; row += ROW_STEP) {
      int[] loc = matchPattern(matrix, startRange, row, width, false, pattern, counters);
      if (loc != null) {
        // Move up while the previous row still matches, so the top edge is found even though rows
        // were skipped.
        while (row > 0) {
          row--;
          int[] previousRowLoc = matchPattern(matrix, startRange, row, width, false, pattern, counters);
          if (previousRowLoc != null) {
             loc = previousRowLoc;
          } else {
            // Step back to the last row that matched.
            row++;
            break;
          }
        }
        points[0] = new ResultPoint(loc[0], row);
        points[1] = new ResultPoint(loc[1], row);
        found = true;
        break;
      }
    }
    // If nothing was found, row is at least height here, so stopRow - row is 1 and the points stay
    // null.
    int stopRow = row + 1;
    if (found) {
      int skippedRowCount = 0;
      int[] previousRowLoc = {(int) points[0].getX(), (int) points[1].getX()};
      // Each row is searched from the previous start column and must land within 5 pixels at both
      // ends. Up to 26 misses in a row are tolerated before the trace stops.
      for (; stopRow < height; stopRow++) {
         int[] loc = matchPattern(matrix,   previousRowLoc[0], stopRow, width, false, pattern, counters);
        // the pattern is still found at about the same place
        if (loc != null && Math.abs(previousRowLoc[0] - loc[0]) < 5 && Math.abs(previousRowLoc[1] - loc[1]) < 5) {
          previousRowLoc = loc;
          skippedRowCount = 0;
        } else {
          if (skippedRowCount > 25) {
            break;
          }
          skippedRowCount++;
        }
      }
      // Backing off the misses and the row after them leaves stopRow on the last matching row,
      // whether the loop broke or reached height.
      stopRow -= skippedRowCount + 1;
      points[2] = new ResultPoint(previousRowLoc[0], stopRow);
      points[3] = new ResultPoint(previousRowLoc[1], stopRow);
    }
    // Example: first row 40 and last matching row 48 give 8 < 10, so all four points are cleared.
    if (stopRow - row < 10) {
      Arrays.fill(points,null);
    }
    return points;
  }

  private static ResultPoint[] findPatternPair(BitMatrix matrix, int row, int column) {
    int height =   matrix.getHeight();
    int width =   matrix.getWidth();

    ResultPoint[] result = new ResultPoint[8];

    ResultPoint[] left =   findPatternPoints(matrix, height, width, row, column, START_PATTERN);
     scatterPoints(result, left, LEFT_ORDER);

    // search the stop pattern from the top end of the start pattern
    if (result[4] != null) {
      column = (int) result[4].getX();
      row = (int) result[4].getY();
    }

    // If no start pattern was found, the stop pattern is searched from the caller's row and
    // column.
    ResultPoint[] right =   findPatternPoints(matrix, height, width, row, column, STOP_PATTERN);
     scatterPoints(result, right, RIGHT_ORDER);

    return result;
  }

  private static void scatterPoints(ResultPoint[] result, ResultPoint[] scatteredPoints, int[] scatterOrder) {
    for (int i = 0; i < scatterOrder.length; i++) {
      result[scatterOrder[i]] = scatteredPoints[i];
    }
  }
  /**
   * Searches one row for the pattern. The search starts at the given column after stepping left
   * over at most three set pixels.
   *
   * @param matrix matrix to search in
   * @param x column to start at
   * @param y row to search
   * @param width column where the search ends
   * @param isWhite pixel value that ends the first run; flips at every run
   * @param pattern expected relative run widths
   * @param counters buffer for the run widths
   * @return start and end column of the pattern, or null if it could not be found
   */
  private static int[] matchPattern(BitMatrix matrix, int x, int y, int width, boolean isWhite, int[] pattern, int[] counters) {
    // counters is reused across calls, so it is cleared first.
    Arrays.fill(counters, 0, counters.length, 0);
    int pixelDrift = 0;
    int maxPixelDrift = 3;

    // start at rowOffset X position and search left
    while (matrix.get(x, y) && x > 0) {
      // At most three steps left, and never past column 0.
      if (maxPixelDrift <= pixelDrift) {
        break;
      }
      pixelDrift++;
      x--;
    }

    int counterPosition = 0;

    int patternStart = x;
    for (int i = x; i < width; i++) {
      boolean pixel = matrix.get(i, y);
      if (pixel != isWhite) {
        counters[counterPosition]++;
      } else {
        // compare with the pattern and shift the counters if it doesn't match
        if (counterPosition == pattern.length - 1) {
          if (patternVariance(counters, pattern, 0.8f) < 0.42f) {
            return new int[] {patternStart, i};
          }
          // Drop the first pair of runs so the window keeps starting on the same pixel value, and
          // move the start past them.
          patternStart += counters[0] + counters[1];
          System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
          counters[counterPosition - 1] = 0;
          counters[counterPosition] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        // The pixel that ended the run is the first pixel of the next run.
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    // A pattern ending at the last column never meets a closing pixel, so it is checked after the
    // loop.
    if(counterPosition == pattern.length - 1 && patternVariance(counters, pattern, 0.8f) < 0.42f){
      return new int[] {patternStart, width - 1};
    }
    return null;
  }
}
