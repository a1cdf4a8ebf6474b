/*
 * Callback interface that receives the outcome of a download as one string.
 */
package obrevio.common;

public interface DownloadCallback {
    void onResult(String result);
}
