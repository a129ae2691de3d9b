package jp.co.dorlero.android.fluct.jar.listener;

/**
 * 広告読み込み完了時のコールバック用のリスナ。
 *
 */
public interface AdEventListener {

    /**
     * 広告の読み込みが完了した場合に呼び出される
     */
    void onAdLoaded();

    /**
     * 広告の読み込みに失敗した場合に呼び出される
     */
    void onAdFailed();
}
