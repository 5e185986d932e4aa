/*
 * A list row for one itinerary item: a summary view on top, and below it a drill-down instructions
 * area that can be expanded, with an arrow showing its state. The constructor inflates the layout
 * into this view and looks up the children, so the fields are usable from construction on.
 * setItineraryItem fills both child views and marks the current item by its background.
 * setExpansion shows or hides the drill-down holder, optionally with a push-down layout animation.
 */
package com.rentatec.navigator_select.hmi.mmr;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentatec.navigator_select.R;

public class ItineraryItemView extends LinearLayout implements View.OnClickListener {
        
    private final ItineraryItemInfoView itineraryInfoView;
    
    private final RelativeLayout drillDownHolder;
    
    private final DrillDownInstructionsView drillDownView;

    private final Button stopInfoButton;
    
    private ImageView expandArrow;
    
    private final Animation pushDownAnimation;
    
    public ItineraryItemView(Context context) {
        super(context);
        
        // Inflate the itinerary item view:
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // the findViewById calls below find them.
        inflater.inflate(R.layout.mm_itinerary_item_view, this, true);
        
        // Load this view's attributes:
        TypedArray styledAttributes = context.obtainStyledAttributes(R.styleable.MultiModal);
        styledAttributes.recycle();
        
        // Find views in this view's tree:
        drillDownHolder = (RelativeLayout) findViewById(R.id.mm_drill_down_holder);
        drillDownView = (DrillDownInstructionsView) findViewById(R.id.mm_drill_down);
        itineraryInfoView = (ItineraryItemInfoView) findViewById(R.id.mm_itinerary_info_view);
        stopInfoButton = (Button) findViewById(R.id.mm_stop_info_button);
        expandArrow = (ImageView)findViewById(R.id.expand_arrow);

        // Loaded once and reused by every animated expansion.
        pushDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_in);
    }
    
    /**
     * Sets this view to display the specified itinerary data.
     */
    public void setItineraryItem(ItineraryItem itineraryItem, boolean isCurrent, int stopOffset) {
     
        // Update the display of the general itinerary info:
        itineraryInfoView.setItineraryItem(itineraryItem);
        
        // update the drill-down instructions view:
        drillDownView.setVisibility(View.VISIBLE);
        // The drill-down view itself is forced visible; the holder's visibility, set by
        // setExpansion, decides whether it is seen.
        drillDownView.setItineraryItem(itineraryItem, isCurrent, stopOffset);
        
        // Hide the stop info button
        stopInfoButton.setVisibility(View.GONE);
        stopInfoButton.setOnClickListener(null);
       
        // Both branches set a background, so calling this again with another item always resets
        // the highlight.
        if (isCurrent) {
            itineraryInfoView.setBackgroundResource(R.color.mm_current_itinerary_background);
        } else {
            itineraryInfoView.setBackgroundResource(R.color.mm_normal_itinerary_background);
        }

    } // setItineraryItem
    
    @Override
    public void onClick(View v) {
    }
    
    /**
     * The layout animation is installed only when animate is true, but once installed it stays on
     * the holder for later calls. The arrow is always made visible, showing the collapse image
     * when expanded and the expand image when collapsed.
     */
    public void setExpansion(boolean on, boolean animate) {
        if (animate) {
            drillDownHolder.setLayoutAnimation(new LayoutAnimationController(pushDownAnimation));
        }
        expandArrow.setVisibility(VISIBLE);
        if (on) {
            drillDownHolder.setVisibility(VISIBLE);
            expandArrow.setImageResource(R.drawable.colapse_arrow_night);
        } else {
            drillDownHolder.setVisibility(GONE);
            expandArrow.setImageResource(R.drawable.expand_arrow_night);
        }
    }


} // class ItineraryItemView
