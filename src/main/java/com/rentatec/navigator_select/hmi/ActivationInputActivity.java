/*
 * Screen where the user types an activation or promo code and submits it, by the OK button or a
 * keyboard action, to AppPermissionCheckActivity for checking. The outcome comes back in
 * onActivityResult. On success it stores the promo flag or sets a result and closes. A cancelled
 * check shows a retry dialog, and code 301 sends the code again. The "show_promo" extra switches
 * texts and the success path throughout. The retry dialog survives recreation through a flag
 * written in onSaveInstanceState and read in onCreate, and NMEA recording is paused and resumed
 * with the screen while GPS is active.
 */
package com.rentatec.navigator_select.hmi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.util.NmeaRecorder;

public class ActivationInputActivity extends NavigatorBaseActivity implements TextWatcher, View.OnClickListener
{
  private EditText codeInput;
  private Button okButton;
  private NaviApp naviApp;
  private AlertDialog alertDialog;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activation_input);

    setToolbarTitle(R.string.TXT_BTN_ENTER_PROMOCODE);

    naviApp = (NaviApp) getApplication();

    codeInput = (EditText) findViewById(R.id.activation_input_text);
    okButton = (Button) findViewById(R.id.activation_ok_btn);

    codeInput.setOnEditorActionListener(editorActionListener);
    okButton.setOnClickListener(this);

    codeInput.addTextChangedListener(this);

    if (getIntent().hasExtra("show_promo"))
    {
      okButton.setText(R.string.TXT_BTN_ENTER_PROMOCODE);
      ((TextView) findViewById(R.id.top_text)).setText(R.string.TXT_MESSAGE_ENTER_PROMOCODE);
    }

    // Starts disabled because the field is empty; onTextChanged enables it once any character,
    // even a space, is typed.
    okButton.setEnabled(false);
    // A dialog that was open at save time was dismissed in onSaveInstanceState, so it is rebuilt
    // here from the stored flag.
    if (savedInstanceState != null)
    {
      if (savedInstanceState.containsKey("dialog_key"))
      {
        showWrongCodeDialog();
      }
    }

  }

  private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
  {

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
      boolean handled = true;

      // The key-down half of a hardware Enter is consumed (handled stays true), so only the key-up
      // event, or a soft keyboard action with no event, submits the code, and it is submitted
      // once.
      if (event != null && event.getAction() == KeyEvent.ACTION_DOWN)
      {
        // do nothing
      }
      else if (!v.getText().toString().trim().equals(""))
      {
        // serial code not empty
        switch (actionId)
        {
          // Each of these actions submits the untrimmed text. A blank field returns true without
          // doing anything, and any other action returns false so the system handles it.
          case EditorInfo.IME_NULL:
          case EditorInfo.IME_ACTION_DONE:
          case EditorInfo.IME_ACTION_GO:
          case EditorInfo.IME_ACTION_SEARCH:
          case EditorInfo.IME_ACTION_SEND:
          case EditorInfo.IME_ACTION_NEXT:
            // activate
            String activationCode = codeInput.getText().toString();
            Intent activateIntent = new Intent("android.intent.action.rentatec.ACTION_ACTIVATE");
            activateIntent.setClass(ActivationInputActivity.this, AppPermissionCheckActivity.class);
            activateIntent.putExtra("SerialCode", activationCode);
            // The request code is not checked in onActivityResult; only the result code decides
            // what happens next.
            startActivityForResult(activateIntent, 0);
            break;

          default:
            handled = false;
            break;
        }
      }
      return handled;
    }
  };

  @Override
  public void onClick(View v)
  {
    submitCode();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    okButton.setEnabled(s.length() > 0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Dispatches on the result code alone. 301 sends the same code again, RESULT_OK finishes the
    // flow, RESULT_CANCELED reports a wrong code, and any other code leaves the screen as it is.
    switch (resultCode)
    {
      case 301:
        submitCode();
        break;

      case Activity.RESULT_OK:
        if (getIntent().hasExtra("show_promo"))
        {
          // Records in the install preferences that a promo code was used; apply writes in the
          // background.
          SharedPreferences sp = getSharedPreferences("install_preferences", Context.MODE_PRIVATE);
          Editor e = sp.edit();
          e.putString("APPLICATION_TYPE", "PROMO_CODE_USED").apply();
          
          // When opened from settings, the caller gets RESULT_OK back; otherwise the registration
          // start screen follows.
          if( getIntent().hasExtra("promo_from_settings"))
          {
            NaviApp.showMessageDialog(this, getString(R.string.TXT_ADDITIONAL_CONTENT_DOWNLOAD), getString(R.string.TXT_BTN_OK), 0);
            setResult(RESULT_OK);
            finish();
            
          }
          else
          {
            Intent result = new Intent(this, RegisterStartScreenActivity.class);
            startActivity(result);
            finish();
          }
        }
        else
        {
          // Plain activation answers the caller with result code 9 before showing the download
          // message and closing.
          setResult(9);
          NaviApp.showMessageDialog(this, getString(R.string.TXT_ADDITIONAL_CONTENT_DOWNLOAD), getString(R.string.TXT_BTN_OK), 0);
          finish();
        }
        break;

      case Activity.RESULT_CANCELED:
        showWrongCodeDialog();
        break;

      default:
        break;
    }

  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // NmeaRecorder.recording is a static flag shared across screens, so recording is stopped only
    // when it runs and GPS is on; onResume restarts it under the same conditions.
    if (naviApp.isGpsActive() && NmeaRecorder.recording)
    {
      naviApp.getNmeaRecorder().stop();
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (!NmeaRecorder.recording && naviApp.isGpsActive())
    {
      naviApp.getNmeaRecorder().start();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void afterTextChanged(Editable s)
  {
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Only a showing dialog is recorded. It is dismissed so its window is not left attached to the
    // activity being torn down, and onCreate shows it again.
    if (alertDialog != null && alertDialog.isShowing())
    {
      outState.putInt("dialog_key", 1);
      alertDialog.dismiss();
    }
  }

  private void submitCode()
  {
    // Trimmed, unlike the keyboard path, so a blank field shows the wrong-code dialog instead of
    // being sent.
    String code = codeInput.getText().toString().trim();
    if (code.length() == 0)
    {
      // prevent sending the intent without serial code
      showWrongCodeDialog();
    }
    else
    {
      Intent activateIntent = new Intent("android.intent.action.rentatec.ACTION_ACTIVATE");
      activateIntent.setClass(ActivationInputActivity.this, AppPermissionCheckActivity.class);
      activateIntent.putExtra("SerialCode", code);
      startActivityForResult(activateIntent, 0);
    }
  }

  /**
   * The message depends on the promo extra. "Again" only closes the dialog so the code can be
   * edited, and "Cancel" closes the whole screen. The dialog is kept in alertDialog so
   * onSaveInstanceState can tell whether it is showing.
   */
  private void showWrongCodeDialog()
  {
    AlertDialog.Builder adb = new AlertDialog.Builder(ActivationInputActivity.this); 
    if (getIntent().hasExtra("show_promo"))
    {
      adb.setMessage(R.string.TXT_POPUP_PROMOCODE_INCORRECT); 
    }
    else 
    {
      adb.setMessage(R.string.TXT_ALERT_WRONG_CODE);
    }
    adb.setCancelable(true);
    adb.setPositiveButton(R.string.TXT_BTN_AGAIN, null);
    adb.setNegativeButton(R.string.TXT_BTN_CANCEL, new DialogInterface.OnClickListener()
      {
        public final void onClick(DialogInterface dialog, int which)
        {
            finish();
        }
      });
    alertDialog = adb.show();
  }
}
