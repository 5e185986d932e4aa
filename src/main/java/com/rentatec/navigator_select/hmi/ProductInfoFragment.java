/*
 * Shows the product information text. The app's version name, a build tag, an OSM disclaimer (only
 * when the kernel reports OSM_FULL_GUIDE support) and the map version are filled into the
 * version_change format string, and credits are appended. The kernel must already be available
 * from NaviApp when the fragment's activity is created.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IProductInformation;

public class ProductInfoFragment extends Fragment {
    private NK_INaviKernel mNaviKernel;
    private NaviApp mApp;
    private static final String BUILD_VERSION = " (build. 9367, NK 574";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_information, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the view exists, because it reads the inflated TextView and the host
        // activity's application.
        mApp = (NaviApp)getActivity().getApplication();
        mNaviKernel = mApp.getNaviKernel();
        NK_IProductInformation info = mNaviKernel.getProductInformation();
        
        TextView tv = (TextView)getView().findViewById(R.id.product_info_text);
        String versionString;
        
        if(!info.supports("OSM_FULL_GUIDE")) {
        	// Arguments fill version_change in order; the third is empty or the OSM disclaimer,
        	// and the last is always empty.
        	versionString = getResources().getString(R.string.version_change, getClientVersion(getActivity()), BUILD_VERSION, "", mApp.getMapVersion(), "");
        }else {
        	versionString = getResources().getString(R.string.version_change, getClientVersion(getActivity()), BUILD_VERSION, getResources().getString(R.string.osm_disclaimer), mApp.getMapVersion(), "");
        }
        
        // One package name also gets the smartwatch text appended.
        if ("com.rentatec.navigator_select_sony_eu".equalsIgnoreCase(NaviApp.getAppPackageName())){
        	versionString = versionString + getResources().getString(R.string.smartwatch);
        }
        
        tv.setText(versionString+getResources().getString(R.string.credits));
        
        
        // Makes links in the resulting text clickable.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Returns the installed versionName, "0.0.0" when it is empty, or null if the package is not
     * found.
     */
    private String getClientVersion(Context context) {
        String version = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                context.getPackageName(), PackageManager.GET_SERVICES);
            version = packageInfo.versionName;
            if(TextUtils.isEmpty(version)) {
                version = "0.0.0"; 
            }
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        return version;
    }
}
