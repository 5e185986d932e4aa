/*
 * Shows two acceptance checkboxes with underlined links that open the terms and privacy pages in
 * WebViewActivity. The OK button stays disabled until both boxes are checked. Pressing OK opens a
 * confirmation dialog built from the "product" intent extra, and the dialog's buy button starts
 * TmoBuyProductActivity for a result. A result of 1 or 3 is forwarded to this activity's caller
 * and the activity finishes. Pausing stops NMEA recording and resuming starts it again.
 */
package com.rentatec.navigator_select.hmi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.util.NmeaRecorder;

@SuppressLint( "UseValueOf")
public class TmoBillingDisclaimerActivity extends NavigatorBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

   
    /**
     * The terms-and-conditions checkbox (checkbox_billing_tc).
     */
    private CheckBox heightCheckBox;
    
    /**
     * The privacy checkbox (checkbox_billing_privacy).
     */
    private CheckBox weightCheckBox;
    
    private Button okButton;
    
    private ChromiumProductInfo product;
    
    private NaviApp app;

    /** checkbox listener. */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChanged) {
        // Stays false for unchecking and for unknown IDs, so clearing either box disables OK. If
        // terms is checked first, checking privacy finds heightCheckBox checked and enables OK.
        boolean canContinue = false;
        
        switch( button.getId() ) {
            case R.id.checkbox_billing_tc: 
                canContinue = isChanged && weightCheckBox.isChecked();
                break;
            
            case R.id.checkbox_billing_privacy: 
                canContinue = isChanged && heightCheckBox.isChecked();
                break;
        }
        
        okButton.setEnabled( canContinue );
    }
    
    /** button pushed. */
    @Override
    public void onClick(View button) {
        switch(button.getId()) {
            case R.id.billing_tmo_ok_btn: 
                // With managed dialogs, onCreateDialog builds dialog 0 only on the first press;
                // later presses reuse it, along with the product it read.
                showDialog(0);
                break;
                
            default:
                break;
        }
    }
    
    /** dialog result. */
    @Override
    protected void onActivityResult( int requestCode, int result, Intent data ) 
    {
        // Request code 0 comes from the buy button's startActivityForResult.
        switch(requestCode) {
            case 0:
                switch(result) {
                    // Results 1 and 3 are passed to this activity's caller unchanged, and this
                    // screen closes; any other result keeps the disclaimer open.
                    case 1:
                    case 3:
                        setResult(result);
                        finish();
                        break;
                        
                     default:
                        break;
                }

                break;

            default:
                break;
                
        }
    }
    
    /** click listener for the link "terms and conditions". */
    private final View.OnClickListener termsClickListener = new View.OnClickListener() {
        
        @Override
        public final void onClick( View v ) {
            Intent intent = new Intent( TmoBillingDisclaimerActivity.this, WebViewActivity.class );
            // Passes the terms URL string resource to WebViewActivity under the "url_param" extra.
            intent.putExtra("url_param", getString(R.string.txt_tmobile_url_termsandcond));
            startActivity( intent );
        }
        
    };
    
    /** click listener for the link "privacy". */
    private final View.OnClickListener privacyClickListener = new View.OnClickListener() {
        
        @Override
        public final void onClick( View v ) {
            Intent intent = new Intent( TmoBillingDisclaimerActivity.this, WebViewActivity.class );
            intent.putExtra("url_param", getString(R.string.txt_tmobile_url_privacy));
            startActivity( intent );
        }
        
    };
    
    /** {@inheritDoc} */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView( R.layout.tmo_billing_disclaimer );
       
        app = (NaviApp)getApplication();
        
        heightCheckBox = (CheckBox) findViewById( R.id.checkbox_billing_tc );
        heightCheckBox.setOnCheckedChangeListener( this );
        weightCheckBox = (CheckBox) findViewById( R.id.checkbox_billing_privacy );
        weightCheckBox.setOnCheckedChangeListener( this );
        
        Resources resources = getResources();
        
        // set up the terms link element
        TextView link = (TextView) findViewById( R.id.tv_billing_tc );
        SpannableString content = new SpannableString( resources.getString(R.string.TXT_BTN_POPUP_TMOBILE_INFO_TERMSANDCOND) );
        // The underline spans the whole text, from index 0 to its length.
        content.setSpan( new UnderlineSpan(), 0, content.length(), 0 );
        link.setText( content );
        // A LinkMovementMethod makes the text clickable; the actual navigation is done by
        // termsClickListener.
        link.setMovementMethod(LinkMovementMethod.getInstance());
        link.setOnClickListener(termsClickListener);
        
        // set up the privacy link element
        TextView link2 = (TextView) findViewById( R.id.tv_billing_privacy );
        SpannableString content2 = new SpannableString( resources.getString(R.string.TXT_BTN_POPUP_TMOBILE_INFO_PRIVACY) );
        content2.setSpan( new UnderlineSpan(), 0, content2.length(), 0 );
        link2.setText( content2 );
        link2.setOnClickListener(privacyClickListener);
        link2.setMovementMethod(LinkMovementMethod.getInstance());
        
        
        okButton = (Button) findViewById( R.id.billing_tmo_ok_btn );
        okButton.setOnClickListener(this);
        // OK starts disabled; only onCheckedChanged enables it.
        okButton.setEnabled( false );
    }
    
    /********
     * 
     * SHOW DIALOG CALLBACKS
     * 
     ********/
    
    @Override
    protected Dialog onCreateDialog( int dialogId ) {
        Dialog dialog = null;
        
        switch(dialogId) {
            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder( this );
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate( R.layout.custom_image_dialog, (ViewGroup) findViewById( R.id.image_dialog_layout ) );
                // Requires the starting intent to carry extras that include a "product" entry.
                this.product = (ChromiumProductInfo) getIntent().getExtras().get("product");
                final DialogInterface.OnClickListener cancelListener = null;
                
                final TextView mProductTitle = (TextView) layout.findViewById( R.id.packetName );
                // If the product key has no entry in titleIds, the layout's default title is kept.
                if (ProductCatalog.titleIds.containsKey(this.product.getKey()))
                 mProductTitle.setText( ProductCatalog.titleIds.get(this.product.getKey()) );
                
                final ImageView mProductImage = (ImageView) layout.findViewById( R.id.packetImage );
                // A key with no entry in iconIds falls back to the select_map_upgrade drawable.
                if (ProductCatalog.iconIds.containsKey(this.product.getKey())) 
                    mProductImage.setImageResource( ProductCatalog.iconIds.get(this.product.getKey()) );
                else
                    mProductImage.setImageResource( R.drawable.select_map_upgrade );
                
                final TextView mProductText = (TextView)layout.findViewById( R.id.text );
                // Appends the price via Float.toString, so 4.99f gives the confirm text, then "
                // 4.99€".
                mProductText.setText( getResources().getText( R.string.TXT_ANDROID_SELECT_CONFIRM ) + " " + new Float(this.product.getPrice()).toString() + "€" );

                
                
                builder.setView( layout );
                builder.setPositiveButton( R.string.TXT_BTN_BUY, new DialogInterface.OnClickListener(){
                    
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent i = new Intent(TmoBillingDisclaimerActivity.this, TmoBuyProductActivity.class);
                        i.putExtra("productKey", TmoBillingDisclaimerActivity.this.product.getKey());
                        // Request code 0 routes the purchase result into onActivityResult.
                        startActivityForResult(i, 0);
                        
                    }
                });
                
                // A null listener makes cancel simply dismiss the dialog.
                builder.setNegativeButton( R.string.TXT_BTN_CANCEL, cancelListener );
                
                dialog = builder.create();
            } break;

            default:                
                break;
        }

        return dialog;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Recording is stopped only when the app is initialized and a recording is running.
        if (app.isInitialized()) {
            if (NmeaRecorder.recording) {
                app.getNmeaRecorder().stop();
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the recorder on every resume where it is not already recording.
        if (!NmeaRecorder.recording)
            app.getNmeaRecorder().start();
    }
    
}
