/*
 * List preference whose choice dialog is built with the support AlertDialog, and whose summary
 * shows the label of the current value. showDialog marks the current entry, binds its own
 * single-choice adapter, and reacts to a tap. The tap dismisses the dialog, asks the change
 * listener, and then stores the value at the same index in the entry values.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.rentatec.navigator_select.R;

public class AppCompatListPreference extends ListPreference
{
   
  /**
   * Kept from the constructor to build the dialog and to inflate the rows.
   */
  private Context context;

  @SuppressWarnings("unused")
  public AppCompatListPreference(Context context, AttributeSet attrs)
  {
    super(context,attrs);
    this.context = context;
  }

  @SuppressWarnings("unused")
  public AppCompatListPreference(Context context)
  {
    super(context);
    this.context = context;
  }
  
  @Override
  public CharSequence getSummary()
  {
    // Shows the label that belongs to the current value, or null when no entry matches it.
    return getEntry();
  }

  @Override
  protected void showDialog(Bundle state)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(context); 
    builder.setTitle(this.getTitle());
    builder.setIcon(this.getDialogIcon());
    builder.setPositiveButton("", null);
    builder.setNegativeButton(this.getNegativeButtonText(), null);
    
    // create single_choice_item_adapter
    SingleChoiceAdapter<CharSequence> adapter = new SingleChoiceAdapter<CharSequence>
    (
      context,
      R.layout.simple_list_item_single_choice,
      getEntries()
    );
    
    // The current entry is found by comparing labels. For entries {A, B, C} with B current, the
    // loop stops at 1. When no label matches, for example because no value is set, it runs to 3
    // and is reset to 0 below.
    CharSequence[] listEntries = getEntries();
    // determine position of selected item
    int selectedPos= 0;
    for (CharSequence singleEntry : listEntries)
    {
      if (singleEntry.equals(getEntry()))
      {
        break;
      }
      else
      {
        selectedPos++;
      }
    }
    // no entry selected: fall back to the first one
    if (selectedPos >= listEntries.length)
    {
      selectedPos = 0;
    }
    
    // add adapter and listener for the items to build
    builder.setSingleChoiceItems
    (
      adapter,
      selectedPos,
      new DialogInterface.OnClickListener()
      {
        public final void onClick(DialogInterface dialog, int which)
        {
          // item selection means we dont need the dialog anymore
          dialog.dismiss();
          
          // Labels and values are parallel arrays, so the tapped row's index picks its value.
          // callChangeListener can veto the change, and then the stored value stays as it was.
          if (which >= 0 && getEntryValues() != null)
          {
            // get the value represenitng the selected netry
            String value = getEntryValues()[which].toString();
            
            if (callChangeListener(value))
            {
              // set the element
              AppCompatListPreference.this.setValue(value);
            }
          }
        }
      }
    );
    
    // A dialog layout, if the preference defines one, takes the place of the dialog message; the
    // list is set in either case.
    View contentView = onCreateDialogView();
    if (contentView != null) 
    {
      onBindDialogView(contentView);
      builder.setView(contentView);
    }
    else 
    {
      builder.setMessage(getDialogMessage());   
    }
    
    AlertDialog alertDialog = builder.create();
    // Padding comes from a dimension resource and is applied equally on all four sides of the
    // list.
    int pad = (int)getContext().getResources().getDimension(R.dimen.dialog_list_view_margin);
    alertDialog.getListView().setPadding(pad, pad, pad, pad);
    
    // Restores dialog state handed in by the preference, for example after a configuration change.
    if (state != null) 
    {
      alertDialog.onRestoreInstanceState(state);
    }
    
    // The preference listens for dismissal itself, which is how its DialogPreference base learns
    // that the dialog closed.
    alertDialog.setOnDismissListener(this);
    alertDialog.show();
  }
  
  /**
   * Caches the row's RadioButton so recycled rows skip findViewById.
   */
  final class ViewHolder
  {
    RadioButton radioButton;
  }
  
  /**
   * Renders each entry as a single-choice row, always with the simple_list_item_single_choice
   * layout.
   */
  final class SingleChoiceAdapter <T> extends ArrayAdapter<T>
  {
    private int selectedPosition;
    
    public SingleChoiceAdapter(Context context, int resId, T[] objects)
    {
      super(context, R.layout.simple_list_item_single_choice, objects);
      // Starts at Integer.MIN_VALUE, which no list position can equal.
      selectedPosition = Integer.MIN_VALUE;
    }
    
    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @SuppressWarnings("deprecation")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      // A row is inflated, and its holder stored as the tag, only when no recycled view is
      // offered; recycled rows read their holder back from the tag.
      if (convertView == null)
      {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.simple_list_item_single_choice, parent, false);
        holder = new ViewHolder();
        holder.radioButton = (RadioButton)convertView.findViewById(R.id.btn_radio); 
        convertView.setTag(holder);
      }
      else
      {
        holder=(ViewHolder)convertView.getTag();
      }
      
      T option = getItem(position);
      // The row shows the entry's toString text.
      holder.radioButton.setText(option.toString());
      if (position == selectedPosition)
      {
        holder.radioButton.isChecked();
      }
      
      return convertView;
    }
  }
}
