package task;

import android.graphics.Bitmap;

/**
 * The text and image handed to an ImageTask, and its result; error is set when there was no
 * image to read.
 */
public class ImageData {

    public String text;
    public Bitmap bitmap;
    public boolean error;

    public ImageData(String text, Bitmap bitmap) {
        this.text = text;
        this.bitmap = bitmap;
    }
}
