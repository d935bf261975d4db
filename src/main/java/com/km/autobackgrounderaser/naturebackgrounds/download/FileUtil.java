/*
 * Reads a whole text file into one string using the platform default charset. readLine strips line
 * endings and nothing is added in their place, so lines are joined end to end. Any IOException
 * returns null.
 */
package com.km.autobackgrounderaser.naturebackgrounds.download;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {

  public static String readFile(Context context, String filePath) {

    try {
      FileInputStream fIn = new FileInputStream(filePath);
      BufferedReader reader = new BufferedReader(new InputStreamReader(fIn));
      StringBuilder content = new StringBuilder();
      String line;

      while ((line = reader.readLine()) != null) {
        content.append(line);
      }

      reader.close();
      return content.toString();

    } catch (IOException e) {
      e.printStackTrace();
    }

    return null;
  }
}
