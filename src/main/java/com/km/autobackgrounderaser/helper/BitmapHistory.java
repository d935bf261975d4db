/*
 * Keeps up to four mutable copies of bitmap states in redoList, newest last, plus an undoList of
 * entries moved off it. redo() moves the newest state onto undoList and returns the one beneath
 * it, and undo() moves the last of those back and returns it. A push recycles and clears
 * everything in undoList.
 */
package com.km.autobackgrounderaser.helper;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BitmapHistory {
    public BitmapHistory() {
        this.undoList = new ArrayList<Bitmap>();
        this.redoList = new ArrayList<Bitmap>();
    }

    public void release(final Context context) {
        for (int i = 0; i < this.undoList.size(); ++i) {
            this.undoList.get(i).recycle();
        }
        for (int i = 0; i < this.redoList.size(); ++i) {
            this.redoList.get(i).recycle();
        }
    }

    public Bitmap undo() {
        if (this.undoList.size() > 0) {
            this.redoList.add(this.undoList.get(-1 + this.undoList.size()));
            this.undoList.remove(-1 + this.undoList.size());
        }
        // With redoList empty this throws IndexOutOfBoundsException, so at least one push must
        // come first.
        return this.redoList.get(-1 + this.redoList.size());
    }

    public Bitmap redo() {
        if (this.redoList.size() > 1) {
            this.undoList.add(this.redoList.get(-1 + this.redoList.size()));
            this.redoList.remove(-1 + this.redoList.size());
            return this.redoList.get(-1 + this.redoList.size());
        } else {
            // With a single state left nothing moves, and that state is returned.
            return this.redoList.get(0);
        }
    }

    public boolean canUndo() {
        return this.undoList.size() > 0;
    }

    public boolean canRedo() {
        return this.redoList.size() > 0;
    }

    public void push(final Bitmap bitmap) {
        // At four entries the oldest is recycled and dropped, so a fifth push leaves the copies
        // from pushes two to five.
        if (this.redoList.size() == 4) {
            this.redoList.get(0).recycle();
            this.redoList.remove(0);
        }
        this.redoList.add(bitmap.copy(bitmap.getConfig(), true));
        if (this.undoList.size() > 0) {
            for (int i = 0; i < this.undoList.size(); ++i) {
                this.undoList.get(i).recycle();
            }
        }
        this.undoList.clear();
    }

    private List<Bitmap> redoList;
    private List<Bitmap> undoList;
}
