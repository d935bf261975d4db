/*
 * Turns a pack's json text into Frame objects. parseFrames keeps only the text between the first {
 * and the last }, reads the frames array, and builds each Frame from frame_id, base_width,
 * base_height and up to two blocks, each adding one Circle and one Rect. The first malformed value
 * stops parsing, and the frames finished before it are still returned.
 */
package com.km.autobackgrounderaser.naturebackgrounds.model;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameParser {

  /**
   * Values are read with getString and then parsed, which accepts both quoted and plain json
   * numbers. A missing key leaves that field at 0.
   */
  private static Circle parseCircle(JSONObject jsonObject) throws JSONException {

    Circle circle = new Circle();
    if (jsonObject.has("cx"))
      circle.setCenterX(Float.parseFloat(jsonObject.getString("cx")));

    if (jsonObject.has("cy"))
      circle.setCenterY(Float.parseFloat(jsonObject.getString("cy")));

    if (jsonObject.has("r"))
      circle.setRadius(Float.parseFloat(jsonObject.getString("r")));

    if (jsonObject.has("rx"))
      circle.setRadiusX(Float.parseFloat(jsonObject.getString("rx")));

    return circle;
  }

  public static List<Frame> parseFrames(String inputJson) {

    List<Frame> frames = new ArrayList<>();

    try {
      // Only the outermost JSON object of the input is parsed
      int startIndex = inputJson.indexOf("{");
      int endIndex = inputJson.lastIndexOf("}");
      // When the input has no braces, indexOf gives -1 and substring throws; a null input throws
      // too. The catch turns both cases into an empty list.
      JSONObject jsonObject = new JSONObject(inputJson.substring(startIndex, endIndex + 1));

      if (jsonObject.has("frames")) {
        JSONArray framesArray = jsonObject.getJSONArray("frames");

        for (int i = 0; i < framesArray.length(); i++) {

          List<Circle> circles = new ArrayList<>();
          List<Rect> rects = new ArrayList<>();
          Frame frame = new Frame();
          JSONObject frameObject = framesArray.getJSONObject(i);

          if (frameObject.has("frame_id")){
            frame.setFrameId(frameObject.getString("frame_id"));
          }

          if (frameObject.has("base_width")) {
            // Integer.parseInt rejects decimals such as "640.0", which drops this frame and every
            // frame after it.
            frame.setWidth(Integer.parseInt(frameObject.getString("base_width")));
          }

          if (frameObject.has("base_height")) {
            frame.setHeight(Integer.parseInt(frameObject.getString("base_height")));
          }

          // Only block1 and block2 are read. The circles and rects lists are filled in step, so
          // the same index in each describes the same block.
          if (frameObject.has("block1")) {
            JSONObject blockObject = frameObject.getJSONObject("block1");
            Circle circle = parseCircle(blockObject);
            circles.add(circle);
            rects.add(parseRect(blockObject));
          }

          if (frameObject.has("block2")) {
            JSONObject blockObject = frameObject.getJSONObject("block2");
            Circle circle = parseCircle(blockObject);
            circles.add(circle);
            rects.add(parseRect(blockObject));
          }

          frame.setRects(rects);
          frame.setCircles(circles);
          frames.add(frame);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return frames;
  }

  // Square around the block's center with half side r + rx
  private static Rect parseRect(JSONObject jsonObject) throws JSONException {

    // Each value is truncated toward zero before the sum. For example, cx 10.9, r 4.6 and rx 0.6
    // become 10, 4 and 0, giving a square from 6 to 14.
    int cx = jsonObject.has("cx") ? (int) Float.parseFloat(jsonObject.getString("cx")) : 0;
    int cy = jsonObject.has("cy") ? (int) Float.parseFloat(jsonObject.getString("cy")) : 0;
    int radius = jsonObject.has("r") ? (int) Float.parseFloat(jsonObject.getString("r")) : 0;
    int radiusX = jsonObject.has("rx") ? (int) Float.parseFloat(jsonObject.getString("rx")) : 0;

    int r = radius + radiusX;
    return new Rect(cx - r, cy - r, cx + r, cy + r);
  }
}
