/*
 * Supplies a ViewPager with one card per PushMessage. Each card is inflated and given the
 * message's optional background. It then gets one font-fitted, centred black text row per list
 * item, with rows sharing height by layout weight. Pages are keyed by the card view, and
 * getItemPosition forces every card to be rebuilt after a data change.
 */
package com.valsatia.fruittracker.gcm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FontFitTextView;

import java.util.ArrayList;

public class GCMPagerAdapter extends PagerAdapter {
    private ArrayList<PushMessage> itemList;
    private Context context;
    private Typeface typeface;

    public GCMPagerAdapter(ArrayList<PushMessage> itemList, Context context, Typeface typeface) {
        this.itemList = itemList;
        this.context = context;
        this.typeface = typeface;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated without a parent, then added to the pager by hand further down.
        View cardView = LayoutInflater.from(context).inflate(R.layout.google_cloud_message_card, null);
        LinearLayout layout = cardView.findViewById(R.id.msgLayout);
        PushMessage currentMsg = itemList.get(position);

        if (currentMsg.getBackground() != null)
            layout.setBackground(currentMsg.getBackground());

        int size = currentMsg.getListItems().size();
        // The weight sum equals the row count. With 3 rows the weights are 0.8, 1 and 1.2, so they
        // add up to 3 of 3.
        layout.setWeightSum(size);

        double currentMsgHeight;
        int index = 0;

        for (String listItem : currentMsg.getListItems()) {
            FontFitTextView msgLabel = new FontFitTextView(context);
            msgLabel.setTypeface(typeface);

            // The first row is tested first, so a one-row card gets weight 0.8 out of a sum of 1.
            // Two rows get 0.8 and 1.2.
            if (index == 0) {
                currentMsgHeight = 0.8;
            } else if (index == size - 1) {
                currentMsgHeight = 1.2;
            } else {
                currentMsgHeight = 1;
            }

            // Height 0 with a weight makes each row's height its share of the weight sum.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) currentMsgHeight);
            msgLabel.setLayoutParams(params);
            msgLabel.setGravity(Gravity.CENTER);
            msgLabel.setTextColor(Color.BLACK);
            msgLabel.setText(listItem);

            layout.addView(msgLabel);
            index++;
        }

        // Add the inflated view to pager
        view.addView(cardView);

        // The card view itself is the page key, which isViewFromObject matches by identity.
        return cardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Remove the card view from the pager
        container.removeView((LinearLayout) view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no page keeps its position. After
        // notifyDataSetChanged every card is destroyed and instantiated again.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
