package listener;

import task.ImageData;

/**
 * Receives the result of an ImageTask on the main thread.
 */
public interface ImageTaskListener {

    void onResult(ImageData data);
}
