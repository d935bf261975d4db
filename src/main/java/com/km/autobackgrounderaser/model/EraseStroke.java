package com.km.autobackgrounderaser.model;

import android.graphics.Path;

/**
 * One finished finger stroke of the eraser: its path, its width and whether it erased or restored.
 */
public class EraseStroke {

    private final Path path;
    private final int strokeWidth;
    private final int mode;

    public EraseStroke(Path path, int strokeWidth, int mode) {
        this.path = path;
        this.strokeWidth = strokeWidth;
        this.mode = mode;
    }

    public Path getPath() {
        return path;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }
}
