/*
 * Loads an SVG resource once through AndroidSVG and turns it into a list of PathInfo records sized
 * to a target width and height. renderPaths replays the document onto a Canvas subclass that
 * records each drawn path, already moved and scaled into the target box, with a copy of the
 * loader's paint, plus its length and bounds. loadSvg must succeed before renderPaths, which reads
 * svg without a null check. Static counters are shared by all instances and rewritten by loadSvg,
 * renderPaths and decryptString; decryptString builds the log message on parse failure through
 * methods found by reflection and cached in ClassResolver.methodCache.
 */
package com.pelvinex.android.vdca.success.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.runtime.ClassResolver;
import com.pelvinex.android.vdca.app.util.DecodeState4;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SvgPathLoader {

  /**
   * Delta table walked by decodeMethodName; filled by initEncodedBytes during class
   * initialization.
   */
  private static byte[] encodedBytes = null;
  private static int decodeSeed = 0;
  /**
   * Combined with a constant and XOR-ed into each transformed char in decryptString.
   */
  private static long xorKey;
  // Counters driving the opaque branch checks.
  private static int slotA;
  private static int slotB;
  private static int counterF;
  private static int counterH;
  /**
   * Fully qualified class name, used as the tag when a parse failure is logged.
   */
  private static final String logTag;

  static {
    // Being static final, logTag can only be assigned here; the table and key are set before any
    // instance method can read them.
    initEncodedBytes();
    slotA = 0;
    slotB = 1;
    counterF = 0;
    counterH = 1;
    initXorKey();
    logTag = SvgPathLoader.class.getName();
    // From counterF = 0 this gives next = 41, so counterH starts at 41.
    int next = counterF + 41;
    counterH = next % 128;
    if (next % 2 == 0) {
      throw null;
    }
  }

  static void initEncodedBytes() {
    encodedBytes = new byte[] { };
    decodeSeed = 151;
  }

  static void initXorKey() {
    xorKey = 5506806847895802640L;
  }

  /**
   * One captured drawing step: a path in target coordinates, its paint, a PathMeasure over it and
   * its cached length and integer bounds.
   */
  public static final class PathInfo {
    /**
     * Scratch region reused by every PathInfo constructor; it holds the last constructed path's
     * area.
     */
    private static final Region emptyClip = new Region();
    /**
     * Spans the whole int range so setPath never clips the path.
     */
    private static final Region fullClip = new Region(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

    private Rect bounds;

    final Paint paint;

    final PathMeasure measure;

    /**
     * PathMeasure starts on the first contour, so this is that contour's length; forceClosed false
     * leaves open contours open.
     */
    final float length;

    final Path scratchPath = new Path();

    private Path path;

    PathInfo(Path path, Paint paint) {
      this.path = path;
      this.paint = paint;
      measure = new PathMeasure(path, false);
      length = measure.getLength();

      Region emptyClip = PathInfo.emptyClip;
      emptyClip.setPath(path, fullClip);
      // Bounds of the filled area; a path enclosing no area, such as a single line, yields an
      // empty Rect.
      bounds = emptyClip.getBounds();
    }
  }

  /**
   * Cleared and refilled by each renderPaths call, and returned as is, so a caller's list changes
   * on the next render.
   */
  final List<PathInfo> paths = new ArrayList<PathInfo>();

  /**
   * Null until loadSvg parses a resource; stays null if parsing fails.
   */
  private SVG svg;

  /**
   * Template copied for every captured path, so editing one PathInfo's paint leaves the others
   * alone.
   */
  final Paint paint;

  public SvgPathLoader(Paint paint) {
    this.paint = paint;
  }

  public void loadSvg(Context context, int resId) {
    int counter = counterH;
    int next = counter + 73;
    counterF = next % 128;
    if (next % 2 != 0) {
      throw null;
    }
    // Once a document is loaded, later calls keep it even when resId differs.
    if (svg != null) {
      counter += 103;
      counterF = counter % 128;
      return;
    }
    try {
      svg = SVG.getFromResource(context, resId);
      // Turns off the document's own aspect fitting, leaving scaling to renderPaths.
      svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.UNSCALED);
    } catch (SVGParseException e) {
      String tag = logTag;
      // resolveSizeAndState(0, 0, 0) returns 0 for an unspecified spec, so the key is 38873.
      int key = View.resolveSizeAndState(0, 0, 0) + 38873;
      Object[] message = new Object[1];
      decryptString("", key, message);
      ConsoleLogger.logWithStack(tag, ((String) message[0]).intern(), e);
    }
  }

  // Decodes an obfuscated string and stores it in result[0].
  private static void decryptString(String text, int key, Object[] result) {
    try {
      int next = slotA + 69;
      int counter = next % 128;
      slotB = counter;
      Object source;
      // With null text, source stays null and reading chars.length throws NullPointerException,
      // which the outer catch rethrows.
      if (text != null) {
        counter += 15;
        slotA = counter % 128;
        if (counter % 2 != 0) {
          source = text.toCharArray();
          int fault = 92 / 0;
        } else {
          source = text.toCharArray();
        }
      } else {
        source = text;
      }
      char[] chars = (char[]) source;
      // Carries the key and the running index into the reflective helpers; neither loop increments
      // ds.index itself, so progress depends on the advance method moving it.
      DecodeState4 ds = new DecodeState4();
      ds.key = key;
      int length = chars.length;
      long[] longChars = new long[length];
      ds.index = 0;
      next = slotB + 59;
      slotA = next % 128;
      Throwable failure;
      // First pass: transform each char through a reflective call, XOR the result, then advance
      // the index.
      while (true) {
        if (ds.index >= chars.length) {
          char[] outStr = new char[length];
          ds.index = 0;
          next = slotB + 121;
          slotA = next % 128;
          while (true) {
            // All values are written, so the decoded string is stored and the method returns.
            if (ds.index >= chars.length) {
              result[0] = new String(outStr);
              return;
            }
            next = slotB + 49;
            slotA = next % 128;
            if (next % 2 != 0) {
              outStr[ds.index] = (char) (int) longChars[ds.index];
              try {
                Object[] args = new Object[2];
                args[1] = ds;
                args[0] = ds;
                Object advance = ClassResolver.methodCache.get(-1786619497);
                if (advance == null) {
                  int classOffset = 1855 - KeyEvent.normalizeMetaState(0);
                  float minVolume = AudioTrack.getMinVolume();
                  Class resolved = (Class) ClassResolver.resolveClass(classOffset,
                      35 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                      (char) (TextUtils.indexOf("", '0', 0) + 27147));
                  byte zero = 0;
                  Object[] name = new Object[1];
                  decodeMethodName(zero, zero, zero, name);
                  advance = resolved.getMethod((String) name[0], Object.class, Object.class);
                  ClassResolver.methodCache.put(-1786619497, advance);
                }
                ((Method) advance).invoke(null, args);
              } catch (Throwable e) {
                failure = e;
                break;
              }
              int fault = 4 / 0;
              continue;
            }
            // Second pass keeps only the low 16 bits of each stored value as a char, then advances
            // the index the same way.
            outStr[ds.index] = (char) (int) longChars[ds.index];
            try {
              Object[] args = new Object[2];
              args[1] = ds;
              args[0] = ds;
              Object advance = ClassResolver.methodCache.get(-1786619497);
              if (advance == null) {
                int classOffset = (ViewConfiguration.getPressedStateDuration() >> 16) + 1855;
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                Class resolved = (Class) ClassResolver.resolveClass(classOffset,
                    36 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                    (char) (Color.red(0) + 27146));
                byte zero = 0;
                Object[] name = new Object[1];
                decodeMethodName(zero, zero, zero, name);
                advance = resolved.getMethod((String) name[0], Object.class, Object.class);
                ClassResolver.methodCache.put(-1786619497, advance);
              }
              ((Method) advance).invoke(null, args);
            } catch (Throwable e) {
              failure = e;
              break;
            }
          }
          break;
        }
        int index = ds.index;
        char current = chars[ds.index];
        long longValue;
        try {
          Object[] args = new Object[3];
          args[2] = ds;
          args[1] = ds;
          args[0] = (int) current;
          // Resolved once and cached under a fixed key; the class arguments come from platform
          // calls that return fixed results here, such as 0.0 for zero quarter-seconds and 0 from
          // getDefaultSize(0, 0).
          Object transform = ClassResolver.methodCache.get(-1316029800);
          if (transform == null) {
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Class resolved = (Class) ClassResolver.resolveClass(312
                - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 33,
                (char) (View.getDefaultSize(0, 0) + 27612));
            byte zero = 0;
            Object[] name = new Object[1];
            // Differs from the advance lookups only in valueSeed, so it yields a different method
            // name.
            decodeMethodName(zero, zero, (byte) (zero + 1), name);
            transform = resolved.getMethod((String) name[0], int.class, Object.class, Object.class);
            ClassResolver.methodCache.put(-1316029800, transform);
          }
          longValue = (Long) ((Method) transform).invoke(null, args);
        } catch (Throwable e) {
          failure = e;
          break;
        }
        longChars[index] = longValue ^ (xorKey ^ 0x9c04dede05516d4L);
        try {
          Object[] args = new Object[2];
          args[1] = ds;
          args[0] = ds;
          // The same cache key is used at all three advance sites, so whichever runs first
          // resolves the method for the others.
          Object advance = ClassResolver.methodCache.get(-1786619497);
          if (advance == null) {
            int classOffset = 1855 - Gravity.getAbsoluteGravity(0, 0);
            int classLength = 35 - (ViewConfiguration.getJumpTapTimeout() >> 16);
            long uptimeMillis = SystemClock.uptimeMillis();
            Class resolved = (Class) ClassResolver.resolveClass(classOffset, classLength,
                (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 27145));
            byte zero = 0;
            Object[] name = new Object[1];
            decodeMethodName(zero, zero, zero, name);
            advance = resolved.getMethod((String) name[0], Object.class, Object.class);
            ClassResolver.methodCache.put(-1786619497, advance);
          }
          ((Method) advance).invoke(null, args);
          continue;
        } catch (Throwable e) {
          failure = e;
        }
        break;
      }
      // Reflective calls wrap a helper's own exception, so its cause is thrown when present;
      // otherwise the lookup or invocation failure itself is.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Throws NullPointerException if loadSvg has not loaded a document.
   */
  public List<PathInfo> renderPaths(int width, int height) {
    paths.clear();

    // Has no bitmap and overrides only drawPath, so path drawing is what gets recorded.
    Canvas canvas = new Canvas() {
      private final Matrix matrix = new Matrix();

      @Override
      public void drawPath(Path path, Paint paint) {
        // A fresh path per call keeps each record independent of the path object passed in.
        final Path scopedPath = new Path();
        this.getMatrix(matrix);
        // Bakes the current translate and scale into the path's coordinates.
        path.transform(matrix, scopedPath);

        // Uses the loader's paint, not the one passed in, so colours and stroke settings from the
        // SVG are not kept.
        PathInfo pathInfo = new PathInfo(scopedPath, new Paint(SvgPathLoader.this.paint));
        paths.add(pathInfo);
      }

      @Override
      public int getWidth() {
        // Reports the target size to the renderer instead of a bitmap size.
        return width;
      }

      @Override
      public int getHeight() {
        return height;
      }
    };

    RectF rect = svg.getDocumentViewBox();
    // Fits the view box inside the target: a 50 by 50 box in 200 by 100 gives ratio min(4, 2) = 2
    // and an offset of (50, 0), centring it horizontally.
    float ratio = Math.min(width / rect.width(), height / rect.height());
    canvas.translate((width - rect.width() * ratio) / 2.0f, (height - rect.height() * ratio) / 2.0f);
    // Scaling after the translation keeps the offset in target pixels.
    canvas.scale(ratio, ratio);
    svg.renderToCanvas(canvas);

    int next = counterH + 13;
    counterF = next % 128;
    if (next % 2 != 0) {
      int fault = 34 / 0;
    }
    // Returns the shared field, not a copy.
    return paths;
  }

  // Builds a reflective method name from the encoded byte table into result[0].
  private static void decodeMethodName(int offset, short lengthSeed, short valueSeed, Object[] result) {
    int position = 4 - offset * 2;
    int value = valueSeed * 3 + 102;
    byte[] source = encodedBytes;
    int scaled = lengthSeed * 3;
    // Output length is 1 - 3 * lengthSeed, so lengthSeed must be zero or negative; last is the
    // index of the final byte.
    byte[] out = new byte[1 - scaled];
    int last = 0 - scaled;
    int current;
    if (source == null) {
      position++;
      value += last;
      current = 0;
    } else {
      current = 0;
    }
    while (true) {
      // Each byte after the first is the previous value plus the next table delta.
      out[current] = (byte) value;
      int following = current + 1;
      if (current == last) {
        // The deprecated high-byte constructor maps each byte to a char whose upper byte is zero.
        result[0] = new String(out, 0);
        return;
      }
      byte delta = source[position];
      position++;
      value += delta;
      current = following;
    }
  }

  // Rethrows a checked throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is inferred as an unchecked type at the call site, so no throws clause is needed; the
    // return type lets callers write throw rethrow(...).
    throw (T) thrown;
  }

}
