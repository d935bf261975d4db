package com.km.autobackgrounderaser.naturebackgrounds.model;

/**
 * Circle of a frame block, read from the block's cx, cy, r and rx values.
 */

public class Circle {

  public void setRadius(float radius) {
  }

  public void setCenterX(float centerX) {
  }

  public void setCenterY(float centerY) {
  }

  public void setRadiusX(float radiusX) {
  }
}
