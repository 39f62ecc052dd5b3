package com.a3733.cwbgamebox.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.luhaoming.libraries.base.HMBaseAdapter;
import cn.luhaoming.libraries.base.HMBaseViewHolder;

import com.a3733.gamebox.R;
import com.a3733.gamebox.bean.BeanGame;
import com.bumptech.glide.Glide;

/**
 * A list of games, a row a game with its icon and name.
 */
public class UpGameListAdapter extends HMBaseAdapter<BeanGame> {

    private int type;

    public UpGameListAdapter(Activity activity) {
        super(activity);
    }

    /** The list the games are shown in, as the box numbers its lists. */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public HMBaseViewHolder onCreate(ViewGroup parent, int viewType) {
        View row = mActivity.getLayoutInflater().inflate(R.layout.item_up_game, parent, false);
        return new HMBaseViewHolder(row) {
            @Override
            public void onBind(int position) {
                BeanGame game = getItem(position);
                ((TextView) row.findViewById(R.id.tvName)).setText(game.getTitle());
                Glide.with(mActivity).load(game.getTitlepic()).into((ImageView) row.findViewById(R.id.ivIcon));
            }
        };
    }
}
