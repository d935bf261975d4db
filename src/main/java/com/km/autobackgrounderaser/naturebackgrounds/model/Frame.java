package com.km.autobackgrounderaser.naturebackgrounds.model;

import android.graphics.Rect;

import java.util.List;

public class Frame {
  private int width;
  private int height;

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
  }

  public void setCircles(List<Circle> circles) {
  }

  public void setRects(List<Rect> rects) {
  }
}
