package com.km.autobackgrounderaser.naturebackgrounds.model;

/**
 * Circle of a frame block, read from the block's cx, cy, r and rx values.
 */

public class Circle {

  private float radius;
  private float centerX;
  private float centerY;
  private float radiusX;

  public void setRadius(float radius) {
    this.radius = radius;
  }

  public void setCenterX(float centerX) {
    this.centerX = centerX;
  }

  public void setCenterY(float centerY) {
    this.centerY = centerY;
  }

  public void setRadiusX(float radiusX) {
    this.radiusX = radiusX;
  }
}
