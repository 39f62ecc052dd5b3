package com.a3733.gamebox.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.a3733.cwbgamebox.widget.CloudDownH5Button;
import com.a3733.gamebox.R;
import com.a3733.gamebox.bean.BeanGame;
import com.a3733.gamebox.download.DetailDownloadButton;
import com.a3733.gamebox.ui.BaseActivity;

/**
 * A game's detail screen: its title and size, its download button, which asks a logged-out user to
 * log in, and its row of online play, cloud play and download to local.
 */
public class GameDetailActivity extends BaseActivity {

    public static final String EXTRA_GAME = "game";

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSize)
    TextView tvSize;
    @BindView(R.id.downloadButton)
    DetailDownloadButton downloadButton;
    @BindView(R.id.cloudDownH5Button)
    CloudDownH5Button cloudDownH5Button;

    private BeanGame game;

    public static void start(Activity activity, BeanGame game) {
        activity.startActivity(new Intent(activity, GameDetailActivity.class).putExtra(EXTRA_GAME, game));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_detail;
    }

    @Override
    protected void initData() {
        game = (BeanGame) getIntent().getSerializableExtra(EXTRA_GAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(game.getTitle());
        tvSize.setText(game.getSizeA());
        downloadButton.init(this, game, true);
        // the 648 offer, once taken, goes on with the download
        downloadButton.setOnTake648Listener(() -> downloadButton.dispatchDownloadInfo(downloadButton.getDownloadInfo()));
        cloudDownH5Button.init(game);
    }
}
