/*
 * Fills a list row with a fuel price and how long ago it was refreshed, drawing the price's third
 * decimal as a small superscript. A null item clears both texts.
 */
package com.rentatec.navigator_select.hmi.searchadapters;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.fuelLive.FuelPricesResultItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.concurrent.TimeUnit;

public final class FuelPriceBinder {

  public static void showFuelPrice(View view, FuelPricesResultItem item) {

    TextView price = (TextView) view.findViewById(R.id.text_price);
    TextView freshness = (TextView) view.findViewById(R.id.text_refresh_time);

    if (item != null) {
      price.setText(formatPrice(item.getPrice()));
      price.setTextColor(Color.GREEN);
      // Age in milliseconds split into whole hours and remaining minutes: 125 minutes gives 2
      // hours and 125 minus 2*60 minutes, shown as "(2h5m)".
      long refreshDiff = System.currentTimeMillis() - item.getRefreshTime();
      freshness.setText(
          String.format("(%dh%dm)", TimeUnit.MILLISECONDS.toHours(refreshDiff), TimeUnit.MILLISECONDS.toMinutes(refreshDiff)
              - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toHours(refreshDiff))));
      ((LinearLayout) view.findViewById(R.id.price_container)).setVisibility(View.VISIBLE);
    } else {
      price.setText("");
      freshness.setText("");
    }
  }

  public static Spanned formatPrice(float p) {
    // Both this string and the separator below use the default locale, so indexOf finds the
    // separator in it.
    String s = String.format("%.3f", p);
    DecimalFormat df = new DecimalFormat();
    DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
    char c = symbols.getDecimalSeparator();

    int first = s.indexOf(c);

    String tt = s.substring(first);

    // tt starts at the separator, so tt.charAt(3) is the third decimal and the prefix keeps the
    // separator plus two decimals: 1.459 becomes "1.45" followed by a superscript "9".
    String result = s.substring(0, first + 3) + "<sup><small>" + tt.charAt(3) + "</small></sup>";
    return Html.fromHtml(result);

  }

}
