/*
 * Binds a list of Card objects to the cardview layout in a RecyclerView and opens the book screen
 * for a tapped card. The adapter keeps the caller's list itself, so callers add cards to that same
 * list and then call notifyDataSetChanged. All bound rows share one click listener. The title,
 * page and download views carry their view holder as a tag, so the listener can find the row's
 * position and its Card.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Book;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelia.mj7addadcoder.lewaanoorbook.R;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.MyViewHolder> {

    private Context mContext;
    private List<Card> cardList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, pagenum, download;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            title = view.findViewById(R.id.title);
            pagenum = view.findViewById(R.id.pagenumtx);
            download = view.findViewById(R.id.downloadtx);
        }
    }

    public CardAdapter(Context mContext, List<Card> cardList) {
        this.mContext = mContext;
        this.cardList = cardList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Card card = cardList.get(position);
        holder.title.setText(card.getTitle());
        // The row shows the raw download and pagenum values, each followed by its localized unit
        // word.
        String downloadText = card.getDownload() +" " +mContext.getResources().getString(R.string.action_down);
        holder.download.setText(downloadText);
        String pagenumText = card.getPagenum()+" "+mContext.getResources().getString(R.string.action_page);
        holder.pagenum.setText(pagenumText);
        holder.title.setTag(holder);
        holder.download.setTag(holder);
        holder.pagenum.setTag(holder);
        holder.title.setOnClickListener(clickListener);
        holder.download.setOnClickListener(clickListener);
        holder.pagenum.setOnClickListener(clickListener);
        // Every row shows the ic_app3 image, whatever thumbnail the card holds.
        holder.thumbnail.setImageResource(R.drawable.ic_app3);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag set in onBindViewHolder turns the tapped view back into its holder, and the
            // holder's current position picks the Card.
            CardAdapter.MyViewHolder holder = (CardAdapter.MyViewHolder) v.getTag();
            int position = holder.getPosition();
            Card card = cardList.get(position);
            // The activity is found by this action string, not by class. NEW_TASK is needed
            // because mContext may be an application context, as BookviewActivity passes one.
            Intent intent = new Intent("com.tormelia.mj7addadcoder.lewaanoorbook.Book.BookviewActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", card.getId());
            intent.putExtra("title", card.getTitle());
            intent.putExtra("authorName", card.getAuthorName());
            intent.putExtra("pagenum", card.getPagenum());
            intent.putExtra("download", card.getDownload());
            intent.putExtra("category", card.getCatID());
            intent.putExtra("link", card.getLink());
            // When inmybooks is true, the book screen opens the stored PDF at once instead of
            // showing its details.
            intent.putExtra("inmybooks",card.isInMyBooks());
            mContext.startActivity(intent);
        }
    };

    @Override
    public int getItemCount() {
        return cardList.size();
    }
}
