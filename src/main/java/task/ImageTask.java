package task;

import android.os.AsyncTask;

import listener.ImageTaskListener;

/**
 * Checks the image off the main thread and hands the result to the listener. Without a bitmap
 * the result carries error; otherwise it carries the text it was given, unchanged.
 */
public class ImageTask extends AsyncTask<ImageData, Void, ImageData> {

    public ImageTaskListener listener;

    public ImageTask(ImageTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public ImageData doInBackground(ImageData... params) {
        ImageData data = params[0];
        ImageData result = new ImageData(data.text, data.bitmap);
        result.error = data.bitmap == null;
        return result;
    }

    @Override
    public void onPostExecute(ImageData result) {
        listener.onResult(result);
    }
}
