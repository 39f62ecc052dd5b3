package com.a3733.gamebox.download;

import com.a3733.gamebox.bean.BeanGame;
import com.a3733.gamebox.okserver.download.DownloadInfo;

/**
 * The listeners of the box's download buttons.
 */
public class DownloadButton {

    public interface OnCommonListener {
        void onSubscribeCountChanged(int count);
    }

    public interface OnProgressListener {
        void onProgress(String percent);
    }

    public interface OnNewProgressListener {
        void onSpeedChanged(String speed);

        void onProgress(int progress);
    }

    /** A click on the button for a game; true when the listener took it. */
    public interface OnClickListener {
        boolean onClick(BeanGame game);
    }

    /** Hears a download asked for, and why one could not start. */
    public interface OnClickDownloadListener {
        void onClick();

        default void onDownloadError(int errCode) {
        }
    }

    /** Hears the game's 648 offer taken before its download. */
    public interface OnTake648Listener {
        void onTake();
    }

    /** Hears the button's download record change. */
    public interface ExternalListener {
        void onInfoChanged(DownloadInfo info);

        default void onDownloadInfo(DownloadInfo info) {
            onInfoChanged(info);
        }
    }
}
