/*
 * Lets the user pick a departure date, hour and minute, starting from the "departure_time" extra
 * or the current time, then opens MultiModalRoutingActivity with that time and finishes itself.
 * The shared calendar holds the initial time and bounds the hour picker: on the initial day, hours
 * before the initial hour are hidden, and on later days all hours are offered. When the choice is
 * confirmed, a time in the past is replaced by the current time. The caller's location, demo and
 * invalid-position extras are passed on unchanged.
 */
package com.rentatec.navigator_select.hmi.mmr;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;

import java.util.Calendar;

import android.widget.DatePicker;
import android.widget.NumberPicker;

public class DepartureTimeActivity extends NavigatorBaseActivity {
    
    /**
     * Holds the initial departure time; onCreate sets it once, and afterwards it is only read, by
     * the date listener.
     */
    final Calendar calendar         = Calendar.getInstance();
    
    private DatePicker datePicker   = null;
    private NumberPicker hourPicker = null;
    private NumberPicker minutePicker = null;

    private long departureTime = System.currentTimeMillis();
    private long currentTime;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mm_departure_date);
        // OK is the default result, so leaving by any path other than the -13 result reports OK to
        // the caller.
        setResult(RESULT_OK);
        
        setToolbarTitle(R.string.TXT_MMR_DEPARTURE_DAY_TIME);
        
        // save current time:
        currentTime = departureTime;
        
        // Falls back to the current time when the caller passes no departure_time extra.
        departureTime = getIntent().getLongExtra("departure_time", System.currentTimeMillis());  
        
        // get some Date fields
        calendar.setTimeInMillis(departureTime);
        
        // init views
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        hourPicker = (NumberPicker) findViewById(R.id.hourPicker);
        minutePicker = (NumberPicker) findViewById(R.id.minutePicker);
        
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(NumberPicker.getTwoDigitFormatter());
        
        // The hour range starts at the initial hour, so earlier hours cannot be picked on the
        // initial day; the date listener lowers the minimum to 0 for later days.
        hourPicker.setMinValue(calendar.get(Calendar.HOUR_OF_DAY));
        hourPicker.setMaxValue(23);
        hourPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
        
        // The listener is attached only in this first init, so it reacts to the user's date
        // changes from here on.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                      calendar.get(Calendar.DAY_OF_MONTH),
                      dateChangeListener); 
        
        // run this with posting into a handler to make datePicker ready
        datePicker.post( new Runnable() {
            public void run() {
                // Allows dates from one second before now up to 86,400,000 ms (24 hours) after
                // now.
                datePicker.setMaxDate(System.currentTimeMillis() + 86400000l);
                datePicker.setMinDate(System.currentTimeMillis() - 1000);
            }
        }); 
  
        // The values are set after the ranges above, so they are applied against the final min and
        // max.
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
        
        // init button to set the departure time and start MultiModalRoutingActivity
        final Button buttonSetDepartureTime = (Button) findViewById(R.id.set_departure_time);
        buttonSetDepartureTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                final Calendar newDate = Calendar.getInstance();
                
                // Seconds are set to 0, and fields are taken in the device's default time zone.
                newDate.set(datePicker.getYear(), 
                            datePicker.getMonth(), 
                            datePicker.getDayOfMonth(), 
                            hourPicker.getValue(),
                            minutePicker.getValue(), 0);

                departureTime = newDate.getTimeInMillis();               
                currentTime = System.currentTimeMillis();

                if (departureTime <= currentTime) {
                    /* if the departure time is in the past:
                     * use the current time instead
                     */
                    departureTime = currentTime;
                }
               
                // restore to the time that is actually used:
                Calendar dateToShow = Calendar.getInstance();
                // The date picker is re-initialised with the clamped date and no listener, so this
                // update does not recalculate the hour range.
                dateToShow.setTimeInMillis(departureTime);
                
                int year = dateToShow.get(Calendar.YEAR);
                int month = dateToShow.get(Calendar.MONTH);
                int day = dateToShow.get(Calendar.DAY_OF_MONTH);
                datePicker.init(year, month, day, null);
                
                final byte[] location = getIntent().getByteArrayExtra("location");
                final boolean isDemo = getIntent().getBooleanExtra("is_demo", false);
                final boolean isFromInvalidPosition = getIntent().getBooleanExtra("from_invalid_position", false);
                
                if (getIntent().hasExtra("change_departure_time")) {
                    setResult(RESULT_OK);
                }

                // The departure time sent here is the clamped one, never earlier than the moment
                // of the click.
                final Intent multiModalIntent = new Intent(DepartureTimeActivity.this, MultiModalRoutingActivity.class);
                multiModalIntent.putExtra("is_demo", isDemo);
                multiModalIntent.putExtra("from_invalid_position", isFromInvalidPosition);
                multiModalIntent.putExtra("location", location);
                multiModalIntent.putExtra("departure_time", departureTime);
                startActivityForResult(multiModalIntent, 15);
                finish();
            }
        });
        
    } // onCreate
    
    /**
     * The chosen date is compared with the initial departure time's date held in calendar.
     */
    private DatePicker.OnDateChangedListener dateChangeListener = new DatePicker.OnDateChangedListener() {

        // Dates are compared as year * 10000 + month * 100 + day, which keeps their order because
        // month and day stay below 100. For example, month 2 day 5 gives …0205 and month 3 day 1
        // gives …0301, so the second is later and hours from 0 are allowed. The same day or an
        // earlier one keeps the initial hour as the minimum.
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int newDayOfMonth) {
            // if current day is choosen: hide past times
            if (calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100
                    + calendar.get(Calendar.DAY_OF_MONTH) < year * 10000 + monthOfYear * 100 + newDayOfMonth) {
                hourPicker.setMinValue(0);
            } else {
                hourPicker.setMinValue(calendar.get(Calendar.HOUR_OF_DAY));
            }
        }
    }; 

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code -12 only closes this screen; -13 is also passed on to this activity's
        // caller.
        if(-12 == resultCode) {
            finish();
        } else if (resultCode == -13) {
            setResult(-13);
            finish();
        }
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        
        boolean handled = false;
        
        // Back reports RESULT_OK and closes without starting routing; other keys go to the base
        // class, whose answer is returned.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            setResult(RESULT_OK);
            finish();
        } else { 
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }    
    
}
