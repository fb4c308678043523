/*
 * Supplies a size, a capacity and a CachedBitmap sampled at any given time.
 */
package gg.telvavio.ui.render;

public interface WheelSource {
  int getSize();

  int getCapacity();

  CachedBitmap sampleAt(long time);
}
