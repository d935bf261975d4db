/*
 * Holds one parsed frame layout: its id, base width and height, and one circle and one bounding
 * square per block. FrameParser fills it through the setters, and only width and height have
 * getters.
 */
package com.km.autobackgrounderaser.naturebackgrounds.model;

import android.graphics.Rect;

import java.util.List;

public class Frame {
  private int width;
  private int height;
  private String frameId;
  private List<Circle> circles;
  private List<Rect> rects;

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setFrameId(String frameId) {
    this.frameId = frameId;
  }

  public void setCircles(List<Circle> circles) {
    this.circles = circles;
  }

  public void setRects(List<Rect> rects) {
    this.rects = rects;
  }
}
