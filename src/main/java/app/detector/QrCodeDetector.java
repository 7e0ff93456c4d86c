/*
 * Finds the four corners of a square two-dimensional code in a black-and-white BitMatrix and
 * samples its modules into a new grid. detect drives the work. It takes four points from
 * FinderPatternFinder and puts them into a start order with sortCorners and orientCorners. It then
 * replaces the fourth point with an estimate from findAlignmentPattern, pushes the corners outward
 * with expandCorners, counts modules along two sides and passes everything to sampleGrid. Nearly
 * every step measures with countTransitions, which walks a pixel line over the shared image field,
 * and moves points with interpolatePoint.
 */
package app.detector;

import app.qr.common.FormatException;
import app.qr.common.ImagePoint;

import app.qr.common.matrix.BitMatrix;
import app.qr.common.matrix.DetectorResult;
import app.qr.common.matrix.PerspectiveTransform;

import app.qr.finder.FinderPatternFinder;

/**
 * <p>二维码Detector执行定位和采样二维码的工作。</p>
 **/
public final class QrCodeDetector {

    /**
     * Read by countTransitions and isInImage; the finder is built over this same matrix.
     */
    public final BitMatrix image;
    public final FinderPatternFinder finderPatternFinder;

    public QrCodeDetector(BitMatrix image) throws FormatException {
        this.image = image;
        this.finderPatternFinder = new FinderPatternFinder(image);
    }


    /**
     * 检测图像中的码：确定四个角点，并按估算的模块数对网格采样。
     */
    public DetectorResult detect() throws FormatException {
        // Indices 0 to 3 of the finder's result are read, so it must hold at least four points.
        ImagePoint[] imageCorners = sortCorners(finderPatternFinder.find());
        ImagePoint[] modelCorners = orientCorners(imageCorners);
        // The fourth corner is replaced by an estimate; null means neither candidate lies inside
        // the image.
        modelCorners[3] = findAlignmentPattern(modelCorners);
        if (modelCorners[3] == null) throw FormatException.getInstance();
        ImagePoint[] ec = expandCorners(modelCorners);
        ImagePoint topLeft = ec[0];
        ImagePoint topRight = ec[1];
        ImagePoint bottomRight = ec[2];
        ImagePoint bottomLeft = ec[3];
        // The module count along a side is its transitions plus one. This count is measured from
        // topLeft to bottomLeft, and the next from bottomRight to bottomLeft.
        int dimensionTop = 1 + countTransitions(topLeft, bottomLeft);
        int dimensionRight = 1 + countTransitions(bottomRight, bottomLeft);
        // Odd counts are rounded up to even, e.g. 1 + 20 = 21 becomes 22.
        if ((dimensionTop & 1) == 1) dimensionTop += 1;
        if ((dimensionRight & 1) == 1) dimensionRight += 1;
        // 两边长度相近时按正方形采样
        if (4*dimensionTop < 7*dimensionRight && 4*dimensionRight < 7*dimensionTop) {
            dimensionTop = Math.max(dimensionTop, dimensionRight);
            dimensionRight = dimensionTop;
        }
        // dimensionTop becomes the grid's x size and dimensionRight its y size.
        BitMatrix dm = sampleGrid(image, topLeft, topRight, bottomRight,
                bottomLeft, dimensionTop, dimensionRight);
        // The points returned are the expanded corners, not the finder's points.
        return new DetectorResult(dm, new ImagePoint[]{topLeft, topRight, bottomRight, bottomLeft});
    }

    // 将角点移到所在模块的中心
    public final ImagePoint[] expandCorners(ImagePoint[] modelCorners) {
        ImagePoint topLeft = modelCorners[0];
        ImagePoint topRight = modelCorners[1];
        ImagePoint bottomRight = modelCorners[2];
        ImagePoint bottomLeft = modelCorners[3];
        // Four times the module count gives a small step for interpolatePoint: 10 transitions give
        // 44, so the point moves 1/45 of the way.
        int modSide = 4 * (1 + countTransitions(topLeft, bottomLeft));
        // topLeft is nudged toward topRight, and bottomRight toward topRight, so the recounts
        // below start just inside the corners rather than on them.
        ImagePoint modTopLeft = interpolatePoint(topLeft, topRight, 4 * (1 + countTransitions(bottomRight, bottomLeft)));
        ImagePoint modBottomLeft = interpolatePoint(bottomRight, topRight, modSide);
        // Module counts recounted from the nudged points, then rounded up to even as in detect.
        int modBottom = 1 + countTransitions(modTopLeft, bottomLeft);
        int modRight = 1 + countTransitions(modBottomLeft, bottomLeft);
        if ((modBottom & 1) == 1) modBottom += 1;
        if ((modRight & 1) == 1) modRight += 1;
        // Centroid of the four corners; pushOutward uses it to tell which way is outward.
        float dimCenterX = (topLeft.getX() + topRight.getX() + bottomRight.getX() + bottomLeft.getX()) / 4.0f;
        float dimCenterY = (topLeft.getY() + topRight.getY() + bottomRight.getY() + bottomLeft.getY()) / 4.0f;
        // Every corner moves one pixel outward on both axes before the steps below pull it back
        // in.
        topLeft = pushOutward(topLeft, dimCenterX, dimCenterY);
        topRight = pushOutward(topRight, dimCenterX, dimCenterY);
        bottomRight = pushOutward(bottomRight, dimCenterX, dimCenterY);
        bottomLeft = pushOutward(bottomLeft, dimCenterX, dimCenterY);
        // Each new corner first steps toward its neighbour along one side by 1/(4·modRight + 1) of
        // that side, then toward the diagonal corner by 1/(4·modBottom + 1). With modRight 22 the
        // first step is 1/89 of the side.
        ImagePoint approxTopLeft = interpolatePoint(
                interpolatePoint(topLeft, topRight, modRight*4),
                bottomLeft,
                modBottom*4);
        ImagePoint approxTopRight = interpolatePoint(
                interpolatePoint(topRight, topLeft, modRight*4),
                bottomRight,
                modBottom*4);
        ImagePoint approxBottomRight = interpolatePoint(
                interpolatePoint(bottomRight, bottomLeft, modRight*4),
                topRight,
                modBottom*4);
        ImagePoint approxBottomLeft = interpolatePoint(
                interpolatePoint(bottomLeft, bottomRight, modRight*4),
                topLeft,
                modBottom*4);
        // Same order detect reads back: topLeft, topRight, bottomRight, bottomLeft.
        return new ImagePoint[] {approxTopLeft, approxTopRight, approxBottomRight, approxBottomLeft};
    }

    // 远离中心，在每个方向上各移一个像素
    public static ImagePoint pushOutward(ImagePoint p, float dimCenterX, float dimCenterY) {
        float x = p.getX();
        float y = p.getY();
        // A coordinate equal to the centre is treated as above it and moves by +1.
        x = x < dimCenterX ? x - 1.0f : x + 1.0f;
        y = y < dimCenterY ? y - 1.0f : y + 1.0f;
        return new ImagePoint(x, y);
    }

    // 沿两点之间的直线（Bresenham）统计黑白跳变次数
    public final int countTransitions(ImagePoint image1, ImagePoint image2) {
        // Casting truncates toward zero, so 12.9 samples pixel 12.
        int x1 = (int) image1.getX();
        int y1 = (int) image1.getY();
        int x2 = (int) image2.getX();
        int y2 = (int) image2.getY();
        // For steep lines the axes are swapped, so the loop steps along the longer axis and
        // samples one pixel per step; realX and realY swap them back for image.get.
        boolean steep = Math.abs(y2 - y1) > Math.abs(x2 - x1);
        if (steep) {
            int temp = x1;
            x1 = y1;
            y1 = temp;
            temp = x2;
            x2 = y2;
            y2 = temp;
        }
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        // Starting the error at -dx/2 rounds y to the nearest pixel along the line.
        int error = -dx / 2;
        int ystep = y1 < y2 ? 1 : -1;
        int xstep = x1 < x2 ? 1 : -1;
        int transitions = 0;
        // Colour of the start pixel; the first loop pass compares that pixel with itself, so it
        // never counts.
        boolean inBlack = image.get(steep ? y1 : x1, steep ? x1 : y1);
        // The end pixel is never sampled, and equal start and end x after the swap yields 0.
        for (int x = x1, y = y1; x != x2; x += xstep) {
            int realX = steep ? y : x;
            int realY = steep ? x : y;
            boolean isBlack = image.get(realX, realY);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                // Stops the walk instead of stepping y past y2.
                if (y == y2) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        // This counts colour changes, not modules; callers add 1 to get a module count.
        return transitions;
    }

    // 估算第四个角点；两个候选点都不在图像内时返回 null
    public final ImagePoint findAlignmentPattern(ImagePoint[] corners) {
        ImagePoint p0 = corners[0];
        ImagePoint p1 = corners[1];
        ImagePoint p2 = corners[2];
        ImagePoint p3 = corners[3];
        // The step size comes from the corners[1] to corners[3] transitions. modP1 lies just off
        // p0 toward p1, and modP2 just off p2 toward p1.
        int modB = 4 * (1 + countTransitions(p1, p3));
        ImagePoint modP1 = interpolatePoint(p0, p1, modB);
        modB = 4 * (1 + countTransitions(p0, p3));
        ImagePoint modP2 = interpolatePoint(p2, p1, modB);
        int dimCorrectionP1 = 1 + countTransitions(modP1, p3);
        int dimCorrectionP2 = 1 + countTransitions(modP2, p3);
        // First candidate: p3 moved by the p1-to-p2 vector divided by a module count, e.g. vector
        // (100, 0) with count 25 shifts p3 by (4, 0). The second candidate uses the p1-to-p0
        // vector.
        ImagePoint y = new  ImagePoint(p3.getX() + (p2.getX() - p1.getX()) /
                dimCorrectionP1, p3.getY() + (p2.getY() - p1.getY()) / dimCorrectionP1);
        ImagePoint x = new ImagePoint(p3.getX() + (p0.getX() - p1.getX()) /
                dimCorrectionP2, p3.getY() + (p0.getY() - p1.getY()) / dimCorrectionP2);
        // If only one candidate is inside the image it is returned; if neither is, the result is
        // null.
        if (!isInImage(y)) {
            if (isInImage(x)) {
                return x;
            }
            return null;
        }
        if (!isInImage(x)) {
            return y;
        }
        // 两个候选点都在图像内时，取跳变次数更多的那个
        int transitionsX = countTransitions(modP1, y) + countTransitions(modP2, y);
        int transitionsY = countTransitions(modP1, x) + countTransitions(modP2, x);
        return transitionsX > transitionsY ? y : x;
    }
    /**
     * Picks the start corner. It counts transitions to corners[0] from a point just off corners[1]
     * toward corners[2], and transitions to corners[3] from a point just off corners[2] toward
     * corners[1]. Fewer on the first keeps the order; otherwise the order rotates left by one. The
     * passed array is changed in place and returned.
     */
    public final ImagePoint[] orientCorners(ImagePoint[] corners) {
        ImagePoint topLeft = corners[0];
        ImagePoint topRight   = corners[1];
        ImagePoint topBottom = corners[2];
        ImagePoint nCorners   = corners[3];
        int modSide = 4 * (1 + countTransitions(topLeft, nCorners));
        ImagePoint modTopRight = interpolatePoint(topRight, topBottom, modSide);
        ImagePoint modTopBottom = interpolatePoint(topBottom, topRight, modSide);
        if (countTransitions(modTopRight, topLeft) < countTransitions(modTopBottom, nCorners)) {
            corners[0] = topLeft;
            corners[1] = topRight;
            corners[2] = topBottom;
            corners[3] = nCorners;
        } else {
            corners[0] = topRight;
            corners[1] = topBottom;
            corners[2] = nCorners;
            corners[3] = topLeft;
        }
        return corners;
    }
    /**
     * Grid points are cell centres from (0.5, 0.5) to (dimensionX - 0.5, dimensionY - 0.5), passed
     * with the image corners in the order topLeft, bottomLeft, bottomRight, topRight.
     */
    public static BitMatrix sampleGrid(BitMatrix image, ImagePoint topLeft, ImagePoint topRight, ImagePoint bottomRight, ImagePoint bottomLeft, int dimensionX, int dimensionY) throws FormatException {
        PerspectiveTransform transform = PerspectiveTransform.getInstance();
        float p1ToX = dimensionX - 0.5f;
        float p1ToY = dimensionY - 0.5f;
        return transform.sampleGrid(
                image, dimensionX, dimensionY, 0.5f, 0.5f, dimensionX -0.5f, 0.5f, p1ToX, p1ToY,
                0.5f, p1ToY, topLeft.getX(), topLeft.getY(), bottomLeft.getX(), bottomLeft.getY(),
                bottomRight.getX(), bottomRight.getY(), topRight.getX(), topRight.getY());
    }
    // 插入点
    public static ImagePoint interpolatePoint(ImagePoint a, ImagePoint b, int modSize) {
        // Moves a toward b by 1/(modSize + 1) of the gap: a (0, 0), b (90, 45), modSize 44 gives
        // (2, 1). Callers pass 4 × (1 + count) or 4 × an even count, so the divisor is at least 5.
        float nQuotient = (b.getX() - a.getX()) / (float)(modSize + 1);
        float qQuotient = (b.getY() - a.getY()) / (float)(modSize + 1);
        return new ImagePoint(a.getX() + nQuotient, a.getY() + qQuotient);
    }
    // 按各边的跳变次数确定角点的起始顺序
    public final ImagePoint[] sortCorners(ImagePoint[] patterns) {
        // Sides are measured around the cycle patterns[0], [1], [3], [2], back to [0]. Every
        // outcome below is a rotation of that cycle.
        ImagePoint modelCorner = patterns[0];
        ImagePoint tagetPattern = patterns[1];
        ImagePoint progress = patterns[3];
        ImagePoint topRight  = patterns[2];
        int logPatternSize = countTransitions(modelCorner, tagetPattern);
        int innerCornerDistance      = countTransitions(tagetPattern, progress);
        int outerCornerDistance      = countTransitions(progress, topRight);
        int modTargetPattern = countTransitions(topRight, modelCorner);
        ImagePoint[] topSet = new ImagePoint[] { topRight, modelCorner, tagetPattern, progress };
        // Trace with sides 10, 5, 8, 12: 10 > 5 starts at patterns[0] and keeps 5. Then 5 > 8
        // fails, so 5 is carried on, and 5 > 12 fails, giving [0, 1, 3, 2].
        if (logPatternSize > innerCornerDistance) {
            topSet[0] = modelCorner;
            topSet[1] = tagetPattern;
            topSet[2] = progress;
            topSet[3] = topRight;
            logPatternSize = innerCornerDistance;
        }
        if (logPatternSize > outerCornerDistance) {
            topSet[0] = tagetPattern;
            topSet[1] = progress;
            topSet[2] = topRight;
            topSet[3] = modelCorner;
        } else {
            outerCornerDistance = logPatternSize;
        }
        if (outerCornerDistance > modTargetPattern) {
            topSet[0] = progress;
            topSet[1] = topRight;
            topSet[2] = modelCorner;
            topSet[3] = tagetPattern;
        }
        return topSet;
    }

    /**
     * Used by findAlignmentPattern to reject a candidate fourth corner before transitions are
     * counted to it.
     */
    public final boolean isInImage(ImagePoint point) {
        return point.getX() >= 0 && point.getX() < image.getWidth()
                && point.getY() > 0 && point.getY() < image.getHeight();
    }
}
