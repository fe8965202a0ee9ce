/*
 * Builds one card for each scanned tag, reading from a list that it shares with the screen. Each
 * card starts as a yellow "Waiting for response..." notice with the pallet section hidden, and it
 * shows the EPC and which bot read the tag and when. When the tag has a server response, the card
 * applies that response's colour, pallet and message; otherwise it takes pallet data from the
 * tag's cache. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all
 * cards, and that is how response updates reach the screen.
 */
package com.valsatia.fruittracker.shipping.rfid;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.NoticeView;
import com.valsatia.fruittracker.utils.Utils;
import com.valsatia.fruittracker.warehouse.tagbotlistener.ScannedTag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class TagPagerAdapter extends PagerAdapter {

  private static final String TAG = "TagPagerAdapter";

  private ArrayList<ScannedTag> tags;
  private Context context;

  public TagPagerAdapter(ArrayList<ScannedTag> tags, Context context) {
    this.tags = tags;
    this.context = context;
  }

  @Override
  public int getCount() {
    // The count follows the shared list directly, so a tag added by the screen shows up at the
    // next notify.
    return tags.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View layout = inflater.inflate(R.layout.tag_card, container, false);
    // Get the widgets
    ScannedTag scannedTag = tags.get(position);

    LinearLayout palletContainer = (LinearLayout) layout.findViewById(R.id.palletContainer);
    NoticeView driverMessage = (NoticeView) layout.findViewById(R.id.driverMessage);
    TextView epc = (TextView) layout.findViewById(R.id.epc);
    TextView byBot = (TextView) layout.findViewById(R.id.by_bot);

    // These defaults remain on the card when there is no response, or when the response lacks
    // colour and message fields.
    driverMessage.setText("Waiting for response...");
    driverMessage.getTextView().setGravity(Gravity.CENTER);
    driverMessage.setColour(NoticeView.NoticeColours.YELLOW);
    palletContainer.setVisibility(View.GONE);

    // Set EPC
    epc.setText("EPC: " + scannedTag.getEpc());
    // Set Read by, at, and date
    CharSequence readDate = DateUtils.getRelativeTimeSpanString(scannedTag.getWhen() * 1000L, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
    // getWhen() is in seconds and is multiplied by 1000 to get milliseconds, so a value of 1,000
    // becomes 1,000,000 ms for both the relative span and the clock time.
    readDate = "(" + readDate + ")";
    byBot.setText(Html.fromHtml("Read by: <b>" + scannedTag.getBot().getName() + "</b> at <b>" + new SimpleDateFormat("hh:mm:ss a").format(scannedTag.getWhen() * 1000L) + "</b> " + readDate));

    String response = scannedTag.getResponse();
    if (!TextUtils.isEmpty(response)) {
      try {
        JSONObject responseJson = new JSONObject(response);
        // Setting Message Colour
        if (responseJson.has("message_colour")) {
          String messageColour = Utils.getJsonSafe(responseJson, "message_colour");
          // A colour other than green, yellow or red leaves the yellow default in place.
          if (messageColour.equals("green")) {
            driverMessage.setColour(NoticeView.NoticeColours.GREEN);
          } else if (messageColour.equals("yellow")) {
            driverMessage.setColour(NoticeView.NoticeColours.YELLOW);
          } else if (messageColour.equals("red")) {
            driverMessage.setColour(NoticeView.NoticeColours.RED);
          }
        }
        // Setting pallet information
        if (responseJson.has("pallet")) {
          // The pallet value is read as a string and then parsed again. If the response has no
          // pallet, the cached pallet is used instead.
          JSONObject palletJson = new JSONObject(responseJson.getString("pallet"));
          setPalletInCard(palletJson, layout);
        } else {
          JSONObject palletJson = scannedTag.getPalletFromCache();
          setPalletInCard(palletJson, layout);
        }
        // Driver message
        if (responseJson.has("message")) {
          // "message" takes priority; the two-part text is used only when it is absent and both
          // parts are present.
          driverMessage.setText(Utils.getJsonSafe(responseJson, "message", "N/A"));
        } else if (responseJson.has("message1") && responseJson.has("message2")) {
          String message = Utils.getJsonSafe(responseJson, "message1") + " - " + Utils.getJsonSafe(responseJson, "message2");
          driverMessage.setText(message);
        }
      } catch (Exception ex) {
        // An exception here leaves the card with whatever was set before the failure, and the card
        // is still added to the pager.
        ex.printStackTrace();
      }
    } else {
      // Check to see if we can display the pallet information from cache
      JSONObject palletJson = scannedTag.getPalletFromCache();
      setPalletInCard(palletJson, layout);
    }
    container.addView(layout);
    return layout;
  }

  private void setPalletInCard(JSONObject palletJson, View layout) {
    // A null pallet leaves the pallet section hidden, as set in instantiateItem.
    if (palletJson != null) {
      LinearLayout palletContainer = (LinearLayout) layout.findViewById(R.id.palletContainer);
      TextView tag = (TextView) layout.findViewById(R.id.tag);
      TextView cardProduct = (TextView) layout.findViewById(R.id.pallet_card_product);
      TextView units = (TextView) layout.findViewById(R.id.units);
      TextView supplier = (TextView) layout.findViewById(R.id.supplier);
      // Set the information
      palletContainer.setVisibility(View.VISIBLE);
      // 1. Tag
      tag.setText(Utils.getJsonSafe(palletJson, "pallet_tag"));
      // 2. Units
      units.setText(Utils.getJsonSafe(palletJson, "units"));
      // 3. Product
      cardProduct.setText(Utils.getJsonSafe(palletJson, "product_name"));
      // 4. Supplier
      supplier.setText(Utils.getJsonSafe(palletJson, "supplier_contact_name"));
    }
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The cast requires the root of tag_card to be a RelativeLayout, because that root is the
    // object returned from instantiateItem.
    container.removeView((RelativeLayout) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getItemPosition(Object object) {
    return PagerAdapter.POSITION_NONE;
  }

}
