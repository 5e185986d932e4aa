/*
 * Lists purchasable products fetched from ChromiumService. onCreate shows a cancelable progress
 * dialog and binds the service. onServiceConnected requests "tmo_billing" products, and the
 * callback passes the list to a main-thread Handler. The Handler keeps only products in the "buy"
 * state, refreshes the adapter and dismisses the progress. Tapping an item opens
 * TmoProductDetailActivity. Results 1, 3 and 302 are forwarded to the caller and close the list,
 * while 301 fetches again.
 */
package com.rentatec.navigator_select.hmi;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.service.ChromiumCallbacks;
import com.rentatec.navigator_select.service.ChromiumService;
import com.rentatec.navigator_select.service.ChromiumServiceInterface;
import com.rentatec.navigator_select.util.NmeaRecorder;

import java.util.Currency;
import java.util.Iterator;
import java.util.List;

public class TmoProductListActivity extends NavigatorBaseListActivity implements DialogInterface.OnCancelListener, ServiceConnection {
    
    /**
     * Null until the first handler message. It is then replaced by the received list and filtered
     * in place, and the adapter and click handler both index it.
     */
    List<ChromiumProductInfo> products;
    LayoutInflater inflater;
    ProgressDialog progressDialog;
    private ChromiumServiceInterface service;
    
    private NaviApp app;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.tmo_product_list );
        
        app = (NaviApp)getApplication();
        inflater = LayoutInflater.from( this );
        // Indeterminate and cancelable; this activity is the cancel listener, so backing out
        // cancels the pending request.
        progressDialog = ProgressDialog.show( this, "", getString(R.string.TXT_CONNECT_TO_SERVER), true, true, this );
        // Set before any data arrives; getCount returns 0 while products is null.
        setListAdapter( adapter );
        
        // bind to the chromium service
        Intent intent = new Intent(this, ChromiumService.class);
        // BIND_AUTO_CREATE starts the service if needed; the fetch itself waits for
        // onServiceConnected.
        bindService( intent, this, BIND_AUTO_CREATE );
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // unbind the chromium service
        unbindService(this);
    }

    /** product list item selected. */
    @Override
    protected final void onListItemClick( ListView l, View view, int position ) 
    {
        // The position indexes the filtered list, the same one the adapter shows.
        ChromiumProductInfo product = products.get( position );
        Intent intent = new Intent( this, TmoProductDetailActivity.class );
        intent.putExtra("product", product);
        startActivityForResult( intent, 0 );
    }

    /** dialog result. */
    @Override
    protected void onActivityResult( int requestCode, int result, Intent data ) 
    {
        switch(requestCode) {
            case 0:
                switch(result) {
                    case 1:
                    case 3:
                    // 302 is the cancel code and 301 the retry code of the network-error dialog
                    // shown by the callback.
                    case 302:
                        setResult(result);
                        finish();
                        break;
                        
                    case 301:
                        try {
                            // Retry issues the same fetch again with the same callback.
                            service.fetchProducts( "tmo_billing", productListCallback );
                        } catch (RemoteException e) {
                            Log.e("TmoBuyProductActivity", "ChromiumService error", e);
                            finish();
                        }
                        
                        break;
                         
                     default:
                        break;
                }

                break;

            default:
                break;
                
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            // The service is null before connection and after disconnection; a RemoteException on
            // cancel is ignored.
            if(service != null)
                service.cancelRequest();
        } catch(RemoteException e) {}
    }
    
    /** service connected. */
    @SuppressWarnings("deprecation")
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the binder in the service interface before the first call.
        this.service = ChromiumServiceInterface.ChromiumRemoteStub.asInterface(service);
        
        // fire product fetch
        try {
            this.service.fetchProducts( "tmo_billing", productListCallback );
        } catch (RemoteException e) {
            Log.e("TmoBuyProductActivity", "ChromiumService error", e);
            finish();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }
    
    /**
     * Moves the product list from the service callback onto the thread that created this Handler,
     * the main thread, before any views are touched.
     */
    Handler handler = new Handler() {
        
        @Override
        public final void handleMessage( Message msg ) {
            switch(msg.what) {
                case 1:
                    // populate products list
                    products = (List<ChromiumProductInfo>) msg.obj;
                    
                    // filter the products
                    if( products != null ) {
                        // Removes entries through the iterator, and "buy".equals also rejects a
                        // null state. For states [buy, active, null], one product remains.
                        Iterator<ChromiumProductInfo> it = products.iterator();
                        while( it.hasNext() ) {
                            ChromiumProductInfo product = it.next();
                            String state = product.getActivationState();
                            if( !"buy".equals(state)) {
                                it.remove();
                            }
                        }
                        
                        adapter.notifyDataSetChanged();
                    }
                    
                    // if there are no products show a info message
                    if(products == null || products.size() == 0) {
                        TextView mNoProduct = (TextView) findViewById( R.id.tv_tmo_no_product);
                        mNoProduct.setVisibility( View.VISIBLE );
                    }
                    
                    // dismiss progress
                    progressDialog.dismiss();
                    break;
                    
                default:
                    break;
            }
        }
        
    };
    
    /** chromium's product list. */
    private final ChromiumCallbacks.ProductListCallback productListCallback = new ChromiumCallbacks.ProductListCallback() {
        
        @Override
        public final void onProductsLoaded( int status, List<ChromiumProductInfo> products ) 
            throws RemoteException 
        {
            switch(status) {
                // Statuses 100 and 101 both count as success and pass the list on, even if it is
                // null.
                case 100:
                case 101:                    
                    Message mesg = handler.obtainMessage( 1, products );
                    handler.sendMessage( mesg );
                    break; 
                    
                default:
                    // Status -2 offers retry (301) or cancel (302). Any other failing status shows
                    // a message and finishes this activity.
                    if(status == -2) {
                        NaviApp.showConfirmDialog( TmoProductListActivity.this, getString(R.string.TXT_ALERT_NO_NETWORK), 
                                   
                                   // this is the caption of this button to retry
                                   getResources().getString(R.string.TXT_RETRY), 301,
                                   
                                   getResources().getString(R.string.TXT_BTN_CANCEL), 302,
                                   
                                   3000 );    
                        
                    } else {
                        NaviApp.showMessageDialog( TmoProductListActivity.this, R.string.TXT_COMMUNICATION_ERROR_INFOSCREEN, R.string.TXT_BTN_QUIT, 0 );
                        finish();
                    }
                    
                    break;
            }
        }
    };

    /** products list adapter. */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // A null list yields zero rows, so getView is not called before data arrives.
            return products != null ? products.size() : 0;
        }

        @Override
        public Object getItem( int position ) {
            return products != null ? products.get( position ) : null;
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        @Override
        public View getView( int position, View contentView, ViewGroup parent ) 
        {
            // Inflates only when there is no recycled row to reuse.
            if(contentView == null) {
        		contentView = inflater.inflate( R.layout.tmo_product_list_item, null );
            }

            ChromiumProductInfo product = products.get(position);
            ((TextView) contentView.findViewById(R.id.product_name)).setText(product.getName());
            ((TextView) contentView.findViewById(R.id.product_description)).setText(product.getDescription().replace("[BR]", "\n").replace("<br>", "\n"));
            ((TextView) contentView.findViewById(R.id.product_price)).setText(String.format("%.2f", product.getPrice()));
            // An unrecognized currency code makes Currency throw, and the raw code is shown
            // instead.
            String currencySymbol;
            try {
                currencySymbol = Currency.getInstance( product.getCurrency() ).getSymbol();
            } catch(IllegalArgumentException e) {
                currencySymbol = product.getCurrency();
            }
            
            ((TextView) contentView.findViewById(R.id.product_currency)).setText(currencySymbol);

            return contentView;
        }
    };
    
    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        // Adds nothing beyond the superclass handling.
        super.onConfigurationChanged( newConfig );
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (!NmeaRecorder.recording)
            app.getNmeaRecorder().start();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Recording stops only when the app is initialized; onResume restarts it unconditionally
        // when idle.
        if (app.isInitialized()) {
            if (NmeaRecorder.recording) {
                app.getNmeaRecorder().stop();
            }
        }
    }
    
}
