package com.km.autobackgroundremover_native;

/**
 * The automatic background remover: makes transparent the connected region of colours close to
 * the colour of the tapped pixel.
 */
public class AutoBgRemoverNdkClass {

    /** Largest distance, per colour channel summed, that still counts as the tapped colour. */
    private static final int TOLERANCE = 90;

    /**
     * Flood-fills from (x, y) over the 4-connected pixels whose colour is within TOLERANCE of the
     * tapped pixel's, and clears them. Returns the same array, changed in place.
     */
    public static int[] removerFromNdk(int[] pixels, int x, int y, int width, int height) {
        if (x < 0 || y < 0 || x >= width || y >= height || pixels.length < width * height) {
            return pixels;
        }
        int seed = pixels[y * width + x];
        if ((seed >>> 24) == 0) {
            return pixels;
        }
        boolean[] seen = new boolean[width * height];
        int[] stack = new int[width * height];
        int top = 0;
        stack[top++] = y * width + x;
        seen[y * width + x] = true;
        while (top > 0) {
            int p = stack[--top];
            pixels[p] = 0;
            int px = p % width;
            int py = p / width;
            if (px > 0) top = visit(pixels, seen, stack, top, p - 1, seed);
            if (px < width - 1) top = visit(pixels, seen, stack, top, p + 1, seed);
            if (py > 0) top = visit(pixels, seen, stack, top, p - width, seed);
            if (py < height - 1) top = visit(pixels, seen, stack, top, p + width, seed);
        }
        return pixels;
    }

    private static int visit(int[] pixels, boolean[] seen, int[] stack, int top, int p, int seed) {
        if (!seen[p] && (pixels[p] >>> 24) != 0 && close(pixels[p], seed)) {
            seen[p] = true;
            stack[top++] = p;
        }
        return top;
    }

    private static boolean close(int a, int b) {
        int dr = Math.abs(((a >> 16) & 0xff) - ((b >> 16) & 0xff));
        int dg = Math.abs(((a >> 8) & 0xff) - ((b >> 8) & 0xff));
        int db = Math.abs((a & 0xff) - (b & 0xff));
        return dr + dg + db <= TOLERANCE;
    }
}
